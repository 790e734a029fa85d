package app.core.verification;

/**
 * What a phone verification tells its screen (always on the main thread).
 */
public interface VerificationListener {

    void onAutoVerifyStarted();

    void onCodeSendFailed(String message);

    /** desiredMessage: the start of the SMS that carries the code; message: the server's text. */
    void onCodeSent(String desiredMessage, String message, boolean callMeAvailable);

    void onCodeSentReqTimeOut(String message);

    /** Milliseconds until a new code may be asked for; 0 at the end. */
    void onCodeSentTimeRemain(long timeRemain);

    void onDownloadMandatory(String message);

    void onVerificationFailed(String message);

    void onVerificationMethodChanged(int validationMethodType);

    /**
     * The code was right: status 1 an existing account (password is its sign-in secret), 2 a new
     * number (token and session go to the sign-up screen).
     */
    void onVerify(int status, String ringId, String dialingCode, String mobilePhone, String password, String uid, String token, String session);

    void onVerifyReqTimeOut(String message);
}
