package com.lantazo.ring.sports.summary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.sports.MatchDetailsActivity;
import com.lantazo.ring.sports.MatchInfo;
import com.lantazo.ring.sports.TeamInfo;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;

import java.util.ArrayList;

/**
 * Base of the match details tabs: the match handed in by MatchDetailsActivity, the common panels
 * (main, no data, loading bar, pull to refresh, status line) and the score and share helpers.
 */
public abstract class BaseFragment extends com.lantazo.ringme.BaseFragment implements ActionReceiveListener {
    protected Activity activity;
    protected View rootView;
    protected MatchInfo matchInfo;
    protected LinearLayout mainViewPanel;
    protected LinearLayout noDataPanel;
    protected ProgressBar loadingBar;
    protected SwipeRefreshLayout swipeRefresh;
    protected TextView playingStatus;

    /** Takes the match from the arguments. */
    protected void getBundleData(String tag) {
        if (getArguments() != null) {
            matchInfo = (MatchInfo) getArguments().getSerializable(MatchDetailsActivity.KEY_MATCH_OBJECT);
        }
        ShareHelper.debugLog(tag, "match: " + (matchInfo != null ? matchInfo.getId() : null));
    }

    protected void showHideNoDataView(boolean noData) {
        noDataPanel.setVisibility(noData ? View.VISIBLE : View.GONE);
        mainViewPanel.setVisibility(noData ? View.GONE : View.VISIBLE);
    }

    protected void hideProgressBar() {
        loadingBar.setVisibility(View.GONE);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    protected boolean isMatchInPlay() {
        return matchInfo != null && matchInfo.getStatus() == MatchInfo.MatchStatus.LIVE && matchInfo.isInPlay();
    }

    /** Shows the match's status overview line, or hides the view when there is none. */
    protected void setMatchStatusOverview(TextView view) {
        String overview = matchInfo != null ? matchInfo.getStatusOverview() : null;
        if (overview == null || overview.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(overview);
        }
    }

    /** The team's innings scores, joined by " & " (a test match has two innings). */
    protected String getScoreTextOfATeam(String teamKey, MatchInfo.MatchType type) {
        ArrayList<String> innings = matchInfo.getScores().get(teamKey);
        if (innings == null || innings.isEmpty()) {
            return "";
        }
        return type == MatchInfo.MatchType.TEST ? android.text.TextUtils.join(" & ", innings) : innings.get(innings.size() - 1);
    }

    /** The position of the team that batted first, or -1. */
    protected int findFirstBatingTeamPosition(ArrayList<TeamInfo> teams) {
        for (int i = 0; teams != null && i < teams.size(); i++) {
            if (teams.get(i).getKey().equals(matchInfo.getFirstBattingTeamKey())) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the user choose where to send the text and link. */
    protected void showShareMenu(View anchor, String text, String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (text == null || text.length() == 0) ? url : text + " " + url);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
