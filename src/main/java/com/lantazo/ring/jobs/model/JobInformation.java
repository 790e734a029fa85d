/*
 * Holds one selectable choice of a job registration list: an id, name, description and a selected
 * flag, all set through setters after default construction. It is Serializable, so it can be
 * passed in Intent extras.
 */
package com.lantazo.ring.jobs.model;

import java.io.Serializable;

/**
 * One choice of a job registration list (expertise, experience, working status, qualification).
 */
public class JobInformation implements Serializable {
    /**
     * This id is what JobServerHelper.addJobRegistrationRequest puts into the "expertIds" array.
     */
    private long id;
    private String name;
    private String description;
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
