/*
 * Turns the app bar's scroll offsets into three states and reports only changes. A subclass
 * implements onStateChanged, which fires the first time an offset maps to a state other than the
 * stored one.
 */
package app.celebrity.widget;

import com.google.android.material.appbar.AppBarLayout;

import app.celebrity.profile.State;

/** Tells when the app bar becomes fully expanded, fully collapsed or in between (once per change). */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts at IDLE, so a first offset partway through reports nothing until the bar reaches an
     * edge.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // Offsets grow negative as the bar collapses, so the magnitude is compared with the scroll
        // range. With range 300, an offset of -300 gives COLLAPSED and -120 gives IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
