package com.lantazo.wallet.payment.model;

import java.io.Serializable;

/** A completed payment: the invoice it paid, the buyer and the server's message. */
public class PaymentResult implements Serializable {
    private long invoiceId;
    private long buyerId;
    private String message;

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
