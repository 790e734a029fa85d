/*
 * Holds one reward rule: its item id, reward type, quantity, name and description, plus currency,
 * type, color and drawable values, all as plain fields with no checks.
 */
package com.lantazo.wallet.model;

import java.io.Serializable;

public class RuleDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ruleItemId;
    private int rewardType;
    /**
     * parseAdsRule fills this from the cash quantity key when rewardType is 1 and from the coin
     * quantity key otherwise, so its meaning follows rewardType.
     */
    private int quantity;
    private String ruleName;
    private String ruleDescription;
    /**
     * parseAdsRule leaves ruleCurr, ruleType, color and drawable unset, so they stay null or 0
     * unless another caller sets them.
     */
    private String ruleCurr;
    private int ruleType;
    /**
     * color and drawable are plain ints; nothing here checks what they refer to.
     */
    private int color;
    private int drawable;

    public int getRuleItemId() {
        return ruleItemId;
    }

    public void setRuleItemId(int ruleItemId) {
        this.ruleItemId = ruleItemId;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public String getRuleCurr() {
        return ruleCurr;
    }

    public void setRuleCurr(String ruleCurr) {
        this.ruleCurr = ruleCurr;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

}
