/*
 * Serializable holder for a suggested tag text and its numeric weight.
 */
package com.lantazo.ring.ui;

public class TagSuggestion implements java.io.Serializable {
    private String key;
    private long weight;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

}
