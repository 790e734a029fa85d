package com.lantazo.ring.AudioPlayer;

import com.lantazo.newsfeed.helper.MediaDTO;

import java.util.ArrayList;

/**
 * A player's queue: the media list, the one playing, and the feed it came from (post owner,
 * status, feed kind), which likes and comments are sent with.
 */
public class AudioPlaybackParams {
    private final ArrayList<MediaDTO> mediaList;
    private int currentPosition;
    private final long utID;
    private final String statusId;
    private final int specialFeedFlag;
    private final int wallOwnerType;
    private final int feedType;
    private final int rootContentType;
    private final int pvcType;

    public AudioPlaybackParams(ArrayList<MediaDTO> mediaList, int position, long utID, String statusId, int specialFeedFlag,
                               int wallOwnerType, int feedType, int rootContentType, int pvcType) {
        this.mediaList = mediaList == null ? new ArrayList<MediaDTO>() : mediaList;
        this.currentPosition = Math.max(0, Math.min(position, this.mediaList.size() - 1));
        this.utID = utID;
        this.statusId = statusId;
        this.specialFeedFlag = specialFeedFlag;
        this.wallOwnerType = wallOwnerType;
        this.feedType = feedType;
        this.rootContentType = rootContentType;
        this.pvcType = pvcType;
    }

    public MediaDTO getCurrentMedia() {
        return mediaList.isEmpty() ? null : mediaList.get(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getTotalMediaCount() {
        return mediaList.size();
    }

    /** Appends media (a further page of the same post) to the queue. */
    public void addMedia(ArrayList<MediaDTO> media) {
        mediaList.addAll(media);
    }

    /**
     * Moves to the next (direction 1) or previous (0) medium and returns it; at either end the
     * queue stays where it is.
     */
    public MediaDTO getNextMediaShouldPlay(int direction) {
        if (direction == 1 && currentPosition < mediaList.size() - 1) {
            currentPosition++;
        } else if (direction == 0 && currentPosition > 0) {
            currentPosition--;
        }
        return getCurrentMedia();
    }

    public long getUtID() {
        return utID;
    }

    public String getStatusId() {
        return statusId;
    }

    public int getSpecialFeedFlag() {
        return specialFeedFlag;
    }

    public int getWallOwnerType() {
        return wallOwnerType;
    }

    public int getFeedType() {
        return feedType;
    }

    public int getRootContentType() {
        return rootContentType;
    }

    public int getPvcType() {
        return pvcType;
    }
}
