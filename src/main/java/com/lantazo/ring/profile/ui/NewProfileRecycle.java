package com.lantazo.ring.profile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.media.listener.DownloadMediaEventListener;
import userpage.UserPageFragment;

/**
 * The profile screen: hosts ProfileFragment for the user or page in the intent (ProfileLauncher's
 * extras), and tells the user when the profile is blocked.
 */
public class NewProfileRecycle extends LocalizedActivity implements DownloadMediaEventListener {
    private ProfileFragment profileFragment;
    private AlbumListFragment albumListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.profile_fragment_container);
        boolean celebrityPage = getIntent().getIntExtra(ProfileLauncher.ARG_PROFILE_TYPE, 1) == 10;
        if (celebrityPage) {
            // The celebrity profile brings its own toolbar.
            supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        setContentView(container);
        if (savedInstanceState == null && celebrityPage) {
            // A celebrity page (type 10, as the celebrity lists open it) has its own profile.
            Bundle args = new Bundle();
            args.putLong(ProfileLauncher.EXTRA_UT_ID, getIntent().getLongExtra(ProfileLauncher.ARG_UT_ID, 0));
            Fragment celebrity = new app.celebrity.profile.CelebrityProfileFragment();
            celebrity.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.profile_fragment_container, celebrity).commit();
        } else if (savedInstanceState == null) {
            profileFragment = new ProfileFragment();
            profileFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            getSupportFragmentManager().beginTransaction().add(R.id.profile_fragment_container, profileFragment).commit();
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.profile_fragment_container);
            if (f instanceof ProfileFragment) {
                profileFragment = (ProfileFragment) f;
            }
        }
    }

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }

    @Override
    public AlbumListFragment getSimpleDownloadMediaEventListener() {
        if (albumListFragment == null) {
            albumListFragment = new AlbumListFragment();
        }
        return albumListFragment;
    }

    /** The chat page of this profile, when one is shown here. */
    public UserPageFragment getUserFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof UserPageFragment) {
                return (UserPageFragment) f;
            }
        }
        return null;
    }

    /** The user blocked this profile: say so and leave the profile. */
    public void showBlockDialog() {
        showBlockedAndClose(getString(R.string.profile_blocked_by_you));
    }

    /** This profile blocked the user: say so and leave the profile. */
    public void showBlockMeDialog() {
        showBlockedAndClose(getString(R.string.profile_not_available));
    }

    private void showBlockedAndClose(String message) {
        if (isFinishing()) {
            return;
        }
        DialogUtils.showDialogWithSingleBtnNoTitle(this, message, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }
}
