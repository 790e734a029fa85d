package com.lantazo.newsfeed.media.view;

import com.lantazo.newsfeed.helper.MediaDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The media the user played lately, newest first, per kind of history (at most 20 each).
 */
public class MediaHistoryManager {
    public static final int MEDIA_HISTORY_TYPE = 1;
    public static final int defaultHistoryType = 2;
    static final int MAX_ITEMS = 20;

    private static final MediaHistoryManager INSTANCE = new MediaHistoryManager();
    private final HashMap<Integer, ArrayList<MediaDTO>> histories = new HashMap<>();

    public static MediaHistoryManager getInstance() {
        return INSTANCE;
    }

    /** Puts the medium on top of the history (once: an earlier entry of the same stream goes). */
    public synchronized void addHistoryData(MediaDTO media, int type) {
        if (media == null) {
            return;
        }
        ArrayList<MediaDTO> list = getRecentSearchHistoryList(type);
        for (int i = list.size() - 1; i >= 0; i--) {
            String url = list.get(i).getStreamUrl();
            if (url != null && url.equals(media.getStreamUrl())) {
                list.remove(i);
            }
        }
        list.add(0, media);
        while (list.size() > MAX_ITEMS) {
            list.remove(list.size() - 1);
        }
    }

    public synchronized ArrayList<MediaDTO> getRecentSearchHistoryList(int type) {
        ArrayList<MediaDTO> list = histories.get(type);
        if (list == null) {
            list = new ArrayList<>();
            histories.put(type, list);
        }
        return list;
    }

    /** The played medium with this stream url, from any history, or null. */
    public synchronized MediaDTO getDTOIfAvailable(String streamUrl) {
        for (ArrayList<MediaDTO> list : histories.values()) {
            for (MediaDTO media : list) {
                if (media.getStreamUrl() != null && media.getStreamUrl().equals(streamUrl)) {
                    return media;
                }
            }
        }
        return null;
    }
}
