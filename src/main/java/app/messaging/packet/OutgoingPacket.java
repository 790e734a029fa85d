package app.messaging.packet;

import app.messaging.PacketCrypto;

import org.json.JSONObject;

/**
 * A JSON request on its way out: its packet id, action and request type (1 keep-alive, 3
 * session-less, 4, 5, 13, 14 ...), the JSON itself and, once encryptData ran, the bytes to send.
 */
public class OutgoingPacket {

    private final String packetId;
    private final int action;
    private final int requestType;
    private final JSONObject object;
    private byte[] sendingBytes;

    public OutgoingPacket(String packetId, int action, int requestType, JSONObject object) {
        this.packetId = packetId;
        this.action = action;
        this.requestType = requestType;
        this.object = object;
        this.sendingBytes = getSendingMessageString().getBytes();
    }

    public String getPacketId() {
        return packetId;
    }

    public int getAction() {
        return action;
    }

    public int getRequestType() {
        return requestType;
    }

    /** Session-less requests (type 3) are encrypted with the stored password, the rest with the server key. */
    public int getSessionLess() {
        return requestType == 3 ? 1 : 0;
    }

    public JSONObject getObject() {
        return object;
    }

    public String getSendingMessageString() {
        return object == null ? "" : object.toString();
    }

    public void encryptData(int sessionLess) {
        sendingBytes = PacketCrypto.encryptData(getSendingMessageString().getBytes(), sessionLess, action);
    }

    public byte[] getSendingBytes() {
        return sendingBytes;
    }
}
