package com.lantazo.newsfeed.likecomment;

/** Extras of the media pickers the comment dialog opens. */
public class MultimediaConstants {
    /** What to pick: 1 audio, 2 video, 3 picture. */
    public static final String SELECT_MEDIA_TYPE = "extSelectMediaType";
}
