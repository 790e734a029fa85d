package com.lantazo.ringMarketPlace;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.lantazo.vendor.R;

/**
 * Checks of the market's forms; a failed field shows its message as the field's error.
 */
public class FormValidator {

    /**
     * False, with a "required" error on the field, when the field is empty or blank.
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (TextUtils.isEmpty(text)) {
            editText.setError(editText.getContext().getString(R.string.market_field_required));
            return false;
        }
        return true;
    }

    /**
     * True for a well-formed email address; an empty field passes unless required.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (TextUtils.isEmpty(text)) {
            if (required) {
                editText.setError(editText.getContext().getString(R.string.market_field_required));
                return false;
            }
            return true;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            editText.setError(editText.getContext().getString(R.string.market_invalid_email));
            return false;
        }
        return true;
    }
}
