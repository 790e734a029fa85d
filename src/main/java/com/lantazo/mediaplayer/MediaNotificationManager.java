/*
 * Posts the media-playback notification with id 1515 and owns the MediaSessionCompat that mirrors
 * the player service's state. The constructor creates the session. Its callback forwards transport
 * commands to the service, acting as PlaybackController, and re-posts the notification when a
 * command reports success. updateNotification builds a notification from the session metadata and
 * adds a MediaStyle. When paused, it posts at once with a Play action. When playing, it loads
 * artwork through Glide and posts once the bitmap arrives. The artworkRequest counter makes late
 * artwork callbacks drop out after a newer update or stopNotification. A shared Handler holds a
 * delayed re-post that every update and stop cancels.
 */
package com.lantazo.mediaplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

public class MediaNotificationManager {
	/**
	 * Created in the constructor; generateNotificationBuilder reads its controller metadata for
	 * every notification, so it must be set before any update.
	 */
	private MediaSessionCompat session;
	private RingExoPlayerService service;
	private NotificationManager notificationManager;
	private Bundle extras;
	private static String TAG = MediaNotificationManager.class.getSimpleName();
	/**
	 * The same object as service; each boolean result decides whether the session callback
	 * refreshes the notification.
	 */
	private PlaybackController playbackController;
	/**
	 * new Handler() binds to the looper of the constructing thread; it carries only the delayed
	 * re-post scheduled by showNotificationWithArt.
	 */
	final Handler handler = new Handler();
	/**
	 * Generation counter for artwork loads: each load captures the incremented value, and a
	 * callback posts only if no later increment happened. For example, a load captures 3, the user
	 * pauses and the counter becomes 4, so the callback sees 3 != 4 and returns.
	 */
	private int artworkRequest;

	static String getTag() {
		return TAG;
	}

	/**
	 * service and extras are stored before initSession because buildMetadata reads the service and
	 * createContentIntent copies extras; any exception is only logged, which can leave session
	 * null.
	 */
	public MediaNotificationManager(RingExoPlayerService service, Bundle extras) {
		try {
			this.service = service;
			this.playbackController = service;
			this.extras = extras;

			notificationManager = getNotificationManager();
			initSession();

			ContextCompat.getColor(service, R.color.ring_id_with_fifty_percent_transparent);
		} catch (Exception ex) {
			ShareHelper.errorLog(TAG, ex.toString());
		}
	}

	/**
	 * Implemented by the player service; each method returns whether the command took effect.
	 */
	public interface PlaybackController {
		boolean playMedia();

		boolean stopMedia();

		boolean pauseMedia();

		boolean playPreviousMedia();

		boolean playNextMedia();
	}

	/**
	 * Receives media-button and transport-control commands, which initSession enables through the
	 * session flags.
	 */
	private final class MediaSessionCallback extends MediaSessionCompat.Callback {

		@Override
		public void onPlay() {
			ShareHelper.errorLog(TAG, "MediaSession Play");
			if (playbackController.playMedia()) {
				updateNotification();
			}
		}

		@Override
		public void onPause() {
			ShareHelper.errorLog(TAG, "MediaSession Pause");
			if (playbackController.pauseMedia()) {
				updateNotification();
			}
		}

		@Override
		public void onSkipToPrevious() {
			ShareHelper.errorLog(TAG, "MediaSession Prev");
			if (playbackController.playPreviousMedia()) {
				updateNotification();
			}
		}

		@Override
		public void onSkipToNext() {
			ShareHelper.errorLog(TAG, "MediaSession Next");
			if (playbackController.playNextMedia()) {
				updateNotification();
			}
		}

		/**
		 * Unlike the other commands, stop does not refresh the notification here.
		 */
		@Override
		public void onStop() {
			playbackController.stopMedia();
		}

	}

	/**
	 * Returns without posting when service or the builder is null; playWhenReady alone chooses
	 * between the playing path and the paused path.
	 */
	private void updateNotification() {
		if (service != null) {

			NotificationCompat.Builder builder = generateNotificationBuilder(App.getContext(), this.session);

			if (builder == null) {
				return;
			}

			// The compact-view indices follow the order used by addActions: a live stream has
			// Pause/Play at 0 and Stop at 1, while other media have Previous, Pause/Play and Next
			// at 0 to 2.
			if (service.isMediaLiveStream()) {
				builder.setStyle(new androidx.media.app.NotificationCompat.
						MediaStyle()
						.setShowActionsInCompactView(0, 1)
						.setMediaSession(session.getSessionToken()));
			} else {
				builder.setStyle(new androidx.media.app.NotificationCompat.
						MediaStyle()
						.setShowActionsInCompactView(0, 1, 2)
						.setMediaSession(session.getSessionToken()));
			}

			// A pending re-post of an earlier builder is dropped, so it cannot overwrite this state.
			handler.removeCallbacksAndMessages(null);
			if (service.getPlayer() != null && service.getPlayer().getPlayWhenReady()) {
				setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
				session.setMetadata(buildMetadata());
				addActions(builder, false);
				// Update artwork...
				loadArtworkAndNotify(builder);
			} else {
				// Invalidates any artwork load still pending from an earlier playing update, so
				// its callback cannot re-post a Pause action over this paused state.
				artworkRequest++;
				setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
				addActions(builder, true);
				// Posted immediately with no artwork load; the large icon is the metadata icon or
				// the default drawable.
				getNotificationManager().notify(1515, builder.build());
			}
		}
	}

	/**
	 * Title, subtitle and icon come from the session controller's metadata description, and a
	 * missing icon falls back to the decoded default drawable. On API 26 and above, the channel is
	 * created only when the lookup returns null, so an existing channel keeps its settings. The
	 * content intent is the session activity set in initSession.
	 */
	public NotificationCompat.Builder generateNotificationBuilder(Context context, MediaSessionCompat mediaSession) {

		String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_media_play_id);

		// Get the session's metadata
		MediaControllerCompat controller = mediaSession.getController();
		MediaMetadataCompat mediaMetadata = controller.getMetadata();
		MediaDescriptionCompat description = mediaMetadata.getDescription();

		Bitmap iconBitmap = description.getIconBitmap();
		if (iconBitmap == null) {
			iconBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.music_icon_vdo_player_default);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
				NOTIFICATION_CHANNEL_ID);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			String channelName = service.getResources().getString(R.string.app_name);

			if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
				NotificationChannel mChannel = new NotificationChannel(
						NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
				mChannel.setDescription(channelName);
				mChannel.setName(service.getResources().getString(R.string.notification_media_play));
				notificationManager.createNotificationChannel(mChannel);
			}

			builder
					// Add the metadata for the currently playing track
					.setContentTitle(description.getTitle())
					.setSmallIcon(R.drawable.music_icon_vdo_player_default)
					.setContentText(description.getSubtitle())
					.setDefaults(-1)
					.setOnlyAlertOnce(true)
					.setLargeIcon(iconBitmap)
					.setOngoing(true)

					// Make the transport controls visible on the lockscreen
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setContentIntent(session.getController().getSessionActivity());
		} else {
			// Below API 26 no channel is created; the builder sets the same content, without the
			// defaults or the alert-once flag.
			builder
					.setWhen(0)

					.setContentTitle(description.getTitle())
					.setContentText(description.getSubtitle())

					.setOngoing(true)
					.setSmallIcon(R.drawable.music_icon_vdo_player_default)
					.setLargeIcon(iconBitmap)
					.setContentIntent(session.getController().getSessionActivity())
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		}

		return builder;

	}

	public MediaControllerCompat.TransportControls getTransPortControl() {
		return session.getController().getTransportControls();
	}

	public void startNotification() {
		updateNotification();
	}

	/**
	 * The counter bump and the callback removal come before cancelAll, so neither an artwork
	 * callback nor the delayed re-post can bring the notification back. cancelAll removes every
	 * notification this app has posted, not only 1515.
	 */
	public void stopNotification() {
		artworkRequest++;
		handler.removeCallbacksAndMessages(null);
		if (session != null) {
			session.release();
		}
		getNotificationManager().cancelAll();
		ShareHelper.errorLog(TAG, " stopNotification " + service);
	}


	/**
	 * Keeps the controller's metadata when it already describes the current media id, which
	 * preserves artwork added by showNotificationWithArt. Otherwise it builds fresh metadata with
	 * id, title and artist but no bitmap. For example, stored id "a" and current "b" gives new
	 * metadata; an empty current id keeps whatever is stored.
	 */
	private MediaMetadataCompat buildMetadata() {
		MediaDTO mediaDTO = service.getCurrentMediaDTO();

		MediaMetadataCompat controllerMetaData = this.session.getController().getMetadata();
		if (controllerMetaData != null) {
			ShareHelper.errorLog(TAG, "mediaId " + mediaDTO.getMediaId() + " metaDataId " + controllerMetaData.getDescription().getMediaId());
		}

		// Rebuild the metadata when there is none yet or it belongs to another media item
		if (controllerMetaData == null || (!TextUtils.isEmpty(mediaDTO.getMediaId()) && !controllerMetaData.getDescription().getMediaId().equals(mediaDTO.getMediaId()))) {
			MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
			metaData.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaDTO.getMediaId());
			metaData.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mediaDTO.getTitle());
			metaData.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mediaDTO.getArtist());
			return metaData.build();
		} else {
			return controllerMetaData;
		}
	}


	/**
	 * Looked up lazily through the application context; the constructor triggers the first lookup.
	 */
	private NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) App.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}


	/**
	 * Without a service, a new MediaDTO is returned instead of null, so callers can read title,
	 * artist and URL without a null check.
	 */
	private MediaDTO getCurrentMedia() {
		if (service != null) {
			return service.getCurrentMediaDTO();
		}
		return new MediaDTO(1);
	}

	/**
	 * The session is activated with metadata, a launch intent and the media-button flags, and
	 * starts in the PLAYING state. The intent's request code matches the notification id 1515.
	 */
	private void initSession() {
		this.session = new MediaSessionCompat(this.service, TAG);
		this.session.setCallback(new MediaSessionCallback());
		this.session.setActive(true);
		this.session.setMetadata(buildMetadata());
		this.session.setSessionActivity(createContentIntent(this.extras, 1515));
		this.session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
				| MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
	}

	/**
	 * Every state change also resets the metadata through buildMetadata. The position is reported
	 * as unknown and the speed as 0.
	 */
	private void setPlaybackState(int state) {
		PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder();

		// The transport actions handled by the session callback are advertised in the playback state.
		playbackState.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
				| PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
				| PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP);
		playbackState.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f);

		this.session.setPlaybackState(playbackState.build());
		this.session.setMetadata(buildMetadata());
	}

	/**
	 * The action is set to the current time, which makes each Intent unequal to earlier ones.
	 * Because of this, FLAG_UPDATE_CURRENT creates a new PendingIntent instead of overwriting an
	 * old one's extras. The Bundle is copied so the added flag does not alter the caller's extras.
	 */
	private PendingIntent createContentIntent(Bundle bundle, int notificationId) {

		Intent openUI = new Intent(App.getContext(), RingExoPlayerActivity.class);
		openUI.setAction(Long.toString(System.currentTimeMillis()));

		Bundle copy = new Bundle(bundle);
		copy.putBoolean("is_intent_from_service", true);
		openUI.putExtras(copy);

		return PendingIntent.getActivity(App.getContext(), notificationId, openUI, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Adds actions in this order: Previous (non-live only), Pause or Play, Next (non-live only),
	 * then Stop (live only). All broadcasts share request code 0 but differ by action, so their
	 * PendingIntents stay distinct.
	 */
	private void addActions(NotificationCompat.Builder notificationBuilder, boolean toPlay) {

		Intent prevIntent = new Intent("com.lantazo.ring.ExoPlayer.previous");
		Intent finishIntent = new Intent("com.lantazo.ring.ExoPlayer.finish");
		Intent pauseIntent = new Intent("com.lantazo.ring.ExoPlayer.pause");
		Intent nextIntent = new Intent("com.lantazo.ring.ExoPlayer.next");
		Intent playIntent = new Intent("com.lantazo.ring.ExoPlayer.play");

		if (!service.isMediaLiveStream()) {
			notificationBuilder.addAction(R.drawable.player_rewind_selector, "Previous",
					PendingIntent.getBroadcast(App.getContext().getApplicationContext(), 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		if (!toPlay) {
			notificationBuilder.addAction(R.drawable.player_pause, "Pause",
					PendingIntent.getBroadcast(App.getContext().getApplicationContext(), 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			notificationBuilder.addAction(R.drawable.player_play, "Play",
					PendingIntent.getBroadcast(App.getContext().getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		if (!service.isMediaLiveStream()) {
			notificationBuilder.addAction(R.drawable.player_forward_selector, "Next",
					PendingIntent.getBroadcast(App.getContext().getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		if (service.isMediaLiveStream()) {
			notificationBuilder.addAction(R.drawable.player_stop, "Stop",
					PendingIntent.getBroadcast(App.getContext().getApplicationContext(), 0, finishIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

	}


	/**
	 * Copies the current metadata, keeping its media id, then overwrites title and artist from the
	 * current media. The bitmap is set as both display icon and album art, so buildMetadata keeps
	 * reusing it while the media id stays the same. The notification text is taken from meta,
	 * which was read before this update.
	 */
	private void showNotificationWithArt(final NotificationCompat.Builder builder, final Bitmap bitmap) {

		MediaMetadataCompat meta = session.getController().getMetadata();

		MediaMetadataCompat.Builder metaDataBuilder;
		if (meta != null) {
			metaDataBuilder = new MediaMetadataCompat.Builder(
					session.getController().getMetadata());
		} else {
			metaDataBuilder = new MediaMetadataCompat.Builder();
		}

		metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, getCurrentMedia().getTitle());
		metaDataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, getCurrentMedia().getArtist());
		metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
		metaDataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);

		session.setMetadata(metaDataBuilder.build());

		ShareHelper.errorLog(TAG, " NotifiatinBitmap builder" + builder + " Bitmap " + bitmap);

		if (builder != null) {
			builder.setLargeIcon(bitmap);

			builder.setContentTitle(meta.getDescription().getTitle());
			builder.setContentText(meta.getDescription().getSubtitle());

			getNotificationManager().notify(1515, builder.build());
			try {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					// Posts the same builder again after 400 ms, replacing any earlier pending
					// re-post; updateNotification and stopNotification cancel it.
					handler.postDelayed(new Runnable() {
						public void run() {
							getNotificationManager().notify(1515, builder.build());
						}
					}, 400);
				}
			} catch (Exception e) {
				ShareHelper.errorLog(TAG, e.toString());
			}
		}
	}

	/**
	 * Glide loads the current media's thumbnail URL as a bitmap with the default drawable as
	 * placeholder. On failure, the decoded default drawable is shown instead. Both callbacks
	 * ignore results whose captured generation is stale.
	 */
	private void loadArtworkAndNotify(final NotificationCompat.Builder builder) {
		// The bitmap arrives in the target's onResourceReady() or, on failure, the default icon is used

		final int request = ++artworkRequest;
		com.bumptech.glide.BitmapTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(service)
				.load(getCurrentMedia().getThumbImageUrlWithPrefix())
				.asBitmap();
		requestBuilder.placeholder(R.drawable.music_icon_vdo_player_default);
		requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(final Bitmap resource, final com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
				if (request != artworkRequest) {
					return;
				}
				ShareHelper.errorLog(getTag()
						, " NotifiatinBitmap " + resource + " imgURL " + getCurrentMedia().getThumbImageUrlWithPrefix());
				showNotificationWithArt(builder, resource);
			}

			@Override
			public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
				if (request != artworkRequest) {
					return;
				}

				ShareHelper.errorLog(getTag()
						, " NotifiatinBitmap onLoadFailed  imgURL " + getCurrentMedia().getThumbImageUrlWithPrefix());

				Bitmap resource = BitmapFactory.decodeResource(service.getResources(), R.drawable.music_icon_vdo_player_default);
				showNotificationWithArt(builder, resource);

			}
		});
	}

}
