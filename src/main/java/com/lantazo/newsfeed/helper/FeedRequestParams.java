package com.lantazo.newsfeed.helper;

import java.io.Serializable;
import java.util.UUID;

/**
 * Where a feed page starts: the pivot post's UUID (null for the newest posts) and the direction,
 * 2 for older posts than the pivot, 1 for newer ones.
 */
public class FeedRequestParams implements Serializable {

    public static final int SCROLL_NEWER = 1, SCROLL_OLDER = 2;

    private final UUID pivot;
    private final int scrollType;

    public FeedRequestParams(UUID pivot, int scrollType) {
        this.pivot = pivot;
        this.scrollType = scrollType;
    }

    /** The first page: the newest posts. */
    public static FeedRequestParams getMinPivot() {
        return new FeedRequestParams(null, SCROLL_OLDER);
    }

    public UUID getPivot() {
        return pivot;
    }

    public int getScrollType() {
        return scrollType;
    }

    /** The pivot as it is sent ("pvt"): its UUID, or "" for the newest posts. */
    @Override
    public String toString() {
        return pivot == null ? "" : pivot.toString();
    }
}
