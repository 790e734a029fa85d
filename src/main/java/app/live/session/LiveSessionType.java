package app.live.session;

/**
 * How a viewer page starts: with a new viewing session, by resuming the one still running (back
 * from the floating bubble or the notification), or unknown (later pages of the pager).
 */
public enum LiveSessionType {
    START_WITH_NEW_SESSION,
    START_WITH_OLD_SESSION,
    UNDEFINED
}
