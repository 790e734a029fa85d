/*
 * Holds one pending datagram with its action, resend count and last send time, as kept in
 * ShareHelper.sessionMap and re-sent by PacketSender.
 */
package app.messaging;

import java.net.DatagramPacket;

public class ResendablePacket {
    private Integer action;
    /**
     * PacketSender re-sends while this is below 3 and hands the packet to handleFailedPacket at 3
     * or more.
     */
    private int numberOfResend;
    private DatagramPacket packet;
    /**
     * Milliseconds from System.currentTimeMillis at the last send; a resend needs 3000 ms to have
     * passed since then.
     */
    private long resendTime;
    private Object returnObject;

    public ResendablePacket() {

    }

    public void setSendingJsonString(String sendingJsonString) {
    }

    public void setMaxLimitExceed(boolean isMaxLimitExceed) {
    }

    public Integer getAction() {
        return action;
    }

    public int getNumberOfResend() {
        return numberOfResend;
    }

    public DatagramPacket getPacket() {
        return packet;
    }

    public long getResendTime() {
        return resendTime;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setNumberOfResend(int numberOfResend) {
        this.numberOfResend = numberOfResend;
    }

    public void setPacket(DatagramPacket packet) {
        this.packet = packet;
    }

    public void setResendTime(long resendTime) {
        this.resendTime = resendTime;
    }

    public void setReturnObject(Object returnObject) {
        this.returnObject = returnObject;
    }
}
