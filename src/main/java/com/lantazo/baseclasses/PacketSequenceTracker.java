package com.lantazo.baseclasses;

import java.util.HashSet;

/**
 * Follows one multi-part reply: the packet id of the request it answers and which parts ("seq",
 * "index/total") of it have arrived.
 */
public class PacketSequenceTracker {
    private String packetId = "";
    private int total;
    private final HashSet<Integer> received = new HashSet<>();
    private long requestTime;

    public void setPacketId(String packetId) {
        resetSequencesWithPacketId();
        this.packetId = packetId == null ? "" : packetId;
        requestTime = System.currentTimeMillis();
    }

    public String getPacketId() {
        return packetId;
    }

    /** True when no request is being followed. */
    public boolean isPackedIdReseted() {
        return packetId.length() == 0;
    }

    /** Records a part of the followed reply; parts of other packets are ignored. */
    public void processSequenceWithPacketId(String clientPacketId, String sequence) {
        if (clientPacketId == null || !clientPacketId.equals(packetId) || sequence == null) {
            return;
        }
        String[] parts = sequence.split("/");
        try {
            received.add(Integer.parseInt(parts[0].trim()));
            total = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
        } catch (NumberFormatException ignored) {
        }
    }

    /** True once every part of the followed reply has arrived. */
    public boolean checkIfAllSequenceAvailableWithPackedId() {
        return total > 0 && received.size() >= total;
    }

    /** Stops following: forgets the packet id and the parts. */
    public void resetSequencesWithPacketId() {
        packetId = "";
        total = 0;
        received.clear();
    }

    /** True when no request is followed, or the followed one has waited longer than timeoutMillis. */
    public boolean checkIfCanRequestNext(long timeoutMillis) {
        return isPackedIdReseted() || System.currentTimeMillis() - requestTime > timeoutMillis;
    }

    /** Records a part of a reply whatever its packet; false when that part came already. */
    public boolean processSequence(String sequence) {
        if (sequence == null) {
            return false;
        }
        String[] parts = sequence.split("/");
        try {
            total = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            return received.add(Integer.parseInt(parts[0].trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Forgets the parts seen (a new search). */
    public void resetSequences() {
        total = 0;
        received.clear();
    }
}
