/*
 * Runs one image upload or repost at a time in the background and then tells the messaging server
 * about the new image. getManager hands out one shared instance per upload type, and uploadTask or
 * repostTask first copies the crop geometry, image info and owner from an Intent into fields with
 * loadUploadData, then starts an AsyncTask that reads those fields. On a success status the task
 * builds a JSON packet describing the image and sends it through CommunicationProvider. The busy
 * flag blocks a second start until the running task ends, and only upload type 3 does any work.
 */
package com.lantazo.ring.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.helper.UploadProgressListener;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.ImageUploadResult;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.multitouch.photosortr.PhotoSortrActivity;
import com.lantazo.ring.profile.ui.upload.ImageUploadService;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.messaging.CommunicationProvider;
import app.messaging.packet.OutgoingPacket;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaUploadManager {
	private static String TAG = "MediaUploadManager";
	/**
	 * Shared instance, cleared by removeMediaUploadManager and by getManager whenever a different
	 * upload type is requested.
	 */
	private static volatile MediaUploadManager instance = null;
	/**
	 * Type the current instance was made for; loadUploadData and both tasks act only when it is 3.
	 */
	private static int uploadType;
	public static int DEFAULT_UPLOAD_TYPE = 1;
	private Activity activity;
	private Profile profile;
	private Intent intent;
	/**
	 * Crop geometry defaults, 300 by 300 from the origin, replaced by intent extras in
	 * loadUploadData.
	 */
	private int imageWidth = 300;
	private int imageHeight = 300;
	private int imageStartX = 0;
	private int imageStartY = 0;
	private int mainImageWidth = 300;
	private int mainImageHeight = 300;
	private int sourceIndex;
	private String imagePath = "";
	private long roleId = 0;
	private FeedImage imageInfo;
	private ImageUploadResult uploadResult;
	/**
	 * Volatile because the UI thread sets and clears it in onPreExecute and onPostExecute, while
	 * doInBackground clears it on a worker thread when it fails.
	 */
	private volatile boolean busy = false;
	private Notification notification;
	private RemoteViews notificationView;
	private NotificationManager notificationManager;
	/**
	 * The same id is used for notify and cancel, so each progress update replaces the one
	 * notification.
	 */
	private int notificationId = 12;
	/**
	 * Byte count from FileInputStream.available in loadUploadData; it is only logged.
	 */
	private int fileSize;

	static String getTag() {
		return TAG;
	}

	private void setActivity(Activity activity) {
		this.activity = activity;
	}

	private MediaUploadManager(Activity activity) {
		this.activity = activity;
	}

	public static MediaUploadManager getInstance() {
		return instance != null ? instance : null;
	}

	/**
	 * A different type discards the old instance: asking for type 3 twice returns the same object
	 * with its activity rebound, while asking for 3 and then 1 builds a new one.
	 */
	public static MediaUploadManager getManager(Activity activity, int uploadType, int channel) {
		if (MediaUploadManager.uploadType != uploadType) {
			instance = null;
		}
		ShareHelper.errorLog(TAG, " instance " + instance);
		MediaUploadManager.uploadType = uploadType;
		if (instance == null) {
			return instance = new MediaUploadManager(activity);
		} else {
			instance.setActivity(activity);
			return instance;
		}
	}

	public boolean isBusy() {
		ShareHelper.errorLog(TAG, "isBusy " + busy);
		return busy;
	}

	public void removeMediaUploadManager() {
		instance = null;
	}

	/**
	 * loadUploadData runs on the caller's thread before the task starts, so the fields are filled
	 * before doInBackground reads them. From API 11 the task runs on the thread pool instead of
	 * the default serial executor.
	 */
	public void repostTask(Intent intent) {
		if (!isBusy()) {
			this.intent = intent;
			loadUploadData();
			RepostImageTask task = new RepostImageTask();
			if (Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();

		} else
			AppUtils.showCustomToast(null, activity.getResources().getString(R.string.upload_ongoing));

	}

	/**
	 * Reposts an existing image, then announces it with a packet that also carries the original
	 * image id.
	 */
	private class RepostImageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = activity.getResources().getString(R.string.uploading_image);
			// The activity is closed as soon as the upload starts, so the outcome is shown later
			// as a toast on the application context.
			showMessageAndFinish(msg);
			busy = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// For any other type nothing is sent and onPostExecute reports from whatever
				// uploadResult holds.
				if (MediaUploadManager.uploadType == 3) {
					uploadResult = ImageUploadService.repostImage(profile, sourceIndex, imagePath, imageStartX, imageStartY, imageWidth, imageHeight, mainImageWidth, mainImageHeight);

					// A status of 1 counts as success, and only then is a packet sent.
					if (uploadResult.getStatus() == 1) {
						final String packetId = SettingsConstants.getRandromPacketId();
						FeedImage img = uploadResult.getImageDto();
						// Action 63 is kept when the server reports image type 2; otherwise the
						// action becomes 103 and imT is forced to 3.
						int action = 63;

						JSONObject contentObj = new JSONObject();
						contentObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
						contentObj.put(JsonKeys.packageId, packetId);
						JSONArray array = new JSONArray();

						JSONObject imgObj = new JSONObject();
						imgObj.put(JsonKeys.imageWide, img.getImageWidth());
						imgObj.put(JsonKeys.imageHigh, img.getImageHeight());
						imgObj.put(JsonKeys.imageUrl, img.getImageUrlWithoutPrefix());
						imgObj.put(JsonKeys.imageId, imageInfo.getImageId());
						array.put(imgObj);
						JSONObject listObj = new JSONObject();
						listObj.put("imageList", array);

						contentObj.put("albmDtls", listObj);
						// issuedAt is sent only on the repost path.
						contentObj.put(JsonKeys.issuedAt, 1);
						if (img.getImageType() == 2) {
							contentObj.put("imT", img.getImageType());
							contentObj.put(JsonKeys.action, action);
							contentObj.put("wOnrT", profile.getProfileType());
						} else {
							action = 103;
							contentObj.put(JsonKeys.action, action);
							contentObj.put("imT", 3);
							contentObj.put("wOnrT", profile.getProfileType());
						}
						// roleId here is either the page id from the intent or the user table id
						// that loadUploadData put in its place.
						FriendRequestSender.addServiceUtidWithRoleCheck(contentObj, roleId);
						FriendRequestSender.addServiceUtidWithLiveAppCheck(contentObj);
						// The packet reuses the packetId already stored in the content, so the two
						// match.
						OutgoingPacket packet = new OutgoingPacket(packetId, action, 4, contentObj);
						CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);

					}
				}
			} catch (Exception e) {
				// Any exception, including a JSON error or a null result, clears uploadResult, so
				// onPostExecute reports the generic failure.
				ShareHelper.errorLog(getTag(), e.toString());
				uploadResult = null;
				busy = false;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			busy = false;
			// The server's message is shown when there is one; a null result or a null message
			// gives the fixed failure text.
			if (uploadResult == null) {
				showMessageAndFinish("Upload Failed! Please try again.");
			} else {
				if (uploadResult.getMessage() != null) {
					showMessageAndFinish(uploadResult.getMessage());
				} else {
					showMessageAndFinish("Upload Failed! Please try again.");
				}
			}
		}
	}

	/**
	 * Same guard and start-up order as repostTask, but it runs a fresh upload with a progress
	 * notification.
	 */
	public void uploadTask(Intent intent) {
		if (!isBusy()) {
			this.intent = intent;
			loadUploadData();
			UploadImageTask task = new UploadImageTask();
			if (Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();

		} else
			AppUtils.showCustomToast(null, activity.getResources().getString(R.string.upload_ongoing));

	}

	/**
	 * Must run before any updateProgress call, because updateProgress uses notificationView and
	 * notificationManager. The content intent is a broadcast of an empty Intent, and the closing
	 * updateProgress(0) posts the notification at once since 0 is a multiple of 10.
	 */
	private void createProgressNotification() {
		notificationView = new RemoteViews(App.getContext().getPackageName(), R.layout.book_notification_remoteview);
		notificationView.setTextViewText(R.id.bookNotificationTitleText, activity.getResources().getString(R.string.image_upload));
		notificationManager = (NotificationManager) App.getContext().getSystemService(App.getContext().NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getBroadcast(App.getContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		notificationView.setTextViewText(R.id.bookNotificationContentText, activity.getResources().getString(R.string.img_uploading));
		notificationView.setViewVisibility(R.id.bookNotificationProgressBar, View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bitmap cover = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.notification_icon);
			notification = new Notification.Builder(App.getContext()).setSmallIcon(R.drawable.notification_icon_lolipop).setLargeIcon(cover)
					.build();

		} else {
			notification = new Notification();
			notification.icon = R.drawable.notification_icon;
		}
		notification.contentView = notificationView;
		notification.contentIntent = contentIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		updateProgress(0);

	}

	private class UploadImageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = activity.getResources().getString(R.string.image_upload_msg);
			showMessageAndFinish(msg);
			// Created on the UI thread before doInBackground starts, so the listener's callbacks
			// find the notification ready.
			createProgressNotification();
			busy = true;

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				if (MediaUploadManager.uploadType == 3) {
					uploadResult = ImageUploadService.saveImageAndSendToServer(profile, sourceIndex, imagePath, imageStartX, imageStartY, imageWidth,
							imageHeight, mainImageWidth, mainImageHeight, new UploadProgressListener() {

								@Override
								public void onUploadProgress(int bytesRead) {

									// bytesRead is passed as is and drawn against a maximum of
									// 100.
									updateProgress(bytesRead);

								}
							});
					if (uploadResult.getStatus() == 1) {
						final String packetId = SettingsConstants.getRandromPacketId();
						FeedImage img = uploadResult.getImageDto();
						int action = 63;

						JSONObject contentObj = new JSONObject();
						contentObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
						contentObj.put(JsonKeys.packageId, packetId);
						JSONArray array = new JSONArray();

						JSONObject imgObj = new JSONObject();
						imgObj.put(JsonKeys.imageWide, img.getImageWidth());
						imgObj.put(JsonKeys.imageHigh, img.getImageHeight());
						imgObj.put(JsonKeys.imageUrl, img.getImageUrlWithoutPrefix());
						// Unlike the repost packet, this one carries no imageId and no issuedAt.
						array.put(imgObj);
						JSONObject listObj = new JSONObject();
						listObj.put("imageList", array);

						contentObj.put("albmDtls", listObj);

						if (img.getImageType() == 2) {
							contentObj.put("imT", img.getImageType());
							contentObj.put(JsonKeys.action, action);
							contentObj.put("wOnrT", profile.getProfileType());
						} else {
							action = 103;
							contentObj.put(JsonKeys.action, action);
							contentObj.put("imT", 3);
							contentObj.put("wOnrT", profile.getProfileType());
						}
						FriendRequestSender.addServiceUtidWithRoleCheck(contentObj, roleId);
						FriendRequestSender.addServiceUtidWithLiveAppCheck(contentObj);
						OutgoingPacket packet = new OutgoingPacket(packetId, action, 4, contentObj);
						CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(packet);
					}

				}

			} catch (Exception e) {
				ShareHelper.errorLog(getTag(), e.toString());
				uploadResult = null;
				busy = false;
				// On failure the notification is removed here, and onPostExecute removes it again.
				if (notificationManager != null)
					notificationManager.cancel(notificationId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			busy = false;
			if (uploadResult == null) {
				showMessageAndFinish("Upload Failed! Please try again.");
			} else {
				if (uploadResult.getMessage() != null) {
					showMessageAndFinish(uploadResult.getMessage());
				} else {
					showMessageAndFinish("Upload Failed! Please try again.");
				}
			}
			// The progress notification is removed after both success and failure.
			if (notificationManager != null)
				notificationManager.cancel(notificationId);
		}
	}

	// Refreshes the notification's progress bar on every tenth step.
	private void updateProgress(int progress) {
		ShareHelper.errorLog(TAG, " " + progress + " mMaxSize " + fileSize);
		// For example, a progress of 30 updates the bar and posts the notification, while 35 is
		// skipped.
		if (progress % 10 == 0) {
			notificationView.setProgressBar(R.id.bookNotificationProgressBar, 100, progress, false);
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Needs the EXTRA_IMAGE extra whenever the intent is set and the type is 3, because imagePath
	 * and the log line read from it. Missing geometry extras fall back to the same 300 by 300
	 * defaults from the origin.
	 */
	private void loadUploadData() {
		if (intent != null && uploadType == 3) {

			roleId = intent.getLongExtra("ext_role_id", 0);
			imageInfo = (FeedImage) intent.getSerializableExtra(PhotoSortrActivity.EXTRA_IMAGE);
			sourceIndex = intent.getIntExtra(PhotoSortrActivity.EXTRA_SOURCE_INDEX, 0);
			imagePath = imageInfo.getImageUrlWithoutPrefix();
			imageStartX = intent.getIntExtra("image-startx", 0);
			imageStartY = intent.getIntExtra("image-starty", 0);
			imageWidth = intent.getIntExtra("image-width", 300);
			imageHeight = intent.getIntExtra("image-height", 300);
			mainImageWidth = intent.getIntExtra("main-image-width", 300);
			mainImageHeight = intent.getIntExtra("main-image-height", 300);
			try {
				// If the file cannot be read, the error is only logged and fileSize keeps its
				// earlier value.
				FileInputStream fis = new FileInputStream(imagePath);
				fileSize = fis.available();
				fis.close();
			} catch (Exception e) {
				ShareHelper.errorLog(TAG, e.toString());
			}

			// If the page helper says roleId is the user's own page, that page's profile is used;
			// otherwise roleId is replaced by the user table id and the user's own profile is
			// used.
			if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(roleId)) {
				profile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(roleId);
			} else {
				roleId = UserSession.getInstance(App.getContext()).getUserTableId();
				profile = UserSession.getInstance(App.getContext()).getUserProfile();
			}

			ShareHelper.errorLog(TAG, " mImagePath " + imagePath + " imgID " + imageInfo.getImageId() + " " + imageInfo.getImageUrlWithoutPrefix());
		}
	}

	private void showMessageAndFinish(String msg) {
		// The toast uses the application context, so it still shows after the activity below has
		// finished.
		Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
		if (activity != null) {
			activity.finish();
		}
	}
}
