/*
 * Shows the About screen: rows that each open another screen, plus a label that reports whether
 * the server knows of a newer build. onCreate registers for server action 298 before initViews
 * sends the version request, and onResume sends the request again each time the screen comes to
 * the front. The reply reaches onReceivedMessage, which compares the server's number with the
 * installed version code and updates the label on the UI thread. onDestroy unregisters the same
 * action array so the queue stops delivering to a finished activity.
 */
package com.lantazo.ring.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.data.helper.FriendListHelper;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.lantazo.messenger.helpdesc.HelpDescActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import org.json.JSONObject;

public class AboutRingActivity extends BaseActivity implements View.OnClickListener, ActionReceiveListener {
	private static String TAG = "AboutRingActivity";

	FriendListHelper friendListHelper;
	/**
	 * The one action id this screen subscribes to; the same array must be passed to both
	 * addActionReceiveListener and removeActionReceiveListener.
	 */
	private int supportedActions[] = new int[] { 298 };
	TextView newVersionText;
	private Toolbar toolbar;
	RelativeLayout ringVersionLayout;
	RelativeLayout highlightsLayout;
	RelativeLayout aboutInfoLayout;
	RelativeLayout privacyPolicyLayout;
	RelativeLayout mayIHelpYouLayout;
	RelativeLayout troubleShootLayout;

	/**
	 * Only sends the request; the answer is handled later in onReceivedMessage when action 298
	 * arrives.
	 */
	private void requestVersionUpdate() {
		FriendRequestSender.getVersionUpdate();
	}

	private void initViews() {
		mayIHelpYouLayout = (RelativeLayout) findViewById( R.id.relative_may_i_help_you );
		ringVersionLayout = (RelativeLayout) findViewById( R.id.ring_version );
		highlightsLayout = (RelativeLayout) findViewById( R.id.highlights );
		aboutInfoLayout = (RelativeLayout) findViewById( R.id.trAboutInfo );
		privacyPolicyLayout = (RelativeLayout) findViewById( R.id.privacy_policy );
		troubleShootLayout = (RelativeLayout) findViewById( R.id.trouble_shoot );
		troubleShootLayout.setVisibility(View.VISIBLE);
		newVersionText = (TextView) findViewById( R.id.ring_new_version );
		newVersionText.setSelected(true);

		ringVersionLayout.setOnClickListener(this);
		highlightsLayout.setOnClickListener(this);
		aboutInfoLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);
		mayIHelpYouLayout.setOnClickListener(this);
		troubleShootLayout.setOnClickListener(this);

		// Sends the first version request; the listener for its reply was already registered in
		// onCreate.
		FriendRequestSender.getVersionUpdate();
	}

	/**
	 * Tries Integer.parseInt to tell whether the text is a plain base-10 int: "120" gives true,
	 * while "1.2", "", null and "3000000000" (above the int range) all give false.
	 */
	public static boolean isParsable(String input) {
		boolean parsable = true;
		try {
			Integer.parseInt(input);
		} catch (NumberFormatException e) {
			parsable = false;
		}
		return parsable;
	}

	@Override
	public void onClick(View view) {
		// Each row id maps to one destination that slides in from the right; the info and privacy
		// rows start their screens for a result under request code 500.
		switch (view.getId()) {
			case R.id.relative_may_i_help_you: {
				HelpDescActivity.startActivity(this);
			} break;
			case R.id.ring_version: {
				startActivity(new Intent(AboutRingActivity.this, VersionActivity.class));
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			} break;
			case R.id.highlights: {
				startActivity(new Intent(AboutRingActivity.this, HighlightsScreenActivity.class));
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			} break;
			case R.id.trAboutInfo: {
				startActivityForResult(new Intent(AboutRingActivity.this, HelpScreenActivity.class), 500);
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			} break;
			case R.id.privacy_policy: {
				Intent intentPrivacyPolicy = new Intent(AboutRingActivity.this, RingidVersionActivity.class);
				intentPrivacyPolicy.putExtra("fromabout", 3);
				startActivityForResult(intentPrivacyPolicy, 500);
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			} break;
			case R.id.trouble_shoot: {
				startActivity(new Intent(AboutRingActivity.this, TroubleshootActivity.class));
				overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			} break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_screen);
		// Registered before initViews so the listener already exists when initViews sends the
		// version request.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(supportedActions, this);
		toolbar = setupCustomActionBar(this, getString(R.string.about), true);
		initViews();
		friendListHelper = UserSession.getInstance(App.getContext()).getFriendListHelper();
		friendListHelper.getSpecialContactListForChat();
	}

	@Override
	protected void onDestroy() {
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(supportedActions, this);
		super.onDestroy();
	}

	@Override
	public void onReceivedMessage(ServerMessage message) {

		try {
			int action = message.getAction();
			// Messages whose check byte is above 1 are dropped without logging.
			if (message.getCheckByte() <= 1) {
				ShareHelper.errorLog(TAG, "<onReceived> " + message.getJsonObject().toString());
				final JSONObject jobj = message.getJsonObject();
				switch (action) {
					case 298: {
						if (jobj.getBoolean(JsonKeys.success)) {
							// The string stored under JsonKeys.avatarSerial is treated as the
							// server's version code and compared as an integer.
							String newVersion = jobj.getString(JsonKeys.avatarSerial);
							ShareHelper.errorLog(TAG, "SERVING: " + newVersion + " " + AppUtils.getVersionCode(this));

							// A non-numeric value leaves the label untouched. Example: the server
							// sends "120" and the installed version code is 118, so the label
							// reads "New Available!"; with 120 or higher installed it shows the
							// installed versionName instead.
							if(isParsable(newVersion)){
								int nVersion = Integer.parseInt(newVersion);
								if (nVersion > AppUtils.getVersionCode(this)) {
									// View changes are posted with runOnUiThread so they run on
									// the UI thread whichever thread delivered the message.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											newVersionText.setVisibility(View.VISIBLE);
											newVersionText.setText("New Available!");
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											newVersionText.setVisibility(View.VISIBLE);
											try {
												newVersionText.setText(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
														.getPackageName(), 0).versionName);
											} catch (PackageManager.NameNotFoundException e) {
												e.printStackTrace();
											}
										}
									});

								}
							}
						}
					} break;
				}
			}
		} catch (Exception e) {
			// A missing or mistyped JSON key, or any other failure, is only logged, and the label
			// keeps its previous state.
			ShareHelper.errorLog(TAG, "<onReceived> " + e.toString());
		}
	}

	@Override
	public void onLocalDataReceived(int action, Object object) {
	}

	@Override
	protected void onResume() {
		// Requests again on every resume, so the label reflects a fresh server answer after
		// returning from a child screen.
		requestVersionUpdate();
		super.onResume();
	}
}
