/*
 * Serializable pair of the toss winner and the decision, as parseTossInfo fills them; both stay
 * null until set.
 */
package com.lantazo.ring.sports.model;

public class TossInfo implements java.io.Serializable {
    private String wonBy;
    private String decision;

    public String getWonBy() {
        return wonBy;
    }

    public void setWonBy(String wonBy) {
        this.wonBy = wonBy;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

}
