/*
 * Form for creating a shipping address, or editing one passed in the launch intent, that returns
 * the saved address to the caller as an activity result. Save validates the required fields and
 * the email, copies the fields into the address, sends it through AddressPresenter, and registers
 * with FeedObserverRegistry, whose onTick callback acts as the request timeout. The presenter
 * answers through onAddressAddedUpdated or showErrorMessage. Each of these, like the timeout,
 * clears requestPending, removes the observer and dismisses the progress dialog. In onCreate the
 * toolbar and extras must be ready before bindViews sets the edit title, and existing values are
 * filled in before the country defaults.
 */
package com.lantazo.ringMarketPlace.buy.presentation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lantazo.newsfeed.ticker.FeedObserver;
import com.lantazo.newsfeed.ticker.FeedObserverRegistry;
import com.lantazo.ring.CountryPicker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.FormValidator;
import com.lantazo.ringMarketPlace.address.data.AddressDataSource;
import com.lantazo.ringMarketPlace.address.data.AddressRepository;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

public class MarketShippingAddressActivity extends LocalizedActivity implements View.OnClickListener, AddressCallback, FeedObserver {

    /**
     * Also passed as the tag to the CountryPicker calls.
     */
    private String TAG = "MarketShippingAddressActivity";

    private Activity activity;

    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;

    private EditText contactNameEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText streetEdit;
    private EditText apartmentEdit;
    private EditText stateEdit;
    private EditText cityEdit;
    private TextView countryNameView;
    private TextView dialingCodeView;
    private EditText postCodeEdit;
    private Button saveButton;
    private SwitchCompat defaultSwitch;
    /**
     * Returned by getInterval as the FeedObserverRegistry interval, 15 seconds, after which onTick
     * ends the wait.
     */
    private int timeoutMillis = 15000;

    private ShippingAddress address;

    private AddressRepository addressRepository;
    private AddressPresenter addressPresenter;

    private ProgressDialog progressDialog;

    /**
     * True when an address came in the intent; it switches the title and makes save call update
     * instead of add.
     */
    private boolean editing;

    /**
     * Handed to AddressDataSource in initPresenter.
     */
    private int[] requestCodes = {4075, 4076};

    /**
     * ISO code of the chosen country, taken from the existing address, the default country or the
     * country picker, and stored in the address on save.
     */
    private String countryIso;

    private Intent intent;
    /**
     * Set while an add or update is outstanding, so repeated taps on save send nothing.
     */
    private boolean requestPending;

    private void bindViews() {
        contactNameEdit = findViewById(R.id.edt_contact_name);
        mobileEdit = findViewById(R.id.mobile_no);
        emailEdit = findViewById(R.id.edt_email_address);
        streetEdit = findViewById(R.id.street_address);
        apartmentEdit = findViewById(R.id.apt_address);
        stateEdit = findViewById(R.id.state_province);
        cityEdit = findViewById(R.id.city);
        postCodeEdit = findViewById(R.id.zip_postal_code);
        defaultSwitch = findViewById(R.id.set_as_default_switch);

        countryNameView = findViewById(R.id.country_name_tv);
        countryNameView.setOnClickListener(this);

        dialingCodeView = findViewById(R.id.country_dialing_code);
        dialingCodeView.setOnClickListener(this);

        saveButton = findViewById(R.id.save_address_btn);
        saveButton.setOnClickListener(this);

        // titleView comes from initToolbar, which therefore must run first.
        if (editing) {
            titleView.setText(R.string.update_address);
        }
    }

    private void populateFields() {
        if (address != null) {
            // Each field falls back to empty text when the stored value is null.
            contactNameEdit.setText(address.getContactName() != null ? address.getContactName() : "");
            emailEdit.setText(address.getEmail() != null ? address.getEmail() : "");
            mobileEdit.setText(address.getMobile() != null ? address.getMobile() : "");
            dialingCodeView.setText(address.getDialingCode() != null ? address.getDialingCode() : "");
            stateEdit.setText(address.getState() != null ? address.getState() : "");
            cityEdit.setText(address.getCity() != null ? address.getCity() : "");
            countryNameView.setText(address.getCountry() != null ? address.getCountry() : "");
            postCodeEdit.setText(address.getPostCode() != null ? address.getPostCode() : "");
            streetEdit.setText(address.getStreet() != null ? address.getStreet() : "");
            apartmentEdit.setText(address.getApartment() != null ? address.getApartment() : "");
            defaultSwitch.setChecked(address.isDefault());
        }
    }

    /**
     * For a new address, fills the name, dialing code and ISO code from CountryPicker's values at
     * indexes 0, 1 and 3, and sets the city to Dhaka when that country is Bangladesh and the city
     * is empty. For an existing address, only countryIso is taken from it, keeping the fields
     * populateFields set. If the picker returns no values for a new address, countryIso stays
     * null.
     */
    private void prefillCountry() {
        String[] countryItem = CountryPicker.getCounntryValues(TAG, activity);
        if (address != null) {
            countryIso = address.getCountryIso() != null ? address.getCountryIso() : "";
        }
        if (countryItem != null) {
            if (address == null) {
                dialingCodeView.setText(countryItem[1]);
                countryNameView.setText(countryItem[0]);
                countryIso = countryItem[3];

                if (countryNameView.getText().toString().equalsIgnoreCase("Bangladesh")) {
                    if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                        cityEdit.setText("Dhaka");
                    }
                }
            } else {
                countryIso = address.getCountryIso() != null ? address.getCountryIso() : "";
            }
        }
    }

    /**
     * Opens the form for a result: passing an address opens it in edit mode, and null opens a
     * blank one. When offline it shows a toast and opens nothing.
     */
    public static void startActivity(Activity activity, int requestCode, ShippingAddress address) {
        if (NetworkUtils.isConnectedToInternet(activity)) {
            Intent intent = new Intent(activity, MarketShippingAddressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (address != null) {
                intent.putExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA, address);
            }
            activity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public long getInterval() {
        return timeoutMillis;
    }

    @Override
    public void onAddressAddedUpdated(final ShippingAddress address) {
        requestPending = false;
        FeedObserverRegistry.removeObserver(MarketShippingAddressActivity.this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                Intent intent = new Intent();
                intent.putExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA, address);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selection_img:
                finish();
                break;
            case R.id.country_dialing_code:
                CountryPicker.chooseCountry(TAG, activity, true, new CountryPicker.CountryChoiceListener() {
                    @Override
                    public void onCountryCoice(String s, String s1, String description, String s3) {
                        // Only the picker's first value, the dialing code, is used here; the
                        // country name and ISO code stay as they were.
                        dialingCodeView.setText(s);
                    }
                });
                break;
            case R.id.country_name_tv:
                CountryPicker.chooseCountry(TAG, activity, true, new CountryPicker.CountryChoiceListener() {
                    @Override
                    public void onCountryCoice(String dialingCode, String description, String countryName, String countryIso) {
                        // Shows the second value as the country name and keeps the fourth as the
                        // ISO code saved with the address.
                        countryNameView.setText(description);
                        MarketShippingAddressActivity.this.countryIso = countryIso;
                        ShareHelper.debugLog(TAG, countryIso);
                    }
                });
                break;
            case R.id.save_address_btn:
                // A request is already pending, so the tap is ignored.
                if (requestPending) {
                    return;
                }
                if (validateFields()) {
                    // The email is checked only after every required field has text.
                    if (FormValidator.isEmailAddress(emailEdit, true)) {
                        if (address == null) {
                            // In add mode the address object is created on the first save and
                            // reused if a later save follows a failure, which again calls add.
                            address = new ShippingAddress();
                        }

                        address.setContactName(contactNameEdit.getText().toString().trim());
                        address.setStreet(streetEdit.getText().toString().trim());
                        address.setCity(cityEdit.getText().toString().trim());
                        address.setCountry(countryNameView.getText().toString().trim());
                        address.setApartment(apartmentEdit.getText().toString().trim());
                        address.setPostCode(postCodeEdit.getText().toString().trim());
                        address.setEmail(emailEdit.getText().toString().trim());
                        address.setMobile(mobileEdit.getText().toString().trim());
                        address.setState(stateEdit.getText().toString().trim());
                        address.setDialingCode(dialingCodeView.getText().toString().trim());
                        address.setDefault(defaultSwitch.isChecked());
                        address.setCountryIso(countryIso);

                        // Without a presenter nothing is sent and no progress dialog or timeout
                        // starts.
                        if (addressPresenter != null) {
                            if (editing) {
                                addressPresenter.updateShippingAddress(address);
                            } else {
                                addressPresenter.addShippingAddress(address);

                            }
                            setProgressIndicator(true);
                            requestPending = true;
                            // Starts the timeout; onTick ends the wait if no answer arrives first.
                            FeedObserverRegistry.start(this);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_shipping_address_layout);
        activity = this;
        initToolbar();
        readExtras();
        initPresenter();
        bindViews();
        populateFields();
        prefillCountry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops timeout callbacks from reaching a destroyed activity.
        FeedObserverRegistry.removeObserver(MarketShippingAddressActivity.this);
    }

    @Override
    public void onTick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestPending = false;
                dismissProgress();
                FeedObserverRegistry.removeObserver(MarketShippingAddressActivity.this);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and does not change it.
     */
    public void setProgressIndicator(boolean requestPending) {
        if (requestPending) {
            showProgress(getString(R.string.loading_text));
        } else {
            dismissProgress();
        }
    }

    @Override
    public void showErrorMessage(final ServerError serverError) {
        requestPending = false;
        FeedObserverRegistry.removeObserver(MarketShippingAddressActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (serverError != null) {
                    if (!TextUtils.isEmpty(serverError.getErrorMessage())) {
                        Toast.makeText(activity, serverError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    private void readExtras() {
        if (intent == null) {
            intent = getIntent();
        }
        if (intent.hasExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA)) {
            address = (ShippingAddress) intent.getSerializableExtra(MarketPackageShippingActivity.ADDRESS_DTO_EXTRA);
            editing = true;
        }
    }

    /**
     * Dismissal errors are ignored; the reference is cleared only after a successful dismiss.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;

            }
        } catch (Exception e) {

        }

    }

    private void initPresenter() {
        addressRepository = new AddressDataSource(requestCodes);
        addressPresenter = new AddressPresenter(addressRepository, this);
    }

    private void initToolbar() {
        backButton = findViewById(R.id.actionbar_back_selection_img);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.action_bar_search_img);
        searchButton.setVisibility(View.GONE);

        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(R.string.set_address);
    }

    /**
     * Every field is checked without stopping at the first empty one, so each
     * FormValidator.hasText call runs. Apartment and state are optional.
     */
    private boolean validateFields() {
        boolean isAllValid = true;

        if (!FormValidator.hasText(contactNameEdit)) isAllValid = false;
        if (!FormValidator.hasText(mobileEdit)) isAllValid = false;
        if (!FormValidator.hasText(emailEdit)) isAllValid = false;
        if (!FormValidator.hasText(streetEdit)) isAllValid = false;
        if (!FormValidator.hasText(cityEdit)) isAllValid = false;
        if (!FormValidator.hasText(postCodeEdit)) isAllValid = false;

        return isAllValid;
    }

    private void showProgress(String message) {
        // Reuses a dialog that is already showing. The dialog can be cancelled with back but not
        // by touching outside it, and cancelling does not clear requestPending.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(activity, "", message, true, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        }
    }
}
