/*
 * One coin-to-cash exchange history entry, built from a JSON object by parse and serializable so
 * it can be passed along whole. parse reads every field with opt calls, so a missing key gives 0
 * or an empty string instead of throwing. Equality and hash code depend on id alone, so two
 * entries with the same id count as the same entry in sets and in list lookups, whatever their
 * amounts or status.
 */
package com.lantazo.wallet.domain.exchange.model;

import java.io.Serializable;

public class ExchangeItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private double coinAmount;
    private double cashAmount;
    private String currency;
    private long time;
    private int status;
    private String statusText;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(double coinAmount) {
        this.coinAmount = coinAmount;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /** One history entry of a 1204 reply. */
    public static ExchangeItem parse(org.json.JSONObject obj) {
        ExchangeItem item = new ExchangeItem();
        item.id = obj.optLong("id");
        item.coinAmount = obj.optDouble("coinAmount", 0);
        item.cashAmount = obj.optDouble(com.lantazo.utils.JsonKeys.cashAmnt, 0);
        item.currency = obj.optString("curnIso");
        item.time = obj.optLong("tm");
        item.status = obj.optInt("sts");
        item.statusText = obj.optString("stsDsc");
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExchangeItem && ((ExchangeItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id, so different ids can share a hash. Equal
        // ids still give equal hashes, which matches equals.
        return (int) id;
    }
}
