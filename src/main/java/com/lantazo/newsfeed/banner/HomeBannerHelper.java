package com.lantazo.newsfeed.banner;

/**
 * The home banner: its host gives the media list that downloads its media.
 */
public class HomeBannerHelper {

    public interface DownloadMediaEventListener extends app.core.media.listener.DownloadMediaEventListener {
    }
}
