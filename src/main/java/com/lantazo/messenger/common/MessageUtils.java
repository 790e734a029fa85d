package com.lantazo.messenger.common;

import android.text.Spannable;

import java.util.ArrayList;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.baseclasses.Profile;

public class MessageUtils {
    public static String makeMultimediaMessage(String arg0, String arg1, int arg2, int arg3) { return null; }
    public static void setMessageStatus(ChatItem arg0, int arg1) {}
    public static android.text.Spannable makeSpannableString(String arg0, int arg1) { return null; }
    public static void playSoundGroup(long arg0, int arg1) {}
    public static ArrayList<Profile> GetFrndListFromDb(ArrayList<MemberDTO> arg0) { return null; }
    public static String replaceToHtmlForText(String arg0) { return null; }
    public static String getOnlyUrlFromMessage(String arg0) { return null; }
    public static String getOnlyCaptionFromMessage(String arg0) { return null; }
    public static String getYoutubeMessageId(String arg0) { return null; }
    public static String getYoutubeMessageTitle(String arg0) { return null; }
    public static String getYoutubeMessageChannel(String arg0) { return null; }
    public static String getYoutubeMessageViewCount(String arg0) { return null; }
    public static String getYoutubeMessageDuration(String arg0) { return null; }
    public static String getOnlyLinkFromMessage(String arg0) { return null; }
    public static Object setUpConversationSyncTime(long arg0, long arg1) { return null; }
    public static String getOriginalTenorUrl(String arg0) { return null; }
    public static Object getYoutubeMessageThumb(String arg0) { return null; }
    public static int getVideoSizeFromMessage(String arg0) { return 0; }
    public static int getOnlyHeightOrDurationFromMessage(String arg0) { return 0; }
    public static String makeTenorMessage(String arg0, String arg1) { return null; }
}
