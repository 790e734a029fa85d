package app.core.live.callback;

import app.live.listener.GiftSelectListener;

/**
 * A live screen's gift box: it takes the gift picked in the gift grid.
 */
public interface LiveGiftItemListener extends GiftSelectListener {
}
