/*
 * Turns sports-feed JSON into MatchInfo state. parseMatch builds a new match, the update methods
 * change only the fields a message carries, and parseMatchSummary rewrites most of a match from a
 * full summary. The summary parser clears each list or map before refilling it. Absent keys become
 * optString's empty string, optInt's 0 or the given defaults, and a status name unknown to
 * MatchStatus becomes UPCOMING. parseTossInfo returns a separate object for the caller to store.
 */
package com.lantazo.ring.sports;

import com.lantazo.ring.sports.model.TossInfo;
import com.lantazo.ring.sports.stats.BatsmanInfo;
import com.lantazo.ring.sports.stats.BowlerInfo;
import com.lantazo.ring.sports.stats.OverSummary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Match updates of the sports feed (716 score, 717 status, 718 toss): "matchID", "ttl", "scr", "sts", "tossWn", "tossDcsn". */
public class MatchParser {

    /**
     * Absent keys become empty strings, and an absent or unknown "sts" gives UPCOMING.
     */
    public static MatchInfo parseMatch(JSONObject json) {
        MatchInfo match = new MatchInfo();
        match.setId(json.optString("matchID"));
        match.setTitle(json.optString("ttl"));
        match.setScore(json.optString("scr"));
        match.setStatus(json.optString("sts"));
        return match;
    }

    /**
     * The has() checks keep the current value when a key is absent; optString alone would blank
     * it.
     */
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
        // Only "tossWn" decides whether there is a toss; a missing "tossDcsn" still yields a toss
        // with an empty decision.
        if (!json.has("tossWn")) {
            return null;
        }
        TossInfo toss = new TossInfo();
        toss.setWonBy(json.optString("tossWn"));
        toss.setDecision(json.optString("tossDcsn"));
        return toss;
    }

    /**
     * A match summary (705 "mtSummary"): "ttl", "sts", "typ", "stsMsg", "ovrvw", "inPly", "frstBt",
     * teams "tms" [{key, sNm, flg}], innings scores "scrs" {key: [..]}, batsmen "btsmn"
     * [{nm, r, b, 4s, 6s, sr, strkr}], bowlers "bwlr" [{nm, ovr, mdn, r, w, eco, bwlng}], recent
     * overs "rcntOvrs" [{ovr, blls}] and "ovrSmry" [{cnt, r, w}]. The lists replace the old ones.
     */
    public static void parseMatchSummary(String tag, JSONObject json, MatchInfo match, boolean fromFeed) {
        // A null message or match leaves everything unchanged.
        if (json == null || match == null) {
            return;
        }
        // The title and status keep their current values when missing, but the type, message and
        // overview below reset.
        match.setTitle(json.optString("ttl", match.getTitle()));
        if (json.has("sts")) {
            match.setStatus(json.optString("sts"));
        }
        // A missing or unknown "typ" falls back to ODI; the match ignores case, so "t20" gives
        // T20.
        match.setType(json.optString("typ"));
        match.setStatusMsg(json.optString("stsMsg"));
        match.setStatusOverview(json.optString("ovrvw"));
        // A missing "inPly" reads as false, which turns off isInPlay.
        match.setInPlay(json.optBoolean("inPly"));
        match.setFirstBattingTeamKey(json.optString("frstBt", "a"));

        // Because the list is cleared first, a summary without "tms" leaves the match with no
        // teams; the same holds for each list below.
        match.getTeamList().clear();
        JSONArray teams = json.optJSONArray("tms");
        for (int i = 0; teams != null && i < teams.length(); i++) {
            JSONObject t = teams.optJSONObject(i);
            TeamInfo team = new TeamInfo();
            team.setKey(t.optString("key"));
            team.setShortName(t.optString("sNm"));
            team.setFlag(t.optString("flg"));
            match.getTeamList().add(team);
        }

        match.getScores().clear();
        JSONObject scores = json.optJSONObject("scrs");
        if (scores != null) {
            // Each key of "scrs" is a team key, so {"a": ["245/6 (50)"]} maps "a" to a one-item
            // innings list.
            for (Iterator<String> it = scores.keys(); it.hasNext(); ) {
                String key = it.next();
                ArrayList<String> innings = new ArrayList<>();
                JSONArray list = scores.optJSONArray(key);
                for (int i = 0; list != null && i < list.length(); i++) {
                    innings.add(list.optString(i));
                }
                match.getScores().put(key, innings);
            }
        }

        match.getCurrentBatsManList().clear();
        JSONArray batsmen = json.optJSONArray("btsmn");
        for (int i = 0; batsmen != null && i < batsmen.length(); i++) {
            JSONObject b = batsmen.optJSONObject(i);
            BatsmanInfo batsman = new BatsmanInfo();
            batsman.setName(b.optString("nm"));
            batsman.setRun(b.optInt("r"));
            batsman.setBallPlayed(b.optInt("b"));
            batsman.setFourCount(b.optInt("4s"));
            batsman.setSixCount(b.optInt("6s"));
            // The strike rate falls back to 0 when it is missing or not numeric.
            batsman.setStrikeRate(b.optDouble("sr", 0));
            batsman.setStriker(b.optBoolean("strkr"));
            match.getCurrentBatsManList().add(batsman);
        }

        match.getCurrentBowlerList().clear();
        JSONArray bowlers = json.optJSONArray("bwlr");
        for (int i = 0; bowlers != null && i < bowlers.length(); i++) {
            JSONObject b = bowlers.optJSONObject(i);
            BowlerInfo bowler = new BowlerInfo();
            bowler.setName(b.optString("nm"));
            // Overs stay text, such as "5.2"; the numeric fields fall back to 0.
            bowler.setOverCount(b.optString("ovr"));
            bowler.setMaiden(b.optInt("mdn"));
            bowler.setRuns(b.optInt("r"));
            bowler.setWickets(b.optInt("w"));
            bowler.setEconomy(b.optDouble("eco", 0));
            bowler.setBowling(b.optBoolean("bwlng"));
            match.getCurrentBowlerList().add(bowler);
        }

        match.getRecentOverList().clear();
        JSONArray overs = json.optJSONArray("rcntOvrs");
        for (int i = 0; overs != null && i < overs.length(); i++) {
            JSONObject o = overs.optJSONObject(i);
            OverItem over = new OverItem();
            // A missing "blls" leaves the over with an empty ball list.
            over.setOverNumber(o.optInt("ovr"));
            JSONArray balls = o.optJSONArray("blls");
            for (int j = 0; balls != null && j < balls.length(); j++) {
                over.getBalls().add(balls.optString(j));
            }
            match.getRecentOverList().add(over);
        }

        match.getRecentOverSummaries().clear();
        JSONArray summaries = json.optJSONArray("ovrSmry");
        for (int i = 0; summaries != null && i < summaries.length(); i++) {
            JSONObject o = summaries.optJSONObject(i);
            // Entries are keyed by "cnt", so a repeated count keeps the later one; {cnt: 5, r: 32,
            // w: 1} maps 5 to 32 runs and 1 wicket.
            match.getRecentOverSummaries().put(o.optInt("cnt"), new OverSummary(o.optInt("r"), o.optInt("w")));
        }
    }

    /** A status overview (708): the line under the score ("ovrvw"), whether play is on ("inPly") and "sts". */
    public static void parseMatchStatusOverview(String tag, JSONObject json, MatchInfo match) {
        if (json == null || match == null) {
            return;
        }
        // Both fallbacks keep the current overview and in-play flag when the keys are absent.
        match.setStatusOverview(json.optString("ovrvw", match.getStatusOverview()));
        match.setInPlay(json.optBoolean("inPly", match.isInPlay()));
        if (json.has("sts")) {
            match.setStatus(json.optString("sts"));
        }
    }
}
