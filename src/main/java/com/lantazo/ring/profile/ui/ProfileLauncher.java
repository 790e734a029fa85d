package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Intent;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.RoleUtils;

/**
 * Opens profiles: a user's wall or a page (NewProfileRecycle hosting ProfileFragment, which picks
 * the header by the profile type), and the extra keys the profile screens hand each other.
 */
public class ProfileLauncher {
    // Arguments of ProfileFragment (and extras of NewProfileRecycle).
    public static final String ARG_FRIEND_ID = "friendId";
    public static final String ARG_UT_ID = "utId";
    public static final String ARG_PROFILE_TYPE = "profileType";
    public static final String ARG_LOTTERY_ID = "lotteryId";
    public static final String ARG_PACKAGE_ID = "packageId";
    public static final String ARG_EVENT_TYPE = "eventType";
    public static final String ARG_FULL_NAME = "fullName";

    // Extras the profile, page, album and gift screens pass on.
    public static final String EXTRA_UT_ID = "extra_ut_id";
    public static final String EXTRA_PROFILE_ID = "extra_profile_id";
    public static final String EXTRA_PAGE_UT_ID = "extra_page_ut_id";
    public static final String EXTRA_PAGE_OWNER_UT_ID = "extra_page_owner_ut_id";
    public static final String EXTRA_USER_TABLE_ID = "extra_user_table_id";
    public static final String EXTRA_PROFILE = "extra_profile";
    public static final String EXTRA_ANIMATE_BACK = "extra_animate_back";
    public static final String EXTRA_PAGE_FEED = "extra_page_feed";
    public static final String EXTRA_OPEN_DRAWER = "extra_open_drawer";
    public static final String PAGE_OWNER_UT_ID = EXTRA_PAGE_OWNER_UT_ID;
    public static final String USER_TABLE_ID = EXTRA_USER_TABLE_ID;
    public static final String PAGE_ID = "page_id";
    public static final String OWNER_ID = "owner_id";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String FRIEND_ID = "friend_id";
    public static final int REQUEST_PAGE_SUBSCRIPTION = 4201;
    /** The profile screen (NewProfileRecycle). */
    static final String PROFILE_SCREEN = "com.lantazo.ring.profile.ui.NewProfileRecycle";

    /** The intent that opens a profile; type 0 (unknown) opens it as a user's profile (1). */
    public static Intent getIntentForStartMainProfile(Activity activity, long utId, String userId, String fullName, int profileType) {
        // By name: the profile screen's code is not needed to build this intent.
        Intent intent = new Intent().setClassName(activity, PROFILE_SCREEN);
        intent.putExtra(ARG_UT_ID, utId);
        intent.putExtra(ARG_FRIEND_ID, userId == null ? "" : userId);
        intent.putExtra(ARG_FULL_NAME, fullName == null ? "" : fullName);
        intent.putExtra(ARG_PROFILE_TYPE, profileType <= 0 ? 1 : profileType);
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        if (activity != null) {
            AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
        }
    }

    public static void startMainProfile(Activity activity, long utId, String userId, String fullName, int profileType) {
        start(activity, getIntentForStartMainProfile(activity, utId, userId, fullName, profileType));
    }

    public static void startMainProfile(Activity activity, long utId, String userId, int profileType) {
        startMainProfile(activity, utId, userId, "", profileType);
    }

    public static void startMainProfile(Activity activity, long utId, String userId) {
        startMainProfile(activity, utId, userId, "", 1);
    }

    public static void startMainProfile(Activity activity, long utId, int profileType) {
        startMainProfile(activity, utId, "", "", profileType);
    }

    public static void startMainProfile(Activity activity, long utId) {
        startMainProfile(activity, utId, "", "", 1);
    }

    public static void startMainProfile(Activity activity, Profile profile) {
        if (profile != null) {
            startMainProfile(activity, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName(), profile.getProfileType());
        }
    }

    /** Opens a profile acting in the given role (the user himself or one of his pages). */
    public static void startMainProfileWithRole(Activity activity, long utId, String userId, String fullName, int profileType,
                                                UserRoleDto role, boolean animate) {
        Intent intent = getIntentForStartMainProfile(activity, utId, userId, fullName, profileType);
        if (role != null) {
            intent.putExtra(RoleUtils.KEY_ROLE_ID, role.getRoleId());
        }
        if (animate) {
            start(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /** There is no separate short profile here: everyone opens on the main profile. */
    public static void startMainOrShortProfile(Activity activity, long utId, String userId, String fullName) {
        startMainProfile(activity, utId, userId, fullName, 1);
    }

    /** Opens a page's profile at one of its lotteries (event type and package as the draw gives). */
    public static void startMainProfileForLottery(Activity activity, long pageId, int profileType, long lotteryId, int eventType, long packageId) {
        Intent intent = getIntentForStartMainProfile(activity, pageId, "", "", profileType);
        intent.putExtra(ARG_LOTTERY_ID, lotteryId);
        intent.putExtra(ARG_EVENT_TYPE, eventType);
        intent.putExtra(ARG_PACKAGE_ID, packageId);
        start(activity, intent);
    }

    /** Opens a market shop's page profile. */
    public static void loadMarketProfile(Activity activity, long shopId) {
        startMainProfile(activity, shopId, "", "", 3);
    }
}
