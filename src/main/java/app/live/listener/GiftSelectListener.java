package app.live.listener;

import com.lantazo.live.services.model.LiveGiftProductDTO;

/**
 * Told which gift the user picked in the gift grid.
 */
public interface GiftSelectListener {
    void onGiftSeleted(LiveGiftProductDTO giftProduct);
}
