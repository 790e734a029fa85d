/*
 * Verification by phone call: it reports method type 1, which VerificationManager checks before it
 * switches to a call, and an empty SMS prefix because no text message is expected.
 */
package app.core.verification;

import android.content.Context;

import com.lantazo.utils.AuthUtils;

/**
 * The code is read out in a phone call.
 */
public class CallVerificationMethod extends VerificationMethod {

    public CallVerificationMethod(Context context, VerificationListener listener, AuthUtils.SignUpData signUpData) {
        super(context, listener, signUpData);
    }

    @Override
    public int getMethodType() {
        return 1;
    }

    @Override
    protected String getDesiredMessage() {
        return "";
    }
}
