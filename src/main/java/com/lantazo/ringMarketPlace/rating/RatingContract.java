package com.lantazo.ringMarketPlace.rating;

import com.lantazo.ringMarketPlace.callback.MarketCallback;

/**
 * Rating a bought product: the request and its callback.
 */
public interface RatingContract {

    interface RatingCallback extends MarketCallback {
        void rateSuccess(String message, float rating);
    }

    /**
     * Who rates, how many stars (1-5), which product, and the action it goes by (4155).
     */
    class RatingRequest {
        private final long userTableId;
        private final float rating;
        private final int action;
        private String productId = "";

        public RatingRequest(long userTableId, float rating, int action) {
            this.userTableId = userTableId;
            this.rating = rating;
            this.action = action;
        }

        public long getUserTableId() {
            return userTableId;
        }

        public float getRating() {
            return rating;
        }

        public int getAction() {
            return action;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
