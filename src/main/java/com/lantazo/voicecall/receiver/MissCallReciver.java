/*
 * On a missed-call notification broadcast, cancels the notification with the id from the intent (0
 * if the extra is missing), opens the home activity and logs any exception.
 */
package com.lantazo.voicecall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.voicecall.notification.CallNotificationController;

public class MissCallReciver extends BroadcastReceiver {
	String logTag = "MissCallReciver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int notificationId = intent.getIntExtra("notificationId", 0);
			CallNotificationController.getInstance().cancelExistingNotification(notificationId,
					CallNotificationController.MISS_CALL_NOTIFICATION);
			HomeActivity.startHomeActivityFromNotification(App.getContext());
		} catch (Exception e) {
			ShareHelper.printStackTrace(logTag, e);
		}
	}

}
