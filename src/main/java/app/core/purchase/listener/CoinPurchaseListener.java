package app.core.purchase.listener;

public interface CoinPurchaseListener {
}
