/*
 * Plain holder for one deactivation reason: its id, which goes to the listener when chosen, and
 * its display title, which starts as an empty string rather than null.
 */
package com.lantazo.ring.settings.model;

/**
 * One reason a user can give for deactivating the account.
 */
public class DeactivateReason {

    private int deactivateId;
    private String deactivateTitle = "";

    public int getDeactivateId() {
        return deactivateId;
    }

    public void setDeactivateId(int deactivateId) {
        this.deactivateId = deactivateId;
    }

    public String getDeactivateTitle() {
        return deactivateTitle;
    }

    public void setDeactivateTitle(String deactivateTitle) {
        this.deactivateTitle = deactivateTitle;
    }
}
