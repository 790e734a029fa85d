package com.lantazo.voicecall;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.receiver.CallReceiverManager;

/**
 * Stand-in for the call engine's outgoing-call service. The call screen binds to it and registers
 * itself as client; the service then hands the engine's events (VoiceCallManager) and the
 * server's answers to the call request (notifyReceivedMessage) to that screen. A refusal or a
 * paid call's rate that came before the screen registered is handed to it when it registers.
 */
public class RingOutgoingCallService extends Service {

    /** Server answers to the call request: isCard true for a refusal reason code, else an action. */
    public interface CallServiceListener {
        void onReceivedMessage(boolean isCard, int type);
    }

    public class CallServiceBinder extends Binder {
        public RingOutgoingCallService getServiceInstance() {
            return RingOutgoingCallService.this;
        }
    }

    private static RingOutgoingCallService current;
    /** An answer that came before the call's screen registered: {isCard, type}, and its call id. */
    private static Object[] pending;
    private static String pendingCallId;
    /** A paid call's rate that came before the call's screen registered, and its call id. */
    private static float pendingRate;
    private static String pendingRateCallId;
    private final IBinder binder = new CallServiceBinder();
    private Object client;

    /**
     * Hands a server answer to the registered call screen; without one yet, an answer that ends
     * the call is kept for the screen of the same call when that registers (an accepted request,
     * 174, is not: the screen then reads the engine's state, which is newer).
     */
    public static void notifyReceivedMessage(boolean isCard, int type) {
        RingOutgoingCallService service = current;
        if (service != null && service.client instanceof CallServiceListener) {
            ((CallServiceListener) service.client).onReceivedMessage(isCard, type);
        } else if (isCard || type != 174) {
            pending = new Object[]{isCard, type};
            pendingCallId = CallController.getInstace().getCurrentCallId();
        }
    }

    /** Keeps a paid call's rate that no screen took, for the screen of the same call. */
    static void keepCallCharge(float rate) {
        pendingRate = rate;
        pendingRateCallId = CallController.getInstace().getCurrentCallId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerClient(Object client, ServiceConnection connection) {
        unregisterClient();
        this.client = client;
        current = this;
        if (client instanceof CallEventListener) {
            VoiceCallManager.getInstance().addCallEventListener((CallEventListener) client);
        }
        if (client instanceof CallReceiverManager.ReceiverCallback) {
            CallReceiverManager.getInstance().addReceiverListener((CallReceiverManager.ReceiverCallback) client);
        }
        Object[] answer = pending;
        pending = null;
        if (answer != null && client instanceof CallServiceListener
                && pendingCallId != null && pendingCallId.equals(CallController.getInstace().getCurrentCallId())) {
            ((CallServiceListener) client).onReceivedMessage((Boolean) answer[0], (Integer) answer[1]);
        }
        float rate = pendingRate;
        pendingRate = 0;
        if (rate > 0 && client instanceof CallChargeListener
                && pendingRateCallId != null && pendingRateCallId.equals(CallController.getInstace().getCurrentCallId())) {
            ((CallChargeListener) client).onCallCharging(rate);
        }
    }

    private void unregisterClient() {
        if (client instanceof CallEventListener) {
            VoiceCallManager.getInstance().removeCallEventListener((CallEventListener) client);
        }
        if (client instanceof CallReceiverManager.ReceiverCallback) {
            CallReceiverManager.getInstance().removeReceiverListener((CallReceiverManager.ReceiverCallback) client);
        }
        client = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterClient();
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterClient();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
