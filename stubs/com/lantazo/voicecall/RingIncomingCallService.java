package com.lantazo.voicecall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;

import com.lantazo.voicecall.bubble.CallBubbleView;
import com.lantazo.voicecall.event.CallEventListener;
import com.lantazo.voicecall.receiver.CallReceiverManager;
import com.lantazo.voicecall.ringtone.RingtonePlayer;

/**
 * Stand-in for the call engine's incoming-call service. Started for a new incoming call, it rings
 * and vibrates until told to stop; the call screen binds to it and registers itself as client,
 * and then gets the engine's events (VoiceCallManager). Ending the call from the bubble stops it.
 */
public class RingIncomingCallService extends Service implements CallBubbleView.ServiceCallBack {

    public class LocalBinder extends Binder {
        public RingIncomingCallService getServiceInstance() {
            return RingIncomingCallService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private Object client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RingtonePlayer.getInstance().playRingtone(this);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 800, 800}, 0);
        }
        CallBubbleView.getIntance().setServiceCallBack(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerClient(Object client, ServiceConnection connection) {
        unregisterClient();
        this.client = client;
        if (client instanceof CallEventListener) {
            VoiceCallManager.getInstance().addCallEventListener((CallEventListener) client);
        }
        if (client instanceof CallReceiverManager.ReceiverCallback) {
            CallReceiverManager.getInstance().addReceiverListener((CallReceiverManager.ReceiverCallback) client);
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

    public void stopVibrationFromService() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void bubbleViewCallBack() {
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterClient();
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterClient();
        stopVibrationFromService();
        RingtonePlayer.getInstance().stopRingtone(0);
        CallBubbleView.getIntance().setServiceCallBack(null);
        super.onDestroy();
    }
}
