package app.chat.info;

import com.lantazo.utils.ServerUrls;

public class ChatUrls {
    /** The list of chat backgrounds the server offers (JSON: sucs, chatBgImageList of id and name). */
    public static String CHATBGIMAGE_URL() { return com.lantazo.utils.ServerUrls.getBaseUrl() + "chatbg/list"; }
    /** Group pictures are kept on the image server; the stored picture path is relative to this. */
    public static String FETCH_Group_BASEURL() { return ServerUrls.getImageServerBaseUrl(); }

    /** Where a new group picture is posted (multipart, GroupImageUploader). */
    public static String getGroupProfileUploadImageUrl() { return ServerUrls.getImageServerUploadBaseUrl() + "GroupImageUploadHandler"; }
    /** Where a chat file (photo, video, voice) is posted (multipart, part "file"); the answer names it (iurl) relative to FETCH_BASEURL. */
    public static String getChatFileUploadUrl() { return ServerUrls.getImageServerUploadBaseUrl() + "ChatFileUploadHandler"; }
    /** Chat files (photos, videos and their stills) are kept on the image server; a message names them relative to this. */
    public static String FETCH_BASEURL() { return ServerUrls.getImageServerBaseUrl(); }
    /** A chat background image on the image server: folder (e.g. "d2/1080x1920") and file name. */
    public static String getChatBgFullUrl(String folder, String name) {
        return com.lantazo.utils.ServerUrls.getImageServerBaseUrl() + "chatbg/" + folder + "/" + name;
    }
}
