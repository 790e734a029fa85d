package app.core.live.listener;

import com.lantazo.wallet.model.BitWalletBundleDTO;

/**
 * Hears which ringbit bundle was picked (null when the pick was taken back).
 */
public interface BundleSelectListener {
    void onItemSelected(BitWalletBundleDTO bundle);
}
