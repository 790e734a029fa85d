/*
 * Static helpers for an Android app: screen and density maths, toasts, keyboard and clipboard
 * calls, input checks, build-flavour tests, Facebook share dialogs, permission checks and a few
 * file and package queries. Most methods stand alone and read what they need from the Context or
 * Activity passed in, the app-wide context from App, the session singleton or system resources.
 * Shared mutable state is the two public Facebook callback managers, the lazily built
 * AppPreferences singleton and logTag. Two lookups find live activities by reading the framework's
 * ActivityThread through reflection, and deleteJunkDb removes several named databases before
 * resetting stored preferences.
 */
package com.lantazo.utils;

import app.core.user.session.UserSession;

import android.graphics.Point;

import java.util.Date;
import com.lantazo.ring.ShareHelper;
import android.net.Uri;

import android.app.Activity;
import com.lantazo.ring.App;
import com.lantazo.ring.BuildConfig;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import java.io.File;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;
import android.view.View;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import core.app.market.prefs.PrefsReset;

import java.lang.reflect.Field;
import java.util.Map;

public class AppUtils {
    /** The device's API level. */
    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** True when shared storage is mounted and writable. */
    public static boolean checkMemoryCardAvailability() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount
        // (MEDIA_MOUNTED_READ_ONLY) or a removed card gives false.
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
    /** Tells the user to check the connection. */
    public static void checkNetworkToast(android.content.Context context) {
        android.widget.Toast.makeText(context, com.lantazo.vendor.R.string.check_network, android.widget.Toast.LENGTH_SHORT).show();
    }
    public static void toast(android.content.Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
    /** The size of the screen area the app can draw in, in pixels. */
    public static android.graphics.Point getAppUsableScreenSize(Activity activity) {
        android.graphics.Point size = new android.graphics.Point();
        // Display.getSize writes the width into x and the height into y of the point it is given
        // instead of returning one, so the point must be created first.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The screen width in pixels. */
    public static int getDeviceWidthInPixel(Context context) {
        // Reads the given context's metrics, so the width follows that context's current
        // configuration and changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses the system resources' density, so no Context is needed; the product is rounded to the
     * nearest pixel, e.g. 10 dp at density 2.625 is 26.25, giving 26.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx without rounding, done in double: 26 px at density 2.625 gives about 9.9
     * dp.
     */
    public static double pxToDp(int px) {
        return px / (double) android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /** Height of the status bar in pixels (0 when the system does not say). */
    public static int getStatusBarHeight(android.app.Activity activity) {
        // Looks the framework's own dimension up by name in the "android" package; getIdentifier
        // returns 0 when there is no such resource, which selects the 0 fallback below.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
    // App types (BuildConfig.APP_TYPE) of the app's flavours; this build is the vendor one (7).
    public static final int APP_TYPE_RING_ID_LIVE = 2;
    public static final int APP_TYPE_RING_ID_PRO = 3;
    public static final int APP_TYPE_AGENT = 5;
    public static final int APP_TYPE_VENDOR = 7;

    /**
     * Each test compares the build-time APP_TYPE with a distinct constant, so at most one of the
     * four is true for a build, and none when APP_TYPE holds another value.
     */
    public static boolean isAppTypeRingIdPro() {
        return com.lantazo.ring.BuildConfig.APP_TYPE == APP_TYPE_RING_ID_PRO;
    }

    public static boolean isAppTypeRingIdLive() {
        return com.lantazo.ring.BuildConfig.APP_TYPE == APP_TYPE_RING_ID_LIVE;
    }
    public static boolean isAppTypeAgent() {
        return com.lantazo.ring.BuildConfig.APP_TYPE == APP_TYPE_AGENT;
    }
    public static boolean isAppTypeVendor() {
        return com.lantazo.ring.BuildConfig.APP_TYPE == APP_TYPE_VENDOR;
    }

    /** Brings the app's task (with this activity) back to the front, e.g. after a payment page. */
    public static void moveToFront(android.app.Activity activity) {
        // Targeting the activity's own class with REORDER_TO_FRONT brings an existing instance
        // forward instead of stacking a new one; SINGLE_TOP makes an instance already on top get
        // onNewIntent instead of being recreated.
        android.content.Intent intent = new android.content.Intent(activity, activity.getClass());
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Copies text to the clipboard and shows the given confirmation. */
    public static void copyTextToClipboard(android.content.Context context, String confirmation, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; then nothing is copied and no toast appears, so the
        // confirmation is shown only after a copy.
        if (clipboard != null) {
            // The label "text" only describes the clip; the clipboard holds the given string as
            // plain text.
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
            toast(context, confirmation);
        }
    }

    public static android.graphics.drawable.Drawable getDrawable(int resId) {
        // Resolved against the app-wide context, so the drawable follows the application's theme
        // rather than an activity's.
        return androidx.core.content.ContextCompat.getDrawable(com.lantazo.ring.App.getContext(), resId);
    }

    /** True for a one-line text that starts with a letter (cities and the like). */
    public static boolean ifStartsWithAlplaCharacterAndDontHaveAnyNewLine(String text) {
        // The null and length checks come first because charAt(0) needs a character: "Dhaka" gives
        // true, "1st Street" false, "A\nB" false.
        return text != null && text.length() > 0 && Character.isLetter(text.charAt(0)) && text.indexOf('\n') < 0;
    }

    /** A person's name: starts with a letter; letters, spaces, dots, apostrophes and hyphens only. */
    public static boolean isNameValid(String name) {
        if (name == null) {
            return false;
        }
        // Trimming first means leading or trailing spaces neither fail the first-letter test nor
        // take part in the loop; inner spaces are allowed.
        String trimmed = name.trim();
        if (trimmed.length() == 0 || !Character.isLetter(trimmed.charAt(0))) {
            return false;
        }
        // Every character must be a letter in any script (per Character.isLetter) or a space, dot,
        // apostrophe or hyphen: "Mary-Ann O'Neil" passes, "R2D2" fails at '2'.
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (!Character.isLetter(c) && c != ' ' && c != '.' && c != '\'' && c != '-') {
                return false;
            }
        }
        return true;
    }

    public static boolean isFileExists(String path) {
        // A null path gives false before any File is built.
        return path != null && new java.io.File(path).exists();
    }

    public static void showKeyboardInWindow(android.content.Context context, android.view.View view) {
        // Focus is requested first because the keyboard attaches to the focused view;
        // SHOW_IMPLICIT lets the system decide whether to show it.
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Deletes a file (a download) if it is there. */
    public static boolean deleteFileFromSDCard(String path) {
        // A null or empty path returns false without touching the file system.
        if (path == null || path.length() == 0) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        // False both when the file is absent and when File.delete fails, for example on a
        // directory that is not empty.
        return file.exists() && file.delete();
    }

    /** The screen's size in pixels (width/height the same as screenWidth/screenHeight), read once. */
    public static class AppPreferences {
        /**
         * Built on the first getInstance call and kept for the life of the process, so later calls
         * ignore the activity passed in and return the first measured size, even after rotation.
         */
        private static AppPreferences instance;
        public int screenWidth, screenHeight, width, height;
        public int preferenceValue;

        /**
         * synchronized keeps two threads from both seeing null and building two instances; the
         * size comes from the first caller's activity.
         */
        public static synchronized AppPreferences getInstance(android.app.Activity activity) {
            if (instance == null) {
                instance = new AppPreferences();
                android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // Chained assignment: width and screenWidth get the same pixel count, e.g. 1080,
                // and the heights likewise below.
                instance.screenWidth = instance.width = metrics.widthPixels;
                instance.screenHeight = instance.height = metrics.heightPixels;
            }
            return instance;
        }
    }

    /** Wallet purchase steps go to the debug log. */
    public static void writeInAppLog(String tag, String message) {
        com.lantazo.ring.ShareHelper.debugLog(tag, message);
    }

    public static boolean isEmptyString(String text) {
        // Whitespace-only text counts as empty: "  " gives true, " a " gives false.
        return text == null || text.trim().isEmpty();
    }

    /** An optional "+" and 6 to 15 digits, e.g. "+8801711000000". */
    public static boolean isValidPhoneNumber(String number) {
        // matches must cover the whole trimmed text: "+88017" fails with only 5 digits, and spaces
        // or dashes inside the number also fail.
        return number != null && number.trim().matches("\\+?[0-9]{6,15}");
    }

    public static boolean isValidEmail(String email) {
        // Uses the platform's EMAIL_ADDRESS pattern on the trimmed text, so surrounding spaces are
        // ignored; null gives false.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static int getColor(android.content.Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    /** Up to two decimals with grouping: 1234.5 gives "1,234.5". */
    public static String formatNumber(double number) {
        // A new DecimalFormat each call takes the default locale's separators; the # places are
        // optional, so 1234 gives "1,234" and the 0 before the point turns 0.5 into "0.5".
        return new java.text.DecimalFormat("#,##0.##").format(number);
    }

    public static void hideKeyboardFromWindow(android.content.Context context, android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // A null view or a missing service does nothing; hiding goes through the view's window
        // token, so the view needs to be attached to a window.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** True when an "su" binary is present in one of the usual places. */
    public static boolean isRooted(android.content.Context context) {
        // Only existence is tested, and the loop stops at the first of these fixed paths that
        // exists.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new java.io.File(path).exists()) return true;
        }
        return false;
    }

    /** True when the package was installed from the Play Store. */
    public static boolean isStoreVersion(android.content.Context context, String packageName) {
        try {
            // Returns the package name of whatever installed the app, or null for a side-loaded
            // one; any exception, such as for an unknown package, gives false.
            String installer = context.getPackageManager().getInstallerPackageName(packageName);
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the app's store page. */
    public static void openRingIDFromPlaystore(android.app.Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme is tried first for the store app; when no activity handles it,
            // ActivityNotFoundException leads to the same page over https in a browser.
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** True when fine and coarse location are both granted. */
    public static boolean checkLocationPermissions(android.app.Activity activity) {
        // Both must be granted; either one denied gives false.
        return androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the location permissions; the answer comes to onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(android.app.Activity activity, int requestCode) {
        // Asks for fine and coarse together, matching the check above, which needs both.
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public static java.util.Date getDate(long time) {
        return new java.util.Date(time);
    }

    /** A chart point's date: with the time of day for ranges up to 7 days, else the day only. */
    public static String getFormattedDate(int rangeDays, long time) {
        // A range of 7 days or less picks month, day and 12-hour time with AM/PM; 8 or more picks
        // month, day and year. A new SimpleDateFormat per call avoids sharing that class, which is
        // not thread-safe.
        String pattern = rangeDays <= 7 ? "MMM dd, hh:mm a" : "MMM dd, yyyy";
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(time));
    }

    /** Facebook's callback manager; screens forward onActivityResult to it. */
    public static com.facebook.CallbackManager callbackManager;
    /** The audio player's own Facebook share callbacks. */
    public static com.facebook.CallbackManager facebookCallbackManager;

    /**
     * A share dialog whose result comes back through the given callback manager; a finished share
     * is acknowledged with a toast. contentId and mediaType tell what was shared, for the log.
     */
    public static com.facebook.share.widget.ShareDialog initFacebookSDK(final Activity activity, com.facebook.CallbackManager manager,
                                                                          final String contentId, final int mediaType) {
        com.facebook.share.widget.ShareDialog dialog = new com.facebook.share.widget.ShareDialog(activity);
        // Without a manager the dialog is returned with no callback registered, so neither success
        // nor errors are reported.
        if (manager != null) {
            // These callbacks run only when the activity forwards onActivityResult to the same
            // manager.
            dialog.registerCallback(manager, new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
                @Override
                public void onSuccess(com.facebook.share.Sharer.Result result) {
                    com.lantazo.ring.ShareHelper.debugLog("AppUtils", "facebook share done " + contentId + " type " + mediaType);
                    toast(activity, activity.getString(com.lantazo.vendor.R.string.share_successful));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(com.facebook.FacebookException error) {
                    // An error shows the SDK's message text; a cancel shows nothing.
                    toast(activity, error.getMessage());
                }
            });
        }
        return dialog;
    }

    /**
     * Keeps the signed-in account's short details for the family's other apps (the pro and agent
     * flavours); they read them back from these settings.
     */
    public static void saveLoginProviderData(android.content.Context context, long userTableId, String userIdentity, String fullName,
                                             String imagePath, String mobilePhone, String dialingCode, boolean verified) {
        // All seven values are written on every call, so each key is replaced together when
        // another account signs in.
        PreferenceUtils.putLong("pref_lp_utid", userTableId);
        PreferenceUtils.putString("pref_lp_uid", userIdentity);
        PreferenceUtils.putString("pref_lp_name", fullName);
        PreferenceUtils.putString("pref_lp_image", imagePath);
        PreferenceUtils.putString("pref_lp_mobile", mobilePhone);
        PreferenceUtils.putString("pref_lp_dialing_code", dialingCode);
        PreferenceUtils.putBoolean("pref_lp_verified", verified);
    }

    /** Hides the soft keyboard of the activity's focused view, if any. */
    public static void hideKeyboardFromWindow(android.app.Activity activity) {
        // getCurrentFocus is null when no view has focus; then the keyboard is left alone.
        android.view.View focused = activity.getCurrentFocus();
        if (focused != null) {
            // Delegates to the Context and View overload, which hides through the view's window
            // token.
            hideKeyboardFromWindow(activity, focused);
        }
    }

    /** The amount with at most n digits after the point (trailing zeros dropped). */
    public static String nDigitFractionConversion(double amount, int n) {
        // valueOf goes through the double's string form, so 0.1 stays 0.1 instead of its binary
        // expansion; 2.345 with n of 2 rounds half-up to 2.35, 2.50 strips to 2.5, and
        // toPlainString turns a stripped 100 (1E+2) back into "100".
        java.math.BigDecimal value = java.math.BigDecimal.valueOf(amount).setScale(n, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        return value.toPlainString();
    }

    /** A short message; context null means the app's context. */
    public static void showCustomToast(android.content.Context context, String message) {
        android.widget.Toast.makeText(context != null ? context : com.lantazo.ring.App.getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A short message from a string resource. */
    public static void toast(android.content.Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The signed-in user, as post data for a web page that asks who is looking ("utId", "ringId", "name"). */
    public static String getLoggedUserInformation() {
        app.core.user.session.UserSession session = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext());
        // Uri.encode escapes spaces and symbols so the identity and name cannot break the
        // key=value&key=value form, e.g. "Ana Li" becomes "Ana%20Li"; utId is a number and needs
        // no escaping.
        return "utId=" + session.getUserTableId() + "&ringId=" + android.net.Uri.encode(String.valueOf(session.getUserIdentity()))
                + "&name=" + android.net.Uri.encode(session.getUserProfile().getFullName());
    }

    /** Whether the app with this package is on the phone. */
    public static boolean isAppInstalled(android.app.Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is caught as false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The web page's address with the signed-in user's id added (for pages that greet the user). */
    public static String getFormatedWebURL_WithUserData(android.content.Context context, String url) {
        // A null url returns null rather than a string holding only the parameter.
        if (url == null) {
            return null;
        }
        long utId = app.core.user.session.UserSession.getInstance(context).getUserTableId();
        // The separator depends on whether a query already exists: "page" becomes "page?utId=42"
        // and "page?a=1" becomes "page?a=1&utId=42".
        return url + (url.contains("?") ? "&" : "?") + "utId=" + utId;
    }

    /** The public web link of a user's medium, for sharing outside the app. */
    public static String getFbShareLinkWithPrefix(long userTableId, String mediaId) {
        // The base from ServerUrls.getWebUrl() is joined directly to "media?" with no separator
        // added between them.
        return ServerUrls.getWebUrl() + "media?utId=" + userTableId + "&cntntId=" + mediaId;
    }

	/**
	 * Tag passed to ShareHelper.printStackTrace by the reflection lookups below; it is public and
	 * not final, so other code can change it.
	 */
	public static String logTag = "Utility";
	public static int calculateWidth(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Display.getWidth reports the same usable width that getAppUsableScreenSize puts in x.
		int width = display.getWidth();

		return width;
	}

	/**
	 * Deletes five app databases by name one after another, logging each result, then resets
	 * stored preferences through PrefsReset.
	 */
	public static void deleteJunkDb(Context context)
	{

		// fnfMain, HISTORY, callMain, itransferdb, sticker_image_database

		boolean fnfdb = context.deleteDatabase("fnfMain");
		// deleteDatabase returns false when no database of that name exists, so false is also
		// logged for one already gone; the later deletions still run.
		ShareHelper.errorLog("Db deleted fnfMain: ", fnfdb + "");

		boolean stickerdb = context.deleteDatabase("sticker_image_database");
		ShareHelper.errorLog("Db deleted sticker_image_database: ", stickerdb + "");

		boolean callLog = context.deleteDatabase("callMain");
		ShareHelper.errorLog("Db deleted callMain: ", callLog + "");

		boolean HISTORY = context.deleteDatabase("HISTORY");
		ShareHelper.errorLog("Db deleted HISTORY: ", HISTORY + "");

		boolean itransferdb = context.deleteDatabase("itransferdb");
		ShareHelper.errorLog("Db deleted itransferdb: ", itransferdb + "");

		// Runs after all five deletions whatever their results.
		PrefsReset.resetValue();
	}

	/**
	 * Uses the given context's metrics instead of Resources.getSystem(); rounding works as in the
	 * one-argument dpToPx.
	 */
	public static int dpToPx(int dp, Context context)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.density));
	}

	/**
	 * Reads ActivityThread's map of activity records by reflection and returns the activity of the
	 * first record whose paused flag is false; if none is unpaused, or any lookup fails (logged),
	 * the result is null.
	 */
	public static Activity getActivity()
	{
		Activity currentActivity = null;
		try
		{
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			// currentActivityThread is static, so invoke takes null as the receiver.
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			// setAccessible lets reflection read the field whatever its access modifier.
			activitiesField.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Map activities = (Map) activitiesField.get(activityThread);
			// A null map returns null at once, without going through the catch.
			if (activities == null) return null;

			// When several records are unpaused, the map's iteration order decides which one is
			// returned, because the loop stops at the first.
			for (Object activityRecord : activities.values())
			{
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord))
				{
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					currentActivity = (Activity) activityField.get(activityRecord);
					break;
				}
			}
		}
		catch (Exception exception)
		{
			ShareHelper.printStackTrace(logTag, exception);
		}
		return currentActivity;
	}

	// to get the running activity in the stack
	public static String getCurrentTopActivity(Context context)
	{
		// getRunningTasks(1) returns at most the most recent task; the class name of that task's
		// top activity is returned.
		ActivityManager mg = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		return mg.getRunningTasks(1).get(0).topActivity.getClassName().toString();
	}

	public static DisplaySize getDeviceDisplay(Context context)
	{

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Width is passed first and height second, from the same metrics the other screen helpers
		// read.
		DisplaySize objDis = new DisplaySize(screenWidth, screenHeight);

		return objDis;
	}

	/**
	 * Same reflection path as getActivity, but it matches on the activity's class name and ignores
	 * the paused flag; records with no activity are skipped, and null comes back when nothing
	 * matches or a lookup fails.
	 */
	public static Activity getRunningActivity(Context context, String classname)
	{

		Activity currentActivity = null;
		try
		{
			@SuppressWarnings("rawtypes")
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Map activities = (Map) activitiesField.get(activityThread);
			if (activities == null) return null;

			for (Object activityRecord : activities.values())
			{
				Class activityRecordClass = activityRecord.getClass();
				Field activityField = activityRecordClass.getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityRecord);
				if (activity != null)
				{
					// getName gives the fully qualified binary name, with '$' for nested classes,
					// so classname must be given in that form.
					if (activity.getClass().getName().equals(classname))
					{
						currentActivity = activity;
						break;
					}
				}
			}

			return currentActivity;
		}
		catch (Exception exception)
		{
			ShareHelper.printStackTrace(logTag, exception);
		}
		return currentActivity;
	}

	public static int getVersionCode(Context context)
	{
		PackageInfo pInfo = null;
		try
		{
			// Looks up this app's own package; a NameNotFoundException returns 0 as the version
			// code.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return 0;
		}

		return pInfo.versionCode;
	}

	/**
	 * Casts the context to Activity, so only an activity context works; the flag that forces
	 * non-fullscreen is cleared before setFlags applies its value under the FLAG_FULLSCREEN mask.
	 */
	public static void hideSystemUI(Context context)
	{
		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((Activity) context).getWindow().setFlags(1024, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Context overload of the Activity version above; it uses getApplicationInfo and catches only
	 * NameNotFoundException, so other exceptions reach the caller.
	 */
	public static boolean isAppInstalled(Context context, String packageName)
	{

		ApplicationInfo info;
		try
		{
			info = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (info != null)
			{
				return true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}

		return false;
	}

	public static void pausePlayersIfAlreadyRunning(Context context)
	{
		// Only sends an implicit broadcast with this action and no extras; what pauses depends on
		// the receivers registered for it.
		context.sendBroadcast(new Intent("com.lantazo.mediaplayer.EXTRA_COMMENTS_VIDEO_PLAYER"));
	}

	public static void stopAudioPlaybackService(Context mContext)
	{
		// Like the method above, it only broadcasts an action string; receivers registered for
		// that action decide what stops.
		mContext.sendBroadcast(new Intent("com.lantazo.mediaplayer.EXTRA_VIDEO_PLAYER"));
	}
}
