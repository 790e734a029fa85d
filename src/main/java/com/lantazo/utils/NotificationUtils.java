/*
 * Builds and posts one notification on the channel named by a string resource, using a pending
 * broadcast of an empty Intent as its tap action. On Lollipop or later it gets the error category,
 * private visibility, high priority, both icons and an accent color. Older devices get only the
 * title, the text and the app icon. The channel is passed to
 * NotificationChannelUtils.updateForOreo before notify is called.
 */
package com.lantazo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.vendor.R;

import app.core.notification.channel.NotificationChannelUtils;

public class NotificationUtils {
	
	
	public static void showNotificationCategoryError (final String category, final Context context, String title, String text, int notificationID ,boolean addSound) {
		String CHANNEL_ID = context.getString(R.string.notification_coin_id);
		Intent intent = new Intent();
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call share and update the same
		// pending intent.
		final PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			Bitmap logBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.application_icon);

   				mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setCategory("err")
    					.setContentTitle(title).setContentText(text).setAutoCancel(true)
    					.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
    					.setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_HIGH)
    					.setSmallIcon(R.drawable.notification_icon_lolipop).setLargeIcon(logBitmap);
   				// Any failure while setting the color is ignored, and the notification is shown
   				// without it.
   				try {
    				mBuilder.setColor(ContextCompat.getColor(context, R.color.ringIDColor));
				} catch (Exception e) {}
				
    	}else {
		mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle(title).setContentText(text).setAutoCancel(true).setContentIntent(contentIntent).setSmallIcon( R.drawable.application_icon);
    	}
        // Only the default sound is added; no vibration or light defaults are set.
        if (addSound) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannelUtils.updateForOreo(mNotificationManager, CHANNEL_ID, context.getString(R.string.notification_coin));
		// Posting again with the same notificationID replaces the notification already shown under
		// that id.
		mNotificationManager.notify(notificationID, mBuilder.build());
		
	}
}
