package app.chat.info;

public class ChatUrls {
    public static String CHATBGIMAGE_URL() { return null; }
    public static String FETCH_Group_BASEURL() { return null; }
    public static String getGroupProfileUploadImageUrl() { return null; }
    public static String FETCH_BASEURL() { return null; }
    public static String getChatBgFullUrl(String arg0, String arg1) { return null; }
}
