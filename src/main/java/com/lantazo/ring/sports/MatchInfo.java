package com.lantazo.ring.sports;

import com.lantazo.ring.sports.model.TossInfo;

import java.io.Serializable;

/** A match the home header shows: its id, teams, score and status, and the toss once known. */
public class MatchInfo implements Serializable {
    private String id = "";
    private String title = "";
    private String score = "";
    private String status = "";
    private TossInfo tossInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TossInfo getTossInfo() {
        return tossInfo;
    }

    public void setTossInfo(TossInfo tossInfo) {
        this.tossInfo = tossInfo;
    }

    /** Takes over a newer state of the same match (the toss stays when the update has none). */
    public void updateMatch(MatchInfo other) {
        title = other.title;
        score = other.score;
        status = other.status;
        if (other.tossInfo != null) {
            tossInfo = other.tossInfo;
        }
    }
}
