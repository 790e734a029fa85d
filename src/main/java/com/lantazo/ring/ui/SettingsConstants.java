/*
 * Holds process-wide static state shared by many screens: feed, profile and celebrity caches,
 * paging counters, busy flags and timing constants, none of them synchronized. It also provides
 * helpers for a cached device id, media directories on external storage, packet id generation,
 * country detection, connectivity checks, and resets that clear sync timestamps, preference keys
 * and the feed map.
 */
package com.lantazo.ring.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.user.session.AppPreferences;
import app.core.user.session.UserSession;
import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.celebrity.CelebrityCache;
import com.lantazo.newsfeed.celebrity.CelebrityInfo;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.group.GroupData;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceHelper;
import com.lantazo.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingsConstants {

    /**
     * Callers read this array by position, so its order matters. Slots holding "" have no key, and
     * the array holds 22 entries.
     */
    public static final String[] keys = new String[]{"", JsonKeys.currencyCode, "ln", JsonKeys.group, JsonKeys.country, JsonKeys.mobile, "el", JsonKeys.personCount,
            JsonKeys.wallImage, "", JsonKeys.mobileDc, "", "", "", JsonKeys.birthday, "", "", "",
            "cc", "hc", "mDay", "am"};
    public static int selectedIndex = 0;
    public static int viewMode = 2;
    public static FeedItem2 newsfeedStore;
    public static ArrayList<FeedImage> newsfeedList;
    public static ArrayList<FeedImage> newsfeedItems;
    public static HashMap<String, FeedImage> newsfeedById;
    public static HashMap<String, FeedImage> newsfeedByKey;
    public static MediaDTO currentMedia;
    public static int currentTab, scrollPosition;
    public static CelebrityCache celebrityCache;

    public static CelebrityInfo currentCelebrity;

    public static GroupData groupHolder = new GroupData();

    public static HashMap<String, Profile> profilesByIdentity = new HashMap<String, Profile>();
    public static HashMap<String, Profile> profilesByPhone = new HashMap<String, Profile>();
    public static HashMap<Long, Boolean> flagsById = new HashMap<Long, Boolean>();

    public static List<CelebrityInfo> celebrities = new ArrayList<CelebrityInfo>();
    public static HashMap<Long, CelebrityInfo> celebritiesById = new HashMap<Long, CelebrityInfo>();

    public static long lastSyncTime = 0;
    public static long lastUpdateTime = 0;
    /**
     * Static ints default to 0, so the explicit "= 0" on the last name of each declaration changes
     * nothing for the others.
     */
    public static int rowOffset, visibleCount, itemCount, totalCount = 0;
    public static int sequenceItemCount, sequenceTotalCount = 0;
    public static int pageUnseenCount, userUnseenCount = 0;
    public static int retryCount = 0;

    public static HashMap<String, FeedItem2> newsfeedMap = null;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. The int product fits before widening,
     * and the next two values are one minute and 30 seconds.
     */
    public static long cacheDuration = 2 * 60 * 60 * 1000;
    public static long shortInterval = 60 * 1000;
    public static long pollInterval = 30 * 1000;

    public static int lastPage;

    public static boolean isLoading;
    public static boolean isRefreshing;
    public static boolean isSyncing;
    public static boolean isDirty;
    public static int errorCount = 0;
    public static ArrayList<String> pendingIds = null;
    public static ArrayList<ContactItem> contactList = null;
    /**
     * The id is cached under a preference key. The first call reads ANDROID_ID and stores it, and
     * later calls return the stored value. If ANDROID_ID comes back empty, every call reads it
     * again.
     */
    public static String GET_DEVICEID(Context context) {   // this is for android.
        String deviceID = PreferenceUtils.getString("pref_and_dvc_did", "");
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PreferenceUtils.putString("pref_and_dvc_did", deviceID);
        }
        return deviceID;
    }

    /**
     * The base media directory is created on demand under the external storage root. The result of
     * mkdirs is ignored, so the returned File may not exist if creation failed.
     */
    public static File fileSaveDirectory() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ringID_Media");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }
    public static File getVideoRecorderDirectory() {
        // Building on fileSaveDirectory() makes sure the parent media directory has been requested
        // first.
        File mediaStorageDir = new File(fileSaveDirectory(), "/ringID_Video_recorder");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    public static File getGalleryDirectory() {
        File mediaStorageDir = new File(fileSaveDirectory(), "/ringID_Gallery");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }
    /**
     * A .nomedia marker, which Android media scanning uses to skip a folder, is written only when
     * the directory is newly created. A directory that already existed without the marker does not
     * get one. An IOException is logged and the directory is still returned.
     */
    public static File getDownloadedGifDirectory() {
        File mediaStorageDir = new File(fileSaveDirectory(), "ringID_Downloaded_Gif");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
            File noMedia = new File(mediaStorageDir, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                ShareHelper.printStackTrace("Settings_Constants", e);
            }
        }
        return mediaStorageDir;
    }
    /**
     * Works the same way as the GIF directory, including writing .nomedia only when the directory
     * is first created.
     */
    public static File getDownloadedMediaDirectory() {
        File mediaStorageDir = new File(fileSaveDirectory(), "ringID_Downloaded_Media");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
            File noMedia = new File(mediaStorageDir, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                ShareHelper.printStackTrace("Settings_Constants", e);
            }
        }
        return mediaStorageDir;
    }

    /**
     * Joins epoch seconds with the last six characters of the user identity. For example, seconds
     * 1000 and identity "abc123456" give "1000123456". The identity must be non-null and at least
     * 6 characters long, or substring throws.
     */
    public static String getRandomPacketIDLong() {
        String packetId = "";
        long time = (System.currentTimeMillis() / 1000);
        String userIdentity = UserSession.getInstance(App.getContext()).getUserIdentity();
        String temp = userIdentity.substring(userIdentity.length() - 6, userIdentity.length());
        packetId += (time + temp);
        return packetId;
    }

    /**
     * Order of preference is the SIM country ISO, then the network ISO unless the phone is CDMA,
     * then the locale country only in the CDMA case. A 2-letter value wins, otherwise "BD"
     * remains, and any exception also returns the value set so far.
     */
    public static String getUserCountry(Context context) {
        String country = "BD";
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                country = simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not 3G (would be unreliable)
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    country = networkCountry.toUpperCase(Locale.US);
                }
            } else {
                String localeCountry = context.getResources().getConfiguration().locale.getCountry();
                if (localeCountry != null && localeCountry.length() == 2) {
                    country = localeCountry;
                }
            }
        } catch (Exception e) {
        }
        return country;
    }

    /**
     * The random part is 10 to 29 characters long, because Math.random() * 20 truncates to 0..19
     * and 10 is added. Each nextInt(62) value is mapped to a character: 0-9 plus 48 gives '0'-'9',
     * 10-35 plus 87 gives 'a'-'z', and 36-61 plus 29 gives 'A'-'Z'. For example, 10 becomes 'a'
     * and 36 becomes 'A'.
     */
    public static String getRandromPacketId() {
        String packetId = "";
        SecureRandom sRangom = new SecureRandom();
        int random = (int) (Math.random() * 20) + 10;
        char[] chars = new char[random];
        for (int i = 0; i < random; i++) {
            int value = sRangom.nextInt(62);
            if (value < 10) {
                value += 48;
            } else if (value < 36) { // lowercase
                value += 87;
            } else {
                value += 29;
            }
            chars[i] = (char) value;
        }
        packetId = new String(chars);
        Profile profile = UserSession.getInstance(App.getContext()).getUserProfile();
        // With a known identity, a numeric prefix is built from dialing code plus phone number,
        // with any leading '+' removed, followed by the last six digits of nanoTime. That number
        // is written in hex and put in front of the random part. For example, "1" plus "000000"
        // gives 1000000, which is "f4240". A non-digit, or a value above Long.MAX_VALUE, makes
        // parseLong fail.
        if (profile.getUserIdentity().length() != 0) {
            String phone_number = profile.getMobileDialingCode() + profile.getPhoneNo();
            if (phone_number == null || phone_number.length() < 1) {
                phone_number = profile.getUserIdentity();
            }
            if (phone_number.charAt(0) == '+') {
                phone_number = phone_number.substring(1);
            }
            String time = "" + System.nanoTime();
            time = phone_number + time.substring(time.length() - 6, time.length());
            try {
                packetId = Long.toHexString(Long.parseLong(time)) + packetId;
            } catch (NumberFormatException ex) {
                // keep only the random part
            }
        }
        return packetId;
    }

    /**
     * Produces the same random alphanumeric string as getRandromPacketId without reading the
     * session, so it works before a user identity exists.
     */
    public static String getRandromWithoutUserIdentityPacketId() {
        String packetId = "";
        SecureRandom sRangom = new SecureRandom();
        int random = (int) (Math.random() * 20) + 10;
        char[] chars = new char[random];
        for (int i = 0; i < random; i++) {
            int value = sRangom.nextInt(62);
            if (value < 10) {
                value += 48;
            } else if (value < 36) { // lowercase
                value += 87;
            } else {
                value += 29;
            }
            chars[i] = (char) value;
        }
        packetId = new String(chars);
        return packetId;
    }

    /**
     * Returns false when there is no active network, and true when one is connected or still
     * connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Zeroes the two sync timestamps and removes fixed preference keys, plus every key that starts
     * with the given prefix. Any failure is logged under the caller's tag and not rethrown.
     */
    public static void resetSomeDbRelatedStaticAndPreferenceData(String tagLog) {
        try {
            lastSyncTime = 0;
            lastUpdateTime = 0;
            PreferenceHelper.removePref("prefSggstnLstChkTm");
            PreferenceHelper.removePref("pref_uo");
            PreferenceHelper.removePref("phone_contact_sync_time");
            AppPreferences.getInstance(App.getContext()).removePrefStartsWithKeyName("pref_block_list_ut");
        } catch (Exception ex) {
            ShareHelper.printStackTrace(tagLog, ex);
        }
    }

    /**
     * After this runs newsfeedMap is null, so any code that uses it later must create it again.
     */
    public static void resetSomeStaticData(String tagLog) {
        try {
            ShareHelper.debugLog(tagLog, "Settings_Constants resetSomeStaticData");
            lastSyncTime = 0;
            lastUpdateTime = 0;
            if (newsfeedMap != null) {
                newsfeedMap.clear();
                newsfeedMap = null;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(tagLog, ex);
        }
    }

    public static final long MINUTE_IN_MILLIS = 60 * 1000L;
}
