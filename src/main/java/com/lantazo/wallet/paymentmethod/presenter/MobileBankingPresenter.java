/*
 * Validates a mobile banking account taken from the view and submits it through the
 * add-payment-method use case. The inner callback registered in the constructor returns the result
 * to the view. The account number must pass AppUtils.isValidPhoneNumber rather than a plain
 * emptiness test, while payment system and country name only need to be non-empty.
 */
package com.lantazo.wallet.paymentmethod.presenter;

import com.lantazo.ring.CountryPicker;
import com.lantazo.utils.AppUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.exchange.domain.core.usecase.callback.ResponseCallback;
import com.lantazo.wallet.exchange.paymentmethod.usecase.AddPaymentMethodUseCase;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingAccount;
import com.lantazo.wallet.core.paymentmethod.model.MobileBankingError;

public class MobileBankingPresenter {

	AddPaymentMethodUseCase useCase;
	MobileBankingView view;
	/**
	 * Overwritten on every addMobileBankingAccount call before validation, so it holds the last
	 * submitted data even when that data failed the checks.
	 */
	MobileBankingAccount account;

	public MobileBankingPresenter(AddPaymentMethodUseCase useCase, MobileBankingView view) {
		this.useCase = useCase;
		this.view = view;
		initCallback();
	}

	private void initCallback() {
		useCase.setUseCaseCallback(new AddMobileBankingCallback());
	}

	public void addMobileBankingAccount() {
		account = view.getData();
		if (validate(account)) {
			view.showProgress(true);
			AddPaymentMethodUseCase.AddPaymentMethodRequestValues requestValues = new AddPaymentMethodUseCase.AddPaymentMethodRequestValues(account);
			useCase.setRequestValues(requestValues);
			useCase.executeUseCase();
		}
	}

	public void changeCountry(String currentCountryISO2) {
		CountryPicker.chooseCountry(currentCountryISO2, view.getHostActivity(), true, new CountryPicker.CountryChoiceListener() {
			@Override
			public void onCountryCoice(String countryName, String displayName, String dialCode, String isoCode) {
				view.showSelectedCountry(displayName, isoCode, countryName);
			}
		});
	}

	public void onDestroy() {
		useCase.dispose();
	}

	/**
	 * All three checks always run, so one submission may produce up to three onError calls. The
	 * result is true only if none failed.
	 */
	private boolean validate(MobileBankingAccount account) {
		boolean validInput = true;

		if (!AppUtils.isValidPhoneNumber(account.getAccountNumber())) {
			validInput = false;
			view.onError(MobileBankingError.ACCOUNT_NUMBER);
		}

		if (AppUtils.isEmptyString(account.getPaymentSystem())) {
			validInput = false;
			view.onError(MobileBankingError.PAYMENT_SYSTEM);
		}

		if (AppUtils.isEmptyString(account.getCountryName())) {
			validInput = false;
			view.onError(MobileBankingError.COUNTRY);
		}

		return validInput;
	}

	/**
	 * Both outcomes clear the progress indicator shown in addMobileBankingAccount before reporting
	 * to the view.
	 */
	public class AddMobileBankingCallback implements ResponseCallback<AddPaymentMethodUseCase.AddPaymentMethodResponse, PaymentError> {

		@Override
		public void onError(PaymentError error) {
			view.showProgress(false);
			view.onAddError(error);
		}

		@Override
		public void onSuccess(AddPaymentMethodUseCase.AddPaymentMethodResponse response) {
			view.showProgress(false);
			view.onAddSuccess(response.getPaymentMethod());
		}
	}
}
