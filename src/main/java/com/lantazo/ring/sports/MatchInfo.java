package com.lantazo.ring.sports;

import com.lantazo.ring.sports.model.TossInfo;

import com.lantazo.ring.sports.stats.BatsmanInfo;
import com.lantazo.ring.sports.stats.BowlerInfo;
import com.lantazo.ring.sports.stats.OverSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A match the home header shows: its id, teams, score and status, and the toss once known. */
public class MatchInfo implements Serializable {
    /** A match's state ("sts": UPCOMING, LIVE or COMPLETED). */
    public enum MatchStatus {
        UPCOMING, LIVE, COMPLETED;

        static MatchStatus of(String name) {
            for (MatchStatus status : values()) {
                if (status.name().equalsIgnoreCase(name)) {
                    return status;
                }
            }
            return UPCOMING;
        }
    }

    /** A match's format ("typ"). */
    public enum MatchType {
        ODI, T20, TEST;

        static MatchType of(String name) {
            for (MatchType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return ODI;
        }
    }

    private String id = "";
    private String title = "";
    private String score = "";
    private MatchStatus status = MatchStatus.UPCOMING;
    private TossInfo tossInfo;
    // The summary (705) and status overview (708) of the match details screen.
    private MatchType type = MatchType.ODI;
    private String statusMsg = "";
    private String statusOverview = "";
    private boolean inPlay;
    private String firstBattingTeamKey = "a";
    private ArrayList<TeamInfo> teamList = new ArrayList<>();
    private HashMap<String, ArrayList<String>> scores = new HashMap<>();
    private ArrayList<BatsmanInfo> currentBatsManList = new ArrayList<>();
    private ArrayList<BowlerInfo> currentBowlerList = new ArrayList<>();
    private ArrayList<OverItem> recentOverList = new ArrayList<>();
    private HashMap<Integer, OverSummary> recentOverSummaries = new HashMap<>();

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

    public MatchStatus getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = MatchStatus.of(status);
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

    public MatchType getType() {
        return type;
    }

    public void setType(String type) {
        this.type = MatchType.of(type);
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getStatusOverview() {
        return statusOverview;
    }

    public void setStatusOverview(String statusOverview) {
        this.statusOverview = statusOverview;
    }

    /** True while the ball is in play (not at a break); the summary is polled only then. */
    public boolean isInPlay() {
        return inPlay;
    }

    public void setInPlay(boolean inPlay) {
        this.inPlay = inPlay;
    }

    public String getFirstBattingTeamKey() {
        return firstBattingTeamKey;
    }

    public void setFirstBattingTeamKey(String firstBattingTeamKey) {
        this.firstBattingTeamKey = firstBattingTeamKey;
    }

    public ArrayList<TeamInfo> getTeamList() {
        return teamList;
    }

    /** Each team's innings scores ("245/6 (50)"), by team key. */
    public HashMap<String, ArrayList<String>> getScores() {
        return scores;
    }

    public ArrayList<BatsmanInfo> getCurrentBatsManList() {
        return currentBatsManList;
    }

    public ArrayList<BowlerInfo> getCurrentBowlerList() {
        return currentBowlerList;
    }

    public ArrayList<OverItem> getRecentOverList() {
        return recentOverList;
    }

    /** Runs and wickets of the last 1, 5 and 10 overs, by that count. */
    public HashMap<Integer, OverSummary> getRecentOverSummaries() {
        return recentOverSummaries;
    }
}
