package com.lantazo.newsfeed.helper;

import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;

/**
 * An audio chosen for a post: a file picked on the phone (source type 1, url the local path) or
 * a medium already on the server being shared (source type 2, url the stream). Only the phone's
 * files can still be edited (title, artist, album) before upload.
 */
public class AudioDto extends MediaItem {

    @Override
    public int getMediaType() {
        return 1;
    }

    public static final int SOURCE_PHONE = 1, SOURCE_SERVER = 2;

    /** A medium of the server, shared in a new post. */
    public static AudioDto getUploadingAudioDtoFromMediaDto(MediaDTO media) {
        return fromServerMedia(new AudioDto(), media);
    }
}
