package ext.media.studio.listener;

/** Told that a studio list (the songs) was fetched (okay) or not. */
public interface FrameUpdateListener {
    void onUpdate(boolean okay);
}
