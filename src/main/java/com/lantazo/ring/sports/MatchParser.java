package com.lantazo.ring.sports;

import com.lantazo.ring.sports.model.TossInfo;

import org.json.JSONObject;

/** Match updates of the sports feed (716 score, 717 status, 718 toss): "matchID", "ttl", "scr", "sts", "tossWn", "tossDcsn". */
public class MatchParser {

    public static MatchInfo parseMatch(JSONObject json) {
        MatchInfo match = new MatchInfo();
        match.setId(json.optString("matchID"));
        match.setTitle(json.optString("ttl"));
        match.setScore(json.optString("scr"));
        match.setStatus(json.optString("sts"));
        return match;
    }

    public static void parseUpdateMatch(String tag, MatchInfo match, JSONObject json) {
        if (json.has("ttl")) {
            match.setTitle(json.optString("ttl"));
        }
        if (json.has("scr")) {
            match.setScore(json.optString("scr"));
        }
    }

    public static void parseUpdateMatchStatus(MatchInfo match, JSONObject json) {
        if (json.has("sts")) {
            match.setStatus(json.optString("sts"));
        }
    }

    /** The toss, or null when the message has none. */
    public static TossInfo parseTossInfo(JSONObject json) {
        if (!json.has("tossWn")) {
            return null;
        }
        TossInfo toss = new TossInfo();
        toss.setWonBy(json.optString("tossWn"));
        toss.setDecision(json.optString("tossDcsn"));
        return toss;
    }
}
