/*
 * Shows a live summary of one cricket match: team scores, the current batsmen and bowlers,
 * recent-over run and wicket totals, ball-by-ball recent overs and a status line, plus a banner ad
 * and a share button. The match comes in through the fragment arguments. onCreateView inflates the
 * layout once, runs init, registers for server actions 705 and 708 and asks for a summary. Replies
 * reach onReceivedMessage, which parses them into the shared matchInfo and then posts the update
 * methods to the UI thread. While the match is LIVE and the fragment is visible, PollTask requests
 * data again every 40 seconds, and a pull-to-refresh pauses that polling until its own reply has
 * been handled.
 */
package com.lantazo.ring.sports.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lantazo.adSdk.AdAuthServerRepository;
import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.AdSize;
import com.lantazo.adSdk.AuthServerMediationRepository;
import com.lantazo.adSdk.mediation.MediationAdView;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.sports.BallByBallInfoItem;
import com.lantazo.ring.sports.MatchDetailsActivity;
import com.lantazo.ring.sports.MatchInfo;
import com.lantazo.ring.sports.MatchParser;
import com.lantazo.ring.sports.OverItem;
import com.lantazo.ring.sports.TeamInfo;
import com.lantazo.ring.sports.stats.BatsmanInfo;
import com.lantazo.ring.sports.stats.BowlerInfo;
import com.lantazo.ring.sports.stats.OverSummary;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import app.messaging.DataPacketQueueProcessor;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MatchSummaryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Log tag, also passed as the request tag to every FriendRequestSender call and to
	 * MatchParser.
	 */
	private String tag = MatchSummaryFragment.class.getSimpleName();

	private TextView seriesName, firstTeamName, firstTeamScore, secondTeamName, secondTeamScore;
	private TextView remainingMinOver, lastOverSummary, lastFiveOversSummary, lastFifteenOversSummary;
	private TextView firstBatsmanName, firstBatsmanRunBalls, firstBatsmanFours, firstBatsmanSixes, firstBatsmanStrikeRate, secondBatsmanName, secondBatsmanRunBalls, secondBatsmanFours, secondBatsmanSixes, secondBatsmanStrikeRate;
	private TextView firstBowlerName, firstBowlerOvers, firstBowlerMaidens, firstBowlerRuns, firstBowlerWickets, firstBowlerEconomy, secondBowlerName, secondBowlerOvers, secondBowlerMaidens, secondBowlerRuns, secondBowlerWickets, secondBowlerEconomy;
	private TextView statusMessage;

	private FloatingActionButton shareButton;

	/**
	 * Ball-by-ball strip; it is hidden together with ballInfoDivider when a reply has no recent
	 * overs.
	 */
	private BallByBallInfoItem recentOvers;
	private View ballInfoDivider;

	/**
	 * The same array is used to add and to remove the action listener, so both calls cover exactly
	 * these two actions.
	 */
	private int[] matchEventIds = new int[] { 705, 708 };

	/**
	 * One instance lives as long as the fragment, so removeObserver in onInvisible, onDestroy and
	 * onRefresh stops the same task that updatePolling starts.
	 */
	private PollTask pollTask = new PollTask();

	/**
	 * Keyed by how many recent overs a summary covers; updateMatchInfo reads keys 1, 5 and 10.
	 */
	private HashMap<Integer, OverSummary> recentOverSummaries = new HashMap<>();

	private LinearLayout battingHolder, bowlingHolder, firstBatsmanHolder, secondBatsmanHolder, firstBowlerHolder, secondBowlerHolder;

	private ImageView firstTeamLogo, secondTeamLogo;

	/**
	 * Set when a pull-to-refresh sends a request with polling stopped. Any action-705 reply except
	 * a successful one for another match clears it and restarts polling, so
	 * polling is not left off after a manual refresh.
	 */
	private boolean refreshPending;

	private LinearLayout adLayout;

	private MediationAdView adView;

	private AdAuthServerRepository adRepository;
	private AuthServerMediationRepository mediationRepository;

	/**
	 * Stores the match as a Serializable argument under MatchDetailsActivity.KEY_MATCH_OBJECT, so
	 * the framework keeps it when it re-creates the fragment.
	 */
	public static MatchSummaryFragment newInstance(MatchInfo matchInfo) {
		MatchSummaryFragment fragment = new MatchSummaryFragment();
		Bundle args = new Bundle();
		args.putSerializable(MatchDetailsActivity.KEY_MATCH_OBJECT, matchInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Looks up every view once and wires the listeners. onCreateView calls it only while rootView
	 * is still null, so it runs once even if the view is created again. It needs rootView inflated
	 * and matchInfo loaded first, since it dereferences both.
	 */
	protected void init() {
		getBundleData(tag);

		// Replaced again in updateMatchInfo after each summary reply, so this first copy only
		// serves until data arrives.
		recentOverSummaries = matchInfo.getRecentOverSummaries();
		ShareHelper.debugLog(tag, "recentSummaryMap.size(): " + recentOverSummaries.size());

		mainViewPanel = (LinearLayout) rootView.findViewById(R.id.mainViewPanel);
		// The content stays hidden and the loading bar shown until a summary reply is handled.
		mainViewPanel.setVisibility(View.GONE);

		noDataPanel = (LinearLayout) rootView.findViewById(R.id.noDataPanel);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);
		loadingBar.setVisibility(View.VISIBLE);

		shareButton = (FloatingActionButton) rootView.findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);

		seriesName = (TextView) rootView.findViewById(R.id.cricketSeriesName);

		firstTeamName = (TextView) rootView.findViewById(R.id.firstTeamName);
		firstTeamScore = (TextView) rootView.findViewById(R.id.firstTeamScore);
		secondTeamName = (TextView) rootView.findViewById(R.id.secondTeamName);

		secondTeamScore = (TextView) rootView.findViewById(R.id.secondTeamScore);

		remainingMinOver = (TextView) rootView.findViewById(R.id.remainingMinOver);
		// updateMatchInfo shows this only for TEST matches, and nothing here hides it again.
		remainingMinOver.setVisibility(View.GONE);

		lastOverSummary = (TextView) rootView.findViewById(R.id.lastOverRunWicket);
		lastFiveOversSummary = (TextView) rootView.findViewById(R.id.lastFiveOverRunWicket);
		lastFifteenOversSummary = (TextView) rootView.findViewById(R.id.lastFifteenOverRunWicket);

		firstTeamLogo = (ImageView) rootView.findViewById(R.id.firstTeamLogo);
		secondTeamLogo = (ImageView) rootView.findViewById(R.id.secondTeamLogo);

		battingHolder = (LinearLayout) rootView.findViewById(R.id.battingHolder);
		bowlingHolder = (LinearLayout) rootView.findViewById(R.id.bowlingHolder);

		// Both batsman rows reuse the same child ids, so each child is looked up inside its own
		// holder; looking them up from rootView would return the first row's views for both.
		firstBatsmanHolder = (LinearLayout) rootView.findViewById(R.id.firstBatsManViewHolder);
		firstBatsmanName = (TextView) firstBatsmanHolder.findViewById(R.id.firstBatsManName);
		firstBatsmanRunBalls = (TextView) firstBatsmanHolder.findViewById(R.id.totalRunCount);
		firstBatsmanFours = (TextView) firstBatsmanHolder.findViewById(R.id.fourCount);
		firstBatsmanSixes = (TextView) firstBatsmanHolder.findViewById(R.id.sixCount);
		firstBatsmanStrikeRate = (TextView) firstBatsmanHolder.findViewById(R.id.sRate);

		secondBatsmanHolder = (LinearLayout) rootView.findViewById(R.id.secondBatsManViewHolder);
		secondBatsmanName = (TextView) secondBatsmanHolder.findViewById(R.id.firstBatsManName);
		secondBatsmanRunBalls = (TextView) secondBatsmanHolder.findViewById(R.id.totalRunCount);
		secondBatsmanFours = (TextView) secondBatsmanHolder.findViewById(R.id.fourCount);
		secondBatsmanSixes = (TextView) secondBatsmanHolder.findViewById(R.id.sixCount);
		secondBatsmanStrikeRate = (TextView) secondBatsmanHolder.findViewById(R.id.sRate);

		// The bowler rows use the same holder-scoped lookup as the batsmen.
		firstBowlerHolder = (LinearLayout) rootView.findViewById(R.id.firstBowlerViewHolder);
		firstBowlerName = (TextView) firstBowlerHolder.findViewById(R.id.firstBowlerName);
		firstBowlerOvers = (TextView) firstBowlerHolder.findViewById(R.id.over);
		firstBowlerMaidens = (TextView) firstBowlerHolder.findViewById(R.id.maidenOver);
		firstBowlerRuns = (TextView) firstBowlerHolder.findViewById(R.id.runs);
		firstBowlerWickets = (TextView) firstBowlerHolder.findViewById(R.id.wicket);
		firstBowlerEconomy = (TextView) firstBowlerHolder.findViewById(R.id.econRate);

		secondBowlerHolder = (LinearLayout) rootView.findViewById(R.id.secondBowlerViewHolder);
		secondBowlerName = (TextView) secondBowlerHolder.findViewById(R.id.firstBowlerName);
		secondBowlerOvers = (TextView) secondBowlerHolder.findViewById(R.id.over);
		secondBowlerMaidens = (TextView) secondBowlerHolder.findViewById(R.id.maidenOver);
		secondBowlerRuns = (TextView) secondBowlerHolder.findViewById(R.id.runs);
		secondBowlerWickets = (TextView) secondBowlerHolder.findViewById(R.id.wicket);
		secondBowlerEconomy = (TextView) secondBowlerHolder.findViewById(R.id.econRate);

		statusMessage = (TextView) rootView.findViewById(R.id.statusMessage);

		playingStatus = (TextView) rootView.findViewById(R.id.playingStatus);
		// Filled right away from the data already in matchInfo, before any reply arrives.
		setMatchStatusOverview(playingStatus);

		recentOvers = (BallByBallInfoItem) rootView.findViewById(R.id.recentOvers);
		recentOvers.setActivity(activity);
		ballInfoDivider = rootView.findViewById(R.id.ballInfoDivider);

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
		// A manual refresh sends a request only when the match is LIVE, in play and the device is
		// online. Every other path turns the spinner off at once, since no request goes out and no
		// reply will come.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				switch (matchInfo.getStatus()) {
				case LIVE:
					if (isMatchInPlay()) {
						if (NetworkUtils.isConnectedToInternet(activity)) {
							// Polling is paused so a tick cannot send a second request while this
							// one is out; refreshPending makes the 705 handling in
							// onReceivedMessage start polling again.
							refreshPending = true;
							FeedObserverRegistry.removeObserver(pollTask);
							FriendRequestSender.getMatchSummary(tag, matchInfo != null ? matchInfo.getId() : "");
						} else {
							swipeRefresh.setRefreshing(false);
						}
					} else {
						swipeRefresh.setRefreshing(false);
					}
					break;
				default:
					swipeRefresh.setRefreshing(false);
					break;
				}
			}
		});

		adLayout = (LinearLayout) rootView.findViewById(R.id.summary_adview_layout);
		adView = (MediationAdView) rootView.findViewById(R.id.summary_adview);
		// Ad type, repository and smart-banner size are all set before runAd starts loading.
		adView.setAdType(12);
		adView.setAdEventListener(new AdEventListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(AdsException error) {
				ShareHelper.debugLog(tag, "ad load failed");
				// The whole ad slot collapses on failure so no empty gap is left; onAdLoaded shows
				// it again.
				adView.setVisibility(View.GONE);
				adLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				ShareHelper.debugLog(tag, "ad loaded successfully");
				adView.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onLeavingApplication() {
			}
		});

		adRepository = new AdAuthServerRepository(497);
		mediationRepository = new AuthServerMediationRepository();
		ShareHelper.debugLog(tag, "setupbottom called");
		adView.setAdRepository(adRepository);
		adView.setMediationRepository(mediationRepository);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.runAd();
	}

	/**
	 * Only the share button is wired to this listener.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.share_btn) {
			// The link carries the match id and the current user's table id as query parameters,
			// and the share menu is anchored to the button.
			String url = ServerUrls.getWebUrl() + "/sportsProfile?matchId=" + matchInfo.getId() + "&utId=" + UserSession.getInstance(activity).getUserTableId();
			showShareMenu(shareButton, "", url, activity);
		}
	}

	/**
	 * The inflated view is kept in rootView and reused when the view is created again, so init
	 * runs once. The listener registration and the summary request below run on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cricinfo_summary, null);
			init();
		}
		// Paired with the removal in onDestroy.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(matchEventIds, this);
		// Shows the loading bar and asks for a fresh summary each time the view is created.
		requestSummary();
		return rootView;
	}

	/**
	 * Disposes the ad first. After the base teardown it unregisters from server actions and stops
	 * polling, so no reply or tick reaches the destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.dispose();
		}
		super.onDestroy();
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(matchEventIds, this);
		FeedObserverRegistry.removeObserver(pollTask);
	}

	/**
	 * Polling stops whenever the fragment is hidden; onVisible restarts it for a LIVE match.
	 */
	@Override
	protected void onInvisible() {
		FeedObserverRegistry.removeObserver(pollTask);
	}

	/**
	 * Handles summary (705) and status-overview (708) replies. Parsing runs on the calling thread,
	 * and every view change is posted to the UI thread.
	 */
	@Override
	public void onReceivedMessage(final ServerMessage serverMessage) {
		ShareHelper.debugLog(tag, serverMessage.getJsonObject().toString());
		try {
			JSONObject jobjAll = serverMessage.getJsonObject();
			switch (serverMessage.getAction()) {
			case 705:
				// A failed reply goes to the else branch, which shows the no-data panel and hides
				// the share button.
				if (jobjAll.optBoolean(JsonKeys.success)) {
					JSONObject mtSummary = jobjAll.optJSONObject("mtSummary");

					if (matchInfo == null) {
						matchInfo = new MatchInfo();
					}
					String matchId = jobjAll.optString("matchID", "");
					// A reply for another match id is dropped with no UI change, and
					// refreshPending stays set in that case.
					if (matchId != null && matchInfo.getId().equals(matchId)) {
						ShareHelper.debugLog(tag, "matchId: " + matchId + " matchDTO.getId(): " + matchInfo.getId());
						MatchParser.parseMatchSummary(tag, mtSummary, matchInfo, false);
						// Held in a final local because the Runnable below runs later on the UI
						// thread.
						final ArrayList<OverItem> recentOverList = matchInfo.getRecentOverList();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The scores decide which panel shows. With at least one score the
								// main content and the share button appear; with none the no-data
								// panel is shown and sharing is hidden.
								if(matchInfo.getScores() != null && matchInfo.getScores().size() > 0) {
									showHideNoDataView(false);
									setShareButtonVisible(false);
								}else {
									showHideNoDataView(true);
									setShareButtonVisible(true);
								}
								// The data views are drawn first, then the progress bar is hidden,
								// and only then is polling restarted.
								updateMatchInfo();
								updateBatsmen();
								updateBowlers();
								showRecentOvers(recentOverList);
								setMatchStatusOverview(playingStatus);
								hideProgressBar();

								if (refreshPending) {
									refreshPending = false;
									updatePolling();
								}
							}
						});
					}
				}else {
					// On a failed reply it still restarts polling after a manual refresh, so a
					// failed refresh does not leave updates off.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showHideNoDataView(true);
							setShareButtonVisible(true);
							hideProgressBar();

							if (refreshPending) {
								refreshPending = false;
								updatePolling();
							}
						}
					});
				}
				break;
			// Status-overview replies get no success or match-id check; they are parsed into
			// matchInfo and only the status line is redrawn.
			case 708:
				MatchParser.parseMatchStatusOverview(tag, jobjAll, matchInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setMatchStatusOverview(playingStatus);
					}
				});
				break;
			}
		} catch (Exception e) {
			ShareHelper.debugLog(tag, e.toString());
			// A parse error on a 705 reply still hides the progress bar and restarts any pending
			// polling, so a bad payload cannot leave the loading state or polling stuck. Errors on
			// 708 are only logged.
			if (serverMessage.getAction() == 705 && activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBar();
						if (refreshPending) {
							refreshPending = false;
							updatePolling();
						}
					}
				});
			}
		}
	}

	/**
	 * Restarts polling each time the fragment becomes visible; updatePolling does nothing unless
	 * the match is LIVE.
	 */
	@Override
	protected void onVisible() {
		updatePolling();
	}

	/**
	 * Shows at most the first two current batsmen. A null or empty list hides the batting block,
	 * and a single batsman hides the second row.
	 */
	private void updateBatsmen() {
		ArrayList<BatsmanInfo> batsmanList = matchInfo.getCurrentBatsManList();
		if (batsmanList == null || batsmanList.size() == 0) {
			battingHolder.setVisibility(View.GONE);
		} else {
			battingHolder.setVisibility(View.VISIBLE);
			if (batsmanList.size() > 1) {
				BatsmanInfo firstBatsman = batsmanList.get(0);
				BatsmanInfo secondBatsman = batsmanList.get(1);
				secondBatsmanHolder.setVisibility(View.VISIBLE);
				// A "*" after the name marks the striker. The run cell shows runs, then balls in
				// brackets: 45 runs off 30 balls shows "45(30)".
				firstBatsmanName.setText(firstBatsman.getName() + (firstBatsman.isStriker() ? "*" : ""));
				firstBatsmanRunBalls.setText(firstBatsman.getRun() + "(" + firstBatsman.getBallPlayed() + ")");
				firstBatsmanFours.setText(firstBatsman.getFourCount() + "");
				firstBatsmanSixes.setText(firstBatsman.getSixCount() + "");
				firstBatsmanStrikeRate.setText(firstBatsman.getStrikeRate() + "");

				secondBatsmanName.setText(secondBatsman.getName() + (secondBatsman.isStriker() ? "*" : ""));
				secondBatsmanRunBalls.setText(secondBatsman.getRun() + "(" + secondBatsman.getBallPlayed() + ")");
				secondBatsmanFours.setText(secondBatsman.getFourCount() + "");
				secondBatsmanSixes.setText(secondBatsman.getSixCount() + "");
				secondBatsmanStrikeRate.setText(secondBatsman.getStrikeRate() + "");
			} else {
				secondBatsmanHolder.setVisibility(View.GONE);
				BatsmanInfo firstBatsman = batsmanList.get(0);

				firstBatsmanName.setText(firstBatsman.getName() + (firstBatsman.isStriker() ? "*" : ""));
				firstBatsmanRunBalls.setText(firstBatsman.getRun() + "(" + firstBatsman.getBallPlayed() + ")");
				firstBatsmanFours.setText(firstBatsman.getFourCount() + "");
				firstBatsmanSixes.setText(firstBatsman.getSixCount() + "");
				firstBatsmanStrikeRate.setText(firstBatsman.getStrikeRate() + "");
			}
		}
	}

	/**
	 * Follows the same rules as updateBatsmen: null or empty hides the block, one bowler hides the
	 * second row, and only the first two entries are shown.
	 */
	private void updateBowlers() {
		ArrayList<BowlerInfo> bowlerList = matchInfo.getCurrentBowlerList();
		if (bowlerList == null || bowlerList.size() == 0) {
			bowlingHolder.setVisibility(View.GONE);
		} else {
			int size = bowlerList.size();

			bowlingHolder.setVisibility(View.VISIBLE);
			if (size > 1) {
				secondBowlerHolder.setVisibility(View.VISIBLE);

				BowlerInfo firstBowler = bowlerList.get(0);
				BowlerInfo secondBowler = bowlerList.get(1);

				// A "*" marks the bowler flagged as currently bowling.
				firstBowlerName.setText(firstBowler.getName() + (firstBowler.isBowling() ? "*" : ""));
				firstBowlerOvers.setText(firstBowler.getOverCount());
				firstBowlerMaidens.setText(firstBowler.getMaiden() + "");
				firstBowlerRuns.setText(firstBowler.getRuns() + "");
				firstBowlerWickets.setText(firstBowler.getWickets() + "");
				firstBowlerEconomy.setText(firstBowler.getEconomy() + "");

				secondBowlerName.setText(secondBowler.getName() + (secondBowler.isBowling() ? "*" : ""));
				secondBowlerOvers.setText(secondBowler.getOverCount());
				secondBowlerMaidens.setText(secondBowler.getMaiden() + "");
				secondBowlerRuns.setText(secondBowler.getRuns() + "");
				secondBowlerWickets.setText(secondBowler.getWickets() + "");
				secondBowlerEconomy.setText(secondBowler.getEconomy() + "");
			} else {
				secondBowlerHolder.setVisibility(View.GONE);

				BowlerInfo firstBowler = bowlerList.get(0);

				firstBowlerName.setText(firstBowler.getName() + (firstBowler.isBowling() ? "*" : ""));
				firstBowlerOvers.setText(firstBowler.getOverCount());
				firstBowlerMaidens.setText(firstBowler.getMaiden() + "");
				firstBowlerRuns.setText(firstBowler.getRuns() + "");
				firstBowlerWickets.setText(firstBowler.getWickets() + "");
				firstBowlerEconomy.setText(firstBowler.getEconomy() + "");
			}
		}
	}

	/**
	 * Redraws the header: series title, status message, both teams with the side that batted first
	 * on top, and the three recent-over lines.
	 */
	private void updateMatchInfo() {
		seriesName.setText(matchInfo.getTitle());

		if (matchInfo.getType() == MatchInfo.MatchType.TEST) {
			remainingMinOver.setVisibility(View.VISIBLE);
		}
		// A null or empty status message hides the line instead of showing a blank row.
		if (matchInfo.getStatusMsg() != null && matchInfo.getStatusMsg().length() > 0) {
			statusMessage.setVisibility(View.VISIBLE);
			statusMessage.setText(matchInfo.getStatusMsg());
		} else {
			statusMessage.setVisibility(View.GONE);
		}

		ArrayList<TeamInfo> teams = matchInfo.getTeamList();

		int firstBattingTeamPosition = findFirstBatingTeamPosition(teams);
		// Picks the other index of a two-team list: first batting at 1 gives 0, at 0 gives 1, and
		// not found (-1) also gives 1.
		int secondTeamPosition = firstBattingTeamPosition == 1 ? 0 : 1;

		// When no first-batting team is found, the top row keeps whatever it showed before.
		if (firstBattingTeamPosition != -1) {
			firstTeamName.setText(teams.get(firstBattingTeamPosition).getShortName());
			String scoreText = getScoreTextOfATeam(matchInfo.getFirstBattingTeamKey(), matchInfo.getType()) + "";
			firstTeamScore.setText(scoreText);
			MediaHelper.setImageWithAnim(activity, firstTeamLogo, teams.get(firstBattingTeamPosition).getFlagWithPrefix(), R.drawable.sports_default_flag, MediaHelper.AnimationType.NO_ANIM);
		}

		// The size check guards the lookup; for example, a one-team list with secondTeamPosition 1
		// skips this block.
		if (teams != null && teams.size() > secondTeamPosition) {
			secondTeamName.setText(teams.get(secondTeamPosition).getShortName());
			// The other team's key: "a" and "b" identify the two sides
			String scoreText = getScoreTextOfATeam(matchInfo.getFirstBattingTeamKey().equals("a") ? "b" : "a", matchInfo.getType()) + "";
			secondTeamScore.setText(scoreText);
			MediaHelper.setImageWithAnim(activity, secondTeamLogo, teams.get(secondTeamPosition).getFlagWithPrefix(), R.drawable.sports_default_flag, MediaHelper.AnimationType.NO_ANIM);
		}

		// Refreshed from the match just parsed, so the lines follow the latest reply; a missing
		// key gives an empty line through formatOverSummary.
		recentOverSummaries = matchInfo.getRecentOverSummaries();
		lastOverSummary.setText(formatOverSummary("Last over R-", recentOverSummaries.get(1)));
		lastFiveOversSummary.setText(formatOverSummary("Last 5 overs R-", recentOverSummaries.get(5)));
		lastFifteenOversSummary.setText(formatOverSummary("Last 10 overs R-", recentOverSummaries.get(10)));
	}

	/**
	 * Starts polling only for a LIVE match. For any other status, or a null match, polling is left
	 * as it is.
	 */
	private void updatePolling() {
		if (matchInfo != null) {
			ShareHelper.debugLog(tag, "matchDTO.getStatus(): " + matchInfo.getStatus());
			switch (matchInfo.getStatus()) {
			case LIVE:
				FeedObserverRegistry.start(pollTask);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds prefix, runs, " W-", wickets: prefix "Last over R-" with 8 runs and 1 wicket gives
	 * "Last over R-8 W-1". A null summary gives an empty string, so the line shows blank.
	 */
	private String formatOverSummary(String prefix, OverSummary dto) {
		if (dto == null) {
			ShareHelper.debugLog(tag, "dto == null");
			return "";
		} else {
			ShareHelper.debugLog(tag, "dto.getWicket():" + dto.getWicket());
			return prefix + dto.getRuns() + " W-" + dto.getWicket();
		}
	}

	// The share button is shown only when the flag is false (summary data is present)
	private void setShareButtonVisible(boolean isShareVisible) {
		if (!isShareVisible) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty list hides the ball strip and its divider; otherwise both appear and the
	 * list is passed to the strip.
	 */
	private void showRecentOvers(ArrayList<OverItem> recentOvers2) {
		if (recentOvers2 == null || recentOvers2.size() <= 0) {
			recentOvers.setVisibility(View.GONE);
			ballInfoDivider.setVisibility(View.GONE);
		} else {
			recentOvers.setVisibility(View.VISIBLE);
			ballInfoDivider.setVisibility(View.VISIBLE);
			recentOvers.addData(recentOvers2);
		}
	}

	/**
	 * Null-checks loadingBar before showing it, then sends the summary request with this
	 * fragment's tag; with no match an empty id is sent.
	 */
	private void requestSummary() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		FriendRequestSender.getMatchSummary(tag, matchInfo != null ? matchInfo.getId() : "");
	}

	// Periodically refreshes the summary while the match is live
	private class PollTask implements FeedObserver {
		@Override
		public long getInterval() {
			// Tick interval in milliseconds: 40000 ms is 40 seconds between requests.
			return 40000L;
		}

		/**
		 * The work is posted to the UI thread because it reads fragment state and can touch views;
		 * a null activity skips the tick.
		 */
		@Override
		public void onTick() {
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Nothing is sent unless the fragment is resumed and visible, even while the
					// observer is still registered.
					if (matchInfo != null && isResumedAndVisible()) {
						// While the match is in play a full summary is fetched and the loading bar
						// shown; otherwise only the status overview is requested.
						if (isMatchInPlay()) {
							requestSummary();
						} else {
							FriendRequestSender.getMatchStatusOverView(tag, matchInfo != null ? matchInfo.getId() : "");
						}
					}
				}
			});
		}
	}

	/**
	 * Local data callbacks are ignored on this screen.
	 */
	@Override
	public void onLocalDataReceived(int action, Object data) {
	}
}
