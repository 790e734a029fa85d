/*
 * Serializable snapshot of the user's cash wallet. It holds the balance and currency, upper and
 * lower cash limits, matured cashback and locked balances, an info message, a chat-forward contact
 * given by table ID, name and profile type, and header text, body and image URL for display. It
 * only stores and returns values; no method checks one field against another.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class CashWallet implements Serializable {
    /**
     * A fixed serial version keeps already serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Balances and limits are longs, so they hold no fractional amounts, and no unit is fixed in
     * this class.
     */
    private long mMyCashBalance;
    private String mMyCashCurr;
    private long mMyCashLimit;
    /**
     * The minimum sits beside the maximum mMyCashLimit; nothing here keeps the minimum below the
     * maximum or the balance between them.
     */
    private long minCashLimit;
    private long cashBackMaturedBalance;
    private long lockedBalace;
    private String infoMsg;
    private long chatForwardUtid;
    /**
     * The chat-forward ID, name and profile type describe one contact but are set field by field,
     * so all three need setting together to stay consistent.
     */
    private String chatForwardName;
    private int chatForwardProfileType;
    /**
     * The header strings have no defaults, so any that are never set read as null.
     */
    private String headerText;
    private String headerBody;
    private String headerImageUrl;

    public long getmMyCashBalance() {
        return mMyCashBalance;
    }

    public void setmMyCashBalance(long mMyCashBalance) {
        this.mMyCashBalance = mMyCashBalance;
    }

    public String getmMyCashCurr() {
        return mMyCashCurr;
    }

    public void setmMyCashCurr(String mMyCashCurr) {
        this.mMyCashCurr = mMyCashCurr;
    }

    public long getmMyCashLimit() {
        return mMyCashLimit;
    }

    public void setmMyCashLimit(long mMyCashLimit) {
        this.mMyCashLimit = mMyCashLimit;
    }

    public long getMinCashLimit() {
        return minCashLimit;
    }

    public void setMinCashLimit(long minCashLimit) {
        this.minCashLimit = minCashLimit;
    }

    public long getCashBackMaturedBalance() {
        return cashBackMaturedBalance;
    }

    public void setCashBackMaturedBalance(long cashBackMaturedBalance) {
        this.cashBackMaturedBalance = cashBackMaturedBalance;
    }

    public long getLockedBalace() {
        return lockedBalace;
    }

    public void setLockedBalace(long lockedBalace) {
        this.lockedBalace = lockedBalace;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public long getChatForwardUtid() {
        return chatForwardUtid;
    }

    public void setChatForwardUtid(long chatForwardUtid) {
        this.chatForwardUtid = chatForwardUtid;
    }

    public String getChatForwardName() {
        return chatForwardName;
    }

    public void setChatForwardName(String chatForwardName) {
        this.chatForwardName = chatForwardName;
    }

    public int getChatForwardProfileType() {
        return chatForwardProfileType;
    }

    public void setChatForwardProfileType(int chatForwardProfileType) {
        this.chatForwardProfileType = chatForwardProfileType;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderBody() {
        return headerBody;
    }

    public void setHeaderBody(String headerBody) {
        this.headerBody = headerBody;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

}
