/*
 * Turns YouTube-style data into what the video screens show and routes taps on links and menu
 * items. parseYTVideoDTOList_SERVER walks a server JSON "items" array into YTVideoDTO objects,
 * calling isExist to drop repeats, getDuration to turn ISO 8601 durations such as "PT4M3S" into
 * clock text, and viewerCountFormat to shorten view counts. openLink first asks
 * isYoutubeWatchableLink and getValidYoutubeVideoId whether a URL names a video, then tries a
 * market product SKU, and otherwise hands the URL to any app that can view it. The caller's
 * oldData list is the one piece of outside state the parser changes, growing with every video it
 * accepts.
 */
package com.lantazo.ringidvideos.youtube;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.bottomsheet.BottomSheet.BottomSheetBuilder;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.productDetail.view.MarketProductDetailsActivity;
import com.lantazo.ringidvideos.YTVideoViewerActivity;
import com.lantazo.ringidvideos.model.YTVideoDTO;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import app.chat.info.ChatUtils;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from one empty instance method reached through getInstance, every member is static.
 */
public class YoutubeHelper {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static YoutubeHelper instance;

    /**
     * Strips the "PT" prefix, maps H and M to colons and drops S, then pads so the result ends in
     * two seconds digits. Traces: "PT4M3S" becomes "4:3" then "4:03"; "PT45S" has no colon and
     * becomes "0:45"; "PT2M" ends with a colon and becomes "2:00"; "PT1H5S" becomes "1:0:05",
     * since only the last field is padded. Any exception, including a null argument, yields "".
     */
    public static String getDuration(String duration) {
        try {
            // An hours value without minutes gets a zero minutes field so hours keep their place.
            if (duration.contains("H") && !duration.contains("M")) {
                duration = duration.replace("H", "H0M");
            }
            String formated = duration.replace("PT", "").replace("H", ":").replace("M", ":").replace("S", "");
            if (!formated.contains(":")) {
                formated = "0:" + formated;
            } else if (formated.endsWith(":")) {
                formated = formated + "00";
            }
            // pStr is the text after the last colon, which after the padding above is the seconds
            // field.
            String pStr = formated.substring(formated.lastIndexOf(":") + 1, formated.length());

            if (pStr.length() < 2) {
                formated = formated.substring(0, formated.lastIndexOf(":")) + ":0" + pStr;
            }
            return formated;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static YoutubeHelper getInstance() {
        if (instance == null) {
            instance = new YoutubeHelper();
        }
        return instance;
    }

    public static String getValidYoutubeVideoId(String url) {
        String video_id = "";
        if (url == null || (url.trim().contentEquals(""))) {
            return video_id;
        }
        String urlMod = url.trim();
        // The negative lookahead rejects a match that runs on into a quoted attribute closed by
        // ">" or into "</a>", so an id sitting inside an HTML anchor is not taken.
        String regex = "^(?:https?:\\/\\/)?(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(urlMod);
        if (m.find()) {
            try {
                video_id = m.group(1);
            } catch (Exception e) {
            }
        }
        return video_id;
    }

    /**
     * Linear scan comparing ids case-insensitively; a null list, or a DTO whose id is null, throws
     * NullPointerException.
     */
    public static boolean isExist(String videoId, ArrayList<YTVideoDTO> ytVideoDTOs) {
        for (YTVideoDTO ytVideoDTO : ytVideoDTOs) {
            if (ytVideoDTO.getVideoID().equalsIgnoreCase(videoId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isYoutubeWatchableLink(String url) {
        String regix = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
        Pattern p = Pattern.compile(regix);
        Matcher m = p.matcher(url);

        if (m.find()) {
            ShareHelper.debugLog("YoutubeWatchableLink", "url:" + url + ": true");
            return true;
        } else {
            ShareHelper.debugLog("YoutubeWatchableLink", "url:" + url + ": false");
            return false;
        }
    }

    /**
     * The string is handed to Glide as its load model, so it has to be something Glide can fetch,
     * such as an image URL. The custom target shows the default cover while loading and on
     * failure, and draws the current frame of the loaded drawable once ready.
     */
    public static void loadRatioImage(String videoID, final ImageView imageView) {
        ShareHelper.errorLog("loadRatioImage", "loadNormalWay url == " + videoID);

        ViewTarget target = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setImageResource(R.drawable.default_cover_image);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setImageResource(R.drawable.default_cover_image);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                imageView.setImageDrawable(resource.getCurrent());
            }
        };

        // Loading through the application context ties the request to the app's lifecycle rather
        // than a screen's; SOURCE keeps the original downloaded data in the disk cache.
        DrawableTypeRequest<String> imageRequest = Glide.with(App.getContext()).load(videoID);
        imageRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        imageRequest.into(target);
    }

    /**
     * Special and official ids and a videoUserType of 2 open nothing; any other user gets the main
     * profile screen.
     */
    public static void openFriendProfile(Activity activity, long userId, int videoUserType) {
        if (ChatUtils.isSpecialProfile(userId) || ChatUtils.isOfficialId(userId) || videoUserType == 2) {

        } else {
            ProfileLauncher.startMainProfile(activity, userId, videoUserType);
        }
    }

    /**
     * Tries three targets in order and stops at the first that applies: the in-app video viewer
     * for a YouTube link with a valid id, the market product screen when a SKU can be read, and
     * otherwise a generic view intent. A YouTube-looking link with no 11-character id falls
     * through to the later checks.
     */
    public static void openLink(String url, Activity activity, long id, BasicProfile basicProfile) {

        if (isYoutubeWatchableLink(url)) {
            String videoID = getValidYoutubeVideoId(url);
            ShareHelper.debugLog("YoutubeWatchableLink videoid", "video id is " + videoID);
            if (videoID.length() > 0) {
                YTVideoViewerActivity.startVideoViewerActivityForSingleItem(videoID, activity, id, basicProfile);
                return;
            }
        }

        if (MarketConfig.isMarketProductUrl(url)) {
            String productSKU = MarketConfig.getProductSKUfromUrl(url);
            ShareHelper.debugLog("MarketProductURL", "productSKU " + productSKU);
            if (!TextUtils.isEmpty(productSKU)) {
                MarketProductDetailsActivity.startProductDetailWithSKU(activity, productSKU);
                return;
            }
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Browser.EXTRA_APPLICATION_ID lets a browser reuse one tab for links from this app, and
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        i.putExtra(Browser.EXTRA_APPLICATION_ID, App.getContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, such as no app handling the URI, is swallowed and nothing opens.
        try {
            App.getContext().startActivity(i);
        } catch (Exception e) {

        }

    }

    /**
     * Returns only the newly accepted videos while also appending each one to oldData, so later
     * calls and later items of the same response skip an id already taken. A missing field inside
     * contentDetails or statistics becomes "", and a missing status counts as embeddable. Any JSON
     * error, such as a missing "items" or "id" or a status without "embeddable", ends the loop and
     * returns the videos parsed before it.
     */
    public static ArrayList<YTVideoDTO> parseYTVideoDTOList_SERVER(JSONObject ytVideoResponseJsonObj, ArrayList<YTVideoDTO> oldData) {
        ArrayList<YTVideoDTO> dataList = new ArrayList<>();

        try {
            JSONArray jArray = ytVideoResponseJsonObj.getJSONArray("items");
            JSONObject obj = null;

            YTVideoDTO ytVideoDTO = null;
            for (int i = 0; i < jArray.length(); i++) {
                obj = jArray.getJSONObject(i);
                ytVideoDTO = new YTVideoDTO();

                //VIDEO ID
                ytVideoDTO.setVideoID(obj.getString("id"));
                ShareHelper.debugLog("PARSE_DATA", "ytVideoDTO.getVideoId:" + ytVideoDTO.getVideoID());
                // An id equal to "https" is dropped as invalid.
                if (ytVideoDTO.getVideoID().equalsIgnoreCase("https")) {
                    ShareHelper.debugLog("PARSE_DATA", "invalid id");
                    continue;
                }

                if (isExist(ytVideoDTO.getVideoID(), oldData)) {
                    ShareHelper.debugLog("PARSE_DATA", "existttttttttttttttt" + ytVideoDTO.getVideoID());
                    continue;
                }

                //publish at, title,desc,chname,chid
                if (obj.has("snippet")) {
                    // Without a snippet object none of these five text fields is set, so they keep
                    // whatever the DTO holds by default; with one, each absent key becomes "".
                    if (obj.getJSONObject("snippet").has("publishedAt")) {
                        ShareHelper.debugLog("YTVIDEOHELPER", "publishedAt "
                                + obj.getJSONObject("snippet").getString("publishedAt"));
                        ytVideoDTO.setPublishedAt(obj.getJSONObject("snippet").getString("publishedAt"));
                    } else {
                        ytVideoDTO.setPublishedAt("");
                    }

                    if (obj.getJSONObject("snippet").has("title")) {
                        ytVideoDTO.setTitle(obj.getJSONObject("snippet").getString("title"));
                    } else {
                        ytVideoDTO.setTitle("");
                    }
                    if (obj.getJSONObject("snippet").has("description")) {
                        ytVideoDTO.setDescription(obj.getJSONObject("snippet").getString("description"));
                    } else {
                        ytVideoDTO.setDescription("");
                    }
                    if (obj.getJSONObject("snippet").has("channelId")) {
                        ytVideoDTO.setChannelID(obj.getJSONObject("snippet").getString("channelId"));
                    } else {
                        ytVideoDTO.setChannelID("");
                    }
                    if (obj.getJSONObject("snippet").has("channelTitle")) {
                        ytVideoDTO.setChannelName(obj.getJSONObject("snippet").getString("channelTitle"));
                    } else {
                        ytVideoDTO.setChannelName("");
                    }

                }

                //IMAGE THUMBNAIL FROM ID
                ytVideoDTO.setImgThumbnailFromVideoID();

                //content duration.
                if (obj.has("contentDetails")) {
                    // The raw duration goes through getDuration, so "PT1M30S" is stored as "1:30".
                    if (obj.getJSONObject("contentDetails").has("duration")) {
                        ShareHelper.debugLog("YTVIDEOHELPER", "CONTENT Duration "
                                + obj.getJSONObject("contentDetails").getString("duration"));
                        String duration = getDuration(obj.getJSONObject("contentDetails").getString
                                ("duration"));

                        ShareHelper.debugLog("YTVIDEOHELPER", "Formated CONTENT Duration " + duration);
                        ytVideoDTO.setContentDuration(duration);
                    } else {
                        ytVideoDTO.setContentDuration("");
                    }
                } else {
                    ytVideoDTO.setContentDuration("");
                }

                //view count.
                if (obj.has("statistics")) {
                    if (obj.getJSONObject("statistics").has("viewCount")) {
                        try {
                            // The count is parsed as a double and shortened, for example "1500000"
                            // to "1.5M"; a non-numeric string or a suffix index past the end lands
                            // in the catch and leaves "".
                            double views = Double.parseDouble(obj.getJSONObject("statistics")
                                    .getString("viewCount"));
                            ytVideoDTO.setViewCount("" + viewerCountFormat(views, 0));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ytVideoDTO.setViewCount("");
                        }
                    } else {
                        ytVideoDTO.setViewCount("");
                    }
                } else {
                    ytVideoDTO.setViewCount("");
                }

                //embaddable
                if (obj.has("status")) {
                    // getBoolean throws when status has no "embeddable" key, and the outer catch
                    // then ends parsing.
                    ytVideoDTO.setEmbaddable(obj.getJSONObject("status").getBoolean("embeddable"));
                } else {
                    ytVideoDTO.setEmbaddable(true);
                }

                //add data
                dataList.add(ytVideoDTO);
                // Adding to oldData inside the loop is what lets isExist catch a repeated id
                // within one response.
                oldData.add(ytVideoDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Builds a bottom sheet from the viral-options menu; each item id maps to one share action on
     * the video's formatted link.
     */
    public static void showMenu(final View view, final YTVideoDTO videoDTO, final Activity activity) {
        BottomSheetBuilder builder = new BottomSheetBuilder(activity);
        builder.sheet(R.menu.menu_yt_viral_options);

        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case R.id.menu_media_share_on_feed:
                        String linkUrl = videoDTO.getFormattedLinkURL();
                        if (!TextUtils.isEmpty(linkUrl)) {
                            // Share-on-feed and send-to-friend skip an empty link; the send, copy
                            // and Facebook branches use the link as given, where +"" turns null
                            // into "null".
                            MyBookActivity.startActivityForOwnPostLinkShare(activity, new PrivacyOption(25), linkUrl);
                        }
                        break;

                    case R.id.menu_send_to:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        intent.putExtra(Intent.EXTRA_SUBJECT, videoDTO.getTitle());
                        intent.putExtra(Intent.EXTRA_TEXT, videoDTO.getFormattedLinkURL());
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.send_link_via)));
                        break;

                    case R.id.menu_copy_link:
                        String urlTemp = videoDTO.getFormattedLinkURL();
                        AppUtils.copyTextToClipboard(activity, activity.getResources().getString(R.string.link_copied), urlTemp + "");
                        break;

                    case R.id.menu_media_share_on_facebook:
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(videoDTO.getTitle() + "")
                                .setContentUrl(Uri.parse(videoDTO.getFormattedLinkURL() + ""))
                                .build();

                        // The Facebook callback manager lives in the static
                        // AppUtils.callbackManager and is created here only while it is null, so
                        // later shares from this menu reuse it.
                        if (AppUtils.callbackManager != null) {
                            AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, "", 0).show(linkContent);
                        } else {
                            AppUtils.callbackManager = CallbackManager.Factory.create();
                            AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, "", 0).show(linkContent);
                        }
                        break;

                    case R.id.menu_media_send_to_friend:
                        String shareData = videoDTO.getFormattedLinkURL();
                        if (!TextUtils.isEmpty(shareData)) {
                            // The shared link is sent along with the signed-in user's table id
                            // read from the session.
                            ChatUtils.shareLinkFromPost(activity, shareData, UserSession.getInstance(App.getContext()).getUserTableId());
                        }
                        break;
                }
            }
        });

        BottomSheet bottomSheet = builder.build();
        // The share-on-feed item is forced visible after build and before the sheet is shown.
        bottomSheet.getMenu().findItem(R.id.menu_media_share_on_feed).setVisible(true);

        bottomSheet.show();

    }


    /**
     * One suffix per power of a thousand, indexed by recursion depth: 0 for thousands up to 3 for
     * trillions.
     */
    public static char[] suffixes = new char[]{'K', 'M', 'B', 'T'};

    /**
     * Divides by 100 with long truncation and then by 10, giving thousands to one decimal; if that
     * is still 1000 or more it recurses one suffix higher. A decimal is kept only for values under
     * 10 that are not whole. Traces: 1234 gives d=1.2 and "1.2K"; 56789 gives 56.7, which is over
     * 9.99, so (int)(567.0)/10 = 56 and "56K"; 1500000 gives 1500.0, and the recursion gives 1.5
     * and "1.5M"; 500 gives "0.5K". Values from about 10^15 up run past suffixes and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String viewerCountFormat(double n, int iteration) {
        long temp = (long) n / 100;
        double d = ((double) temp) / 10d;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000 ?
                (((d > 99.9 || isRound || (!isRound && d > 9.99) ?
                        (int) (d * 10) / 10 + "" : d + "") + "" + suffixes[iteration])) : viewerCountFormat(d, iteration + 1));
    }


    public void setVideoSessionRunning(boolean videoSessionRunning) {
    }

}
