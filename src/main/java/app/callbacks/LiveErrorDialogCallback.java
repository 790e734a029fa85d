package app.callbacks;

/**
 * The OK button of a live error dialog.
 */
public interface LiveErrorDialogCallback {
    void ok();
}
