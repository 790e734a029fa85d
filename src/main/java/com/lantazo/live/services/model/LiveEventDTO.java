/*
 * Serializable bean for a stream's event, with a name, type, target id and image; the String
 * fields start as "" so an unset one reads as blank, not null.
 */
package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * The event a stream takes part in (from the stream details' evntDtls).
 */
public class LiveEventDTO implements Serializable {
    private String name = "";
    private int eventType;
    /**
     * Held as an int, unlike the long ids used elsewhere in these models.
     */
    private int targetId;
    private String image = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
