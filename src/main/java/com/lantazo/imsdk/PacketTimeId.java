package com.lantazo.imsdk;

/** Id of a chat packet and the server-synced time (ms since 1970) it was made at. */
public class PacketTimeId {
    private final String packetId;
    private final long time1970;

    public PacketTimeId(String packetId, long time1970) {
        this.packetId = packetId;
        this.time1970 = time1970;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getTime1970() {
        return time1970;
    }
}
