package com.lantazo.messenger.common;

import com.lantazo.ring.App;
import android.text.SpannableString;
import android.text.Spanned;

import android.text.Spannable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.baseclasses.Profile;

/** The formats of chat message texts (media, GIF, YouTube, link) and small text helpers. */
public class MessageUtils {
    /** The text of an image or video message: {"u" path or URL, "c" caption, "h" height or duration, "w" width or size}. */
    public static String makeMultimediaMessage(String url, String caption, int heightOrDuration, int widthOrSize) {
        try {
            return new JSONObject().put("u", url == null ? "" : url).put("c", caption == null ? "" : caption)
                    .put("h", heightOrDuration).put("w", widthOrSize).toString();
        } catch (JSONException e) {
            return url;
        }
    }

    static JSONObject json(String message) {
        if (message == null || !message.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }
    /** The user's own message: its progress bar shows while it is still going out (102). */
    public static void setMessageStatus(ChatItem item, int listSize) {
        if (item.getmMessageContent() != null) {
            item.getmMessageContent().setmStatusUpdateProgressVis(item.getMessageDTO().getMessageStatus() == 102 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    /** The text in the given colour resource (message time and status lines). */
    public static android.text.Spannable makeSpannableString(String text, int colorRes) {
        android.text.SpannableString span = new android.text.SpannableString(text == null ? "" : text);
        span.setSpan(new android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(com.lantazo.ring.App.getContext(), colorRes)),
                0, span.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    public static void playSoundGroup(long arg0, int arg1) {}
    /** The profiles of group members: a stored friend's profile, else one made from the member's id and name. */
    public static ArrayList<Profile> GetFrndListFromDb(ArrayList<MemberDTO> members) {
        ArrayList<Profile> list = new ArrayList<>();
        if (members == null) {
            return list;
        }
        for (MemberDTO m : members) {
            Profile p = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getFriendProfile(m.getMemberIdentity());
            if (p == null) {
                p = new Profile();
                p.setUserTableId(m.getMemberIdentity());
                p.setFirstName(m.getFullName());
            }
            list.add(p);
        }
        return list;
    }
    /** Message text made safe to show as HTML (line breaks kept). */
    public static String replaceToHtmlForText(String text) {
        return text == null ? "" : android.text.TextUtils.htmlEncode(text).replace("\n", "<br/>");
    }
    /** The path or URL of a media message (the whole text when it is not one). */
    public static String getOnlyUrlFromMessage(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("u", "") : message;
    }
    public static String getOnlyCaptionFromMessage(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("c", "") : "";
    }
    // A YouTube message: {"vid" id, "ttl" title, "chnl" channel, "vc" view count, "dur" duration, "thmb" thumbnail}.
    public static String getYoutubeMessageId(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("vid", "") : "";
    }
    public static String getYoutubeMessageTitle(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("ttl", "") : "";
    }
    public static String getYoutubeMessageChannel(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("chnl", "") : "";
    }
    public static String getYoutubeMessageViewCount(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("vc", "") : "";
    }
    public static String getYoutubeMessageDuration(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("dur", "") : "";
    }
    /** The URL of a link message (type 5: {m, u, t, i, d}). */
    public static String getOnlyLinkFromMessage(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("u", "") : message;
    }
    public static Object setUpConversationSyncTime(long arg0, long arg1) { return null; }
    public static String getOriginalTenorUrl(String message) {
        JSONObject j = json(message);
        return j != null ? j.optString("o", "") : message;
    }
    /** The thumbnail of a YouTube message: its "thmb", else YouTube's picture of the video id. */
    public static String getYoutubeMessageThumb(String message) {
        JSONObject j = json(message);
        if (j == null) {
            return "";
        }
        String thumb = j.optString("thmb", "");
        String id = j.optString("vid", "");
        return thumb.length() > 0 || id.length() == 0 ? thumb : "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
    }
    public static int getVideoSizeFromMessage(String message) {
        JSONObject j = json(message);
        return j != null ? j.optInt("w", 0) : 0;
    }
    public static int getOnlyHeightOrDurationFromMessage(String message) {
        JSONObject j = json(message);
        return j != null ? j.optInt("h", 0) : 0;
    }
    /** The text of a GIF message: {"o" the original GIF, "t" its small preview}. */
    public static String makeTenorMessage(String originalUrl, String tinyUrl) {
        try {
            return new JSONObject().put("o", originalUrl).put("t", tinyUrl).toString();
        } catch (JSONException e) {
            return originalUrl;
        }
    }
}
