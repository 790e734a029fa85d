/*
 * Collects a shipping address for one order and sends it to the server. startActivity opens the
 * form only when online, passing the order id and, if given, an existing address. onCreate
 * registers for the reply action, reads the extras, fills the fields from the address and then
 * sets country defaults, so the extras must be read before either step. Saving checks the required
 * fields, copies every field into the address and sends it. The reply arrives in
 * onReceivedMessage, which shows the server's text and closes the form on success. The two country
 * pickers change the dialing code and the country separately.
 */
package com.lantazo.ringMarketPlace.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.ring.CountryPicker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.FormValidator;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.buy.presentation.MarketPackageShippingActivity;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import org.json.JSONObject;

public class OrderAddressSetActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {
	/**
	 * Shared by startActivity and readIntentExtras, so both use the same extra name.
	 */
	private static String orderIdExtraKey = "order_id";
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText phoneEditText;
	private EditText emailEditText;
	private EditText streetEditText;
	private EditText apartmentEditText;
	private EditText cityEditText;
	private EditText postCodeEditText;
	private EditText dialingCodeEditText;
	/**
	 * Address from the intent, null when the caller passed none; a new one is made on the first
	 * valid save.
	 */
	private ShippingAddress address;
	/**
	 * Key passed to CountryPicker and tag for the debug log.
	 */
	private String className = OrderAddressSetActivity.class.getName();
	private Intent intent;
	private TextView countryNameTextView;
	/**
	 * ISO code saved with the address; initCountry or the country picker sets it, and it stays
	 * null if neither did.
	 */
	private String countryIso;
	/**
	 * 0 when the extra is missing.
	 */
	private long orderId;
	private Button saveButton;
	// action id of the server reply to a saved order address
	private int[] requestCodes = {4173};
	private EditText stateEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_address_set);
		// Registered with the same requestCodes array that onDestroy removes, so the two calls
		// must stay in step.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(requestCodes, this);
		readIntentExtras();
		initActionBar();
		initViews();
		fillAddressFields();
		initCountry();
	}

	@Override
	protected void onDestroy() {
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(requestCodes, this);
		super.onDestroy();
	}

	private void initViews() {
		this.firstNameEditText = (EditText) findViewById(R.id.first_name_ET);
		this.lastNameEditText = (EditText) findViewById(R.id.last_name_ET);
		this.phoneEditText = (EditText) findViewById(R.id.phone_number_ET);
		this.emailEditText = (EditText) findViewById(R.id.email_address_ET);
		this.streetEditText = (EditText) findViewById(R.id.street_name_ET);
		this.apartmentEditText = (EditText) findViewById(R.id.apt_address_ET);
		this.cityEditText = (EditText) findViewById(R.id.city_name_ET);
		this.postCodeEditText = (EditText) findViewById(R.id.post_code_ET);
		this.dialingCodeEditText = findViewById(R.id.country_dialing_code);
		stateEditText = findViewById(R.id.state_province_et);
		this.countryNameTextView = (TextView) findViewById(R.id.country_name_tv);
		this.dialingCodeEditText.setOnClickListener(this);
		this.countryNameTextView.setOnClickListener(this);
		this.saveButton = (Button) findViewById(R.id.save_address_btn);
		this.saveButton.setOnClickListener(this);
	}

	private void fillAddressFields() {
		// With no address the fields stay empty and initCountry supplies the country defaults.
		if (address != null) {
			this.firstNameEditText.setText(TextUtils.isEmpty(address.getFirstName()) ? "" : address.getFirstName());
			this.lastNameEditText.setText(TextUtils.isEmpty(address.getLastName()) ? "" : address.getLastName());
			this.emailEditText.setText(TextUtils.isEmpty(address.getEmail()) ? "" : address.getEmail());
			this.phoneEditText.setText(TextUtils.isEmpty(address.getMobile()) ? "" : address.getMobile());
			// A missing dialing code hides the field instead of leaving it blank.
			if(TextUtils.isEmpty(address.getDialingCode())) {
				dialingCodeEditText.setVisibility(View.GONE);
			}else {
				this.dialingCodeEditText.setText(address.getDialingCode());
			}
			stateEditText.setText( TextUtils.isEmpty(address.getState()) ? "" : address.getState());
			cityEditText.setText(TextUtils.isEmpty(address.getCity()) ? "" : address.getCity());
			// A blank country falls back to Bangladesh here; initCountry may overwrite it.
			countryNameTextView.setText(TextUtils.isEmpty(address.getCountry()) ? "Bangladesh" : address.getCountry());
			this.postCodeEditText.setText(TextUtils.isEmpty(address.getPostCode()) ? "" : address.getPostCode());
			this.streetEditText.setText(TextUtils.isEmpty(address.getStreet()) ? "" : address.getStreet());
			this.apartmentEditText.setText(TextUtils.isEmpty(address.getApartment()) ? "" : address.getApartment());
		}
	}

	private void initCountry() {
		// Indices used from the picker's values: 0 is the country name, 1 the dialing code, 3 the
		// ISO code. When the array is null, no defaults are set and countryIso stays unset.
		String[] countries = CountryPicker.getCounntryValues(className, OrderAddressSetActivity.this);
		if(countries != null) {
			if (address == null) {
				dialingCodeEditText.setText(countries[1]);
				countryNameTextView.setText(countries[0]);
				this.countryIso = countries[3];

				// Dhaka is prefilled only for Bangladesh, and only when the city is still empty.
				if(countryNameTextView.getText().toString().equalsIgnoreCase("Bangladesh") && TextUtils.isEmpty(cityEditText.getText().toString())) {
					cityEditText.setText("Dhaka");
				}
			} else{
				// The address's ISO code decides the source: if it is empty, all three fall back
				// to BD, +880 and Bangladesh, so an address with country India but no ISO shows
				// Bangladesh.
				this.countryIso = TextUtils.isEmpty(address.getCountryIso()) ? "BD" : address.getCountryIso();
				this.dialingCodeEditText.setText(TextUtils.isEmpty(address.getCountryIso()) ? "+880" : address.getDialingCode());
				this.countryNameTextView.setText(TextUtils.isEmpty(address.getCountryIso()) ? "Bangladesh" : address.getCountry());
			}
		}
	}

	public static void startActivity(Activity activity, ShippingAddress wrapper, long orderId) {

		// Offline, only a toast is shown and the form does not open.
		if (NetworkUtils.isConnectedToInternet(activity)) {
			Intent intent = new Intent(activity, OrderAddressSetActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if(wrapper != null) {
				// Added only when non-null; readIntentExtras checks for it with hasExtra.
				intent.putExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA, wrapper);
			}
			intent.putExtra(orderIdExtraKey, orderId);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLocalDataReceived(int actionId, Object data) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.country_dialing_code:
				// Picking here changes only the dialing code; the country name and ISO stay as
				// they were.
				CountryPicker.chooseCountry(className, this, true, new CountryPicker.CountryChoiceListener() {
					@Override
					public void onCountryCoice(String dialCode, String countryName, String countpCode, String iso) {
						dialingCodeEditText.setText(dialCode);
					}
				});
				break;
			case R.id.country_name_tv:
				// Picking here changes the country name and ISO but not the dialing code.
				CountryPicker.chooseCountry(className, this, true, new CountryPicker.CountryChoiceListener() {
					@Override
					public void onCountryCoice(String dialCode, String countryName, String countpCode, String iso) {
						countryNameTextView.setText(countryName);
						countryIso = iso;

						ShareHelper.debugLog(className, iso);
					}
				});
				break;
			case R.id.save_address_btn:
				// On invalid input nothing is copied or sent.
				if(validateInputs()) {
					if (address == null) {
						// A passed-in address is reused and updated in place.
						address = new ShippingAddress();
					}

					// All values are trimmed; optional fields such as apartment, email and state
					// may be saved as empty strings.
					address.setFirstName(this.firstNameEditText.getText().toString().trim());
					address.setLastName(this.lastNameEditText.getText().toString().trim());
					address.setStreet(this.streetEditText.getText().toString().trim());
					address.setCity(this.cityEditText.getText().toString().trim());
					address.setApartment(this.apartmentEditText.getText().toString().trim());
					address.setPostCode(this.postCodeEditText.getText().toString().trim());
					address.setMobile(this.phoneEditText.getText().toString().trim());
					address.setEmail(this.emailEditText.getText().toString().trim());
					address.setState(this.stateEditText.getText().toString().trim());
					address.setDialingCode(this.dialingCodeEditText.getText().toString().trim());
					address.setCountry(this.countryNameTextView.getText().toString().trim());
					address.setCountryIso(countryIso);
					// The result arrives later as action 4173 in onReceivedMessage; the form stays
					// open until then.
					MarketApi.setOrderInfo(orderId, address);
				}
				break;
			// The action-bar back arrow, registered in initActionBar.
			case R.id.actionbar_back_selectionIV:
				finish();
				break;
		}
	}

	@Override
	public void onReceivedMessage(ServerMessage msg) {
		JSONObject serverResponseMessageObject = msg.getJsonObject();

		// Only the save reply is handled; success defaults to false when the key is missing, and
		// the message under "mg" is shown if it is non-empty.
		if(msg.getAction() == 4173) {
			boolean success = serverResponseMessageObject.optBoolean(JsonKeys.success, false);
			final String text = serverResponseMessageObject.optString("mg");
			if(!TextUtils.isEmpty(text)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OrderAddressSetActivity.this, text, Toast.LENGTH_LONG).show();
					}
				});
			}
			if(success) {
				// Only a successful save closes the form, so a failed one keeps the user's input.
				finish();
			}
		}

	}

	private void readIntentExtras() {
		// The intent is read once and cached in the field.
		if (intent == null) {
			intent = getIntent();
		}
		if (intent.hasExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA)) {
			this.address = (ShippingAddress) intent.getSerializableExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA);
		}
		this.orderId = intent.getLongExtra(OrderAddressSetActivity.orderIdExtraKey, 0);
	}

	private void initActionBar() {
		this.backImageView = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
		this.backImageView.setOnClickListener(this);
		this.titleTextView = (TextView) findViewById(R.id.actionbar_title);
		this.titleTextView.setText(R.string.set_address);
	}

	// every field is checked so that each one can flag its own missing input
	private boolean validateInputs(){
		// Required: first and last name, phone, street, city and post code; email, apartment and
		// state are optional.
		boolean validInputs= true;

		if(!FormValidator.hasText(firstNameEditText)){
			validInputs= false;
		}
		if(!FormValidator.hasText(lastNameEditText)){
			validInputs= false;
		}
		if(!FormValidator.hasText(phoneEditText)){
			validInputs= false;
		}
		if(!FormValidator.hasText(streetEditText)){
			validInputs= false;
		}
		if(!FormValidator.hasText(cityEditText)){
			validInputs= false;
		}
		if(!FormValidator.hasText(postCodeEditText)){
			validInputs= false;
		}

		return validInputs;
	}
}
