/*
 * Collects a mobile banking payment method (country, payment system and account number) and hands
 * it to MobileBankingPresenter to add or update. onCreateView binds the views, which also shows
 * the default country, then builds the presenter over a PaymentMethodRepository and an
 * AddPaymentMethodUseCase. It then pre-fills the form when an existing method arrives in the
 * arguments. The presenter calls back through MobileBankingView: getData reads the form, onError
 * flags an empty field, showProgress toggles a dialog, and onAddSuccess or onAddError report the
 * outcome. The chosen dialing code sets isMobileBanking, which decides whether the payment system
 * comes from a spinner of predefined names or from free text, and getData reads that same flag.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantazo.newsfeed.celebrity.CelebrityCache;
import com.lantazo.ring.CountryPicker;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.adapter.PaymentSystemSpinnerAdapter;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.core.WalletFields;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;
import com.lantazo.wallet.exchange.paymentmethod.usecase.AddPaymentMethodUseCase;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingAccount;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingError;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.core.paymentmethod.repository.PaymentMethodRepository;
import com.lantazo.wallet.paymentmethod.presenter.MobileBankingPresenter;
import com.lantazo.wallet.paymentmethod.presenter.MobileBankingView;

import base.common.util.text.TextUtils2;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;

public class MobileBankingFragment extends Fragment implements MobileBankingView, View.OnClickListener, AdapterView.OnItemSelectedListener {

    MobileBankingPresenter presenter;
    /**
     * The method being edited, read from the arguments; null means a new method is being added,
     * which getData reports through setUpdate(false).
     */
    PaymentMethod updatedMethod;
    private EditText mobileAccountNumberEt;
    private EditText paymentSystemEt;
    private EditText dialingCodeEt;
    private TextView countryNameTv;
    private Button addButton;
    private ProgressDialog progressDialog;
    /**
     * Main-looper handler that runs the 15-second progress timeouts; onDestroy clears every
     * callback still pending on it.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Country short code from the last showSelectedCountry call; getData sends this, while
     * countryNameTv shows the display name.
     */
    private String countryName;
    /**
     * Created lazily by onError, at most one per field, so repeated validation failures never
     * stack extra listeners on the same view.
     */
    private MobileBankingErrorWatcher accountNumberErrorWatcher, countryErrorWatcher, paymentSystemErrorWatcher;

    private Spinner paymentSystemsSpinner;
    /**
     * Names from the bd_mobile_banking_methods array in spinner order; setupView maps a saved name
     * back to a position with indexOf.
     */
    private ArrayList<String> paymentSystems;
    private ImageView paymentSystemUnderlineView;
    /**
     * Set only by onItemSelected, so it stays null until the spinner reports a selection.
     */
    private String selectedPaymentSystem;
    /**
     * True when the current dialing code is exactly "+880"; recomputed on every country change and
     * read by getData and setupView.
     */
    private boolean isMobileBanking;

    /**
     * Tag passed to every CountryPicker call and to presenter.changeCountry.
     */
    private String screenName = "WalletPaymentMethodMobileBankingFragment";

    @Override
    public MobileBankingAccount getData() {
        // Builds a fresh account from the current form on each call; the verified phone number
        // comes from the session owner profile, not from any field on this screen.
        MobileBankingAccount mobileBankingPaymentMethod = new MobileBankingAccount();
        mobileBankingPaymentMethod.setPaymentMethodType(PaymentMethodType.MOBILEBANKING);
        mobileBankingPaymentMethod.setVerifiedPhoneNumber(UserSession.getInstance(getContext()).getOwnerProfile().getMobileWithDialingCode());
        mobileBankingPaymentMethod.setAccountNumber(buildAccountNumber());
        // Follows the visible control: the spinner selection for +880, the typed text otherwise.
        mobileBankingPaymentMethod.setPaymentSystem(isMobileBanking ? selectedPaymentSystem : paymentSystemEt.getText().toString());
        mobileBankingPaymentMethod.setCountryName(countryName);
        mobileBankingPaymentMethod.setUpdate(updatedMethod != null);
        return mobileBankingPaymentMethod;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Dismisses only a dialog that is still showing and then drops the reference; any exception
     * thrown while dismissing is swallowed so callers such as onDestroy carry on.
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
        // Posted to the UI thread so the toast with the server message is shown there whichever
        // thread reports the error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getHostActivity(), e.getServerMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAddSuccess(PaymentMethod addedPaymentMethod) {
        // Returns the saved method to the calling activity under payment_method_add_request with
        // RESULT_OK, then closes the host activity; this happens for both add and update.
        Intent data = new Intent();
        data.putExtra("payment_method_add_request", addedPaymentMethod);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // The dialing code field and the country name both open the country change flow; the add
        // button starts validation and submission in the presenter.
        switch (view.getId()) {
            case R.id.country_dial_code_et:
            case R.id.country_name_tv:
                presenter.changeCountry(screenName);
                break;
            case R.id.mobile_banking_method_add_btn:
                presenter.addMobileBankingAccount();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_payment_method_mobile_banking_fragment, container, false);
        // bindViews must run first: it fills paymentSystems and sets the default country, and
        // setupView relies on both.
        bindViews(view);
        initPresenter();
        // The fragment must be created with an arguments bundle; a null entry under this key
        // leaves the form in add mode, and setupView then does nothing.
        updatedMethod = (PaymentMethod) getArguments().get("payment_method_update");
        setupView(updatedMethod);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts are removed first so none fires after teardown; then any open dialog is
        // dismissed and the presenter is released.
        progressHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        presenter.onDestroy();
    }

    @Override
    public void onError(MobileBankingError field) {
        // Each case marks the field with the empty-field message and attaches a watcher the first
        // time only; the watcher removes the mark once the field has text again.
        switch (field) {
            case ACCOUNT_NUMBER: {
                mobileAccountNumberEt.setError(WalletFields.EMPTY_FIELD);
                if (accountNumberErrorWatcher == null) {
                    accountNumberErrorWatcher = new MobileBankingErrorWatcher(field);
                    mobileAccountNumberEt.addTextChangedListener(accountNumberErrorWatcher);
                }
                break;
            }
            case COUNTRY: {
                countryNameTv.setError(WalletFields.EMPTY_FIELD);
                if (countryErrorWatcher == null) {
                    countryErrorWatcher = new MobileBankingErrorWatcher(field);
                    countryNameTv.addTextChangedListener(countryErrorWatcher);
                }
                break;
            }
            case PAYMENT_SYSTEM: {
                paymentSystemEt.setError(WalletFields.EMPTY_FIELD);
                if (paymentSystemErrorWatcher == null) {
                    paymentSystemErrorWatcher = new MobileBankingErrorWatcher(field);
                    paymentSystemEt.addTextChangedListener(paymentSystemErrorWatcher);
                }
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes paymentSystems directly because the adapter is built over that same
        // list.
        selectedPaymentSystem = paymentSystems.get(i);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Pre-fills the form from an existing method; a null argument keeps the defaults set in
     * bindViews.
     */
    public void setupView(PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            MobileBankingAccount mobileBankingAccount = (MobileBankingAccount) paymentMethod;

            // The stored country name is a short code, resolved here to a display name and a
            // dialing code.
            String countryDisplayName = CountryPicker.getCountryByShortCode(screenName, mobileBankingAccount.getCountryName());

            // Showing the country first sets isMobileBanking, which the branch below depends on.
            showSelectedCountry(countryDisplayName, mobileBankingAccount.getCountryName(), CountryPicker.getDialingCodeByShortCode(screenName, mobileBankingAccount.getCountryName()));

            // Writes the session number onto the passed account when it has none; no field on this
            // screen displays it.
            if (TextUtils2.isNullOrEmpty(mobileBankingAccount.getVerifiedPhoneNumber())) {
                mobileBankingAccount.setVerifiedPhoneNumber(UserSession.getInstance(getContext()).getOwnerProfile().getMobileWithDialingCode());
            }

            if (isMobileBanking) {
                int i = paymentSystems.indexOf(mobileBankingAccount.getPaymentSystem());
                paymentSystemsSpinner.setSelection(i);
            } else {
                paymentSystemEt.setText(mobileBankingAccount.getPaymentSystem());
            }

            // Only index 1 is written back, and only when the split yields at least two parts; the
            // dialing code field keeps the value set from the country above.
            String[] dialingCodeAndMobile = CountryPicker.getMobileDialingCodeAndMobile(screenName, getContext(), mobileBankingAccount.getAccountNumber());
            if (dialingCodeAndMobile.length > 1)
                mobileAccountNumberEt.setText(dialingCodeAndMobile[1]);

            // Only the label changes; the click still goes to presenter.addMobileBankingAccount,
            // and getData marks the request as an update.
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
        // A new dialog is created only when none is showing, so repeated show calls while one is
        // visible change nothing and post no extra timeout.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true, true);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
            // After 15000 ms this cancels the dialog shown here, if it is still showing.
            // cancel() keeps the reference, and a later show still creates a new dialog because
            // the old one is no longer showing.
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
    public void showSelectedCountry(String countryNameText, String countryShortCode, String countryDialCode) {
        // The display name goes to the text view and the short code is kept for getData; the
        // dialing code fills its field and also picks the payment system control.
        countryNameTv.setText(countryNameText);
        countryName = countryShortCode;
        dialingCodeEt.setText(countryDialCode);
        updatePaymentSystemVisibility(countryDialCode);
    }

    private void initPresenter() {
        // The repository is set up for the add and list actions and wrapped in the use case that
        // the presenter drives.
        int[] operationIds = {PaymentMethodRepository.ACTION_ADD, PaymentMethodRepository.ACTION_LIST};
        PaymentMethodRepository methodRepository = new PaymentMethodRepository(operationIds);
        AddPaymentMethodUseCase methodUseCase = new AddPaymentMethodUseCase(methodRepository);
        presenter = new MobileBankingPresenter(methodUseCase, this);
    }

    /**
     * Views and listeners are bound before the spinner and the default country because
     * showSelectedCountry, called at the end, touches the dialing code field, the country name and
     * both payment system controls.
     */
    void bindViews(View view) {
        mobileAccountNumberEt = (EditText) view.findViewById(R.id.mobile_account_number_et);
        paymentSystemEt = (EditText) view.findViewById(R.id.payment_system_et);
        dialingCodeEt = (EditText) view.findViewById(R.id.country_dial_code_et);
        countryNameTv = (TextView) view.findViewById(R.id.country_name_tv);
        addButton = (Button) view.findViewById(R.id.mobile_banking_method_add_btn);
        paymentSystemsSpinner = (Spinner) view.findViewById(R.id.payment_systems_spinner);
        paymentSystemUnderlineView = (ImageView) view.findViewById(R.id.payment_systems_underline_view);

        dialingCodeEt.setOnClickListener(this);
        countryNameTv.setOnClickListener(this);
        addButton.setOnClickListener(this);

        String[] mobileBankingArray = getResources().getStringArray(R.array.bd_mobile_banking_methods);
        paymentSystems = new ArrayList<>();
        Collections.addAll(paymentSystems, mobileBankingArray);

        // Anonymous adapter over paymentSystems; its bindSpinnerView decides how each row looks.
        PaymentSystemSpinnerAdapter adapter = new PaymentSystemSpinnerAdapter(getContext(), R.layout.simple_spinner_item_with_underline, paymentSystems) {

            @Override
            public void bindSpinnerView(int selectedPosition, int itemPosition, Object item, View view) {
                TextView itemTv = view.findViewById(R.id.simple_spinner_item_tv);
                itemTv.setText((String) item);
                // When selectedPosition equals 1, the row gets 10 dp padding on every side, and
                // every row except the last also shows its underline view.
                if (selectedPosition == 1) {
                    int tenDp = AppUtils.dpToPx(10);
                    itemTv.setPadding(tenDp, tenDp, tenDp, tenDp);
                    if (itemPosition != paymentSystems.size() - 1) {
                        view.findViewById(R.id.underline_view).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        paymentSystemsSpinner.setAdapter(adapter);
        paymentSystemsSpinner.setOnItemSelectedListener(this);

        // Starts from CountryPicker's default country, so isMobileBanking is set before the user
        // makes any choice.
        CelebrityCache countryDto = CountryPicker.getDefaultCountryDto(screenName, getActivity());
        showSelectedCountry(countryDto.getCountryName(), countryDto.getCountryShortCode(), countryDto.getCountryCode());
    }

    /**
     * Clears a field's error only once the field holds text; if it is still empty after an edit,
     * the mark remains.
     */
    void clearFieldError(MobileBankingError field) {
        switch (field) {
            case ACCOUNT_NUMBER: {
                if (mobileAccountNumberEt.getText().length() > 0) {
                    mobileAccountNumberEt.setError(null);
                }
                break;
            }
            case COUNTRY: {
                if (countryNameTv.getText().length() > 0) {
                    countryNameTv.setError(null);
                }
                break;
            }
            case PAYMENT_SYSTEM: {
                if (paymentSystemEt.getText().length() > 0) {
                    paymentSystemEt.setError(null);
                }
                break;
            }
        }
    }

    String buildAccountNumber() {
        // Joins the dialing code and the number with no separator; for example, "+880" and
        // "1711000000" give "+8801711000000".
        return dialingCodeEt.getText().toString() + mobileAccountNumberEt.getText().toString();
    }

    // Bangladesh (+880) picks the payment system from the predefined list
    private void updatePaymentSystemVisibility(String dialingCode) {
        // Exact string match, so any other form of the code, for example one without the plus
        // sign, shows the free-text field.
        isMobileBanking = dialingCode.equals("+880");
        if (isMobileBanking) {
            paymentSystemEt.setVisibility(View.GONE);
            paymentSystemsSpinner.setVisibility(View.VISIBLE);
            // The underline view is shown only together with the spinner.
            paymentSystemUnderlineView.setVisibility(View.VISIBLE);
        } else {
            paymentSystemsSpinner.setVisibility(View.GONE);
            paymentSystemEt.setVisibility(View.VISIBLE);
            paymentSystemUnderlineView.setVisibility(View.GONE);
        }
    }

    /**
     * TextWatcher that acts only after a change, forwarding its stored field to clearFieldError.
     */
    private class MobileBankingErrorWatcher implements TextWatcher {
        /**
         * Holds whichever field the watcher was made for, not only the account number.
         */
        private MobileBankingError accountNumberError;

        private MobileBankingErrorWatcher(MobileBankingError accountNumberError) {
            this.accountNumberError = accountNumberError;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            clearFieldError(accountNumberError);
        }
    }
}
