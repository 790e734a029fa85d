package app.core.live.callback;

/**
 * Told when a subscription wall or end screen is closed by the user.
 */
public interface LiveSubscriptionCloseListener {
    void onClick();
}
