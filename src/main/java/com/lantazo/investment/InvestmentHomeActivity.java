/*
 * Shows the user's investment holding: balance, owned value, unit price, a price-history graph and
 * buttons for buy, exchange, transfer and cash-out. In onCreate the screen registers for four
 * server action codes and removes them in onDestroy; replies reach onReceivedMessage, which parses
 * them and posts view changes through runOnUiThread. For the graph, showDataForTimeRange either
 * redraws a cached array for a range or clears the accumulators and sends a history request whose
 * packet id histoSequence holds. Once every part of that reply has been merged, the sorted points
 * are cached per range and drawn if that range is still selected. Cash-out runs startCashout, then
 * paymentMethods, then requestCashout, and each reply is matched to its request by the stored
 * packet id.
 */
package com.lantazo.investment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.investment.dialog.InvestmentWaitDialog;
import com.lantazo.investment.model.InvestmentDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletPaymentDialog;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.format.MoneyFormatter;
import com.lantazo.wallet.helper.WalletDialogs;
import com.lantazo.wallet.model.CashWallet;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.walletgold.utils.CoinFormatter;
import com.lantazo.walletgold.request.WalletRequests;

import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch serves the action bar, the four action buttons, the summary row and the graph
 * range tabs, and onReceivedMessage dispatches server replies by action code.
 */
public class InvestmentHomeActivity extends LocalizedActivity implements
		View.OnClickListener, ActionReceiveListener {

	public String logTag = "InvestmentHomeActivity";

	private LinearLayout buyButton, exchangeButton, transferButton,
			cashoutButton;

	private LinearLayout graphContainer;

	private RelativeLayout accountSummaryLayout;

	// Actionbar Components
	private ImageView backButton, infoButton, searchIcon;

	private String title, webUrl;

	public TextView titleText;

	private TextView totalInvestmentText, ownedAmountText,
			priceCurrencyText, unitPriceText, priceText, dateText,
			topPriceCurrencyText, topPriceText;

	private SwipeRefreshLayout swipeRefresh;

	private InvestmentDTO investment;

	/**
	 * The same array is passed to add and remove the listener, so registration and removal always
	 * match; onReceivedMessage handles 535 as details, 537 as history, 1097 as cash-out methods
	 * and 538 as the cash-out result.
	 */
	private int[] actionIds = new int[] { 535, 537, 1097, 538 };

	// Cashout variable

	private String cashoutPacketId = "", paymentPacketId = "";

	/**
	 * One dialog is shared by the cash-out flow; showProgress creates it only when none is
	 * showing, and dismissProgress sets it back to null after dismissing it.
	 */
	private ProgressDialog progressDialog;

	private WalletPaymentDialog walletDialog;

	/**
	 * Created in initViews and started only by requestCashout; onDestroy cancels it without a null
	 * check, which depends on onCreate having run initViews.
	 */
	private CountDownTimer timeoutTimer;

	/**
	 * Holds the 10-second auto-cancel that showProgress posts; onDestroy clears every pending
	 * callback so none runs after the screen is gone.
	 */
	private final Handler pdCanceller = new Handler();

	// for market graph
	private PacketSequenceTracker histoSequence;
	/**
	 * The tabs map to range codes 2, 3 and 4, which requestHistory turns into 7, 30 and 180 days.
	 */
	private TextView weekTab, monthTab, sixMonthTab;
	private GraphView graph;
	/**
	 * Points are kept in arrival order across all parts of one history reply and are sorted only
	 * after the last part arrives.
	 */
	private ArrayList<DataPoint> points;
	/**
	 * Keyed by the point's x value in milliseconds, so a timestamp repeated within a packet or
	 * across packets is added only once.
	 */
	private HashMap<Long, Double> pointsByTime;
	/**
	 * selectedRange is the range the user last chose or the one drawn; pendingRange is the range
	 * whose history request is in flight, and fresh data is drawn only when the two still agree.
	 */
	private int selectedRange;
	private int pendingRange;
	/**
	 * Sorted arrays keyed by range code. No code here clears the cache, so once a range has
	 * loaded, later selections of it, including a swipe refresh, redraw the cache without sending
	 * a new request.
	 */
	private HashMap<Integer, DataPoint[]> rangeDataCache;
	/**
	 * The tap listener sets tappedPoint, and updateSelectedPointInfo reads it and resets it to
	 * null; lastTappedPoint remembers the point already shown so that repeated hits on it skip the
	 * update.
	 */
	private DataPointInterface tappedPoint;
	private DataPointInterface lastTappedPoint;

	/**
	 * Colours only the tab for the given code, and other codes change nothing; callers run
	 * resetTabColors first so that just one tab stays highlighted.
	 */
	private void highlightRangeTab(int range) {
		switch (range) {
		case 2:
			weekTab.setTextColor(AppUtils.getColor(weekTab.getContext(),
					R.color.blue_for_graph));
			break;
		case 3:
			monthTab.setTextColor(AppUtils.getColor(monthTab.getContext(),
					R.color.blue_for_graph));
			break;
		case 4:
			sixMonthTab.setTextColor(AppUtils.getColor(sixMonthTab.getContext(),
					R.color.blue_for_graph));
			break;
		default:
			break;
		}
	}

	/**
	 * SINGLE_TOP reuses the instance already at the top of the task. The two extra keys must match
	 * those read in readIntentExtras, and webUrl is the page the info button opens.
	 */
	public static void startInvestmentActivity(Activity obj, String title,
			String webUrl) {
		Intent intent = new Intent(obj, InvestmentHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extraTitle", title);
		intent.putExtra("extraWebUrl", webUrl);
		AnimUtils.startAnim(obj, intent, 0,
				AnimUtils.TransitionType.RIGHT_TO_LEFT);
	}

	/**
	 * A missing extra leaves its field null; a null title makes initActionBar fall back to the
	 * default string, and any exception while reading is ignored.
	 */
	private void readIntentExtras() {
		if (this.getIntent() != null) {
			try {
				if (this.getIntent().hasExtra("extraTitle")) {
					title = this.getIntent().getStringExtra("extraTitle");
				}
				if (this.getIntent().hasExtra("extraWebUrl")) {
					webUrl = this.getIntent().getStringExtra("extraWebUrl");
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The listener is registered before any request goes out so no reply is
		// missed, the extras are read before initActionBar uses the title, and initGraph must run
		// before showDataForTimeRange, which locks on histoSequence and clears the graph.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_home);

		DataPacketQueueProcessor.getInstance()
				.addActionReceiveListener(actionIds, this);

		readIntentExtras();
		initActionBar();
		initViews();
		initGraph();
		// onResume calls this again, so a first start sends two details requests.
		requestInvestmentDetails();
		// The screen opens on range 3, the 30-day history.
		showDataForTimeRange(3);
	}

	@Override
	protected void onDestroy() {
		// Tears down everything that could touch views after destruction: the cash-out timer, the
		// pending auto-cancel, the dialog and the server listener.
		super.onDestroy();
		timeoutTimer.cancel();
		pdCanceller.removeCallbacksAndMessages(null);
		dismissProgress();
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(
				actionIds, this);
	}

	/**
	 * The field is set back to null only when the dialog was showing; an exception from dismiss is
	 * ignored.
	 */
	private void dismissProgress() {
		try {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onLocalDataReceived(int requestAction, Object data) {

	}

	@Override
	public void onReceivedMessage(ServerMessage message) {
		// Every view change is posted with runOnUiThread, and any exception while parsing,
		// including a JSON key missing for getBoolean, is caught and logged below.
		try {
			int action = message.getAction();
			final JSONObject jsonObject = message.getJsonObject();
			switch (action) {
			// Details replies carry no packet id check, so any successful 535 replaces investment;
			// a failed reply leaves the previous data on screen.
			case 535:
				if (jsonObject.optBoolean("sucs")) {
					investment = InvestmentDTO
							.parseInvestmentDTO(jsonObject);
				} else {
					return;
				}

				try {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateInvestmentUi();
						}
					});
				} catch (Exception e) {
				}

				break;

			// The success dialog appears only for the packet id from requestCashout, but the
			// details reload depends only on the success flag.
			case 538:
				if (paymentPacketId.equalsIgnoreCase(message
						.getClientPacketID())) {
					successPayment(jsonObject.optString("mg"));
				}
				if (jsonObject.getBoolean(JsonKeys.SUCCESS_FLAG)) {
					requestInvestmentDetails();
				}
				break;
			// The reply must succeed and match the id from startCashout. If the methods key is
			// missing, paymentMethods is never called and the progress dialog stays until the
			// 10-second auto-cancel. Entries that parse to null are skipped, and an empty list
			// produces the not-supported toast.
			case 1097:
				if (jsonObject.getBoolean(JsonKeys.SUCCESS_FLAG)) {
					if (cashoutPacketId.equalsIgnoreCase(message
							.getClientPacketID())) {

						if (jsonObject.has("cashoutPaymentMethods")) {
							JSONArray paymentMethodArray = jsonObject
									.getJSONArray("cashoutPaymentMethods");
							ArrayList<PaymentMethod> methods = new ArrayList<>();
							if (paymentMethodArray != null
									&& paymentMethodArray.length() > 0) {
								for (int i = 0; i < paymentMethodArray.length(); i++) {
									JSONObject obj = paymentMethodArray
											.getJSONObject(i);
									PaymentMethod method = PaymentMethod
											.parse(obj);
									if (method != null) {
										methods.add(method);
									}
								}
							}
							paymentMethods(methods);
						}
					}
				}
				break;
			case 537:
				// Replies whose packet id is not the current request, such as one for a range the
				// user has since left, are ignored. The sequence field defaults to "1/1" when the
				// reply has none.
				if (jsonObject.optBoolean("sucs")) {
					if (message.getClientPacketID().equals(
							histoSequence.getPacketId())) {
						final ArrayList<DataPoint> histoPoints = new ArrayList<>();
						histoSequence.processSequenceWithPacketId(
								message.getClientPacketID(), jsonObject.optString(JsonKeys.SEQUENCE, "1/1"));
						if (jsonObject.has("histoData")) {
							JSONArray jArr = jsonObject.getJSONArray("histoData");
							if (jArr != null && jArr.length() > 0) {
								for (int i = 0; i < jArr.length(); i++) {
									JSONObject obj = jArr.getJSONObject(i);
									// The points are built off the UI thread from each entry's
									// "time" and "open" values; the Date becomes the point's x in
									// milliseconds.
									long time = obj.optLong("time");
									double value = obj.optDouble("open");

									Date date = AppUtils.getDate(time);
									histoPoints.add(new DataPoint(date, value));
								}
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Locking on histoSequence keeps this merge from interleaving
									// with the reset in showDataForTimeRange, and the packet id is
									// checked again because a new request may have started after
									// the reply arrived.
									synchronized (histoSequence) {
										if (message
												.getClientPacketID().equals(
														histoSequence.getPacketId())) {
											graphContainer.setVisibility(View.VISIBLE);
											// Merge this packet's points, skipping already known timestamps
											for (DataPoint point : histoPoints) {
												// The x value came from a Date, so casting it back
												// to long restores the exact millisecond key used
												// for duplicate checks.
												long time = (long) point
														.getX();
												if (!pointsByTime
														.containsKey(time)) {
													points.add(point);
													pointsByTime.put(time,
															point.getY());
												}
											}

											// The tracker is reset, and the points are sorted,
											// cached and drawn, only after every part of the reply
											// has been merged.
											if (histoSequence.checkIfAllSequenceAvailableWithPackedId()) {
												histoSequence
														.resetSequencesWithPacketId();

												Collections
														.sort(points,
																new Comparator<DataPoint>() {
																	// The comparator never returns 0. That is acceptable
																	// here because the merge already dropped repeated
																	// timestamps, so equal x values never reach the
																	// sort.
																	@Override
																	public int compare(
																			DataPoint o1,
																			DataPoint o2) {
																		if (o1.getX() > o2
																				.getX()) {
																			return 1;
																		} else {
																			return -1;
																		}
																	}
																});

												DataPoint[] pointsArr = new DataPoint[points
														.size()];
												for (int i = 0; i < points
														.size(); i++) {
													pointsArr[i] = points
															.get(i);
												}

												// When the reply holds no points, nothing is cached,
												// so choosing this range again sends a new request,
												// and the cleared graph stays empty.
												if (pointsArr.length == 0) {
													return;
												}
												rangeDataCache.put(
														pendingRange, pointsArr);
												// For example, if the 30-day request is still
												// loading and the user taps a cached 180-day tab,
												// drawGraph sets selectedRange to 4, so the 30-day
												// data is cached but not drawn.
												if (selectedRange == pendingRange) {
													drawGraph(pendingRange,
															pointsArr);
												}
											}
										}
									}
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The verification status is checked on every resume; the dialogs it opens report back to
		// onActivityResult under codes 1001 and 1002, and the boolean result is ignored here.
		checkOtpVerification();

		requestInvestmentDetails();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Runs on the UI thread
	private void updateInvestmentUi() {
		// The owned value is unit price times balance: a balance of 2.5 at a price of 40 shows 100
		// followed by the country ISO code. The same price fills both the top header and the graph
		// header.
		if (investment != null) {
			totalInvestmentText.setText(CoinFormatter
					.getFormattedAmount(investment.getCurrentBalance()));

			double ownedAmount = investment.getProductInfo().getProductPrice()
					* investment.getCurrentBalance();
			ownedAmountText.setText(CoinFormatter.getFormattedAmount(ownedAmount)+" "+investment.getCountryIso());
			unitPriceText.setText(getResources().getString(R.string.unit_price)+" ("+investment.getCountryIso()+")");
			priceText.setText(""
					+ CoinFormatter.getFormattedAmount(investment
							.getProductInfo().getProductPrice()));
			priceCurrencyText.setText(" "+investment.getCountryIso());
			dateText.setText(getResources().getString(R.string.today));

			topPriceCurrencyText.setText(" "+investment.getCountryIso());
			topPriceText.setText(""
					+ CoinFormatter.getFormattedAmount(investment
							.getProductInfo().getProductPrice()));
		}
	}

	// Investment request
	private void requestInvestmentDetails() {
		// The request is fire-and-forget and no packet id is kept.
		if (!NetworkUtils.isConnectedToInternet(this)) {
			Toast.makeText(App.getContext(), R.string.check_network,
					Toast.LENGTH_SHORT).show();
			return;
		}
		WalletRequests.getInvestmentDetailsRequest();

	}

	/**
	 * Reuses the shared action bar views: the more-options icon becomes the info button, which
	 * opens webUrl, and the search icon is hidden.
	 */
	private void initActionBar() {
		backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.actionbar_title);

		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		} else {
			titleText.setText(getResources().getString(R.string.investment_title));
		}

		infoButton = (ImageView) findViewById(R.id.walletMoreOptionIV);
		infoButton.setVisibility(View.VISIBLE);

		infoButton.setImageResource(R.drawable.info_channel_icon);

		infoButton.setOnClickListener(this);

		searchIcon = (ImageView) findViewById(R.id.walletSearchIconIV);
		searchIcon.setVisibility(View.GONE);

	}

	private void initViews() {
		// Refresh
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// A swipe refresh reloads the details and range 3 and stops the spinner at once rather
		// than waiting for replies; if range 3 is already cached, only a redraw happens.
		swipeRefresh.setColorSchemeResources(R.color.ringIDColor,
				R.color.ringIDColor, R.color.ringIDColor);

		topPriceText = (TextView) findViewById(R.id.ccdv_price_TV_top);
		topPriceCurrencyText = (TextView) findViewById(R.id.ccdv_price_currency_TV_top);

		priceCurrencyText = (TextView) findViewById(R.id.ccdv_price_currency_TV);
		ownedAmountText = (TextView) findViewById(R.id.ccdv_owned_ammount_TV);
		unitPriceText = (TextView) findViewById(R.id.unit_price_txt);
		priceText = (TextView) findViewById(R.id.ccdv_price_TV);
		dateText = (TextView) findViewById(R.id.date_txt);

		buyButton = (LinearLayout) findViewById(R.id.btn_buy);
		exchangeButton = (LinearLayout) findViewById(R.id.btn_exchange);
		transferButton = (LinearLayout) findViewById(R.id.btn_transfer);
		cashoutButton = (LinearLayout) findViewById(R.id.btn_cashout);
		accountSummaryLayout = (RelativeLayout) findViewById(R.id.account_summary_rl);

		totalInvestmentText = (TextView) findViewById(R.id.ccdv_total_investment);

		graphContainer = (LinearLayout) findViewById(R.id.linear_graph_container);
		graphContainer.setVisibility(View.GONE);

		buyButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		cashoutButton.setOnClickListener(this);
		accountSummaryLayout.setOnClickListener(this);

		// Refresh list listener
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestInvestmentDetails();
				showDataForTimeRange(3);
				swipeRefresh.setRefreshing(false);
			}

		});

		// The timer runs 15 seconds and ticks every 5. A tick without connectivity closes the
		// dialog and stops the timer, and onFinish closes it in every case.
		timeoutTimer = new CountDownTimer(15 * 1000, 5 * 1000) {
			public void onTick(long millisUntilFinished) {
				if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
					dismissProgress();
					cancel();
				}
			}

			public void onFinish() {
				dismissProgress();
			}
		};
	}

	// Request the available cash-out methods
	private void startCashout() {

		if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
			Toast.makeText(App.getContext(), R.string.check_network,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog stays until paymentMethods dismisses it or the 10-second auto-cancel
		// runs; the timeout timer is not started on this path.
		showProgress();

		// The stored id is what the 1097 handler compares against before showing methods.
		cashoutPacketId = FriendRequestSender
				.forCashOutMethods(2);
	}

	/**
	 * Sends the history request with the day count for the range code, 7, 30 or 180, and stores
	 * the returned packet id so that only replies to the latest request are merged; other codes
	 * send nothing.
	 */
	private void requestHistory(int range) {
		switch (range) {
		case 2:
			histoSequence
					.setPacketId(WalletRequests.sendInvestmentHistoData(1, 7));
			break;
		case 3:
			histoSequence
					.setPacketId(WalletRequests.sendInvestmentHistoData(1, 30));
			break;

		case 4:
			histoSequence.setPacketId(WalletRequests
					.sendInvestmentHistoData(1, 180));
			break;
		default:
			break;
		}
	}

	private void resetTabColors() {
		weekTab.setTextColor(AppUtils.getColor(weekTab.getContext(),
				R.color.navigation_bar_text_color));
		monthTab.setTextColor(AppUtils.getColor(monthTab.getContext(),
				R.color.navigation_bar_text_color));
		sixMonthTab.setTextColor(AppUtils.getColor(sixMonthTab.getContext(),
				R.color.navigation_bar_text_color));

	}

	/**
	 * Returns true after a cached redraw or a sent request, and false with a toast when there is
	 * no network, even for cached data, or when the tracker refuses a new request.
	 */
	private boolean showDataForTimeRange(int range) {
		if (!NetworkUtils.isConnectedToInternet(this)) {
			Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		synchronized (histoSequence) {
			DataPoint[] pointsArr = rangeDataCache.get(range);
			if (pointsArr == null) {
				ShareHelper.debugLog(logTag, "showDataForTimeRange load new");

				// A refused request leaves the graph, the tabs and the accumulators untouched.
				if (!histoSequence.checkIfCanRequestNext(10000)) {
					ShareHelper.toastShort(
							this,
							getResources().getString(
									R.string.accd_request_ongoing));
					return false;
				}
				selectedRange = range;
				pendingRange = range;
				// The graph, tabs, tracker and accumulators are cleared before requestHistory sets
				// the new packet id, so the merge starts empty for that id.
				graph.removeAllSeries();
				resetTabColors();
				highlightRangeTab(pendingRange);
				histoSequence.resetSequencesWithPacketId();
				points = new ArrayList<>();
				pointsByTime = new HashMap<>();

				requestHistory(pendingRange);
			} else {
				ShareHelper.debugLog(logTag, "showDataForTimeRange existing data");
				graph.removeAllSeries();
				resetTabColors();
				highlightRangeTab(range);
				drawGraph(range, pointsArr);
			}
			return true;
		}
	}

	private void showProgress() {
		// Nothing happens if a dialog is already showing. A new one cannot be cancelled by the
		// user and gets an auto-cancel 10 seconds later; the auto-cancel does not reset the field,
		// but the isShowing check still allows the next dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {

			progressDialog = ProgressDialog.show(this, "", "Processing.....",
					true, false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.ringprogress));
			Runnable progressRunnable = new Runnable() {
				@Override
				public void run() {
					if ((progressDialog != null)
							&& progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			};
			pdCanceller.postDelayed(progressRunnable, 10000);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.debugLog(logTag, "coin fragment onActivityResult -- "
				+ requestCode + " res " + resultCode);
		// Codes 1001 and 1002 come from checkOtpVerification. The screen finishes when that step
		// is cancelled or returns OK with the verified flag false; OK with no data keeps it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
			case 1002:
				if (data != null) {
					boolean isVerified = data.getBooleanExtra(
							"returnISVerified", false);
					ShareHelper
							.debugLog(
									logTag,
									"onActivityResult == RETURN_EXTRA_IS_VERIFIED "
											+ isVerified);
					if (!isVerified) {

						finish();
					}
				}
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 1001:
			case 1002:
				finish();
				break;
			}
		}
	}

	/**
	 * Status 2 opens mobile verification and 1 opens OTP verification, each returning false; any
	 * other status counts as verified and returns true.
	 */
	private boolean checkOtpVerification() {
		int isOtpVerified = WalletUtils.isOTPVerified();
		ShareHelper.debugLog(logTag, "checkOTPVerification == " + isOtpVerified);
		if (isOtpVerified == 2) {
			WalletDialogs.showMobileVerificationDialog(this, null,
					1001, true);
		} else if (isOtpVerified == 1) {
			WalletDialogs.showOTPVerificationDialog(this, null,
					1002, true);
		} else {
			return true;
		}
		return false;
	}

	public void paymentMethods(final ArrayList<PaymentMethod> paymentMethods) {

		// Only one payment dialog can exist at a time: while walletDialog is set, nothing new is
		// shown, and dispose clears the field. Before cash-out is requested, the send callback
		// checks that a mobile number or email is present, that the amount is at least 1 and that
		// it does not exceed the balance; with a balance of 5, an amount of 7 gets the
		// insufficient toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				if (paymentMethods.size() > 0) {
					CashWallet cashWallet = new CashWallet();
					cashWallet.setMinCashLimit(1L);
					if (walletDialog == null) {
						walletDialog = WalletPaymentDialog.getDialog(
								new WalletPaymentDialog.PaymentDialogCallback() {
									@Override
									public void dispose() {
										walletDialog = null;
									}

									@Override
									public AppCompatActivity getActivityContext() {
										return InvestmentHomeActivity.this;
									}

									@Override
									public void send(PaymentMethod newPaymentMethod) {
										if (TextUtils
												.isEmpty(newPaymentMethod
														.getMobileNumber())
												&& TextUtils
														.isEmpty(newPaymentMethod
																.getEmail())) {
											Toast.makeText(
													App.getContext(),
													getResources()
															.getString(
																	R.string.plz_fill_up_account_info),
													Toast.LENGTH_SHORT).show();
										} else if (newPaymentMethod
												.getAmount() < 1) {
											Toast.makeText(
													App.getContext(),
													getResources()
															.getString(
																	R.string.enter_amount),
													Toast.LENGTH_SHORT).show();

										} else if (newPaymentMethod.getAmount() > investment
												.getCurrentBalance()) {
											Toast.makeText(
													App.getContext(),
													getResources()
															.getString(
																	R.string.insufficient_balance),
													Toast.LENGTH_SHORT).show();
										} else {
											requestCashout(newPaymentMethod);
										}
									}
								}, paymentMethods, cashWallet, true, true);
						walletDialog.show();
					}
				} else {
					Toast.makeText(App.getContext(),
							getResources().getString(R.string.cashout_not_supported), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * The timer and the stored packet id let the 538 handler close the dialog and match the
	 * result; the amount is cast to int for the request.
	 */
	private void requestCashout(PaymentMethod paymentMethod) {
		if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
			Toast.makeText(App.getContext(), R.string.check_network,
					Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		timeoutTimer.start();
		paymentPacketId = WalletRequests.investmentCashout(
				(int) paymentMethod.getAmount(), 1,
				paymentMethod.getId(), paymentMethod.getCountryDiallingCode(),
				paymentMethod.getMobileNumber(), paymentMethod.getEmail());
	}

	/**
	 * Called only for a 538 reply matching paymentPacketId. It tells the open payment dialog about
	 * the success and shows the server's "mg" text when that is non-empty.
	 */
	public void successPayment(final String message) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				if (walletDialog != null) {
					walletDialog.onPaymentSuccess();

				}
				if (!TextUtils.isEmpty(message)) {
					DialogUtils.showDialogWithSingleBtnNoTitle(
							InvestmentHomeActivity.this, message, 
							getResources().getString(R.string.ok), null,
							false);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any exception from a click is swallowed. The four action buttons share one pattern:
		// nothing happens while investment is null; if allowed, the next screen opens; otherwise
		// the wait is the timeout minus the server-synced now, so a timeout of 5000 with a synced
		// time of 2000 passes 3000 to the wait dialog, and a wait of zero or less shows the server
		// message or a default text.
		try {
			switch (v.getId()) {
			case R.id.actionbar_back_selectionIV:
				finish();
				break;
			case R.id.walletMoreOptionIV:
				LoadUrlActivityNormal.startActivity(InvestmentHomeActivity.this, getString(R.string.investment_info), webUrl);
				break;
			case R.id.aacd_graph_time_week_TV:
				showDataForTimeRange(2);
				break;
			case R.id.aacd_graph_time_month_TV:
				showDataForTimeRange(3);
				break;
			case R.id.aacd_graph_time_six_month_TV:
				showDataForTimeRange(4);
				break;

			// The summary opens even while investment is still null.
			case R.id.account_summary_rl:
				InvestmentSummaryActivity.start(InvestmentHomeActivity.this,
						investment);
				break;
			case R.id.btn_buy:
				if (investment != null) {
					if (investment.isCanBuy()) {
						BuyInvestmentActivity
								.startBuyInvestmentActivity(
										InvestmentHomeActivity.this,
										investment);
					} else {
						long currentSynchedTime = ServerTimeSync.getInstance()
								.getCurrentServerSyncedTime();
						long timeOut = investment.getBuyTimeout() - currentSynchedTime;
						if (timeOut > 0) {
							InvestmentWaitDialog d = new InvestmentWaitDialog(
									InvestmentHomeActivity.this,
									investment.getBuyMessage(), timeOut);
							d.show();
						} else {
							if (!TextUtils.isEmpty(investment.getBuyMessage())) {
								DialogUtils.showDialogWithSingleBtnNoTitle(
										InvestmentHomeActivity.this,
										investment.getBuyMessage(), App
												.getContext().getResources()
												.getString(R.string.ok), null,
										false);
							} else {
								DialogUtils.showDialogWithSingleBtnNoTitle(
										InvestmentHomeActivity.this,
										getResources()
												.getString(
														R.string.investment_not_eligable_msg),
										getResources().getString(R.string.ok),
										null, true);
							}
						}
					}
				}

				break;
			case R.id.btn_cashout:
				if (investment != null) {
					if (investment.isCanCashout()) {
						startCashout();
					} else {
						long currentSynchedTime = ServerTimeSync.getInstance()
								.getCurrentServerSyncedTime();
						long timeOut = investment.getCashoutTimeout() - currentSynchedTime;
						if (timeOut > 0) {
							InvestmentWaitDialog d = new InvestmentWaitDialog(
									InvestmentHomeActivity.this,
									investment.getCashoutMessage(), timeOut);
							d.show();
						} else {
							if (!TextUtils.isEmpty(investment
									.getCashoutMessage())) {
								DialogUtils
										.showDialogWithSingleBtnNoTitle(
												InvestmentHomeActivity.this,
												investment.getCashoutMessage(),
												App.getContext()
														.getResources()
														.getString(R.string.ok),
												null, false);
							} else {
								DialogUtils
										.showDialogWithSingleBtnNoTitle(
												InvestmentHomeActivity.this,
												getResources()
														.getString(
																R.string.investment_cashout_not_eligable_msg),
												getResources().getString(
														R.string.ok),
												null, true);
							}
						}
					}
				}

				break;

			case R.id.btn_exchange:
				if (investment != null) {
					if (investment.isCanExchange()) {
						ExchangeInvestmentActivity
								.startExchangeInvestmentActivity(
										InvestmentHomeActivity.this,
										investment);
					} else {
						long currentSynchedTime = ServerTimeSync.getInstance()
								.getCurrentServerSyncedTime();
						long timeOut = investment.getExchangeTimeout() - currentSynchedTime;
						if (timeOut > 0) {
							InvestmentWaitDialog d = new InvestmentWaitDialog(
									InvestmentHomeActivity.this,
									investment.getExchangeMessage(), timeOut);
							d.show();
						} else {
							if (!TextUtils.isEmpty(investment
									.getExchangeMessage())) {
								DialogUtils
										.showDialogWithSingleBtnNoTitle(
												InvestmentHomeActivity.this,
												investment.getExchangeMessage(),
												App.getContext()
														.getResources()
														.getString(R.string.ok),
												null, false);
							} else {
								DialogUtils
										.showDialogWithSingleBtnNoTitle(
												InvestmentHomeActivity.this,
												getResources()
														.getString(
																R.string.investment_exchange_not_eligable_msg),
												getResources().getString(
														R.string.ok),
												null, true);
							}
						}
					}
				}

				break;

			case R.id.btn_transfer:
				if (investment != null) {
					if (investment.isCanTransfer()) {
						InvestmentTransferActivity
								.startActivity(InvestmentHomeActivity.this,
										investment);

					} else {
						long currentSynchedTime = ServerTimeSync.getInstance()
								.getCurrentServerSyncedTime();
						long timeOut = investment.getTransferTimeout() - currentSynchedTime;
						if (timeOut > 0) {
							InvestmentWaitDialog d = new InvestmentWaitDialog(
									InvestmentHomeActivity.this,
									investment.getTransferMessage(), timeOut);
							d.show();
						} else {
							if (!TextUtils.isEmpty(investment
									.getTransferMessage())) {
								DialogUtils.showDialogWithSingleBtnNoTitle(
										InvestmentHomeActivity.this,
										investment.getTransferMessage(),
										App.getContext().getResources()
												.getString(R.string.ok), null,
										false);
							} else {
								DialogUtils.showDialogWithSingleBtnNoTitle(
										InvestmentHomeActivity.this, getResources()
												.getString(
														R.string.investment_transfer_not_eligable_msg),
										getResources().getString(R.string.ok),
										null, true);
							}
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before showDataForTimeRange, which locks on histoSequence. The "dd/MM" label format
	 * set here is replaced by "d/M" in drawGraph.
	 */
	private void initGraph() {
		graph = (GraphView) findViewById(R.id.aacd_graph);
		weekTab = (TextView) findViewById(R.id.aacd_graph_time_week_TV);
		monthTab = (TextView) findViewById(R.id.aacd_graph_time_month_TV);
		sixMonthTab = (TextView) findViewById(R.id.aacd_graph_time_six_month_TV);

		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		sixMonthTab.setOnClickListener(this);

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM");

		graph.getGridLabelRenderer().setLabelFormatter(
				new DateAsXAxisLabelFormatter(graph.getContext(), formatter));

		histoSequence = new PacketSequenceTracker();
		points = new ArrayList<>();
		pointsByTime = new HashMap<>();
		rangeDataCache = new HashMap<>();
	}

	/**
	 * Expects a non-empty array sorted by x, since the x bounds come from the first and last
	 * entries; both callers ensure this. Each call installs a new touch listener in place of the
	 * previous one.
	 */
	private void drawGraph(int range, DataPoint[] pointsArr) {
		selectedRange = range;
		ShareHelper.debugLog(logTag, "updateUI " + pointsArr.length);

		final LineGraphSeries<DataPoint> series = new LineGraphSeries<>(
				pointsArr);
		series.setColor(AppUtils.getColor(graph.getContext(),
				R.color.blue_for_graph));
		series.setThickness(5);

		graph.getViewport().setXAxisBoundsManual(true);
		graph.getViewport().setMinX(pointsArr[0].getX());
		graph.getViewport().setMaxX(pointsArr[pointsArr.length - 1].getX());

		series.setOnDataPointTapListener(new OnDataPointTapListener() {
			@Override
			public void onTap(Series series, DataPointInterface dataPointInterface) {
				tappedPoint = dataPointInterface;

			}
		});

		graph.addSeries(series);

		graph.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ShareHelper.debugLog(logTag, "onTouch " + event.getAction() + " "+event.getX()+" "+event.getY());

				// Up and cancel events skip the hit test, so tappedPoint stays null and
				// updateSelectedPointInfo puts the header back to the current price.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ViewParent pr = v.getParent();
						if (pr != null) {
							// Stops parent views from taking over the gesture, so dragging across
							// the graph keeps reporting points.
							pr.requestDisallowInterceptTouchEvent(true);
						}
					}
					// The coordinates go to the series' hit test, which fires the tap listener
					// above when a point is hit.
					series.onTap(event.getX(), event.getY());
				}

				updateSelectedPointInfo();
				return true;
			}
		});

		graph.getGridLabelRenderer()
				.setTextSize(
						TextViewUtils.convertSpToPixels(
								9, this));

		SimpleDateFormat formatter = new SimpleDateFormat("d/M");
		graph.getGridLabelRenderer().setNumHorizontalLabels(5);
		graph.getGridLabelRenderer().setNumVerticalLabels(5);
		graph.getGridLabelRenderer().setLabelFormatter(
				new DateAsXAxisLabelFormatter(graph.getContext(), formatter));
		graph.getGridLabelRenderer().reloadStyles();

	}

	/**
	 * When no point was hit, the header shows the current price and "today". A newly hit point
	 * shows its value and its date, formatted by selectedRange, and a repeat of the same point
	 * changes nothing. tappedPoint is reset on each call so every touch event must hit a point
	 * again, and a NullPointerException is ignored.
	 */
	private void updateSelectedPointInfo() {
		try {
			if (tappedPoint == null && investment != null && investment.getProductInfo() != null) {
				lastTappedPoint = null;
				priceText.setText(investment.getProductInfo().getProductPrice()+"");
				dateText.setText(getResources().getString(R.string.today));
			} else if (lastTappedPoint != tappedPoint && tappedPoint != null) {
				lastTappedPoint = tappedPoint;
				ShareHelper.infoLog("Y amount = " + tappedPoint.getY());
				ShareHelper.debugLog(
						logTag,
						"onTap "
								+ MoneyFormatter.getFormattedMoneyAmount(
										tappedPoint.getY(),
										0,
										7)
								+ " at "
								+ DateUtils.getFormatedTime(
										(long) tappedPoint.getX(), "dd MMM, yyyy"));
				priceText
						.setText(CoinFormatter.getFormattedAmount(tappedPoint
								.getY()) + "");
				dateText.setText(AppUtils.getFormattedDate(selectedRange,
						(long) tappedPoint.getX()));
			}
			tappedPoint = null;
		} catch (NullPointerException e) {

		}
	}

}
