/*
 * Asks the signed-in user to re-enter their password and hands it back to the caller only when it
 * matches the stored one. The entered text is run through PasswordCrypto and compared with the
 * "encrpt_password" preference. On a match, the encrypted value goes back in EXTRA_PASSWORD with
 * RESULT_OK and the activity finishes; otherwise an alert is shown and the user can try again. The
 * Next button stays disabled while the field is empty.
 */
package com.lantazo.ring.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.user.session.UserSession;
import core.media.image.ImageLoader;
import com.lantazo.baseclasses.Profile;
import com.lantazo.utils.PasswordCrypto;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

public class AccountConfimationActivity extends LocalizedActivity implements View.OnClickListener{

	/**
	 * Key under which the caller finds the encrypted password in the result Intent.
	 */
	public static String EXTRA_PASSWORD = "extra_pass";

	private TextView userNameText;
	private Button nextButton;
	private EditText passwordEditText;
	private RelativeLayout actionBarLayout;
	private ProfileImageView profileImageView;
	private String encryptedPassword = "";
	/**
	 * Holds the alert most recently built by showAlertDialog, so its OK button and onDestroy can
	 * dismiss it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_confimation);

		initViews();
		setListeners();
		populateUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Dismissing an open alert here keeps Android from reporting a leaked window when the
		// activity goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void setListeners() {
		actionBarLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable editable) {
				// Empty text disables Next and marks the field as required; any character enables
				// it again.
				if(editable.toString().length() < 1){
					passwordEditText.setError("Required");
					nextButton.setEnabled(false);
				}else{
					passwordEditText.setError(null);
					nextButton.setEnabled(true);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_password_next: {
				// Also guards the empty case, though the disabled button normally prevents it.
				if(passwordEditText.getText().toString().length() < 1) return;

				encryptedPassword = PasswordCrypto.getEncryptedPassword(passwordEditText.getText().toString());
				// If no password was ever stored this is null, so the comparison fails and the
				// alert is shown.
				String localPassword = PreferenceUtils.getString("encrpt_password", null);
				if(encryptedPassword.equals(localPassword)){
					Intent intent = new Intent();
					intent.putExtra(EXTRA_PASSWORD, encryptedPassword);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					showAlertDialog(getString(R.string.pass_incorrect), getResources().getString(R.string.pass_change_old_password));
				}
			}break;

			case R.id.custom_actionbar_layout_main_RL: {
				onBackPressed();
			}break;
		}
	}

	private void populateUserInfo() {

		Profile userProfile = UserSession.getInstance(this).getUserProfile();
		userNameText.setText(getString(R.string.hi_txt) + " " + userProfile.getFullName());

		ProfileUtils.setImageFromProfile(
				ImageLoader.with(this),
				profileImageView,
				userProfile.getImagePath(),
				userProfile.getFullName(),
				userProfile.getProfileColor(),
				userProfile.getUpdateTime());
	}

	private void initViews() {

		userNameText = findViewById(R.id.txt_user_name);
		profileImageView = findViewById(R.id.rngMyImage);
		nextButton = findViewById(R.id.btn_password_next);
		passwordEditText = findViewById(R.id.edt_txt_password);
		actionBarLayout = (RelativeLayout) findViewById(R.id.custom_actionbar_layout_main_RL);

		// Starts disabled because the field starts empty and the text watcher only reacts to later
		// edits.
		nextButton.setEnabled(false);
	}

	private void showAlertDialog(final String title, final String message) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(AccountConfimationActivity.this);
					builder.setTitle(title);
					builder.setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Uses the field instead of the callback's parameter; both refer to
							// the dialog created just below.
							AccountConfimationActivity.this.dialog.dismiss();
						}
					});
					dialog = builder.create();
					dialog.show();
				}
			});
		} catch (Exception ex){}
	}
}
