/*
 * Collects a payment method made of a payment email, a contact email, a verified phone and an
 * alternate phone, and passes it to PaypalPresenter to add or update. onCreateView binds the
 * views, pre-filling the verified phone from the session and the dialing code from CountryPicker's
 * default country. It then builds the presenter and fills the form from an existing method found
 * in the arguments. The presenter works through PaypalView: getData reads the form, onError flags
 * an empty field, and showProgress toggles a dialog that also cancels itself after 15 seconds.
 * onAddSuccess returns the saved method to the calling activity.
 */
package com.lantazo.wallet.coinexchange.paymentmethod.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantazo.newsfeed.celebrity.CelebrityCache;
import com.lantazo.ring.CountryPicker;
import com.lantazo.vendor.R;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.core.WalletFields;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;
import com.lantazo.wallet.exchange.paymentmethod.usecase.AddPaymentMethodUseCase;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;
import com.lantazo.wallet.core.paymentmethod.model.PaypalError;
import com.lantazo.wallet.core.paymentmethod.repository.PaymentMethodRepository;
import com.lantazo.wallet.paymentmethod.presenter.PaypalPresenter;
import com.lantazo.wallet.paymentmethod.presenter.PaypalView;

import base.common.util.text.TextUtils2;
import app.core.user.session.UserSession;

public class PaypalFragment extends Fragment implements PaypalView, View.OnClickListener {

    private PaypalPresenter presenter;
    /**
     * Two separate fields, the payment account email and the user's contact email, each sent on
     * its own by getData.
     */
    EditText paypalEmailEt;EditText emailEt;
    EditText verifiedPhoneEt;
    EditText alternatePhoneEt;
    EditText dialingCodeEt;
    Button addButton;
    /**
     * Method being edited, taken from the arguments; null means add mode.
     */
    PaymentMethod updatedMethod;
    /**
     * Created by onError, at most once each, and tied to the view they watch.
     */
    PaypalErrorWatcher emailErrorWatcher, phoneErrorWatcher;
    private ProgressDialog progressDialog;
    /**
     * Main-looper handler for the progress timeouts, cleared in onDestroy.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());

    /**
     * Tag passed to every CountryPicker call and to presenter.changeDialingCode.
     */
    private String screenName = "WalletPaymentMethodPaypalFragment";

    private void initPresenter() {
        // The repository is set up for the add and list actions; the presenter gets the use case
        // and this view.
        int[] operationIds = {PaymentMethodRepository.ACTION_ADD, PaymentMethodRepository.ACTION_LIST};
        PaymentMethodRepository methodRepository = new PaymentMethodRepository(operationIds);
        AddPaymentMethodUseCase methodUseCase = new AddPaymentMethodUseCase(methodRepository);
        presenter = new PaypalPresenter(methodUseCase, this);
    }

    @Override
    public PaypalAccount getData() {
        // Built fresh from the fields on each call; the verified phone is sent as typed, while the
        // alternate phone is the dialing code joined with the number by buildAccountNumber.
        PaypalAccount paypalPaymentMethod = new PaypalAccount();
        paypalPaymentMethod.setPaymentMethodType(PaymentMethodType.PAYPAL);
        paypalPaymentMethod.setPaypalEmailAddress(paypalEmailEt.getText().toString());
        paypalPaymentMethod.setEmailAddress(emailEt.getText().toString());
        paypalPaymentMethod.setVerifiedPhoneNumber(verifiedPhoneEt.getText().toString());
        paypalPaymentMethod.setAlternatePhoneNumber(buildAccountNumber());
        paypalPaymentMethod.setUpdate(updatedMethod != null);
        return paypalPaymentMethod;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Dismisses and forgets only a dialog that is still showing; exceptions thrown while
     * dismissing are swallowed.
     */
    protected void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAddError(final PaymentError e) {
        // Shown through the UI thread whichever thread reports the error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getHostActivity(), e.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAddSuccess(PaymentMethod addedPaymentMethod) {
        // Uses the same result key and RESULT_OK for add and update; the host activity finishes
        // afterwards.
        Intent data = new Intent();
        data.putExtra("payment_method_add_request", addedPaymentMethod);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Only the dialing code field and the add button react to clicks, and both hand off to the
        // presenter.
        switch (view.getId()) {
            case R.id.country_dial_code_et: {
                presenter.changeDialingCode(screenName);
                break;
            }
            case R.id.paypal_method_add_btn: {
                presenter.addPaypalAccount();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_payment_method_paypal_fragment, container, false);
        bindViews(view);
        initPresenter();
        // An arguments bundle is required; a null entry keeps add mode, and setupView skips
        // filling.
        updatedMethod = (PaymentMethod) getArguments().get("payment_method_update");
        setupView(updatedMethod);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timeouts are removed before the dialog is dismissed so none fires after teardown.
        progressHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        presenter.onDestroy();
    }

    @Override
    public void onError(PaypalError field) {
        // Each case sets the empty-field message and, the first time only, adds a watcher tied to
        // that EditText.
        switch (field) {
            case PAYPAL_EMAIL_ADDRESS: {
                paypalEmailEt.setError(WalletFields.EMPTY_FIELD);
                if (emailErrorWatcher == null) {
                    emailErrorWatcher = new PaypalErrorWatcher(paypalEmailEt);
                    paypalEmailEt.addTextChangedListener(emailErrorWatcher);
                }
                break;
            }
            case VERIFIED_PHONE_NO: {
                verifiedPhoneEt.setError(WalletFields.EMPTY_FIELD);
                if (phoneErrorWatcher == null) {
                    phoneErrorWatcher = new PaypalErrorWatcher(verifiedPhoneEt);
                    verifiedPhoneEt.addTextChangedListener(phoneErrorWatcher);
                }
                break;
            }
        }
    }

    /**
     * Fills every field from the existing method and relabels the button; submission still goes
     * through addPaypalAccount, with getData marking the update.
     */
    public void setupView(PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            PaypalAccount paypalAccount = (PaypalAccount) paymentMethod;
            paypalEmailEt.setText(paypalAccount.getPaypalEmailAddress());
            emailEt.setText(paypalAccount.getEmailAddress());

            // A blank stored verified phone is replaced on the passed account by the session
            // number before it is displayed.
            if (TextUtils2.isNullOrEmpty(paypalAccount.getVerifiedPhoneNumber())) {
                paypalAccount.setVerifiedPhoneNumber(UserSession.getInstance(getContext()).getOwnerProfile().getMobileWithDialingCode());
            }

            verifiedPhoneEt.setText(paypalAccount.getVerifiedPhoneNumber());

            // The stored alternate phone is split into dialing code and number; both fields change
            // only when the number part exists and is non-empty, otherwise the default dialing
            // code from bindViews stays.
            String[] dialingCodeAndMobile = CountryPicker.getMobileDialingCodeAndMobile(screenName, getContext(), paypalAccount.getAlternatePhoneNumber());
            if (dialingCodeAndMobile.length > 1 && !TextUtils2.isNullOrEmpty(dialingCodeAndMobile[1])) {
                dialingCodeEt.setText(dialingCodeAndMobile[0]);
                alternatePhoneEt.setText(dialingCodeAndMobile[1]);
            }

            addButton.setText(R.string.update);
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    protected void showProgressDialog() {
        // A new dialog and its timeout are created only when no dialog is showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, true);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            // After 15000 ms this cancels the dialog shown here, if it is still showing.
            final ProgressDialog shownDialog = progressDialog;
            Runnable r = new Runnable() {
                public void run() {
                    if (null != shownDialog && shownDialog.isShowing())
                        shownDialog.cancel();
                }
            };
            progressHandler.postDelayed(r, 15000);
        }
    }

    @Override
    public void showSelectedDialingCode(String countryNameViewText, String shortCode, String countryDialCode) {
        dialingCodeEt.setText(countryDialCode);
    }

    void bindViews(View view) {
        paypalEmailEt = (EditText) view.findViewById(R.id.paypal_email_address_ET);
        emailEt = (EditText) view.findViewById(R.id.paypal_user_email_ET);
        verifiedPhoneEt = (EditText) view.findViewById(R.id.paypal_verified_number_ET);
        dialingCodeEt = (EditText) view.findViewById(R.id.country_dial_code_et);
        alternatePhoneEt = (EditText) view.findViewById(R.id.mobile_account_number_et);
        addButton = (Button) view.findViewById(R.id.paypal_method_add_btn);

        // Pre-filled from the session; setupView may later overwrite it with the stored number.
        verifiedPhoneEt.setText(UserSession.getInstance(getContext()).getOwnerProfile().getMobileWithDialingCode());

        dialingCodeEt.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // The default country supplies the starting dialing code.
        CelebrityCache defaultCountryDto = CountryPicker.getDefaultCountryDto(screenName, getActivity());
        showSelectedDialingCode(defaultCountryDto.getCountryName(), defaultCountryDto.getCountryShortCode(), defaultCountryDto.getCountryCode());
    }

    /**
     * Picks the field by view id and clears its error only once the field holds text.
     */
    void clearFieldError(View view) {
        switch (view.getId()) {
            case R.id.paypal_email_address_ET:{
                if (paypalEmailEt.getText().length() > 0) {
                    paypalEmailEt.setError(null);
                }
                break;
            }
            case R.id.paypal_verified_number_ET:{
                if (verifiedPhoneEt.getText().length() > 0) {
                    verifiedPhoneEt.setError(null);
                }
                break;
            }
        }
    }

    String buildAccountNumber() {
        // Joins the parts with no separator; for example, "+1" and "5550100" give "+15550100".
        return dialingCodeEt.getText().toString() + alternatePhoneEt.getText().toString();
    }

    private class PaypalErrorWatcher implements TextWatcher {
        /**
         * The EditText this watcher was attached to, handed to clearFieldError after each change.
         */
        private View view;

        private PaypalErrorWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            clearFieldError(view);
        }
    }
}
