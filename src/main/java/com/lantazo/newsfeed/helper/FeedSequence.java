package com.lantazo.newsfeed.helper;

import java.util.HashSet;
import java.util.UUID;

/**
 * Tracks the reply to one feed page request, which may come in several parts ("part/total"):
 * the request's packet id, the parts seen, and the pivot the last part names for the next page.
 */
public class FeedSequence {

    private String packetId = "";
    private final HashSet<String> parts = new HashSet<>();
    private int total = -1;
    private boolean success = true;
    private Object nextPivot;

    public synchronized void setPacketId(String packetId) {
        this.packetId = packetId == null ? "" : packetId;
        parts.clear();
        nextPivot = null;
        total = -1;
        success = true;
    }

    public synchronized String getPacketId() {
        return packetId;
    }

    /** Records a part of the reply to this request; pivot is the next page's pivot (a UUID, or 0L for none). */
    public synchronized void processSequenceWithPacketId(String clientPacketId, String sequence, Object pivot) {
        if (!packetId.equals(clientPacketId)) {
            return;
        }
        String[] split = sequence == null ? new String[0] : sequence.split("/");
        parts.add(split.length > 0 ? split[0] : sequence);
        if (split.length > 1) {
            try {
                total = Integer.parseInt(split[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        if (pivot instanceof UUID) {
            nextPivot = pivot;
        }
    }

    public synchronized boolean isComplete() {
        return total > 0 && parts.size() >= total;
    }

    public synchronized void setSuccessFalse() {
        success = false;
    }

    public synchronized boolean isSuccess() {
        return success;
    }

    /** The next page's pivot that the reply named, or null. */
    public synchronized UUID getNextPivot() {
        return (UUID) nextPivot;
    }

    public synchronized void resetSequencesWithPacketId() {
        packetId = "";
        parts.clear();
        total = -1;
        success = true;
        nextPivot = null;
    }
}
