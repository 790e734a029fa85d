/*
 * Holds one about-page entry as plain fields with getters and setters that run no checks, so any
 * value, null included, is stored as given. Being Serializable, an entry can travel whole in an
 * Intent extra or Bundle, and ResourceItem gets every field by extending it. One set of fields
 * serves all three kinds of entry, and fields a kind does not use stay at their defaults (null or
 * 0).
 */
package com.lantazo.model;

import java.io.Serializable;

/**
 * One entry of a profile's about page: a work place (company, position, city), a school (school,
 * degree, attended for, connection) or a skill (its name in companyName), with its id (wseID),
 * description and period.
 */
public class AboutItem implements Serializable {
    /**
     * Identifies the entry, kept as text rather than a number.
     */
    private String wseID;
    private long userTableId;
    private String companyName;
    private String position;
    private String curentCity;
    private String description;
    /**
     * Start and end of the period, stored as raw longs; nothing here checks that fromTime is not
     * after toTime.
     */
    private long fromTime;
    private long toTime;
    private String mSchool;
    private String nameOftheDegree;
    /**
     * Only a setter reaches this field, as with userTableId and connection, so their values leave
     * the object only through serialization.
     */
    private int attendedFor;
    private String connection;

    public String getWseID() {
        return wseID;
    }

    public void setWseID(String wseID) {
        this.wseID = wseID;
    }

    public void setUserTableId(long userTableId) {
        this.userTableId = userTableId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCurentCity() {
        return curentCity;
    }

    public void setCurentCity(String curentCity) {
        this.curentCity = curentCity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public String getmSchool() {
        return mSchool;
    }

    public void setmSchool(String mSchool) {
        this.mSchool = mSchool;
    }

    public String getNameoftheDegree() {
        return nameOftheDegree;
    }

    public void setNameOftheDegree(String nameOftheDegree) {
        this.nameOftheDegree = nameOftheDegree;
    }

    public void setAttendedFor(int attendedFor) {
        this.attendedFor = attendedFor;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }
}
