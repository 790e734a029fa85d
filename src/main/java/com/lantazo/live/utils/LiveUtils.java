/*
 * Holds the live feature's process-wide state as plain static fields, with helpers the live
 * screens call directly. The state covers the pager's streams, the moderation sets and viewer
 * lists of the current stream, session flags and the cached screen size. The gift catalogue is one
 * GiftProductStore reached under three names: add files each gift by category (lottery gifts by
 * package id), and the getters hand out copies. The other helpers format counts and amounts, and
 * read the admin status from LiveStreamingHelper. They also check camera, microphone and a stored
 * phone number, post or cancel the one live notification id, and build JSON chat log lines.
 */
package com.lantazo.live.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.BitWalletBundleDTO;

import app.core.user.session.UserSession;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Shared state and small helpers of the live screens: the viewer pages, the moderation lists of the
 * running stream, the gift catalogue and the screen size the live layouts scale by.
 */
public class LiveUtils {
    private static final String TAG = "LiveUtils";

    public static final int streamRequestType = 1;
    public static final int initialStreamCount = 10;
    public static final int moreStreamCount = 10;

    /** Size of the design the live layouts were drawn for. */
    public static final int designWidth = 360;
    public static final int designHeight = 640;
    public static int screenWidth;
    public static int screenHeight;

    /** Streams the viewer pager pages through. */
    public static ArrayList<LiveStreamingUserDTO> pages = new ArrayList<>();

    public static Intent liveNotificationIntent;
    public static boolean liveSessionActive;
    public static boolean liveViewActive;
    public static int liveSessionCounter;
    public static HashMap<String, Object> liveSessionCache = new HashMap<>();
    public static boolean pendingReset;
    public static boolean pendingRestart;
    public static boolean resumeOnVisible;
    public static boolean releaseOnInvisible;
    public static boolean isAudioEnabled = true;
    public static boolean isVideoEnabled = true;

    /**
     * These are sets, so adding an id twice keeps one entry; adminUserIds below is a list and
     * keeps every duplicate.
     */
    public static HashSet<Long> blockedViewerIds = new HashSet<>();
    public static HashSet<Long> mutedViewerIds = new HashSet<>();
    public static HashSet<Long> blockedUserIds = new HashSet<>();
    public static ArrayList<Long> adminUserIds = new ArrayList<>();
    public static HashMap<Long, StreamingViewerDTO> adminMap = new HashMap<>();
    public static HashMap<Long, StreamingViewerDTO> moderatorMap = new HashMap<>();
    public static ArrayList<StreamingViewerDTO> viewerList = new ArrayList<>();
    public static ArrayList<StreamingViewerDTO> giftHistoryList = new ArrayList<>();

    /**
     * Always two decimals, so 1.5 prints as "1.50" and 2 as "2.00".
     */
    public static final DecimalFormat goldCoinFormat = new DecimalFormat("0.00");

    public static final GiftProductStore giftProductStore = new GiftProductStore();
    /** The same catalogue, read for its update time and for the gifts sent outside a stream. */
    public static final GiftProductStore giftProductCache = giftProductStore;
    /**
     * A third name for the same object, so a clear or add through any of the three is seen through
     * all of them.
     */
    public static final GiftProductStore OfflineGiftProvider = giftProductStore;

    /**
     * Gift products from the last 1096 reply, grouped by the category the server gives each one.
     */
    public static class GiftProductStore {
        /**
         * Category numbers that add() receives; CATEGORY_LOTTERY is filed in lotteryByPackage,
         * never in byCategory, so get(CATEGORY_LOTTERY) always returns an empty list.
         */
        public static final int CATEGORY_ONLINE = 1;
        public static final int CATEGORY_GOLD = 2;
        public static final int CATEGORY_DONATION = 3;
        public static final int CATEGORY_LOTTERY = 4;
        public static final int CATEGORY_FORCE = 5;
        public static final int CATEGORY_OFFLINE = 6;

        private final HashMap<Integer, ArrayList<LiveGiftProductDTO>> byCategory = new HashMap<>();
        private final HashMap<Long, ArrayList<LiveGiftProductDTO>> lotteryByPackage = new HashMap<>();
        /**
         * Filled for every added gift, lottery gifts included, so getProfileType also answers for
         * products that sit only in lotteryByPackage.
         */
        private final HashMap<Long, Integer> profileTypeById = new HashMap<>();
        private long updateTime;

        public synchronized void clear() {
            byCategory.clear();
            lotteryByPackage.clear();
            profileTypeById.clear();
        }

        /**
         * Appends without checking for duplicates: adding the same gift twice lists it twice. The
         * category or package list is created on its first gift.
         */
        public synchronized void add(int category, long packageId, LiveGiftProductDTO gift) {
            // The cast boxes the id as a Long, which is what getProfileType's long lookups match
            // against; a later add with the same product id overwrites its type.
            profileTypeById.put((long) gift.getProductId(), gift.getProductTypeId());
            if (category == CATEGORY_LOTTERY) {
                ArrayList<LiveGiftProductDTO> list = lotteryByPackage.get(packageId);
                if (list == null) {
                    list = new ArrayList<>();
                    lotteryByPackage.put(packageId, list);
                }
                list.add(gift);
                return;
            }
            ArrayList<LiveGiftProductDTO> list = byCategory.get(category);
            if (list == null) {
                list = new ArrayList<>();
                byCategory.put(category, list);
            }
            list.add(gift);
        }

        private synchronized ArrayList<LiveGiftProductDTO> get(int category) {
            ArrayList<LiveGiftProductDTO> list = byCategory.get(category);
            // Returns a copy, so callers can sort or edit the list without touching the store, and
            // can iterate it after the lock is released; an unknown category gives an empty list,
            // never null.
            return list == null ? new ArrayList<LiveGiftProductDTO>() : new ArrayList<>(list);
        }

        public ArrayList<LiveGiftProductDTO> getOnlineGiftProducts() {
            return get(CATEGORY_ONLINE);
        }

        public ArrayList<LiveGiftProductDTO> getGoldCoinGiftProducts() {
            return get(CATEGORY_GOLD);
        }

        public ArrayList<LiveGiftProductDTO> getDonationGiftProducts() {
            return get(CATEGORY_DONATION);
        }

        public ArrayList<LiveGiftProductDTO> getForceGiftProducts() {
            return get(CATEGORY_FORCE);
        }

        public ArrayList<LiveGiftProductDTO> getOffLineGiftProducts() {
            return get(CATEGORY_OFFLINE);
        }

        public synchronized List<LiveGiftProductDTO> getLotteryProducts(long packageId) {
            ArrayList<LiveGiftProductDTO> list = lotteryByPackage.get(packageId);
            // The same copy rule as get(): a package with no lottery gifts yields an empty list.
            return list == null ? new ArrayList<LiveGiftProductDTO>() : new ArrayList<>(list);
        }

        public synchronized int getProfileType(long productId) {
            Integer type = profileTypeById.get(productId);
            // A product id that was never added gives 0.
            return type == null ? 0 : type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    public static int getGiftProfileTypeById(long productId) {
        return giftProductStore.getProfileType(productId);
    }

    /** True when the signed-in user is an admin of the stream being watched. */
    public static boolean isAdmin() {
        // Any positive status counts as admin, so isSystemAdmin below is the narrower case of
        // status exactly 1.
        return LiveStreamingHelper.getInstance().getViewerAdminStatus() > 0;
    }

    /** Status 1 is given to the system's own moderators. */
    public static boolean isSystemAdmin() {
        return LiveStreamingHelper.getInstance().getViewerAdminStatus() == 1;
    }

    /** Index of the viewer in the viewer list, by id, or -1. */
    public static int findViewerPosition(StreamingViewerDTO viewer) {
        if (viewer == null) {
            return -1;
        }
        for (int i = 0; i < viewerList.size(); i++) {
            // Matches by id, not by object, so a fresh DTO for a viewer already in the list finds
            // that viewer's first entry.
            if (viewerList.get(i).getViewerId() == viewer.getViewerId()) {
                return i;
            }
        }
        return -1;
    }

    /** 1234567 → "1.23M", 1500 → "1.5K", smaller numbers as they are. */
    public static String getFormatedDigit(double value) {
        if (value >= 1000000) {
            // Two decimals at most, with trailing zeros dropped: 1234567 / 1000000 = 1.234567,
            // which prints as "1.23M". Values under 1000, negatives included, fall through to the
            // plain format.
            return new DecimalFormat("0.##").format(value / 1000000) + "M";
        } else if (value >= 1000) {
            return new DecimalFormat("0.##").format(value / 1000) + "K";
        }
        return new DecimalFormat("0.##").format(value);
    }

    public static String getFormatedVoteCount(double voteCount) {
        return getFormatedDigit(voteCount);
    }

    public static String getFormattedCallChargeAmount(double amount) {
        // Up to two decimals with no trailing zeros: 5.0 prints as "5" and 5.1 as "5.1".
        return new DecimalFormat("0.##").format(amount);
    }

    public static String getRoundedDouble(double value) {
        // Always two decimals: 3.456 prints as "3.46".
        return new DecimalFormat("0.00").format(value);
    }

    public static void setDeviceHeightWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's current metrics; the stored size is not refreshed on its own
        // later, only by another call to this method.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getDeviceHeight() {
        // The fields start at 0, so when setDeviceHeightWidth has not run yet this falls back to
        // the application resources' metrics and stores the result for later calls.
        if (screenHeight <= 0) {
            screenHeight = App.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getDeviceWidth() {
        if (screenWidth <= 0) {
            screenWidth = App.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and this returns a height
        // of 0 in that case.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Camera and microphone are needed to go live. Missing ones are asked for with request code 7,
     * and false is returned until they are granted.
     */
    public static boolean checkPermission(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permissions not yet granted are collected, so the system dialog asks for
            // just those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The outcome reaches the activity's onRequestPermissionsResult; this call returns false
        // at once and does not wait for it.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 7);
        return false;
    }

    /**
     * 0 when the user's mobile number is on record. Otherwise tells the user to verify it and
     * returns 1, so the purchase or gift stops.
     */
    public static int checkOTPVerification(Activity activity) {
        Profile profile = UserSession.getInstance(App.getContext()).getUserProfile();
        // A null profile, a null phone or an empty phone all take the toast path below.
        if (profile != null && profile.getMobilePhone() != null && profile.getMobilePhone().length() > 0) {
            return 0;
        }
        ToastHelper.showShort(activity, activity.getString(R.string.verify_mobile_number_first));
        return 1;
    }

    public static void openAppInfoScreen(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for this app, so the system settings open on its own details
        // page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void unlockScreen(Activity activity) {
        // Adds the flags to the activity's window; nothing here clears them, so they last for that
        // window's life.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearAllLiveNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels only the notification posted under LIVE_NOTIFICATION_ID, which is the id
            // sendLiveNotification uses.
            manager.cancel(LIVE_NOTIFICATION_ID);
        }
    }

    public static final int LIVE_NOTIFICATION_ID = 4401;

    /** Shows that a followed user went live; tapping it opens the stream. */
    public static void sendLiveNotification(Context context, LiveStreamingUserDTO dto, long utId, int type, String message) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(context, com.lantazo.live.ui.activity.LiveViewerActivity.class);
        intent.putExtra("extra_live_dto", dto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is utId cut to an int; with FLAG_UPDATE_CURRENT, a later notification
        // with the same code replaces the stored DTO extra.
        android.app.PendingIntent pending = android.app.PendingIntent.getActivity(context, (int) utId, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        // On Android 8 and later the system shows this only if a channel with id "live" exists.
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "live")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(dto.getName())
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The fixed id means each new live notification replaces the one before instead of
            // stacking.
            manager.notify(LIVE_NOTIFICATION_ID, builder.build());
        }
    }

    /** Device details the engine reports (event 6), logged for support. */
    public static void sendDeviceInfo(Profile profile, int info) {
        // Only writes a debug log line; a null profile is logged as user 0.
        ShareHelper.debugLog(TAG, "device info " + info + " for " + (profile != null ? profile.getUserTableId() : 0));
    }

    /** Chat log line of a product bought on the live shop sheet (type 44 wish, 46 sale). */
    public static String generateProducttMsgLogJson(ProductDto product, long utId, int type) {
        // Any exception, a null product included, is logged and turns into an empty string rather
        // than reaching the caller.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("utId", utId);
            obj.put("sku", product.getProductId());
            obj.put("name", product.getProductName());
            return obj.toString();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    /** Chat log line of a ringbit bundle pre-order. */
    public static String ringbitMsgLogJson(BitWalletBundleDTO bundle, long utId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", 45);
            obj.put("utId", utId);
            // As above, a null bundle or a JSON failure gives an empty string.
            obj.put("bndlId", bundle.getId());
            return obj.toString();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }
}
