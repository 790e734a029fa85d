/*
 * Builds the URLs of the studio's frame and audio lists and audio files under the media server's
 * base URL plus "studio/".
 */
package app.core.studio.config;

import com.lantazo.utils.ServerUrls;

/**
 * Addresses of the studio's frame and audio lists and files, on the media (VOD) server.
 */
public class StudioConfig {

    private static String base() {
        return ServerUrls.getVodResServerBaseUrl() + "studio/";
    }

    public static String getFrameListUrl() {
        return base() + "frames.json";
    }

    /**
     * since goes in the ut query value, e.g. 1500 gives frames.json?ut=1500.
     */
    public static String getFrameListUpdateUrl(long since) {
        return base() + "frames.json?ut=" + since;
    }

    public static String getAudioListUrl() {
        return base() + "audios.json";
    }

    public static String getAudioListUpdateUrl(long since) {
        return base() + "audios.json?ut=" + since;
    }

    /**
     * extension is appended as given, so it must carry its dot: "beat" and ".mp3" give
     * audio/beat.mp3.
     */
    public static String getAudioDownloadUrl(String name, String extension) {
        return base() + "audio/" + name + extension;
    }
}
