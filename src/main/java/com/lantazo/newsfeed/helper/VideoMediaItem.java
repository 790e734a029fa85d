package com.lantazo.newsfeed.helper;

import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;

import java.util.ArrayList;

/**
 * An video chosen for a post: a file picked on the phone (source type 1, url the local path) or
 * a medium already on the server being shared (source type 2, url the stream). Only the phone's
 * files can still be edited (title, artist, album) before upload.
 */
public class VideoMediaItem extends MediaItem {

    @Override
    public int getMediaType() {
        return 2;
    }

    public static final int SOURCE_PHONE = 1, SOURCE_SERVER = 2;

    /** A medium of the server, shared in a new post. */
    public static VideoMediaItem getUploadingVideoDtoFromMediaDto(MediaDTO media) {
        return fromServerMedia(new VideoMediaItem(), media);
    }

    private int videoSize, videoWidth, videoHeight;

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHieght(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * The videos among the given phone paths (a path may be a folder: its video files are taken,
     * and with withFolders those of its subfolders too), by path, at most max of them. Their size,
     * duration and frame size are read from the file.
     */
    public static java.util.LinkedHashMap<String, VideoMediaItem> getVideoDtosFromFilePathOrDirectory(int max, ArrayList<String> paths,
            boolean withFolders, android.content.Context context) {
        java.util.LinkedHashMap<String, VideoMediaItem> map = new java.util.LinkedHashMap<>();
        ArrayList<java.io.File> files = new ArrayList<>();
        ArrayList<String> pending = new ArrayList<>(paths);
        for (int p = 0; p < pending.size(); p++) {
            java.io.File file = new java.io.File(pending.get(p));
            java.io.File[] inside = file.isDirectory() ? file.listFiles() : null;
            if (inside != null) {
                for (java.io.File f : inside) {
                    if (f.isDirectory()) {
                        if (withFolders) {
                            pending.add(f.getPath());
                        }
                    } else if (com.lantazo.messenger.multimedia.CallSignaler.isVideo(f.getPath())) {
                        files.add(f);
                    }
                }
            } else if (!file.isDirectory()) {
                files.add(file);
            }
        }
        for (java.io.File file : files) {
            if (map.size() >= max) {
                break;
            }
            VideoMediaItem video = new VideoMediaItem();
            video.setUrl(file.getAbsolutePath());
            video.setOriginalPath(file.getAbsolutePath());
            video.setTitle(file.getName());
            video.setVideoSize((int) file.length());
            try {
                android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    video.setDuration(duration == null ? 0 : Long.parseLong(duration));
                    video.setVideoWidth(width == null ? 0 : Integer.parseInt(width));
                    video.setVideoHieght(height == null ? 0 : Integer.parseInt(height));
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
                com.lantazo.ring.ShareHelper.printStackTrace("VideoMediaItem", e);
            }
            map.put(file.getAbsolutePath(), video);
        }
        return map;
    }
}
