package app.core.live.listener;

public interface ProductSelectListener {
}
