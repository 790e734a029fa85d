/*
 * Verification by SMS: it reports method type 0 and the text that an incoming code message starts
 * with. That text goes to the screen through onCodeSent so the code can be read automatically.
 */
package app.core.verification;

import android.content.Context;

import com.lantazo.utils.AuthUtils;

/**
 * The code comes by SMS.
 */
public class SmsVerificationMethod extends VerificationMethod {

    public SmsVerificationMethod(Context context, VerificationListener listener, AuthUtils.SignUpData signUpData) {
        super(context, listener, signUpData);
    }

    @Override
    public int getMethodType() {
        return 0;
    }

    @Override
    protected String getDesiredMessage() {
        return "Your verification code";
    }
}
