package app.celebrity.widget;

public interface AppBarStateChangeListener {
}
