package app.core.live.type;

/**
 * Which achievement a live popup announces.
 */
public enum LiveDialogType {
    LEVEL,
    STAR
}
