package app.chat.info;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;

/**
 * Shared settings and bundle keys. None of the fields is final, so any code can change them at
 * runtime.
 */
public class ChatConstants {

    public static int zeroCounter = 0;
    public static int pendingCount = 1;
    public static int defaultMode = 0;
    public static int sortMode = 1;
    public static String pickerPickedFromKey = "picker_picked_from";
    public static String chatMessageDtoKey = "ChatMessageDTO";
    public static String mediaDtoKey = "MediaDTO";
    public static String imageDtoKey = "ImageDTO";
    public static String linkMessageType = "link_message";
    public static String imageVideoPostType = "image_video_post";
    public static String imageVideoArrayPostType = "image_video_array_post";
    public static String imageVideoCaptionKey = "image_video_caption";
    public static String chatTypeFromKey = "chat_type_from";
    public static int mode = 0;
    public static int mFrom = 1;
    public static int mTo = 1;
    public static int mMessage = 2;
    public static int mSupport = 4;

    public static float emoticonPaddingStart = 5f;
    public static float emoticonPaddingEnd = 8f;
    public static float emoticonMarginEnd = 8f;
    public static float emoticonMarginStart = 5f;


    public static int maxLinesCount = 5;

    /**
     * Read once, when the class first loads. getDimension returns pixels and the cast truncates
     * them, so 20.6 becomes 20.
     */
    public static int chatEmoticonFontSize = (int) App.getContext().getResources().getDimension(R.dimen.chat_emoticon_font_size);

    /**
     * These display options start off; code elsewhere has to set them.
     */
    public static boolean  isLinkPreviewEnabled = false;
    public static boolean isChatBgEnabled = false;
    public static boolean isDeliveredTimeShown = false;
    public static boolean isSeenTimeShown = false;
}
