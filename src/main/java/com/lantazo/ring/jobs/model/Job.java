package com.lantazo.ring.jobs.model;

import java.io.Serializable;

/**
 * A kind of job the user can register for, and whether he already has.
 */
public class Job implements Serializable {
    private long id;
    private String name;
    private boolean registered;

    public Job() {
    }

    public Job(long id, String name, boolean registered) {
        this.id = id;
        this.name = name;
        this.registered = registered;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }
}
