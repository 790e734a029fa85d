/*
 * Callback told which coin bundle the user bought.
 */
package app.core.purchase.listener;

import com.lantazo.wallet.model.CoinBundle;

public interface CoinPurchaseListener {
    void onCoinPurchase(CoinBundle coinBundle);
}
