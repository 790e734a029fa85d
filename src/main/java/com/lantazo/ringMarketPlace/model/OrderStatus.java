package com.lantazo.ringMarketPlace.model;

/**
 * Order (and order item) status, in the order an order moves through them. The server sends it as
 * a number or as the lower-case name ("payment_complete").
 */
public enum OrderStatus {
    UNKNOWN(0), PROCESSING(1), PAYMENT_INCOMPLETE(2), PAYMENT_COMPLETE(3), PICKING_LIST(4), PACKING_LIST(5),
    WAITING_PICK_UP(6), ON_SHIPMENT(7), SHIPMENT_COMPLETED(8), SHIPMENT_RECEIVED(9), COMPLETED(10), CANCEL(11),
    RETURNED(12), PAYMENT_REVIEW(13), DISPUTE(14);

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The status name as the server spells it; empty for UNKNOWN.
     */
    public String getStatusText() {
        return this == UNKNOWN ? "" : name().toLowerCase();
    }

    public static OrderStatus getStatus(int value) {
        for (OrderStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public static OrderStatus getStatus(String status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (OrderStatus s : values()) {
            if (s.getStatusText().equalsIgnoreCase(status.trim())) {
                return s;
            }
        }
        try {
            return getStatus(Integer.parseInt(status.trim()));
        } catch (NumberFormatException e) {
            return UNKNOWN;
        }
    }
}
