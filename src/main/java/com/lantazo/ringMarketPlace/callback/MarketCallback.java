package com.lantazo.ringMarketPlace.callback;

import com.lantazo.ringMarketPlace.model.ServerError;

/**
 * Base of the market request callbacks: a failed reply.
 */
public interface MarketCallback {
    void onError(ServerError error);
}
