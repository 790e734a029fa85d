/*
 * Generic result callback: onSuccess receives the response and onError receives the error.
 */
package com.lantazo.wallet.exchange.domain.core.usecase.callback;

public interface ResponseCallback<R, E> {
    void onSuccess(R response);

    void onError(E error);
}
