/*
 * Holds static helpers for the profile screens. formatNumber shortens counts, and the count-string
 * methods wrap it in plural resources. The bottom-sheet methods each show a menu, and every item
 * click in them goes to processMenuItemClick, which sends the matching friend or block request or
 * opens a screen. The remaining methods handle the fund-details URL, parsing a celebrity page from
 * JSON and tinting the status bar.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.newsfeed.celebrity.CelebrityProfileDTO;
import com.lantazo.utils.JsonKeys;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

/**
 * Profile-screen helpers: counts as text, the profile menus (friendship, block, more) and what
 * their items do, and the constants of profile requests.
 */
public class NumberFormatter {
    // Kinds of the about entries (work/education/skill requests).
    public static final int WORK = 1;
    /**
     * WORK, EDUCATION and SKILL share their values with the *_TYPE aliases below, so either name
     * can be used.
     */
    public static final int EDUCATION = 2;
    public static final int SKILL = 3;
    public static final int WORK_TYPE = WORK;
    public static final int EDUCATION_TYPE = EDUCATION;
    public static final int SKILL_TYPE = SKILL;
    // Which picture an upload replaces.
    public static final int PROFILE_IMAGE = 1;
    /**
     * PROFILE_IMAGE and COVER_IMAGE reuse the numbers 1 and 2 but form a separate set from the
     * about-entry kinds.
     */
    public static final int COVER_IMAGE = 2;

    /** 999 → "999", 1500 → "1.5K", 2300000 → "2.3M". */
    public static String formatNumber(long count) {
        // Every count below 1000 comes back as plain digits, negative counts included, so -5000
        // gives "-5000".
        if (count < 1000) {
            return String.valueOf(count);
        }
        // The value is divided by 1000 at most three times and stops at B. For example
        // 5,000,000,000,000 becomes 5000 with unit B and prints "5000B".
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Values of 100 or more are truncated to whole numbers, so 123,456 becomes 123.456 and
        // prints "123K". Whole values print without decimals. Other values get one decimal, and
        // Locale.US keeps the decimal point a dot.
        String text = value >= 100 || value == Math.floor(value) ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.1f", value);
        // Rounding to one decimal can give ".0", which is dropped. For example 1950 becomes 1.95,
        // formats to "2.0" and ends as "2K"; 99,960 ends as "100K".
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    private static String countString(long count, Context context, int pluralsRes) {
        // The plural form picks its quantity from the count clamped to Integer.MAX_VALUE so the
        // int cast cannot overflow. The shortened text is passed as the format argument.
        return context.getResources().getQuantityString(pluralsRes, (int) Math.min(count, Integer.MAX_VALUE), formatNumber(count));
    }

    public static String getFollowerCountString(long count, Context context) {
        return countString(count, context, R.plurals.profile_followers_count);
    }

    public static String getFollowingPagesCountString(long count, Context context) {
        return countString(count, context, R.plurals.profile_following_pages_count);
    }

    public static String getCollectorCountString(long count, Context context) {
        return countString(count, context, R.plurals.profile_collectors_count);
    }

    public static String getContributorCountString(long count, Context context) {
        return countString(count, context, R.plurals.profile_contributors_count);
    }

    /** The page's fund-details page, told who looks at which page. */
    public static String getFundDetailUrl(String url, long viewerUtId, long pageUtId) {
        // A null URL yields an empty string rather than a link with only the parameters.
        if (url == null) {
            return "";
        }
        // The parameters are joined with "&" when the URL already has a query and with "?"
        // otherwise, giving for example "…?a=1&utId=5&pgId=9".
        return url + (url.contains("?") ? "&" : "?") + "utId=" + viewerUtId + "&pgId=" + pageUtId;
    }

    /** A celebrity page's details from a profile reply. */
    public static CelebrityProfileDTO getCelebrityProfileDto(String tag, JSONObject json, long userTableId) {
        CelebrityProfileDTO dto = new CelebrityProfileDTO();
        try {
            dto.setCategoryString(json.optString("catNm", ""));
            // The page itself is the reply's utId; its details (userDetails) in the user keys.
            dto.setUserTableId(json.optLong("utId", userTableId));
            JSONObject details = json.optJSONObject(JsonKeys.userDetails);
            if (details != null) {
                dto.setUserIdentity(details.optString(JsonKeys.userUid));
                dto.setFirstName(details.optString(JsonKeys.firstName));
                dto.setImagePath(details.optString(JsonKeys.profileImage));
                dto.setCoverImagePath(details.optString(JsonKeys.coverImage));
                dto.setRoyalMemberImage(details.optString("rlMbrImg"));
                // Both the follower flag and isFollower are set from the same "isFlr" key.
                dto.setFollowerFlag(details.optBoolean("isFlr"));
                dto.setIsFollower(details.optBoolean("isFlr"));
                dto.setFollowerCount(details.optLong("flrc"));
                dto.setFollowingCount(details.optLong("flngc"));
                // A missing "ancht" or "ancl" counts as 1 for chat and for call.
                dto.setChatEnabled(details.optInt("ancht", 1));
                dto.setCallEnabled(details.optInt("ancl", 1));
            }
            // Without "pgOwnr", the page is taken as its own owner.
            dto.setPageOwnerUtId(json.optLong("pgOwnr", dto.getUserTableId()));
        } catch (Exception e) {
            // A null json fails at the first lookup and ends here. The DTO is then returned with
            // none of its fields set.
            ShareHelper.printStackTrace(tag, e);
        }
        return dto;
    }

    /** Gives the status bar the profile screens' colour. */
    public static void changeReflectionColor(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep the default colour. A
        // null activity is ignored.
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.ringIDColor));
        }
    }

    /**
     * Builds and shows the sheet in one step, so each caller only names the menu and the click
     * handler.
     */
    private static void sheet(Activity activity, int menuRes, DialogInterface.OnClickListener listener) {
        new BottomSheet.BottomSheetBuilder(activity).sheet(menuRes).listener(listener).build().show();
    }

    /** Block (or unblock) sheet for a page or user shown to someone else. */
    public static void bottomSheetBlockReportUser(final Profile profile, final Activity activity, final long userTableId) {
        // The block and report items act on the given profile through processMenuItemClick.
        sheet(activity, R.menu.profile_block_report_menu, (dialog, which) -> processMenuItemClick(which, activity.getResources(), profile, activity));
    }

    /** The more sheet of the user's own profile: about and settings. */
    public static void bottomSheetedOwnProfileMore(final Activity activity) {
        // The profile is passed as null, so the about item falls back to the session's own profile
        // and any request item would send id 0.
        sheet(activity, R.menu.profile_own_more_menu, (dialog, which) -> processMenuItemClick(which, activity.getResources(), null, activity));
    }

    /** The more sheet of another user's profile: about and block. */
    public static void bottomSheetedOthersProfileMore(final Activity activity, final Profile profile) {
        sheet(activity, R.menu.profile_others_more_menu, (dialog, which) -> processMenuItemClick(which, activity.getResources(), profile, activity));
    }

    /** Friendship sheet: unfriend (friends), accept or decline (request received), cancel (request sent). */
    public static void bottomSheeteditFriendshipDialog(final Activity activity, final Profile profile) {
        BottomSheet sheet = new BottomSheet.BottomSheetBuilder(activity).sheet(R.menu.profile_friendship_menu)
                .listener((dialog, which) -> processMenuItemClick(which, activity.getResources(), profile, activity)).build();
        // Status 1 shows unfriend, 2 shows accept and decline, and 3 shows cancel. Any other
        // status hides all four items.
        int status = profile.getFriendShipStatus();
        sheet.getMenu().findItem(R.id.menu_unfriend).setVisible(status == 1);
        sheet.getMenu().findItem(R.id.menu_accept_request).setVisible(status == 2);
        sheet.getMenu().findItem(R.id.menu_decline_request).setVisible(status == 2);
        sheet.getMenu().findItem(R.id.item_cancel_request).setVisible(status == 3);
        sheet.show();
    }

    /** Add-friend sheet for someone who is not a friend. */
    public static void bottomSheeteditAddFriend(final Profile profile, final Activity activity, final long userTableId) {
        sheet(activity, R.menu.profile_add_friend_menu, (dialog, which) -> processMenuItemClick(which, activity.getResources(), profile, activity));
    }

    /** Does what a profile menu item says. */
    public static void processMenuItemClick(int itemId, Resources resources, Profile profile, Activity activity) {
        // With no profile, requests go out with id 0.
        long utId = profile == null ? 0 : profile.getUserTableId();
        if (itemId == R.id.menu_add_friend) {
            FriendRequestSender.sendAddFriendRequest(utId);
        } else if (itemId == R.id.menu_accept_request) {
            FriendRequestSender.sendAcceptFriendRequest(utId);
        } else if (itemId == R.id.menu_unfriend || itemId == R.id.menu_decline_request || itemId == R.id.item_cancel_request) {
            FriendRequestSender.sendDeleteFriendRequest(utId);
        } else if (itemId == R.id.menu_block_user) {
            // The second argument is 0 to block and 1 to unblock.
            FriendRequestSender.sendBlockUnblockRequest(utId, 0);
        } else if (itemId == R.id.menu_unblock_user) {
            FriendRequestSender.sendBlockUnblockRequest(utId, 1);
        } else if (itemId == R.id.menu_profile_settings) {
            // Screens by name, so these helpers build without the screens' code.
            activity.startActivity(new Intent().setClassName(activity, "com.lantazo.ring.settings.SettingsParentActivity"));
        } else if (itemId == R.id.menu_profile_about) {
            // With a null profile, the about screen shows the session user's own profile.
            activity.startActivity(new Intent().setClassName(activity, "com.lantazo.ring.profile.ui.NewProfileAboutActivity")
                    .putExtra("profile", profile != null ? profile : app.core.user.session.UserSession.getInstance(activity).getUserProfile()));
        }
    }
}
