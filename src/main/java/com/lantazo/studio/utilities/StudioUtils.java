package com.lantazo.studio.utilities;

public class StudioUtils {
    /** The studio's songs are mp3 files. */
    public static final String AUDIO_FILE_EXTENSION = ".mp3";
}
