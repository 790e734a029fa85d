/*
 * Opens a profile's album screen by hosting one albums fragment in a container built in code. On
 * first creation it reads the intent's ids, name and role, works out which profile and owner to
 * ask for, and adds the fragment. A recreated screen relies on the fragment manager to restore the
 * fragment.
 */
package com.lantazo.ring.profile.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantazo.model.UserRoleDto;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * A profile's photos: the albums (ProfileAlbumsFragment) of a user (ProfileLauncher.EXTRA_UT_ID)
 * or of a page (EXTRA_USER_TABLE_ID, owned by EXTRA_PAGE_OWNER_UT_ID), in the role of "extRoleDto".
 */
public class ProfileMediaActivity extends LocalizedActivity {
    public static final String EXTRA_USER_IDENTITY = "extUserIdentity";
    public static final String EXTRA_NAME = "extName";
    /**
     * EXTRA_ELLIPSIZED_NAME and NAME are the same key as EXTRA_NAME, so a value put under any of
     * them is read by the getStringExtra below.
     */
    public static final String EXTRA_ELLIPSIZED_NAME = EXTRA_NAME;
    public static final String NAME = EXTRA_NAME;
    public static final String EXTRA_IMAGE_PATH = "extImagePath";
    public static final String IMAGE_PATH = EXTRA_IMAGE_PATH;
    public static final String SOURCE = "extSource";
    public static final String PROFILE_FUID = "fuid";
    public static final String PROFILE_NAME = "profileName";
    public static final String EXTRA_ROLE = "extRoleDto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fixed id is what the fragment transaction targets, and it lets a restored fragment
        // find its container again.
        container.setId(R.id.profile_media_container);
        setContentView(container);
        if (savedInstanceState == null) {
            // The albums of the page, else the user's own: asked for under the user's id.
            long userId = getIntent().getLongExtra(ProfileLauncher.EXTRA_UT_ID, 0);
            long pageId = getIntent().getLongExtra(ProfileLauncher.EXTRA_USER_TABLE_ID, 0);
            // Example: page id 0 and user id 42 give owner 42 and profile 42; page id 7 keeps 7
            // and takes the owner from EXTRA_PAGE_OWNER_UT_ID, defaulting to 0.
            long ownerId = pageId > 0 ? getIntent().getLongExtra(ProfileLauncher.EXTRA_PAGE_OWNER_UT_ID, 0) : userId;
            pageId = pageId > 0 ? pageId : userId;
            String name = getIntent().getStringExtra(EXTRA_NAME);
            UserRoleDto role = getIntent().getParcelableExtra(EXTRA_ROLE);
            // A missing name becomes the empty string and a missing role a default UserRoleDto, so
            // the fragment never receives null for either.
            ProfileAlbumsFragment albums = ProfileAlbumsFragment.newInstance(getIntent().getStringExtra(EXTRA_USER_IDENTITY), pageId, ownerId,
                    name == null ? "" : name, role == null ? new UserRoleDto() : role);
            getSupportFragmentManager().beginTransaction().add(R.id.profile_media_container, albums).commit();
        }
    }
}
