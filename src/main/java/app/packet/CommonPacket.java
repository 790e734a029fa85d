package app.packet;

import external.data.packet.CommonPacketAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A binary (attribute) packet: its own attributes (success, session id, a single contact's
 * fields) and, for list packets, the records it holds.
 */
public class CommonPacket extends CommonPacketAttributes {

    private boolean success;
    private boolean hasSuccess;
    private String sessionID = "";
    private int totalRecords;
    private final List<CommonPacketAttributes> records = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public boolean isHasSuccess() {
        return hasSuccess;
    }

    public void setSuccess(boolean success) {
        this.success = success;
        this.hasSuccess = true;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public List<CommonPacketAttributes> getRecords() {
        return records;
    }
}
