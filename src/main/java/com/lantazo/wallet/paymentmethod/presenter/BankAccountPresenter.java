/*
 * Collects a bank account from the view, checks that each of its seven text fields is non-empty,
 * and only then hands it to the add-payment-method use case. The constructor registers an inner
 * callback on the use case, so results of executeUseCase come back through AddBankAccountCallback.
 * That callback hides the progress indicator and forwards either the added payment method or the
 * PaymentError to the view. A country chosen in CountryPicker goes straight back to the view.
 */
package com.lantazo.wallet.paymentmethod.presenter;

import com.lantazo.ring.CountryPicker;
import com.lantazo.utils.AppUtils;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.exchange.domain.core.usecase.callback.ResponseCallback;
import com.lantazo.wallet.exchange.paymentmethod.usecase.AddPaymentMethodUseCase;
import com.lantazo.wallet.exchange.paymentmethod.model.BankAccount;
import com.lantazo.wallet.exchange.paymentmethod.model.BankAccountField;

public class BankAccountPresenter {

	AddPaymentMethodUseCase useCase;
	BankAccountView view;

	public BankAccountPresenter(AddPaymentMethodUseCase useCase, BankAccountView view) {
		this.useCase = useCase;
		this.view = view;
		// Registering the callback here puts it in place before addBankAccount can call
		// executeUseCase.
		initCallback();
	}

	private void initCallback() {
		useCase.setUseCaseCallback(new AddBankAccountCallback());
	}

	public void addBankAccount() {
		BankAccount bankAccount = view.getData();
		// Nothing is sent if any field fails, and by then onError has already told the view which
		// fields.
		if (validate(bankAccount)) {
			// Progress is switched on only on this path, and each branch of AddBankAccountCallback
			// switches it off again.
			view.showProgress(true);
			AddPaymentMethodUseCase.AddPaymentMethodRequestValues requestValues = new AddPaymentMethodUseCase.AddPaymentMethodRequestValues(bankAccount);
			useCase.setRequestValues(requestValues);
			useCase.executeUseCase();
		}
	}

	public void changeCountry(String currentCountryIso2) {
		CountryPicker.chooseCountry(currentCountryIso2, view.getHostActivity(), true, new CountryPicker.CountryChoiceListener() {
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
	 * Every check runs without stopping at the first failure, so a form with an empty name and an
	 * empty IBAN gets two onError calls and returns false.
	 */
	private boolean validate(BankAccount bankAccount) {
		boolean validInput = true;

		if (AppUtils.isEmptyString(bankAccount.getAccountName())) {
			validInput = false;
			view.onError(BankAccountField.ACCOUNT_NAME);
		}

		if (AppUtils.isEmptyString(bankAccount.getAccountNumber())) {
			validInput = false;
			view.onError(BankAccountField.ACCOUNT_NUMBER);
		}

		if (AppUtils.isEmptyString(bankAccount.getSwiftOrRoutingNumber())) {
			validInput = false;
			view.onError(BankAccountField.SWIFT_NUMBER);
		}

		if (AppUtils.isEmptyString(bankAccount.getBankName())) {
			validInput = false;
			view.onError(BankAccountField.BANK_NAME);
		}

		if (AppUtils.isEmptyString(bankAccount.getBankAddress())) {
			validInput = false;
			view.onError(BankAccountField.BANK_ADDRESS);
		}

		if (AppUtils.isEmptyString(bankAccount.getCountry())) {
			validInput = false;
			view.onError(BankAccountField.COUNTRY);
		}

		if (AppUtils.isEmptyString(bankAccount.getIbanNumber())) {
			validInput = false;
			view.onError(BankAccountField.IBAN_NUMBER);
		}

		return validInput;
	}

	public class AddBankAccountCallback implements ResponseCallback<AddPaymentMethodUseCase.AddPaymentMethodResponse, PaymentError> {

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
