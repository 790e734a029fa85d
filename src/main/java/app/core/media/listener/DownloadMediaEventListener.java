package app.core.media.listener;

import com.lantazo.newsfeed.album.AlbumListFragment;

/**
 * A screen hosting a feed: gives the feed the album fragment that follows its media downloads.
 */
public interface DownloadMediaEventListener {
    AlbumListFragment getSimpleDownloadMediaEventListener();
}
