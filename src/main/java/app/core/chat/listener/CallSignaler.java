package app.core.chat.listener;

public interface CallSignaler {
}
