/*
 * Validates a PayPal account entered in the view and submits it through the add-payment-method use
 * case. Progress, errors and the added method go back to the view through the inner callback set
 * in the constructor. The email must pass AppUtils.isValidEmail and the verified phone number must
 * pass AppUtils.isValidPhoneNumber. Both checks run, so the view can flag both fields at once.
 * changeDialingCode opens CountryPicker and hands the chosen country's display name, ISO code and
 * name to the view.
 */
package com.lantazo.wallet.paymentmethod.presenter;

import androidx.annotation.NonNull;

import com.lantazo.mediaplayer.player.core.util.ArgumentChecks;
import com.lantazo.ring.CountryPicker;
import com.lantazo.utils.AppUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.exchange.domain.core.usecase.callback.ResponseCallback;
import com.lantazo.wallet.exchange.paymentmethod.usecase.AddPaymentMethodUseCase;
import com.lantazo.wallet.core.paymentmethod.model.PaypalAccount;
import com.lantazo.wallet.core.paymentmethod.model.PaypalError;

public class PaypalPresenter {

	/**
	 * Replaced on each addPaypalAccount call with the view's data, whether or not that data then
	 * passes validation.
	 */
	PaypalAccount account;
	AddPaymentMethodUseCase useCase;
	PaypalView view;

	public PaypalPresenter(AddPaymentMethodUseCase useCase, @NonNull PaypalView view) {
		this.useCase = useCase;
		ArgumentChecks.checkNotNull(view);
		this.view = view;
		initCallback();
	}

	private void initCallback() {
		useCase.setUseCaseCallback(new AddPaypalCallback());
	}

	public void addPaypalAccount() {
		account = view.getData();
		// Only valid input shows progress and reaches executeUseCase. AddPaypalCallback later
		// hides the progress on either outcome.
		if (validate(account)) {
			view.showProgress(true);
			AddPaymentMethodUseCase.AddPaymentMethodRequestValues requestvalues = new AddPaymentMethodUseCase.AddPaymentMethodRequestValues(account);
			useCase.setRequestValues(requestvalues);
			useCase.executeUseCase();
		}
	}

	public void changeDialingCode(String userCountryISO2) {
		CountryPicker.chooseCountry(userCountryISO2, view.getHostActivity(), true, new CountryPicker.CountryChoiceListener() {
			@Override
			public void onCountryCoice(String countryName, String displayName, String dialCode, String isoCode) {
				// The dialCode argument is not passed on; the view receives only the display name,
				// ISO code and country name.
				view.showSelectedDialingCode(displayName, isoCode, countryName);
			}
		});
	}

	public void onDestroy() {
		useCase.dispose();
	}

	private boolean validate(PaypalAccount account) {
		boolean validInput = true;

		if (!AppUtils.isValidEmail(account.getPaypalEmailAddress())) {
			validInput = false;
			view.onError(PaypalError.PAYPAL_EMAIL_ADDRESS);
		}

		if (!AppUtils.isValidPhoneNumber(account.getVerifiedPhoneNumber())) {
			validInput = false;
			view.onError(PaypalError.VERIFIED_PHONE_NO);
		}
		return validInput;
	}

	public class AddPaypalCallback implements ResponseCallback<AddPaymentMethodUseCase.AddPaymentMethodResponse, PaymentError> {

		@Override
		public void onError(PaymentError reason) {
			view.showProgress(false);
			view.onAddError(reason);
		}

		@Override
		public void onSuccess(AddPaymentMethodUseCase.AddPaymentMethodResponse response) {
			view.showProgress(false);
			view.onAddSuccess(response.getPaymentMethod());
		}
	}
}
