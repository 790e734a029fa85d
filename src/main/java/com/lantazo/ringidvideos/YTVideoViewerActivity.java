package com.lantazo.ringidvideos;

public class YTVideoViewerActivity {

    /** Opens the video viewer on the list, at the given index (chat YouTube messages). */
    public static void startVideoViewerActivity(android.app.Activity activity, java.util.ArrayList<com.lantazo.ringidvideos.model.YTVideoDTO> videos,
            int index, String channelId, boolean fromChannel, String searchText, boolean autoPlayNext) {
        android.content.Intent intent = new android.content.Intent(activity, YTVideoViewerActivity.class);
        intent.putExtra("videos", videos);
        intent.putExtra("index", index);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }
}
