/*
 * Shows a single button for one video picked from a serialized list in the launching Intent, and a
 * tap opens that video's watch page with an ACTION_VIEW intent. The two static starters build that
 * Intent. One takes a list and an index; the other wraps a single video id in a one-item list and
 * calls the first.
 */
package com.lantazo.ringidvideos;

/**
 * Shows YouTube videos: the chosen one of the list, opened in YouTube (the app or the browser)
 * from here.
 */
public class YTVideoViewerActivity extends com.lantazo.utils.localization.LocalizedActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        java.util.ArrayList<com.lantazo.ringidvideos.model.YTVideoDTO> videos =
                (java.util.ArrayList<com.lantazo.ringidvideos.model.YTVideoDTO>) getIntent().getSerializableExtra("videos");
        // Defaults to the first video when no index was passed.
        int index = getIntent().getIntExtra("index", 0);
        // A missing or empty list leaves video null, so the button keeps the generic label and a
        // tap does nothing. An index past the end is clamped, e.g. 5 with 3 videos selects index
        // 2.
        final com.lantazo.ringidvideos.model.YTVideoDTO video = videos == null || videos.isEmpty() ? null : videos.get(Math.min(index, videos.size() - 1));
        android.widget.Button open = new android.widget.Button(this);
        // The video's title becomes the label when it has one.
        open.setText(video == null || video.getTitle() == null ? getString(com.lantazo.vendor.R.string.watch_on_youtube) : video.getTitle());
        open.setOnClickListener(v -> {
            if (video != null) {
                startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://www.youtube.com/watch?v=" + video.getVideoID())));
            }
        });
        setContentView(open);
    }


    /** Opens the video viewer on the list, at the given index (chat YouTube messages). */
    public static void startVideoViewerActivity(android.app.Activity activity, java.util.ArrayList<com.lantazo.ringidvideos.model.YTVideoDTO> videos,
            int index, String channelId, boolean fromChannel, String searchText, boolean autoPlayNext) {
        android.content.Intent intent = new android.content.Intent(activity, YTVideoViewerActivity.class);
        // The list travels as a Serializable extra, which onCreate reads back by the same "videos"
        // key.
        intent.putExtra("videos", videos);
        intent.putExtra("index", index);
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    /** Opens the viewer on one video, by its YouTube id. */
    public static void startVideoViewerActivityForSingleItem(String videoId, android.app.Activity activity, long id, com.lantazo.baseclasses.BasicProfile owner) {
        // Only the id is set, so the viewer's button shows the generic label.
        com.lantazo.ringidvideos.model.YTVideoDTO video = new com.lantazo.ringidvideos.model.YTVideoDTO();
        video.setVideoID(videoId);
        java.util.ArrayList<com.lantazo.ringidvideos.model.YTVideoDTO> videos = new java.util.ArrayList<>();
        videos.add(video);
        startVideoViewerActivity(activity, videos, 0, null, false, null, false);
    }
}
