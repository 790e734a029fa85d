/*
 * Holds a message's delivered and seen times, already formatted for display. ChatStatusManager
 * builds it with an empty string for a time not yet known.
 */
package app.chat.info;

public class ChatStatusTime {
    private String deliveredTimeStr;
    public String getDeliveredTimeStr() { return deliveredTimeStr; }
    private String seenTimeStr;
    public String getSeenTimeStr() { return seenTimeStr; }

    public ChatStatusTime(String deliveredTimeStr, String seenTimeStr) {
        this.deliveredTimeStr = deliveredTimeStr;
        this.seenTimeStr = seenTimeStr;
    }
}
