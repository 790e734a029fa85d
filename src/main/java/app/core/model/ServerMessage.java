package app.core.model;

import app.packet.CommonPacket;

import org.json.JSONObject;

/**
 * One message received from a server, after its chunks were joined and its data decrypted.
 * checkByte 0 or 1 means dataBytes hold JSON text (then jsonObject is set by the processor);
 * higher values mean a binary attribute packet (then commonPacketAttributes is set).
 */
public class ServerMessage {

    private int action;
    private int checkByte;
    private long serverPacketID;
    private String clientPacketID;
    private byte[] dataBytes;
    private JSONObject jsonObject;
    private CommonPacket commonPacketAttributes;

    public ServerMessage() {
    }

    public ServerMessage(int action, int checkByte, long serverPacketID, String clientPacketID, byte[] dataBytes) {
        this.action = action;
        this.checkByte = checkByte;
        this.serverPacketID = serverPacketID;
        this.clientPacketID = clientPacketID;
        this.dataBytes = dataBytes;
    }

    /**
     * A message made on this device (for listeners that take a JSON reply from elsewhere, such as
     * an HTTP call): checkByte 0, the JSON as data.
     */
    public ServerMessage(int action, JSONObject json) {
        this(action, 0, 0, json.optString("pckId", ""), json.toString().getBytes());
        this.jsonObject = json;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCheckByte() {
        return checkByte;
    }

    public long getServerPacketID() {
        return serverPacketID;
    }

    public String getClientPacketID() {
        return clientPacketID;
    }

    public void setClientPacketID(String clientPacketID) {
        this.clientPacketID = clientPacketID;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public CommonPacket getCommonPacketAttributes() {
        return commonPacketAttributes;
    }

    public void setCommonPacketAttributes(CommonPacket commonPacketAttributes) {
        this.commonPacketAttributes = commonPacketAttributes;
    }

    @Override
    public String toString() {
        return "ServerMessage{action=" + action + ", clientPacketID=" + clientPacketID + ", serverPacketID=" + serverPacketID + "}";
    }
}
