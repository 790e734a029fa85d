/*
 * Shows the invite-friends fragment under a simple header whose back control acts like the system
 * back button. Activity results go to the static Facebook CallbackManager when one has been set,
 * so a callback registered on it can receive its result.
 */
package com.lantazo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.lantazo.ring.ui.InviteFragment;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class InviteFriendOnlyActivity extends LocalizedActivity implements View.OnClickListener {

    private TextView actionBarTitle;
    private LinearLayout actionBarBackLayout;
    /**
     * Public and static so other code can set it; while it is null, onActivityResult skips
     * forwarding.
     */
    public static CallbackManager callbackManager;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteFriendOnlyActivity.class);
        activity.startActivity(intent);
        // Slides the new screen in from the right and the old one out to the left.
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    private void bindViews() {
        actionBarTitle = findViewById(R.id.actvt_feeds_actionbar_title);
        actionBarTitle.setText(getString(R.string.invite_friend));
        // The title gets this click listener too, but onClick has no case for it.
        actionBarTitle.setOnClickListener(this);

        actionBarBackLayout = findViewById(R.id.actvt_feeds_actionbar_back_selection_LL);
        actionBarBackLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_only);
        bindViews();
        // Skipped on recreation so the restored fragment is not replaced by a fresh one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.actvt_invite_fragment, new InviteFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actvt_feeds_actionbar_back_selection_LL:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first; the callback manager sees it only if one is
        // set.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
