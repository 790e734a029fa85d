/*
 * Lets a verified user set a new password and confirms it with the server. The launcher passes the
 * current password, a send-by value and a verification code. On button press the new password from
 * PasswordCheckerView is encrypted and sent as an action 130 packet, and the packet id is mapped
 * to that encrypted value in pendingPasswords. The listener registered in onCreate routes the
 * reply to onReceivedMessage. On success it stores the password and finishes; on failure it shows
 * the server's message. A five-second timer hides the progress bar if no reply clears it first.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PasswordCheckerView;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.messaging.ActionReceiveListener;
import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;
import app.core.model.ServerMessage;
import app.core.user.session.AppPreferences;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener, ActionReceiveListener {
	private PasswordCheckerView passwordCheckerView;
	String logTag = "PasswordChangeActivity";
	Button changeButton;
	AlertDialog alertDialog;
	CountDownTimer progressTimer;
	private ProgressBar progressBar;
	// packet id -> encrypted new password awaiting server confirmation
	private HashMap<String, String> pendingPasswords;
	private String verificationCode, sendBy;
	Toolbar toolbar;
	private String title = "";
	TextView cancelText, doneText;
	// password change action
	private int[] actions = new int[]{
			130,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pass_layout);
		// Registered before the views exist and removed in onDestroy; reply handling posts all UI
		// work through runOnUiThread.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
		title = getResources().getString(R.string.change_pass);
		toolbar = setupCustomActionBar(this, title, true);

		// When extra_pass is missing, finish() is requested but onCreate keeps going, so initViews
		// and the timer are still set up.
		if (getIntent().hasExtra("extra_pass")) {
			oldPassword = getIntent().getStringExtra("extra_pass");
			sendBy = getIntent().getStringExtra("extra_send_by");
			verificationCode = getIntent().getStringExtra("extra_vf_code");
		} else {
			finish();
		}
		initViews();
		// Interval and total are both 5000 ms, so onTick does no useful work and the timer acts as
		// a single delay. For example, if the user submits at t=0 and no reply arrives, the bar
		// hides at t=5 s.
		progressTimer = new CountDownTimer(5000L, 5000L) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				progressBar.setVisibility(View.GONE);
			}
		};
	}

	private void initViews() {
		passwordCheckerView = findViewById(R.id.password_checker_view);
		changeButton = findViewById(R.id.btn_change_pass);
		changeButton.setOnClickListener(this);
		progressBar = findViewById(R.id.progress);
		cancelText = findViewById(R.id.rng_change_pass_cancel_tv);
		doneText = findViewById(R.id.rng_change_pass_done_tv);
	}

	/**
	 * CLEAR_TOP reuses an existing instance in the task and clears the activities above it.
	 */
	public static void startActivity(Activity activity, String password, String sendBy, String verificationCode) {
		Intent intent = new Intent(activity, PasswordChangeActivity.class);
		intent.putExtra("extra_pass", password);
		intent.putExtra("extra_send_by", sendBy);
		intent.putExtra("extra_vf_code", verificationCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so no server reply reaches an activity
		// that is being destroyed.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
		super.onDestroy();
		ChatUtils.unbindDrawables(findViewById(R.id.password_change_parent_ll));
	}

	@Override
	protected void onPause() {
		AppUtils.hideKeyboardFromWindow(this);
		super.onPause();
	}

	@Override
	public void onReceivedMessage(final ServerMessage msg) {
		ShareHelper.debugLog(logTag, msg.getJsonObject().toString());
		try {
			JSONObject jsonObject = msg.getJsonObject();
			String mg = "Can't change password.";
			switch (msg.getAction()) {
				case 130: {
					if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
						// A success reply only takes effect when its client packet id was recorded
						// by sendChangePasswordPacket. Other success replies are ignored, leaving
						// the progress bar for the timer to hide.
						if (pendingPasswords.containsKey(msg.getClientPacketID())) {
							String pass = pendingPasswords.get(msg.getClientPacketID());
							ShareHelper.errorLog(logTag, "onReceivedMessage - new Password received");
							// The same encrypted value goes to both stores, so PreferenceUtils and
							// the AppPreferences pv_password entry stay in step.
							PreferenceUtils.putString("encrpt_password", pass);
							AppPreferences.getInstance(App.getContext()).setString("pv_password", pass);

							long userTableId = UserSession.getInstance(App.getContext()).getUserTableId();
							// The value is read back, and server time sync gets the new password
							// only when a user table id is set and the stored value is non-empty.
							String storedPassword = PreferenceUtils.getString("encrpt_password", null);
							if (userTableId != 0 && !TextUtils.isEmpty(storedPassword)) {
								ServerTimeSync.getInstance().updatePassword(storedPassword);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									Toast.makeText(PasswordChangeActivity.this, "Password changed successfully.", Toast.LENGTH_LONG).show();
									finish();
								}
							});
						}
					} else {
						// The default "Can't change password." text is replaced by the server's mg
						// field when the reply has one.
						if (jsonObject.has("mg")) {
							mg = jsonObject.getString("mg");
						}
						final String finalMg = mg;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								showAlertDialog(getString(R.string.pass_incorrect), finalMg);
							}
						});
					}
					break;
				}
			}

		} catch (Exception e) {
			// JSON errors, such as a reply without the success key, are only logged, and the user
			// sees no message.
			ShareHelper.errorLog(logTag, "Exception onReceivedMessage  " + e.toString());
		}
	}

	@Override
	public void onLocalDataReceived(final int actionId, final Object data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_change_pass:
				submitPasswordChange();
				break;
		}
	}

	/**
	 * An empty old password shows an alert. A null result from the checker view stops silently
	 * without sending anything. Otherwise the progress bar and timer start even if sending failed,
	 * because sendChangePasswordPacket catches its own errors.
	 */
	private void submitPasswordChange() {
		if (oldPassword.length() == 0) {
			showAlertDialog(getString(R.string.pass_msg), getResources().getString(R.string.pass_provide_old_password));
			return;
		}
		String newPassword = passwordCheckerView.getPassword();
		if (newPassword == null) return;
		// The new password is encrypted before it is sent and before it is kept in
		// pendingPasswords; the old password goes out exactly as it came in the intent.
		sendChangePasswordPacket(oldPassword, PasswordCrypto.getEncryptedPassword(newPassword));

		progressBar.setVisibility(View.VISIBLE);
		progressTimer.start();
	}

	/**
	 * The dialog is built on the UI thread and kept in alertDialog so that OK can dismiss it; each
	 * call replaces the field with the newest dialog.
	 */
	private void showAlertDialog(final String title, final String message) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PasswordChangeActivity.this);
					alertDialogBuilder.setTitle(title);
					alertDialogBuilder.setMessage(message).setCancelable(true).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									alertDialog.dismiss();
								}
							}
					);
					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Field initializers run at construction, so this is "" until onCreate replaces it with the
	 * extra_pass value.
	 */
	private String oldPassword = "";

	/**
	 * The entry is put into pendingPasswords before sending so that a fast reply can already be
	 * matched by its packet id; the map is created on first use.
	 */
	private void sendChangePasswordPacket(String oldPassword, String newPassword) {
		try {
			String pakId = SettingsConstants.getRandromPacketId();
			JSONObject object = new JSONObject();

			object.put(JsonKeys.OLD_PASSWORD, oldPassword);
			object.put(JsonKeys.NEW_PASSWORD, newPassword);
			if (pendingPasswords == null) pendingPasswords = new HashMap<>();
			pendingPasswords.put(pakId, newPassword);

			object.put(JsonKeys.ACTION, 130);
			object.put("sb", sendBy);
			object.put("vc", verificationCode);
			object.put(JsonKeys.PACKET_ID, pakId);
			object.put(JsonKeys.SESSION_ID, ServerUrls.getSessionId());
			OutgoingPacket ob = new OutgoingPacket(pakId, 130, 4, object);
			CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(ob);

		} catch (Exception e) {
			ShareHelper.errorLog(logTag, "change password " + e.toString());
		}
	}
}
