package app.celebrity.profile;

/** Where the profile's app bar stands. */
public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
