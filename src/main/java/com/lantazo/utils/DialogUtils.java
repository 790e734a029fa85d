/*
 * Builds and shows the app's alert dialogs. Most public methods funnel into build(), which
 * assembles an AlertDialog with up to two buttons, and then into show(), which displays it only
 * while the hosting activity is not finishing and returns it either way. wrap() adapts each button
 * tap: it dismisses the dialog first, then calls the caller's View.OnClickListener with the tapped
 * Button. The DialogButtonListener overloads turn their listener into two such click listeners. A
 * few methods build their own Dialog or add an input field on top of this path.
 */
package com.lantazo.utils;


import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

    /**
     * Adds nothing to DialogButtonListener, so any implementation can be passed wherever a
     * DialogButtonListener is expected.
     */
    public interface DoubleButtonListener extends DialogButtonListener {
    }

    /**
     * build() wires left to the negative button slot and right to the positive button slot.
     */
    public interface DialogButtonListener {
        void onLeftButtonClick(android.view.View view);

        void onRightButtonClick(android.view.View view);
    }

    /**
     * Non-activity contexts always pass. An activity passes only while it is not finishing,
     * because showing a window for an activity that is going away can fail.
     */
    private static boolean canShow(android.content.Context context) {
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing();
    }

    /**
     * holder is a one-element array so that the click handler can reach the AlertDialog, which is
     * created only after the listeners are attached. which picks the button (BUTTON_NEGATIVE or
     * BUTTON_POSITIVE) that is handed to the caller as the View. The framework's own index w is
     * ignored.
     */
    private static android.content.DialogInterface.OnClickListener wrap(final android.view.View.OnClickListener listener, final android.app.AlertDialog[] holder, final int which) {
        return new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int w) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog without the old one still on screen.
                dialog.dismiss();
                if (listener != null) {
                    // The Button is looked up at click time from holder[0], which build() fills
                    // right after create(), so the caller receives the real button view.
                    listener.onClick(holder[0] == null ? null : holder[0].getButton(which));
                }
            }
        };
    }

    /** Builds a dialog; a button's listener (if any) runs after the dialog closes. */
    private static android.app.AlertDialog build(android.content.Context context, String title, CharSequence message, String leftText, android.view.View.OnClickListener left,
                                                 String rightText, android.view.View.OnClickListener right, boolean cancelable) {
        // Filled after create() further down; the wrapped click handlers read it only when a
        // button is tapped.
        final android.app.AlertDialog[] holder = new android.app.AlertDialog[1];
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        // A null or empty title leaves the dialog untitled; the NoTitle variants pass null to get
        // this.
        if (!android.text.TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A null label omits that button entirely, even if a listener is given. The single-button
        // variants pass null here so only the right button appears.
        if (leftText != null) {
            builder.setNegativeButton(leftText, wrap(left, holder, android.content.DialogInterface.BUTTON_NEGATIVE));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, wrap(right, holder, android.content.DialogInterface.BUTTON_POSITIVE));
        }
        holder[0] = builder.create();
        // One flag governs both back-key cancel (set on the builder) and outside touches. With
        // cancelable false, only a button can close the dialog.
        holder[0].setCanceledOnTouchOutside(cancelable);
        return holder[0];
    }

    /**
     * The dialog is returned even when it was not shown, so a non-null result does not mean it is
     * visible.
     */
    private static android.app.Dialog show(android.content.Context context, android.app.AlertDialog dialog) {
        if (canShow(context)) {
            dialog.show();
        }
        return dialog;
    }

    public static android.app.Dialog showDialogWithSingleBtnNoTitle(android.content.Context context, CharSequence message, String buttonText, android.view.View.OnClickListener listener, boolean cancelable) {
        // A null buttonText falls back to the platform OK string. The single button sits in the
        // positive (right) slot.
        return show(context, build(context, null, message, null, null, buttonText == null ? context.getString(android.R.string.ok) : buttonText, listener, cancelable));
    }

    public static android.app.Dialog showDialogWithSingleBtn(android.content.Context context, String title, CharSequence message, String buttonText, android.view.View.OnClickListener listener, boolean cancelable) {
        // Same as the untitled variant, except that a non-empty title is set. The same OK fallback
        // applies for a null buttonText.
        return show(context, build(context, title, message, null, null, buttonText == null ? context.getString(android.R.string.ok) : buttonText, listener, cancelable));
    }

    /** Shows a dialog whose left button is leftText (often "cancel") and right button rightText. */
    public static android.app.Dialog showDialogWithDoubleBtn(android.content.Context context, String title, CharSequence message, String leftText, String rightText,
                                                             android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener, boolean cancelable) {
        // Either label may be null to drop that button, and either listener may be null so that
        // its button only dismisses.
        return show(context, build(context, title, message, leftText, leftListener, rightText, rightListener, cancelable));
    }

    /** Shows a two-button dialog that reports to the given listener (callers that call show() again on it change nothing). */
    public static android.app.Dialog showDialogWithDoubleBtn(android.content.Context context, String title, CharSequence message, String leftText, String rightText,
                                                             final DialogButtonListener listener, boolean cancelable) {
        // The listener may be null. Each adapter checks for it, so a tap still dismisses the
        // dialog and simply reports nothing.
        return show(context, build(context, title, message, leftText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onLeftButtonClick(v);
                }
            }
        }, rightText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onRightButtonClick(v);
                }
            }
        }, cancelable));
    }
    /**
     * A two-button dialog that neither back nor a touch outside closes: only a button does (the
     * flag, set by every caller, changes nothing here).
     */
    public static Object showNonCancelableDialogWithDoubleBtn(android.content.Context context, String title, String message, String leftText, String rightText,
                                                              android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener, boolean flag) {
        // The result is typed as Object, so callers must cast it to use Dialog methods.
        return show(context, build(context, title, message, leftText, leftListener, rightText, rightListener, false));
    }
    /** A message with a left (often "cancel") and a right button, without a title. */
    public static android.app.Dialog showDialogWithDoubleBtnNoTitle(android.content.Context context, CharSequence message, String leftText, String rightText,
                                                                    android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener, boolean cancelable) {
        // build() receives a null title and leaves the title unset.
        return show(context, build(context, null, message, leftText, leftListener, rightText, rightListener, cancelable));
    }
    /** Tells the user storage access is needed; ok asks for it again (request code 20, as the chat screens handle). */
    public static android.app.Dialog showExternalSdCardPermission(final android.app.Activity activity) {
        // The cancel button has no listener and only dismisses. The ok button requests both
        // storage permissions, and the answer arrives in the activity's onRequestPermissionsResult
        // under the request code given here.
        return showDialogWithDoubleBtn(activity, null, activity.getString(com.lantazo.vendor.R.string.sdcard_permission_mandatory),
                activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok), null, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
                    }
                }, true);
    }

    /** Told which button of the permission dialog was pressed. */
    public interface PermissionDialogListener {
        /**
         * Called from the OK button. AlertDialog's buttons close the dialog by themselves, so
         * neither callback needs to dismiss it.
         */
        void onPositiveButtonClick();

        void onNegetiveButtonClick();
    }

    /** Tells the user a permission the screen needs was refused; either button reports back. */
    public static android.app.Dialog showPermission(android.app.Activity activity, final PermissionDialogListener listener) {
        // Built directly, not through build(). setCancelable(false) blocks both back and outside
        // touches. The dialog is shown without the canShow() check, so it must be called while the
        // activity is running.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setMessage(activity.getString(com.lantazo.vendor.R.string.permission_denied))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        if (listener != null) listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        if (listener != null) listener.onNegetiveButtonClick();
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** Gets the text the user typed in an input dialog. */
    public interface InputSubmitListener {
        /**
         * Receives the field's text with leading and trailing whitespace trimmed. The text may be
         * empty.
         */
        void onInputSubmitted(String input);
    }

    /** Asks for the contacts permission, which adding a referrer needs. */
    public static android.app.Dialog showContactPermission(final android.app.Activity activity) {
        // Reuses the permission_denied text. Cancel only dismisses; ok requests READ_CONTACTS
        // under request code 1003, which the activity's onRequestPermissionsResult must match.
        return showDialogWithDoubleBtn(activity, null, activity.getString(com.lantazo.vendor.R.string.permission_denied),
                activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok), null, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS}, 1003);
                    }
                }, true);
    }

    /** Like showDialogWithDoubleBtn, with the message read as HTML; the dialog is shown. */
    public static android.app.Dialog showDialogWithDoubleBtnHtmlFormattedMessage(android.content.Context context, String title, String message, String leftText, String rightText,
                                                                               DialogButtonListener listener, boolean cancelable) {
        // A null message is parsed as empty HTML. The cast holds because the DialogButtonListener
        // overload returns the AlertDialog made by build().
        return show(context, (android.app.AlertDialog) showDialogWithDoubleBtn(context, title, android.text.Html.fromHtml(message == null ? "" : message), leftText, rightText, listener, cancelable));
    }

    /** A titled two-button dialog (used for the verification prompts). */
    public static android.app.Dialog showDigitsDialogWithDoubleBtn(android.content.Context context, String title, CharSequence message, String leftText, String rightText,
                                                                   android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener, boolean cancelable) {
        // Follows the same build-then-show path as the click-listener form of
        // showDialogWithDoubleBtn.
        return show(context, build(context, title, message, leftText, leftListener, rightText, rightListener, cancelable));
    }

    /** The single-button dialog drawn from the given layout's tv_message and btn_ok. */
    public static android.app.Dialog showDialogWithSingleBtnNoTitle(android.content.Context context, int layoutId, CharSequence message, String buttonText,
                                                                    final android.view.View.OnClickListener listener, boolean cancelable, boolean cancelOnTouchOutside) {
        // Uses a plain Dialog with the caller's layout instead of an AlertDialog. The layout must
        // contain views with ids tv_message and btn_ok, or the lookups below find nothing to set.
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Unlike build(), back-key cancel and outside-touch cancel are set separately here.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        ((android.widget.TextView) dialog.findViewById(com.lantazo.vendor.R.id.tv_message)).setText(message);
        android.widget.Button button = dialog.findViewById(com.lantazo.vendor.R.id.btn_ok);
        // A null buttonText keeps whatever text the layout gives the button.
        if (buttonText != null) button.setText(buttonText);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // As in wrap(), the dialog is dismissed before the callback runs.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        if (canShow(context)) dialog.show();
        return dialog;
    }

    /** A text input with cancel and submit; submit hands the typed text to the listener. */
    public static android.app.Dialog showDialogWithInputAndDoubleBtn(android.content.Context context, String title, String hint, String text, int inputType,
                                                                     String leftText, String rightText, android.view.View.OnClickListener leftListener,
                                                                     final InputSubmitListener listener, boolean cancelable) {
        // The field is created in code and becomes the dialog's only body. Submit reads it when
        // tapped.
        final android.widget.EditText input = new android.widget.EditText(context);
        input.setHint(hint);
        // TYPE_CLASS_TEXT is OR-ed with inputType, so callers pass only variation or flag bits,
        // for example InputType.TYPE_TEXT_VARIATION_PASSWORD for a hidden entry.
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | inputType);
        if (text != null) input.setText(text);
        // message is null, so the input field is the whole body. wrap() dismisses the dialog
        // before this runs, and the text is then read from the still-existing field.
        android.app.AlertDialog dialog = build(context, title, null, leftText, leftListener, rightText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) listener.onInputSubmitted(input.getText().toString().trim());
            }
        }, cancelable);
        // Works after create() because AlertDialog installs its content when it is first shown.
        dialog.setView(input);
        return show(context, dialog);
    }

    /** A number input (at most maxLength digits) with one submit button. */
    public static android.app.Dialog showMobileNumberDialogWithInputAndSingleBtn(android.content.Context context, String title, String text, int maxLength,
                                                                             String buttonText, final InputSubmitListener listener, boolean cancelable) {
        final android.widget.EditText input = new android.widget.EditText(context);
        // The phone input class brings up a dial-pad keyboard. The length filter caps typed or
        // pasted text, so with maxLength 10 an eleventh digit is dropped.
        input.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        if (text != null) input.setText(text);
        // Only the right (positive) slot gets a button. With cancelable false, submitting is the
        // only way out.
        android.app.AlertDialog dialog = build(context, title, null, null, null, buttonText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) listener.onInputSubmitted(input.getText().toString().trim());
            }
        }, cancelable);
        dialog.setView(input);
        return show(context, dialog);
    }

    /** A two-button dialog that also tells when it is dismissed or cancelled. */
    public static android.app.Dialog showDialogWithDoubleBtnWithCancelListener(android.content.Context context, String title, CharSequence message,
            String leftText, String rightText, android.view.View.OnClickListener leftListener, android.view.View.OnClickListener rightListener,
            boolean cancelable, android.content.DialogInterface.OnDismissListener dismissListener,
            android.content.DialogInterface.OnCancelListener cancelListener) {
        // The dismiss listener fires however the dialog closes, including button taps, because
        // wrap() dismisses. The cancel listener fires only for back or outside touch, which needs
        // cancelable true.
        android.app.AlertDialog dialog = build(context, title, message, leftText, leftListener, rightText, rightListener, cancelable);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        return show(context, dialog);
    }

    /** A two-button dialog (not shown yet) reporting to the listener; mode is the caller's context (unused in the look). */
    public static android.app.Dialog showDialogWithDoubleBtn(android.content.Context context, String title, CharSequence message, String leftText,
                                                             String rightText, DialogButtonListener listener, boolean cancelable, int mode) {
        // mode is dropped, and the call goes to the seven-argument DialogButtonListener overload.
        return showDialogWithDoubleBtn(context, title, message, leftText, rightText, listener, cancelable);
    }
    /** A dialog with one button; the listener runs after it closes. */
    public static android.app.Dialog showDialogWithOneBtn(android.content.Context context, String title, String message, String buttonText,
                                                          android.view.View.OnClickListener listener, boolean cancelable) {
        // Unlike the SingleBtn variants, a null buttonText here omits the button, leaving a dialog
        // with no buttons.
        return show(context, build(context, title, message, null, null, buttonText, listener, cancelable));
    }
}
