/*
 * Collects static helpers and process-wide shared state for the app: debug-gated logging, toasts,
 * URL encoding, bitmap downsampling, dp conversion and the invite/share flows. SHAREONMEDIA is the
 * entry point for sharing; it dispatches on a *_TYPE value to a Facebook dialog, a Twitter login,
 * an SMS invite, an email chooser or a generic send chooser. The message builders read the
 * signed-in user's identity from UserSession and fill it into string resources, adding a referrer
 * parameter to the download link. Facebook dialog callbacks are registered on
 * AppUtils.callbackManager, so an activity that opens them must pass its onActivityResult to that
 * manager, as WelcomeActivity does. Many public static fields here are mutable flags and maps that
 * other classes read and write.
 */
package com.lantazo.ring;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.ShareFragment;
import com.lantazo.utils.ActivityHolder;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.vendor.R;

import app.messaging.ResendablePacket;
import app.core.user.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShareHelper {
    /**
     * Gates every logging and stack-trace helper below. It is private, so only this class can
     * change it, and isDebugOn is the read-only view.
     */
    private static boolean debugMode = false;
    public static String versionName;
    public static boolean flagX = false;
    /**
     * Concurrent map keyed by string, so several threads can add or remove entries without extra
     * locking.
     */
    public static ConcurrentHashMap<String, ResendablePacket> sessionMap = new ConcurrentHashMap<String, ResendablePacket>();
    public static int maxWidth = 480;
    public static int maxHeight = 450;
    public static String defaultPackageKey = "1";
    public static int maxUnsignedPort = 65535;

    public static boolean enabled = true;
    public static boolean debugEnabled = false;
    public static boolean albumMultiSelect = false;
    /**
     * The TYPE_* values are a separate numbering from the *_TYPE set below (for example TYPE_EMAIL
     * is 6 while EMAIL_TYPE is 3), so they must not be passed to SHAREONMEDIA, which compares only
     * against the *_TYPE set.
     */
    public static int TYPE_FACEBOOK = 1;
    public static int TYPE_TWITTER = 3;
    public static int TYPE_EMAIL = 6;
    public static int TYPE_SMS = 7;
    public static int TYPE_COPY_LINK = 8;

    /**
     * SHAREONMEDIA maps these values as follows: SMS_TYPE opens the Facebook invite or share
     * dialog, MMS_TYPE starts the Twitter login, OTHER_TYPE sends the SMS invite, EMAIL_TYPE opens
     * the email chooser and LINK_TYPE opens the generic share chooser.
     */
    public static int SMS_TYPE = 1;
    public static int MMS_TYPE = 2;
    public static int EMAIL_TYPE = 3;
    public static int OTHER_TYPE = 4;
    public static int LINK_TYPE = 5;
    public static boolean flagR = false;
    public static boolean updatingGroupMembers = false;
    public static boolean flagT = false;
    public static boolean groupMembersAdded = false;
    public static boolean groupListChanged = false;
    public static boolean groupCreated = false;
    public static long selectedGroupId = 0;
    public static ArrayList<Boolean> newMemberAdminFlags = new ArrayList<Boolean>();
    /**
     * Two-level cache, a Long key then an Integer key, holding byte arrays. The declared types
     * force both levels to be ConcurrentHashMap.
     */
    public static ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>> imageCache = new ConcurrentHashMap<Long, ConcurrentHashMap<Integer, byte[]>>();
    public final static Uri LOGIN_PROVIDER_URI = Uri.parse("content://com.lantazo.ring.LogInDataProvider");
    public final static Uri LIVE_PROVIDER_URI = Uri.parse("content://com.lantazo.live.UserDataProvider");


    public static boolean isDebugOn() {
        return debugMode;
    }

    /**
     * Puts the tag in front of the message as well, so a line reads as "tag ->msg" in logcat.
     */
    public static void debugLog(String tag, String msg) {
        if (debugMode)
            Log.d(tag, tag + " ->" + msg);
    }

    public static void infoLog(String tag, String msg) {
        if (debugMode)
            Log.i(tag, msg);
    }

    /**
     * Uses one fixed tag for callers that have none.
     */
    public static void infoLog(String msg) {
        if (debugMode)
            Log.i("examplechatbd", msg);
    }

    public static void errorLog(String tag, String msg) {
        if (debugMode)
            Log.e(tag, tag + " ->" + msg);
    }

    /**
     * The tag is ignored. The trace goes to standard error, and only when debug mode is on and e
     * is non-null.
     */
    public static void printStackTrace(String tag, Exception e) {
        if (debugMode) {
            if (e != null)
                e.printStackTrace();
        }
    }

    /**
     * A separate overload is needed because Error and Exception are sibling subclasses of
     * Throwable.
     */
    public static void printStackTrace(String tag, Error e) {
        if (debugMode) {
            if (e != null)
                e.printStackTrace();
        }
    }

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Encodes as a form-style query value, for example "a b&c" becomes "a+b%26c". If the encoding
     * is reported as unsupported, the raw value is returned unencoded. Java always supports UTF-8,
     * so that fallback does not happen in practice.
     */
    public static String urlEncode(String tag, String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            printStackTrace(tag, e);
            return value;
        }
    }

    /*
     * Decodes the image at the given path, downsampled by a power of 2
     *
     * @param path The image file to decode
     *
     * @return resized Bitmap, or null on failure
     */
    public static Bitmap decodeFile(String path) {
        // Works in two passes: the first reads only the image bounds, the second decodes at a
        // reduced sample size so a large file does not load at full resolution. Any Throwable,
        // including an out-of-memory error, is caught and gives null.
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // The new size we want to scale to
            final int REQUIRED_SIZE = 512;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale keeps doubling while both dimensions would still be at least 512 after
            // halving. For example, a 2000x1500 image checks 1000 and 750 (both at least 512, so
            // scale becomes 2), then 500 and 375 (fails), giving scale 2 and a result of about
            // 1000x750. If the bounds cannot be read, the condition fails at once and scale stays
            // 1.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // BitmapFactory samples every scale-th pixel in each direction, so the result is about
            // 1/scale of the original size per side.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, o2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel. For example, 10 dp at
     * density 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * phoneNumber is used only on the OTHER_TYPE branch. There it is compared with equals, so it
     * must be non-null for that case.
     */
    public static void SHAREONMEDIA(final Activity activity, final ShareFragment fragment, final int share_status, final String phoneNumber) {
        if (share_status == SMS_TYPE) {
            String inviteLink = activity.getResources().getString(R.string.fb_invite_app_uri);
            String promoImgUrl = activity.getResources().getString(R.string.fb_invite_img_preview);
            // Creates the shared callback manager on first use. The dialogs below deliver their
            // results through it only when the hosting activity's onActivityResult forwards to it.
            if (AppUtils.callbackManager == null)
                AppUtils.callbackManager = CallbackManager.Factory.create();

            // Uses the app invite dialog when the Facebook SDK reports it can be shown. Otherwise
            // it falls back to a plain link share with its own toast feedback.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(inviteLink)
                        .setPreviewImageUrl(promoImgUrl)
                        .build();
                AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
                appInviteDialog.registerCallback(AppUtils.callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Toast.makeText(activity, "Invitation Sent", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "Invite Canceled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(activity, "Invite Unsuccessful", Toast.LENGTH_SHORT).show();
                    }
                });
                appInviteDialog.show(content);
            } else {
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(AppUtils.callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Toast.makeText(activity, "Shared", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "Share Canceled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(activity, "Share Unsuccessful", Toast.LENGTH_SHORT).show();
                    }
                });
                // The share text is the fb_text resource, formatted with the user's identity as
                // returned by Profile.getNonProfileFormatedUid.
                String fbText = String.format(activity.getResources().getString(R.string.fb_text), Profile.getNonProfileFormatedUid(UserSession.getInstance(activity).getUserProfile().getUserIdentity()));
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(activity.getResources().getString(R.string.fb_share_title))
                        .setContentDescription(fbText + "")
                        .setContentUrl(Uri.parse(activity.getResources().getString(R.string.fb_share_ringid_url)))
                        .build();
                shareDialog.show(content);
            }
        } else if (share_status == MMS_TYPE) {
            // Checks connectivity first, so the Twitter login is never started offline; the user
            // sees the network toast instead.
            if (!NetworkUtils.isConnectedToInternet(activity)) {
                AppUtils.checkNetworkToast(activity);
            } else {
                TwitterHelper twitterHelper = new TwitterHelper(activity, activity);
                twitterHelper.loginToTwitter();
            }
        } else if (share_status == OTHER_TYPE) {
            ShareHelper.shareInviteSms(activity, phoneNumber);
        } else if (share_status == EMAIL_TYPE) {
            ShareWithEmail(activity);
        } else if (share_status == LINK_TYPE) {
            shareByOtherApps(activity);
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The empty recipient
     * array leaves the To field blank for the user to fill.
     */
    public static void ShareWithEmail(final Activity activity) {
        Resources res = activity.getResources();
        String mailText = String.format(res.getString(R.string.mail_text), UserSession.getInstance(activity).getUserProfile().getFirstName(), Profile.getNonProfileFormatedUid(UserSession.getInstance(activity).getUserProfile().getUserIdentity()));
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        email.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.mail_subject));
        email.putExtra(Intent.EXTRA_TEXT, mailText);
        activity.startActivity(Intent.createChooser(email, "Invite Friends to ExampleChat using"));
    }

    /**
     * Builds the same body as the email invite, but ACTION_SEND with text/plain lets any app that
     * accepts text appear in the chooser.
     */
    private static void shareByOtherApps(final Activity activity) {
        String mailText = String.format(activity.getResources().getString(R.string.mail_text), UserSession.getInstance(activity).getUserProfile().getFirstName(), Profile.getNonProfileFormatedUid(UserSession.getInstance(activity).getUserProfile().getUserIdentity()));
        Intent intentsend = new Intent(Intent.ACTION_SEND);
        intentsend.setType("text/plain");
        intentsend.putExtra(Intent.EXTRA_SUBJECT, "Your invitation to join ExampleChat!");
        intentsend.putExtra(Intent.EXTRA_TEXT, mailText);
        activity.startActivity(Intent.createChooser(intentsend, "Invite Friends to ExampleChat using"));
    }

    /**
     * Resolves an image URI to a file path with two queries. The first reads column 0 of the URI's
     * first row and keeps the text after the last colon, for example "image:42" becomes "42"; a
     * string with no colon is kept whole because lastIndexOf returns -1. The second query looks up
     * that _ID in external MediaStore images and reads the DATA column. If either query returns no
     * rows, getString throws after the cursor is closed in finally.
     */
    public static String getImagePath(Uri uri, Context mContext) {
        String path;
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        String document_id;
        try {
            cursor.moveToFirst();
            document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        } finally {
            cursor.close();
        }

        cursor = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        try {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Uri contentUri = Uri.parse(path);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Returns the share URL with "?referrer=" and the user identity, without spaces, appended.
     * Failures are swallowed, so the result is "" if the resource lookup fails, or the bare URL if
     * reading the profile fails.
     */
    public static String generateDownloadLink() {
        String downloadUrl = "";
        try {
            downloadUrl = App.getContext().getResources().getString(R.string.fb_share_ringid_url);
            downloadUrl += "?referrer=" + Profile.getNonProfileFormatedUidWithOutSpace(UserSession.getInstance(ActivityHolder.getActivity()).getUserProfile().getUserIdentity());
        } catch (Exception ignored) {
        }
        return downloadUrl;
    }

    /**
     * Replaces every "%1s" in the text with the download link, for example "Join: %1s" becomes
     * "Join: " followed by the link. On any exception the text is returned unchanged.
     */
    public static String generateDynamicInviteMsg(String text) {
        String msgText = text;
        try {
            msgText = msgText.replaceAll("%1s", generateDownloadLink());
        } catch (Exception ignored) {
        }
        return msgText;
    }

    /**
     * Fills the member identity into the sms_text placeholder, then appends "?referrer=" and the
     * same identity to the end of the whole message. Any failure returns "".
     */
    public static String generateInviteMsg() {
        String downloadLink = "";
        try {
            String memberId = Profile.getNonProfileFormatedUidWithOutSpace(UserSession.getInstance(ActivityHolder.getActivity()).getUserProfile().getUserIdentity());
            downloadLink = String.format(App.getContext().getResources().getString(R.string.sms_text), memberId);
            downloadLink += "?referrer=" + memberId;
        } catch (Exception ignored) {
        }
        return downloadLink;
    }

    /**
     * Builds a version-check URL from the installed version name and the package name from
     * getDynamicPackageName. If the package info lookup fails, the result is only the base ending
     * in "pf=".
     */
    public static String getVersionURL(Context context) {
        String result = "https://media.vendor.example/index.php?c=version&pf=";
        try {
            result += "2&v=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "&appid=7&p=" + getDynamicPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A stored preference overrides the built-in package name, which serves only as the default.
     */
    public static String getDynamicPackageName() {
        String result = "com.lantazo.vendor";
        result = PreferenceUtils.getString("pref_app_update_url", result);
        return result;
    }

    /**
     * Sends the invite text produced by generateInviteMsg. In both branches, the matching handlers
     * are scanned, and any package whose lowercased name contains "mms" is pinned as the target.
     * If several match, the last one in the list wins; if none match, Android resolves the intent
     * as usual.
     */
    private static void shareInviteSms(final Activity context, String phoneNumber) {
        Resources res = context.getResources();
        Intent shareIntent;
        String smsText = generateInviteMsg();

        // A phoneNumber equal to defaultPackageKey means there is no recipient, so a generic text
        // send is built instead of an addressed SMS.
        if (phoneNumber.equals(defaultPackageKey)) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = "";
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_TEXT, smsText);
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    if (packageName.toLowerCase().contains("mms")) {
                        shareIntent.setPackage(packageName);
                    }
                }

            }
            context.startActivity(shareIntent);
        } else {
            // The smsto: URI carries the recipient, and the sms_body extra prefills the message
            // text in messaging apps.
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
            shareIntent.putExtra("sms_body", smsText);
            {

                List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        if (packageName.toLowerCase().contains("mms")) {
                            shareIntent.setPackage(packageName);
                        }
                    }

                }
                context.startActivity(shareIntent);
            }
        }
    }
}
