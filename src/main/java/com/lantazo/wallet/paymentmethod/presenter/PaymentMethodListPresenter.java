/*
 * Keeps the user's payment methods in an in-memory list and pushes each change to the view. The
 * list is filled from the repository and from methods added in this session. Loading is
 * asynchronous: the load methods pass listeners, created once in initialize, to the repository,
 * and a successful load merges into the same list through addOrReplace. When the user taps one of
 * the three payment-type rows, paymentMethodSelected opens the add screen for that type. In update
 * mode it also passes along the stored method of that type.
 */
package com.lantazo.wallet.paymentmethod.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lantazo.vendor.R;
import com.lantazo.wallet.coinexchange.paymentmethod.views.WalletPaymentMethodAddActivity;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.core.paymentmethod.repository.PaymentMethodRepository;
import com.lantazo.wallet.exchange.paymentmethod.data.PaymentMethodsDataSource;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodListPresenter {

	PaymentMethodRepository repository;
	PaymentMethodListView view;

	/**
	 * Set through setForUpdate. When true, paymentMethodSelected attaches the existing method of
	 * the chosen type to the intent.
	 */
	boolean forUpdate;
	
	List<PaymentMethod> paymentMethods;

	PaymentMethodsCallback paymentMethodsCallback;
	SupportedMethodsCallback supportedMethodsCallback;

	public PaymentMethodListPresenter(PaymentMethodRepository repository, PaymentMethodListView view) {
		this.repository = repository;
		this.view = view;
		initialize();
	}

	void initialize() {
		paymentMethods = new ArrayList<>();
		paymentMethodsCallback = new PaymentMethodsCallback();
		supportedMethodsCallback = new SupportedMethodsCallback();
	}

	public void addPaymentMethod(PaymentMethod paymentMethod) {
		addOrReplace(paymentMethod);
		view.showAddedPaymentMethod(paymentMethods);
	}

	public void addPaymentMethods(List<PaymentMethod> paymentMethods) {
		for (PaymentMethod paymentMethod : paymentMethods)
			addOrReplace(paymentMethod);

		view.showAddedPaymentMethod(this.paymentMethods);
	}

	public List<PaymentMethod> getPaymentMethods() {
		// Returns the presenter's own list, so changes made by the caller change the presenter's
		// state.
		return paymentMethods;
	}

	public void loadPaymentMethods() {
		repository.getPaymentMethods(paymentMethodsCallback);
	}

	public void loadSupportedPaymentMethods() {
		repository.getSupportedPaymentMethods(supportedMethodsCallback);
	}

	public void onDestroy() {
		repository.dispose();
	}

	public void paymentMethodSelected(View view, Activity activity) {
		PaymentMethod paymentMethod = null;

		Intent intent = new Intent(view.getContext(), WalletPaymentMethodAddActivity.class);
		// A view id outside these three cases leaves the intent without a payment_method extra and
		// leaves paymentMethod null, so no update extra is added either.
		switch (view.getId()) {
			case R.id.payment_with_bank_account_layout:
				intent.putExtra("payment_method", PaymentMethodType.BANKACCOUNT);
				paymentMethod = findPaymentMethod(PaymentMethodType.BANKACCOUNT);
				break;
			case R.id.payment_with_mobile_banking_layout:
				intent.putExtra("payment_method", PaymentMethodType.MOBILEBANKING);
				paymentMethod = findPaymentMethod(PaymentMethodType.MOBILEBANKING);
				break;
			case R.id.payment_with_paypal_layout:
				intent.putExtra("payment_method", PaymentMethodType.PAYPAL);
				paymentMethod = findPaymentMethod(PaymentMethodType.PAYPAL);
				break;
		}

		if (forUpdate && paymentMethod != null)
			intent.putExtra("payment_method_update", paymentMethod);

		// The result comes back to the activity's onActivityResult under this request code.
		activity.startActivityForResult(intent, 5998);
	}

	public void paymentMethodsAdditionCompleted() {
		view.showCompletedPaymentMethod(paymentMethods);
	}

	public void setForUpdate(boolean forUpdate) {
		this.forUpdate = forUpdate;
	}

	/**
	 * A linear scan that returns the first method whose type equals the argument, or null when the
	 * list holds none of that type.
	 */
	PaymentMethod findPaymentMethod(PaymentMethodType paymentMethodType) {
		for (PaymentMethod paymentMethod : paymentMethods) {
			if (paymentMethod.getPaymentMethodType().equals(paymentMethodType)) {
				return paymentMethod;
			}
		}
		return null;
	}

	/**
	 * Relies on PaymentMethod.equals: an equal entry is removed and the new one appended, so the
	 * list keeps one copy and the replaced item moves to the end. For example, with [A, B] and a
	 * new A' equal to A, the list becomes [B, A'].
	 */
	void addOrReplace(PaymentMethod paymentMethod) {
		if (paymentMethods.contains(paymentMethod))
			paymentMethods.remove(paymentMethod);

		paymentMethods.add(paymentMethod);
	}

	private class SupportedMethodsCallback implements PaymentMethodsDataSource.SupportedMethodsListener {
		@Override
		public void onSuccess(List<PaymentMethod> supportedPaymentMethods) {
			view.showSupportedPaymentMethod(supportedPaymentMethods);
		}

		@Override
		public void onError(PaymentError errorCode) {

		}
	}

	private class PaymentMethodsCallback implements PaymentMethodsDataSource.PaymentMethodsListener {
		@Override
		public void onSuccess(List<PaymentMethod> paymentMethods) {
			addPaymentMethods(paymentMethods);
		}

		@Override
		public void onError(PaymentError errorCode) {

		}
	}
}
