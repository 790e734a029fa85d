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

    /** Set when a block or unblock changed the chat's block panel; the chat screen rebuilds it on resume. */
    public static boolean blockPanelChanged = false;

    /** What a forward screen, or a chat opened with something to send, is opened for (chatTypeFromKey): a message, feed media or picked media; 3 is the gift picker. */
    public static final int CHAT_FORWARD_TYPE = 1;
    public static final int CHAT_FEED_FORWARD_TYPE = 2;
    public static final int CHAT_MEDIA_FORWARD_TYPE = 4;
    /** The same kinds as the forward fragments name them. */
    public static final int forwardTypeMessage = CHAT_FORWARD_TYPE;
    public static final int forwardTypeFeed = CHAT_FEED_FORWARD_TYPE;
    public static final int forwardTypeSharedMedia = CHAT_MEDIA_FORWARD_TYPE;
    /** "CallingFrom" of a chat opened by the forward picker: always a friend's. */
    public static final int callingFromForward = ChatConstants.callingFromFriend;

    /** Forward result "CallingFrom": the picked receiver is a friend or a group. */
    public static final int callingFromFriend = 1;
    public static final int callingFromGroup = 2;

    /** Read status of a received message. */
    public static final int readStatusUnseen = 0;
    public static final int readStatusSeen = 1;
    public static final int READ_BOLD = 2;
    public static final int READ_NORMAL = 1;
}
