/*
 * Sends one payment method to the repository and reports the outcome to a ResponseCallback,
 * wrapping a successful result in AddPaymentMethodResponse. setRequestValues must be called before
 * executeUseCase. The callback field is read only when the repository answers, so setting,
 * replacing or clearing it before then decides who hears the result.
 */
package com.lantazo.wallet.exchange.paymentmethod.usecase;

import com.lantazo.wallet.core.paymentmethod.repository.PaymentMethodRepository;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.exchange.domain.core.usecase.callback.ResponseCallback;
import com.lantazo.wallet.model.PaymentMethod;

/** Adds or updates one payout account through the repository. */
public class AddPaymentMethodUseCase {
    private final PaymentMethodRepository repository;
    private ResponseCallback<AddPaymentMethodResponse, PaymentError> callback;
    private AddPaymentMethodRequestValues requestValues;

    public AddPaymentMethodUseCase(PaymentMethodRepository repository) {
        this.repository = repository;
    }

    public void setUseCaseCallback(ResponseCallback<AddPaymentMethodResponse, PaymentError> callback) {
        this.callback = callback;
    }

    public void setRequestValues(AddPaymentMethodRequestValues requestValues) {
        this.requestValues = requestValues;
    }

    public void executeUseCase() {
        // requestValues must already be set; otherwise this line throws a NullPointerException
        // before any request is made.
        final PaymentMethod method = requestValues.getPaymentMethod();
        repository.addPaymentMethod(method, new ResponseCallback<PaymentMethod, PaymentError>() {
            @Override
            public void onSuccess(PaymentMethod added) {
                // With no callback set, the result is dropped silently, though the repository call
                // has still been made.
                if (callback != null) callback.onSuccess(new AddPaymentMethodResponse(added));
            }

            @Override
            public void onError(PaymentError error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    public void dispose() {
        // Only the repository is disposed; the callback and request values stay set on this
        // object.
        repository.dispose();
    }

    public static class AddPaymentMethodRequestValues {
        private final PaymentMethod paymentMethod;

        public AddPaymentMethodRequestValues(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }

    public static class AddPaymentMethodResponse {
        private final PaymentMethod paymentMethod;

        public AddPaymentMethodResponse(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }
}
