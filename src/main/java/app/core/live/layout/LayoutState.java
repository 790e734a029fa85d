package app.core.live.layout;

/**
 * Orientation a live screen lays its panels out for; ON_READY is the first layout after the video
 * is ready.
 */
public enum LayoutState {
    PORTRAIT,
    LANDSCAPE,
    ON_READY
}
