/*
 * Runs a full-screen audio or video player whose picture, top controls and bottom like/comment bar
 * are separate window-manager overlays, while playback itself lives in RingExoPlayerService, which
 * this activity binds to on every resume. Start-up goes from onCreate through init, which checks
 * storage and overlay permissions, to initState, which reads the intent, builds the overlays and
 * registers for server action codes. Once the service is connected and the texture surface exists,
 * startPlayback hands the media list to the service and attaches this activity as player listener.
 * Player callbacks drive the spinner, thumbnail and view-count requests, and server replies update
 * the counters on currentMedia. On pause a ready video shrinks into a draggable floating window
 * kept in the static textureView; otherwise the service is told to close.
 */
package com.lantazo.mediaplayer;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.downloader.DownloadManager;
import com.lantazo.mediaplayer.player.ui.activity.ExoPlayerContainerActivity;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.AlbumPicker;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.ReportActivity;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.newsfeed.likecomment.LikeFragment;
import com.lantazo.newsfeed.media.view.MediaHistoryManager;
import com.lantazo.ring.App;
import com.lantazo.ring.AlbumDialogFragment;
import com.lantazo.ring.AudioPlayer.AudioPlaybackParams;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.ring.videoplayer.VolumeSeekBar;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AlbumDialogHelper;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.voicesdk.CallProperty;

import app.chat.info.ChatUtils;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import core.media.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

public class RingExoPlayerActivity extends LocalizedActivity implements ActionReceiveListener, View.OnSystemUiVisibilityChangeListener,
		MediaController2.ControllerListener, View.OnClickListener, RingPlayer.PlayerListener {

	/**
	 * Mode values for applyTextureMode. Only fullScreenMode has code there; the small floating
	 * layout is built by convertToSmallTexture instead.
	 */
	public static int fullScreenMode = 2, smallScreenMode = 3;
	/**
	 * Static so the video overlay outlives this activity. A later instance launched from the
	 * service can reuse the floating window instead of building a new one. removeTextureView
	 * removes the overlay and sets this back to null.
	 */
	public static VideoTextureView textureView;
	/**
	 * When true, onPause only fades the overlays with setAlpha(false) and keeps the service bound,
	 * instead of tearing everything down. onResume clears it, but only on a resume that follows a
	 * pause.
	 */
	public static boolean isCallFromComment = false;
	/**
	 * 2 selects the video path (surface, placeholder thumbnail, floating window on pause) and 1
	 * the audio path (playAudio, overlay removed on pause). It is static, so it holds the last
	 * value read by any instance.
	 */
	private static int mediaType;
	private static Activity activityInstance;

	private ImageButton volumeUpButton;
	private ImageButton volumeDownButton;
	private VolumeSeekBar volumeSeekBar;
	private View rootView, bottomController;

	private ControllerView controllerView;
	private RelativeLayout likeCommentViewLayout, likeNumberLayout;
	private LinearLayout likeCommentLayout;
	private TextView commentsText, likesText, viewsText, sharedText, mediaNameText, albumNameText;
	private ImageView commentIcon, thumbImage;
	private ImageView likeImage, playlistIcon, addToAlbumIcon, shareIcon;
	private ImageButton backButton;
	private ProgressBar bufferingProgress;
	private Surface surface;

	private FrameLayout placeHolder;
	private ArrayList<MediaDTO> mediaList;

	/**
	 * Every server and local action code this activity listens for. initState registers the array
	 * and onDestroy unregisters the same array, and both switches below branch on these values, so
	 * a new case needs its code added here as well.
	 */
	private int[] actionCodes = {472, 272, 1381, 1384, 184, 253, 181, 1183, 1383, 262, 177, 258, 6010, 6017, 140};
	/**
	 * Scratch state for the floating-window drag listener in convertToSmallTexture. It records the
	 * window size and the raw touch point at ACTION_DOWN.
	 */
	int viewWidth;
	int viewHeight;
	float touchDownX;
	float touchDownY;
	/**
	 * Minimise refuses while a call is connected. Otherwise it finishes the activity only when
	 * isPlayerReady holds or the service reports state 5; any other state is ignored.
	 * exitRequested=false and callActivityFinish=true make onPause hand playback to the
	 * background, and stop convertToSmallTexture from calling finish a second time.
	 */
	View.OnClickListener minimizeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CallProperty.getInstance().isConnected()) {
				Toast.makeText(App.getContext(), "Cannot minimize while call is active", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if (isPlayerReady()) {
					exitRequested = false;
					// Hides the clicked control's window root at once. The overlay windows
					// themselves are removed later, in onPause.
					View rootView = v.getRootView().getRootView();
					if (rootView != null) {
						rootView.setVisibility(View.GONE);
					}
					callActivityFinish = true;
					finish();
				} else {
					// isPlayerReady excludes state 5, so this branch adds it separately as a state
					// in which minimising is also allowed.
					if (playerService != null && playerService.getPlayBackState() == 5) {
						exitRequested = false;
						View rootView = v.getRootView().getRootView();
						if (rootView != null) {
							rootView.setVisibility(View.GONE);
						}
						callActivityFinish = true;
						finish();
					}
				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Feed context for the current media, filled by readIntentExtras. It is passed unchanged into
	 * like, comment, view-count and album requests and into the AudioPlaybackParams given to the
	 * service.
	 */
	private long postOwnerId;
	private String statusId;
	private int rootContentType;
	private int privacyType;
	private int specialFeedCategory;
	private int wallOwnerType;
	private int feedType;
	private FeedItem2 feedItem;
	/**
	 * Null until onServiceConnected has run. It is reassigned on each bind, because
	 * bindPlayerService runs on every resume.
	 */
	private RingExoPlayerService playerService;
	/**
	 * Set once a move passes the 50 px threshold. At ACTION_UP a false value means the touch was a
	 * tap, which sends the service's pendingClose.
	 */
	private boolean isDragging;
	private OfflineMediaStore offlineMediaManager;
	private AlbumListFragment albumListManager;
	/**
	 * Holds at most one entry: the current media after a 262 reply, or the offline copy loaded in
	 * initState. It is cleared before each add.
	 */
	private ConcurrentSkipListSet<MediaDTO> mediaSet;
	/**
	 * Keys are the toString() of each open dialog or bottom sheet. While the set is non-empty,
	 * showDialog has put the three overlays on the focusable flag set; dialogDismiss puts them
	 * back once it empties.
	 */
	private Set<String> openDialogs;

	private int screenWidth;
	private int screenHeight;

	private String mediaId;
	/**
	 * Marks a deliberate exit: back button, local action 6017, a permission refusal or overlay
	 * result 320. With it set, onPause removes the video and calls activityAskedToClose instead of
	 * sending playback to the background.
	 */
	private boolean exitRequested;
	private boolean isLocalMedia;

	/**
	 * 2 when the media is already in the offline map with state 5 or 0, which makes the download
	 * menu offer pause and cancel. 0 when it is not in the map, which offers download to an
	 * existing or a new album.
	 */
	private int downloadAction;

	/**
	 * True between onResume and onPause. It gates forwarding of local action 6010 and the album
	 * toasts, so replies that arrive while paused change data but show nothing.
	 */
	private boolean resumed = false;
	/**
	 * isFromService comes from the intent; needsStartup is set whenever extras exist. Together,
	 * !isFromService && needsStartup tells startPlayback to load a new playlist rather than
	 * reattach to what the service is already playing.
	 */
	private boolean isFromService;
	private boolean needsStartup;

	private String newAlbumName;
	private int mediaListPosition;
	private boolean statusBarVisible = true;
	/**
	 * Minimum number of items wanted up front. If the feed reports more media than were passed and
	 * fewer than this are present, readIntentExtras asks the server for the rest. With 2 passed
	 * and 10 in the feed, it asks for 3 more.
	 */
	private int initialLoadCount = 5;
	private UserRoleDto userRole = new UserRoleDto();
	private MediaDTO currentMedia;
	/**
	 * Set when finish() has already been requested by the minimise button. convertToSmallTexture
	 * and onPause read it so they do not call finish again.
	 */
	private boolean callActivityFinish = false;
	public WindowManager windowManager;

	/**
	 * Acts only when the service's retriever holds more than one media. stateBuff=true makes the
	 * next buffering state send a view count even for the same id. The seek position is saved
	 * before switching, and for video the picture goes transparent until onVideoSizeChanged
	 * restores alpha for the new item.
	 */
	View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (playerService != null && playerService.musicRetriever.getTotalMediaCount() > 1) {
				playerService.stateBuff = true;
				saveSeekPosition();
				playerService.handlePrevNext(1);
				if (currentMedia.getMediaType() == 2) {
					textureView.setAlpha(0f);
				}
			}
		}
	};

	/**
	 * Same as nextListener, but passes direction 0 to handlePrevNext instead of 1.
	 */
	View.OnClickListener previousListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (playerService != null && playerService.musicRetriever.getTotalMediaCount() > 1) {

				playerService.stateBuff = true;
				saveSeekPosition();
				playerService.handlePrevNext(0);
				if (currentMedia.getMediaType() == 2) {
					textureView.setAlpha(0f);
				}
			}
		}
	};

	/**
	 * Requires write-storage permission and then branches on the media's entry in
	 * DownloadManager's offline map, keyed by stream URL. State 2 only shows a toast, state 1
	 * re-queues the download, and states 5 or 0 open the pause/cancel menu. No entry opens the
	 * download-to-album menu.
	 */
	View.OnClickListener downloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(RingExoPlayerActivity.this)) {
				ConcurrentHashMap<String, MediaDTO> offlineMediaMap = DownloadManager.getInstance().getOfflineMediaMap();
				if (offlineMediaMap.containsKey(currentMedia.getStreamUrl())) {
					MediaDTO dto = offlineMediaMap.get(currentMedia.getStreamUrl());
					ShareHelper.debugLog("RingExoPlayerActivity",
							" getDownloadState " + dto.getDownloadState());

					if (dto.getDownloadState() == 2) {
						Toast.makeText(RingExoPlayerActivity.this, "You have downloaded this media previously", Toast.LENGTH_SHORT).show();
					} else if (dto.getDownloadState() == 5
							|| dto.getDownloadState() == 0) {
						downloadAction = 2;
						showDownloadMenu(RingExoPlayerActivity.this, v, downloadAction);
					} else if (dto.getDownloadState() == 1) {
						DownloadManager.getInstance().addToDownloadQueue(currentMedia, RingExoPlayerActivity.this);
						Toast.makeText(RingExoPlayerActivity.this, "Download has started again", Toast.LENGTH_SHORT).show();
					}
				} else {
					downloadAction = 0;
					showDownloadMenu(RingExoPlayerActivity.this, v, downloadAction);
				}

			} else {
				// Uses request code 5. onRequestPermissionsResult acts only on 420, so after
				// granting here the user has to tap download again.
				ActivityCompat
						.requestPermissions(RingExoPlayerActivity.this, new String[]{
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, 5);
			}
		}
	};
	private String userIdentity;
	private ConcurrentSkipListSet<Long> likeUserIds;
	private ConcurrentSkipListSet<String> commentedIds;
	private ConcurrentSkipListSet<Long> likerIds;
	/**
	 * Playback needs both the bound service and a Surface. If the texture already has its
	 * SurfaceTexture, startPlayback runs at once; otherwise it waits for
	 * onSurfaceTextureAvailable. Because binding happens on every resume, this path and
	 * startPlayback run again after each return to the activity.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			playerService = ((RingExoPlayerService.LocalBinder) iBinder).getService();
			ShareHelper
					.errorLog("RingExoPlayerActivity", " onServiceConnected mRingExoPlayerService " + playerService + " time " + (System.currentTimeMillis() / 1000));

			if (textureView != null && textureView.isAvailable()) {
				// Wraps the overlay's SurfaceTexture. playMedia renders video into this Surface,
				// and audio waits on the same path before starting.
				surface = new Surface(textureView.getSurfaceTexture());
				if (playerService != null) {
					startPlayback();
				}
			} else {
				if (textureView != null) {
					textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
						@Override
						public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
							surface = new Surface(surfaceTexture);
							if (playerService != null) {
								startPlayback();
							}
						}

						@Override
						public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
						}

						@Override
						public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
							// Returning true tells TextureView that the SurfaceTexture may be
							// released as soon as it is destroyed.
							return true;
						}

						@Override
						public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
						}
					});
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};
	private FireWorksView fireworksView;
	private Bundle intentExtras;
	private PopupMenu optionsMenu;
	WindowManager.LayoutParams overlayParams;

	/**
	 * Does not launch this activity. Only the feed's album media list, post owner and position
	 * reach ExoPlayerContainerActivity, while from is only logged and userRole is not passed on.
	 */
	public static void startPlayer(int from, Activity activity, FeedItem2 dtos, int position, UserRoleDto userRole) {
		ShareHelper.debugLog("RingExoPlayerActivity", " startPlayer  from " + from + "\n " + dtos);
		ExoPlayerContainerActivity.startExoPlayerContainerActivity(activity, dtos.getAlbumDetail().getMediaDTOs(), dtos.getPostOwner(),
				position);
	}

	/**
	 * Posts the toast to the UI thread so it can be called from network callbacks. Any exception
	 * from Toast is swallowed.
	 */
	public static void toast(final Activity activity, final String toast) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Pulls the service's current media into currentMedia and redraws the spinner and labels. It
	 * then seeds PlayerControl with the duration in milliseconds (seconds × 1000, so 95 becomes
	 * 95000) and a resume position. Video uses the position stored in MediaHistoryManager under
	 * the stream URL and seeks there when it is above 0; audio always starts at 0.
	 */
	private void syncPlayerState() {
		if (playerService != null) {

			RingPlayer mPlayer = playerService.getPlayer();
			currentMedia = playerService.getCurrentMediaDTO();

			if (mPlayer != null && currentMedia != null) {
				if (bufferingProgress != null) {

					if (mPlayer.getPlaybackState() == RingPlayer.STATE_PREPARING || mPlayer.getPlaybackState() == RingPlayer.STATE_BUFFERING) {
						bufferingProgress.setVisibility(View.VISIBLE);
					} else {
						bufferingProgress.setVisibility(View.GONE);
					}

				}

				// Refreshes the counters and titles from the media the service reports, which can
				// differ from the one the intent named.
				updateMediaInfo(null);

				if (mediaType == 2) {
					MediaDTO dto = MediaHistoryManager.getInstance().getDTOIfAvailable(currentMedia.getStreamUrl());
					if (dto != null) {
						long lastSeekPosition = dto.getLastSeekPosition();
						mPlayer.getPlayerControl().setDuration(currentMedia.getDuration() * 1000L);
						mPlayer.getPlayerControl().setLastSeekPosition(lastSeekPosition);
						ShareHelper.errorLog("RingExoPlayerActivity",
								"serviceBind getLastSeekPosition " + lastSeekPosition + " curr Duration " + currentMedia.getDuration() +
										" saved duration " + dto.getDuration());

						if (dto.getLastSeekPosition() > 0) {
							mPlayer.seekTo(lastSeekPosition);
						}
					} else {
						// No history entry exists, so the resume position comes from the MediaDTO
						// itself, without a seek.
						mPlayer.getPlayerControl().setDuration(currentMedia.getDuration() * 1000L);
						mPlayer.getPlayerControl().setLastSeekPosition(currentMedia.getLastSeekPosition());
					}
				}

				if (mediaType == 1) {
					mPlayer.getPlayerControl().setDuration(currentMedia.getDuration() * 1000L);
					mPlayer.getPlayerControl().setLastSeekPosition(0L);
				}
			}
		}
	}

	/**
	 * Local media shows its thumbnail from the file path. Remote video shows the placeholder only
	 * while stateBuff marks a new item, and audio always shows artwork over a music-icon default.
	 * In every other case the placeholder is hidden until STATE_READY. Exceptions, including those
	 * from a missing service, are logged.
	 */
	private void showThumbnail() {
		try {
			if (currentMedia != null && currentMedia.isLocal()) {
				Drawable drawable = Drawable.createFromPath(currentMedia.getThumbImageUrl());
				thumbImage.setImageDrawable(drawable);
				thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				if (placeHolder != null && playerService.stateBuff && mediaType == 2) {
					// Clears the previous item's picture before MediaHelper loads the new URL with
					// a dark-gray placeholder.
					thumbImage.setImageResource(0);
					placeHolder.setVisibility(View.VISIBLE);
					MediaHelper.setImage(App.getContext(), thumbImage, currentMedia.getThumbImageUrlWithPrefix(), R.color.dark_gray);
				} else {
					if (placeHolder != null && mediaType == 1) {
						thumbImage.setImageResource(0);
						placeHolder.setVisibility(View.VISIBLE);
						MediaHelper
								.setImage(App.getContext(), thumbImage, currentMedia.getThumbImageUrlWithPrefix(), R.drawable.music_icon_vdo_player_default);
					} else {
						if (placeHolder != null) {
							placeHolder.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			ShareHelper.errorLog("RingExoPlayerActivity", "showThumbOfVideo " + " " + e.toString());
		}
	}

	/**
	 * Hides the controls only when the player is ready and they are showing; in every other case
	 * it shows them, so taps during loading cannot hide them.
	 */
	private void toggleControls() {
		ShareHelper.errorLog("RingExoPlayerActivity", "Change visibility");
		if (isPlayerReady() && controllerView != null && controllerView.isShowing()) {
			onVisibityChanged(false);
			if (optionsMenu != null && optionsMenu.getMenu().hasVisibleItems()) {
				return;
			}
		} else {
			onVisibityChanged(true);
		}
	}

	/**
	 * Turns the full-screen video overlay into a floating window. The texture is sized to 40% ×
	 * 35% of the stored screen size (1080 × 1920 gives 432 × 672), wraps content and anchors
	 * bottom-right. It shows the close button and installs a touch listener that drags the window
	 * or, on a tap, sends pendingClose. finish() runs first unless minimise already called it.
	 */
	public void convertToSmallTexture() {
		if (!callActivityFinish) {
			finish();
		}
		// The root is the FrameLayout added in createVideoHeader, so its params are
		// WindowManager.LayoutParams. The texture's own params are FrameLayout.LayoutParams.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) textureView.getRootView().getLayoutParams();
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
		flp.width = (int) (screenWidth * 0.4f);
		flp.height = (int) (screenHeight * 0.35f);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		if (placeHolder != null) {
			placeHolder.setLayoutParams(flp);
		}
		final View rootView = textureView.getRootView();

		if (windowManager == null) {
			windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		}
		// The same lp object is captured as finalLp. Dragging edits its x, y and gravity and
		// pushes it with updateViewLayout.
		windowManager.updateViewLayout(rootView, lp);
		final WindowManager.LayoutParams finalLp = lp;

		ShareHelper.errorLog("RingExoPlayerActivity", " textureView " + textureView + " " + playerService);
		View closeButton = rootView.findViewById(R.id.closeBtn);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the floating overlay and clears the static textureView before the
				// service closes playback.
				removeTextureView();
				playerService.activityAskedToClose();
			}
		});
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						viewWidth = v.getWidth();
						viewHeight = v.getHeight();
						touchDownX = event.getRawX();
						touchDownY = event.getRawY();
						isDragging = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// A move counts as a drag only when the finger is more than 50 px from the
						// down point on either axis. The window is then centred under the finger:
						// with rawX 600 and width 432, x = 384.
						int deltaX = (int) Math.abs(touchDownX - event.getRawX());
						int deltaY = (int) Math.abs(touchDownY - event.getRawY());
						if (deltaX > 50 || deltaY > 50) {
							isDragging = true;
							finalLp.x = (int) event.getRawX() - viewWidth / 2;
							finalLp.y = (int) event.getRawY() - viewHeight / 2;
							ShareHelper.errorLog("RingExoPlayerActivity", " action MOVE x " + finalLp.x + " y " + finalLp.y);
							// Switching to LEFT|TOP makes x and y measured from the screen's
							// top-left corner rather than offsets from the bottom-right anchor set
							// above.
							finalLp.gravity = Gravity.LEFT | Gravity.TOP;

							windowManager.updateViewLayout(rootView, finalLp);
						}
						break;
					case MotionEvent.ACTION_UP:
						// Tap on the floating window, with no drag since ACTION_DOWN, fires the
						// service's pendingClose intent through sendPendingClose.
						if (!isDragging) {
							sendPendingClose();
						}
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Counterpart of showDialog. It removes the dialog key and calls shouldShowAlways(true), the
	 * reverse of showDialog. Once no dialogs remain, the texture, controller and bottom overlays
	 * are returned to the non-focusable flag set.
	 */
	public void dialogDismiss(String toString) {
		openDialogs.remove(toString);
		ShareHelper.errorLog("RingExoPlayerActivity", "DisMissDialog " + openDialogs.size() + " " + hasOpenDialogs() + " " + controllerView.isShowing());
		if (controllerView != null) {
			controllerView.shouldShowAlways(true);
		}
		if (!hasOpenDialogs()) {
			if (textureView != null) {
				setOverlayFocusable(false, textureView.getRootView());
				setOverlayFocusable(false, controllerView.getRootView());
				setOverlayFocusable(false, bottomController.getRootView());
			}
		}
	}

	/**
	 * Reads the framework's status_bar_height dimension by name and returns 0 when no such
	 * resource id exists.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Runs the permission gates in order. checkStoragePermission returns true when it had to ask,
	 * and then init stops; the grant reaches onRequestPermissionsResult with 420, which calls init
	 * again. The service is started if not running so it exists before binding. If overlay
	 * permission is still needed, a dialog is shown, and initState runs only when both permissions
	 * are held.
	 */
	public void init() {
		if (!checkStoragePermission()) {
			if (!RingExoPlayerService.isRunning) {
				startService(new Intent(App.getContext(), RingExoPlayerService.class));
			}

			if (!requireOverlayPermission()) {
				initState();
			}
		}
	}

	/**
	 * Accepts only service playback states 3 and 4, strictly between 2 and 5.
	 */
	public boolean isPlayerReady() {
		return playerService != null && playerService.getPlayBackState() > 2 && playerService.getPlayBackState() < 5;
	}

	/**
	 * Also reached from onLocalDataReceived for action 6010 while resumed. Request 320 ends the
	 * activity with exitRequested on API 23 and above, or on the two ROMs RomPermissionHelper
	 * detects. Facebook SDK request codes go to the shared callbackManager. Album-picker results
	 * get the role added to the data before AlbumListFragment handles them, and 1131 opens a chat
	 * and finishes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.errorLog("RingExoPlayerActivity", "requestCode overlay" + requestCode + " " + resultCode);

		if (requestCode == 320) {
			if (RomPermissionHelper.isMIUI() || RomPermissionHelper.isMeizu()) {
				exitRequested = true;
				finish();
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					exitRequested = true;
					finish();
				}
			}
		}

		if (AppUtils.callbackManager != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
			AppUtils.callbackManager.onActivityResult(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK && data != null) {

			if (requestCode == AlbumPicker.REQUEST_DOWNLOAD || requestCode == AlbumPicker.REQUEST_ADD) {
				AlbumDTO albumDto = data.getParcelableExtra("rtrnAlbm");
				data.putExtra("extRoleDto", userRole);
				ShareHelper.debugLog("RingExoPlayerActivity", "onActivityResult " + data + " AlbumName " + albumDto.getAlbn() +
						" AlbumID " + albumDto.getAlbId());
				this.albumListManager.processOnActivityResult(requestCode, data);
			} else if (requestCode == 1131) {
				if (data != null) {
					ChatUtils.startChatActivity(this, data, UserSession.getInstance(App.getContext()).getUserTableId());
					finish();
				}
				finish();
			}
		}
	}

	/**
	 * Dispatches on the clicked view's id. The ids are distinct, so at most one branch runs even
	 * though the tests are not chained with else.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.commentIV) {
			CommentFragmentHolder
					.showCommentFragmentFromMedia(this, postOwnerId, mediaId, privacyType, rootContentType, wallOwnerType, feedType, statusId, currentMedia,
							userRole);
		}
		if (view.getId() == R.id.comments) {
			CommentFragmentHolder
					.showCommentFragmentFromMedia(this, postOwnerId, mediaId, privacyType, rootContentType, wallOwnerType, feedType, statusId, currentMedia,
							userRole);
		}
		if (view.getId() == R.id.likes) {
			LikeFragment
					.showLikeFragmentFromExoPlayer(this, statusId, "", mediaId, currentMedia.getTotalLikes(), userRole, wallOwnerType, feedType, rootContentType);
		}

		// Toggles the like state on the server: 0 when currentMedia is already liked, which also
		// resets the icon at once, and 1 otherwise, with fireworks. The love tone plays in both
		// cases. The new count and icon arrive later through actions 184 or 1384 in
		// onReceivedMessage.
		if (view.getId() == R.id.mediaPlayerLikeNumberRL) {
			if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
				MediaPlayerUtils.playSound(this, R.raw.love_tone);

				if (currentMedia != null && currentMedia.isILike()) {
					likeImage.setImageResource(R.drawable.like_btn);
					MediaAlbumRequester
							.sendLikeRequest(RingExoPlayerActivity.class.getSimpleName(), statusId, playerService.getCurrentMediaDTO().getAlbumId(),
									mediaId, 0, wallOwnerType, feedType, rootContentType, playerService.getCurrentMediaDTO().getMediaType(),
									userRole.getRoleId());
				} else {
					MediaAlbumRequester
							.sendLikeRequest(RingExoPlayerActivity.class.getSimpleName(), statusId, playerService.getCurrentMediaDTO().getAlbumId(),
									mediaId, 1, wallOwnerType, feedType, rootContentType, playerService.getCurrentMediaDTO().getMediaType(),
									userRole.getRoleId());
					fireworksView.showFireWorks();
				}

			} else {
				toast(this, getResources().getString(R.string.no_internet));
			}
		}

		// Builds an album summary from the current media's album fields and the feed privacy, then
		// opens AlbumDialogFragment, backed by albumListManager, for that album.
		if (view.getId() == R.id.video_playlistsIV && currentMedia != null) {
			AlbumDTO albumSummaryDto = new AlbumDTO(currentMedia.getMediaType());
			albumSummaryDto.setAlbn(currentMedia.getAlbumName());
			albumSummaryDto.setAlbId(currentMedia.getAlbumId());
			albumSummaryDto.setAlbumType(currentMedia.getMediaType());
			albumSummaryDto.setMediaCount(currentMedia.getTotalMediaCount());
			albumSummaryDto.setAlbumOwnerId(currentMedia.getUtid());
			albumSummaryDto.setPrivacy(privacyType);
			AlbumDialogFragment today = AlbumDialogFragment.newInstance(albumListManager, albumSummaryDto, userRole);
			today.show(getFragmentManager(), "Diag");
		}
		if (view.getId() == R.id.addToAlbumIV) {
			showMediaMenu(view, this);
		}
		// shareIcon is hidden in bindViews, so this runs only if something makes it visible.
		// Unshared media opens the single-media share screen and finishes this activity.
		if (view.getId() == R.id.shareMedia) {
			if (!currentMedia.isIShare()) {
				MyBookActivity.startActivityForSingleMediaShare(this, currentMedia);
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.already_shared_media), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Reapplies the locale and immersive flags after any configuration change and hides the
	 * controls. The texture is told about the orientation 300 ms later on the main thread, and
	 * that step is skipped if textureView has been cleared by then.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleHelper.onCreate(this);
		ShareHelper.errorLog("RingExoPlayerActivity", "Configuration->" + newConfig);

		int originalOrientation = newConfig.orientation;
		hideSystemUi();
		onVisibityChanged(false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (textureView != null) {
					textureView.orientationChanged();
				}
			}
		}, 300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, as Android requires. hideSystemUi
		// also runs before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// An application-context WindowManager is used for every overlay, so removeOverlayView and
		// updateViewLayout must go through this same field.
		windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		hideSystemUi();
		setContentView(R.layout.exo_player_activity);
		activityInstance = this;
		init();
	}

	/**
	 * This unregisters the same codes that initState registered, and takes this activity off the
	 * service's player, which can outlive it. The overlay removals may already have been done in
	 * onPause, so any exception from them is ignored.
	 */
	@Override
	protected void onDestroy() {
		// Unregisters the same array that initState registered.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
		if (playerService != null && playerService.getPlayer() != null) {
			playerService.getPlayer().removeListener(this);
		}

		ShareHelper.errorLog("RingExoPlayerActivity", " onDestroy textureView  " + textureView + " bottomControllers " + bottomController);

		try {
			if (bottomController != null) {
				getWindowManager().removeView(bottomController.getRootView());
				getWindowManager().removeView(controllerView.getRootView());
			}
		} catch (Exception e) {

		}
		if (thumbImage != null) {
			ImageLoader.clear(thumbImage);
		}
		super.onDestroy();
	}

	/**
	 * Handles local broadcasts. 6010 unpacks a forwarded activity result and replays it only while
	 * resumed. 6017 marks an exit and saves the video position, so the next onPause closes
	 * playback instead of keeping it in the background.
	 */
	@Override
	public void onLocalDataReceived(int localAction, Object object) {
		try {
			ShareHelper.debugLog("RingExoPlayerActivity", "local Action " + localAction);
			switch (localAction) {
				case 6010:
					Bundle bundle = (Bundle) object;
					int requestCode = bundle.getInt("requestCode");
					int resultCode = bundle.getInt("resultCode");
					Intent data = bundle.getParcelable("intentData");
					if (resumed) {
						onActivityResult(requestCode, resultCode, data);
					}
					break;
				case 6017:
					try {
						exitRequested = true;
						ShareHelper.debugLog("RingExoPlayerActivity", " isRunnging  player localAction " + (System.currentTimeMillis() / 1000));
						saveSeekPosition();
					} catch (Exception e) {

						ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
		}
	}

	@Override
	protected void onPause() {
		// Cleared first so replies that arrive during teardown skip toasts and result forwarding.
		resumed = false;
		ShareHelper.errorLog("RingExoPlayerActivity", "onPause Ring service " + playerService + " isCallFromComment " + isCallFromComment);
		ShareHelper.debugLog("RingExoPlayerActivity", " isRunnging  player onPause " + (System.currentTimeMillis() / 1000));
		// Comment-screen path is the else branch: overlays stay attached but are faded out, and
		// the service stays bound.
		if (!isCallFromComment) {
			if (bottomController != null) {
				bottomController.setVisibility(View.GONE);
				// The controller overlays are always detached on pause, and new ones are built on
				// the next initState.
				removeOverlayView(bottomController.getRootView());
			}

			if (controllerView != null) {
				controllerView.hide();
				removeOverlayView(controllerView.getRootView());
			}

			// Hands playback to the background only when no exit was requested, the controller's
			// PlayerControl reports ready and no call is connected. Any other case goes to the
			// close branch below.
			if (!exitRequested && playerService != null && controllerView != null && controllerView.isPlayerReady() &&
					!CallProperty.getInstance().isConnected()) {
				ShareHelper.errorLog("RingExoPlayerActivity",
						"onPause IF timeService " + textureView + " isCallActivityFinish " + callActivityFinish);
				playerService.activityGoingBackground(intentExtras);

				// Video keeps playing in the floating window. Audio drops the video overlay and
				// finishes, and the service keeps playing.
				if (mediaType == 2) {
					convertToSmallTexture();
				}
				if (mediaType == 1) {
					removeTextureView();
					if (!callActivityFinish) {
						finish();
					}
				}
			} else {
				// Close path: the video overlay is removed and the service is told to close.
				// Without a bound service it is stopped directly.
				if (playerService != null) {
					ShareHelper.errorLog("RingExoPlayerActivity", "onPause Else   sss ");
					removeTextureView();
					playerService.activityAskedToClose();
				} else {
					stopService(new Intent(this, RingExoPlayerService.class));
					finish();
				}
			}
			// Unbinds on every non-comment pause to match the bind in every onResume. The comment
			// path stays bound across its pause.
			if (serviceConnection != null) {
				unbindService(serviceConnection);
			}
		} else {
			setAlpha(false);
		}
		super.onPause();
	}

	@Override
	public void onReceivedMessage(final ServerMessage serverMessage) {
		// Replies can arrive off the main thread, so counter redraws below are posted with
		// runOnUiThread after the model fields on currentMedia are updated.
		ShareHelper.debugLog("RingExoPlayerActivity", serverMessage.getAction() + " " + serverMessage.getJsonObject().toString());

		try {
			final JSONObject jObject = serverMessage.getJsonObject();
			switch (serverMessage.getAction()) {
				case 140:

					// Load-more reply: media are appended only when nfId matches this feed's
					// statusId. This is the reply to the request made in readIntentExtras.
					if (jObject.getBoolean(JsonKeys.SUCCESS) && jObject.getString("nfId").equals(statusId)) {
						final ArrayList<MediaDTO> mediaDTOs = FeedParser
								.getMediaDTOList(jObject.getJSONArray("mdaCntntLst"), mediaType, statusId, feedItem.getAlbumDetail());
						ShareHelper.errorLog("RingExoPlayerActivity", "LoadMoreData " + mediaList.size() + " " + mediaDTOs.size());
						mediaList.addAll(mediaDTOs);
					}
					break;
				case 177:
					// On success, asks again for the content details of the current mediaId and
					// owner, or shows the no-network toast.
					if (jObject.getBoolean(JsonKeys.SUCCESS)) {
						if (NetworkUtils.isConnectedToInternet(this)) {
							MediaAlbumRequester
									.sendMediaContentDetailsRequest(RingExoPlayerActivity.class.getSimpleName(), mediaId, postOwnerId,
											userRole.getRoleId());
						} else {
							AppUtils.checkNetworkToast(this);
						}

					}
					break;
				case 184:
				case 1384: {
					// Like update for content type 3 only. It applies when cntntId matches the
					// shown mediaId; loc is stored as the like total and lkd as the liked flag,
					// then counter 1 is redrawn.
					if (jObject.getBoolean(JsonKeys.SUCCESS) && jObject.getInt("actT") == 3) {
						final String mediaId = jObject.getString("cntntId");
						final int location = jObject.getInt("loc");
						final int state = jObject.getInt("lkd");

						if (this.mediaId.equals(mediaId) && currentMedia != null) {
							currentMedia.setIsILike(state);
							currentMedia.setTotalLikes(location);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateCounter(1);
								}
							});
						}
					}
					break;
				}

				case 181:
				case 1183:
				case 1381:
				case 1383: {
					// Comment update for content type 3. The model is changed only for the shown
					// media, and the posted redraw re-checks the id, since mediaId may change
					// before the Runnable runs.
					if (jObject.getBoolean(JsonKeys.SUCCESS) && jObject.getInt("actT") == 3) {

						final String mediaId = jObject.getString("cntntId");
						final int location = jObject.getInt("loc");
						final int state = jObject.getInt(JsonKeys.ICON_CODE);
						if (this.mediaId.equals(mediaId) && currentMedia != null) {
							currentMedia.setTotalComments(location);
							currentMedia.setIsIComment(state);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (RingExoPlayerActivity.this.mediaId.equals(mediaId) && currentMedia != null) {
									updateCounter(2);
								}
							}
						});

					}
					break;
				}
				case 253:

					if (jObject.getBoolean(JsonKeys.SUCCESS)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MediaDTO mediaDTO = currentMedia;
							}
						});
					}
					break;
				case 258: {
					// Add-to-album reply. Success passes the client packet id and content id to
					// albumListManager. Failure with rc 5009 passes an empty content id instead.
					// The mg message is shown only while resumed.
					boolean actionResult = jObject.getBoolean(JsonKeys.SUCCESS);
					ShareHelper.debugLog("RingExoPlayerActivity", " Media Added ");
					if (actionResult) {
						final String clientPacketId = jObject.getString("cntntId");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (albumListManager != null) {
									albumListManager.processOnReceive(serverMessage.getClientPacketID(), clientPacketId, getApplicationContext());
									if (resumed) {
										AppUtils.showCustomToast(RingExoPlayerActivity.this, getString(R.string.media_add_to_album_success));
									}
								}
							}
						});

					} else {
						if (jObject.has("rc") && jObject.getInt("rc") == 5009 && albumListManager != null) {
							albumListManager.processOnReceive(serverMessage.getClientPacketID(), "", getApplicationContext());
						}

						if (jObject.has("mg")) {
							final String errorMsg = jObject.getString("mg");
							if (resumed) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppUtils.showCustomToast(RingExoPlayerActivity.this, errorMsg);
									}
								});
							}
						}
					}

					break;
				}
				case 262: {
					// Media details reply. It applies to the shown media, or creates a MediaDTO
					// when none exists. Album name and id are filled only when blank, so values
					// from the feed list win; the other fields are always overwritten.
					if (jObject.getBoolean(JsonKeys.SUCCESS)) {
						if (jObject.has("utId")) {
							jObject.getLong("utId");
						}

						String contentId = jObject.getString("cntntId");

						ShareHelper.errorLog("RingExoPlayerActivity", "isSameID " + (currentMedia != null && contentId.equals(currentMedia.getMediaId())));
						if (currentMedia == null || contentId.equals(currentMedia.getMediaId())) {

							if (currentMedia == null) {

								currentMedia = new MediaDTO(mediaType);
							}

							JSONObject itemTracker = jObject.getJSONObject("mdaCntntDTO");

							if (TextUtils.isEmpty(currentMedia.getAlbumName())) {
								currentMedia.setAlbumName(itemTracker.optString(JsonKeys.albumName));
							}
							if (TextUtils.isEmpty(currentMedia.getAlbumId())) {
								currentMedia.setAlbumId(itemTracker.optString("albId"));
							}
							currentMedia.setTitle(itemTracker.optString("ttl", getString(R.string.title_untitled)));
							currentMedia.setThumbImageUrl(itemTracker.optString("thmbURL"));
							currentMedia.setTotalComments(itemTracker.optInt(JsonKeys.countryCode));
							currentMedia.setTotalLikes(itemTracker.optInt(JsonKeys.locationCode));
							currentMedia.setTotalViews(itemTracker.optInt(JsonKeys.account));
							currentMedia.setTotalShares(itemTracker.optInt(JsonKeys.networkStatus));
							currentMedia.setIsIShare(itemTracker.optInt(JsonKeys.isFlag));
							currentMedia.setIsIComment(itemTracker.optInt(JsonKeys.ICON_CODE));
							currentMedia.setIsILike(itemTracker.optInt(JsonKeys.itemList));
							currentMedia.setMediaPrivacy(privacyType);
							currentMedia.setUtid(postOwnerId);

						}
						// mediaSet is reduced to this one media. Download states 2, 5 and 1
						// refresh the offline store, and only regular feeds (category 0) are
						// written to history.
						if (mediaSet != null && mediaSet.size() > 0) {
							mediaSet.clear();
						}
						mediaSet.add(currentMedia);

						if (currentMedia.getDownloadState() == 2 ||
								currentMedia.getDownloadState() == 5 ||
								currentMedia.getDownloadState() == 1) {
							offlineMediaManager.addOfflineMedia(currentMedia, UserSession.getInstance(getApplicationContext()).getUserTableId());
						}

						if (specialFeedCategory == 0) {
							MediaHistoryManager.getInstance().addHistoryData(currentMedia, MediaHistoryManager.MEDIA_HISTORY_TYPE);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateMediaInfo(mediaSet);
							}
						});
					} else {
						if (jObject.has("mg")) {
							ShareHelper.errorLog("RingExoPlayerActivity", jObject.getString("mg"));
						}
					}

					break;
				}
				case 272:
				case 472: {
					// View-count reply: loc becomes the view total for the matching media, and
					// counter 3 is redrawn if the id still matches when the Runnable runs.
					if (jObject.getBoolean(JsonKeys.SUCCESS)) {
						final String cntntId = jObject.getString("cntntId");
						final int location = jObject.getInt("loc");
						if (mediaId.equals(cntntId) && currentMedia != null) {
							currentMedia.setTotalViews(location);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (RingExoPlayerActivity.this.mediaId.equals(cntntId)) {
									if (currentMedia != null) {
										updateCounter(3);
									}
								}
							}
						});
					} else {
						if (jObject.has("mg")) {
							ShareHelper.errorLog("RingExoPlayerActivity", jObject.getString("mg"));
						}
					}

					break;
				}

				default:
					break;
			}
		} catch (Exception e) {

			// Any exception from the parsing above resets a set and redraws. A message mentioning
			// a missing likes value clears likerIds and redraws the like count. Anything else
			// clears likeUserIds and redraws the comment icon and count from it.
			if (e.getMessage().contains("No value for likes")) {
				likerIds.clear();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateCounts(true, likerIds);
					}
				});
			} else {
				if (likeUserIds != null) {
					likeUserIds.clear();

				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateCounts(false, likeUserIds);

					}
				});
			}

			ShareHelper.printStackTrace("RingExoPlayerActivity", e);

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		ShareHelper.errorLog("RingExoPlayerActivity", "requestCode overlay" + requestCode + " "
				+ (grantResults.length > 0 ? String.valueOf(grantResults[0]) : ""));

		// Only request 420, from checkStoragePermission, is handled. A refusal or an empty result
		// shows a toast and exits; a grant re-enters init, which moves on to the overlay check.
		if (requestCode != 420) {
			return;
		}
		if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(RingExoPlayerActivity.this, "Permission Required", Toast.LENGTH_LONG).show();
			exitRequested = true;
			finish();
		} else {
			init();
		}
	}

	@Override
	protected void onResume() {
		// isCallFromComment is cleared only on a resume after a pause, not on the first resume
		// after creation.
		if (!resumed) {
			if (isCallFromComment) {
				isCallFromComment = false;
			}
		}
		resumed = true;

		// Binding each time re-runs onServiceConnected, so startPlayback reattaches the listener
		// and surface after every return to the activity.
		bindPlayerService();

		showControlsIfReady();

		ShareHelper
				.errorLog("RingExoPlayerActivity", " onResume mRingExoPlayerService " + playerService + " time " + (System.currentTimeMillis() / 1000));

		super.onResume();
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		ShareHelper.debugLog("RingExoPlayerActivity",
				"playWhenReady " + playWhenReady + " playbackState " + playbackState + " stateBuff " + playerService.stateBuff);
		switch (playbackState) {
			// Idle or preparing: labels, duration and resume position are resynced and the
			// placeholder thumbnail is shown.
			case RingPlayer.STATE_IDLE:
			case RingPlayer.STATE_PREPARING:
				syncPlayerState();
				showThumbnail();
				break;
			case RingPlayer.STATE_BUFFERING: {
				// isDifferentMedia also replaces currentMedia with the retriever's. A view count
				// is sent when the id changed or stateBuff marks a fresh start, next/prev or
				// replay. With the same id and stateBuff false, as in mid-play rebuffering,
				// nothing is sent.
				boolean isDifferent = isDifferentMedia(currentMedia);
				ShareHelper.debugLog("RingExoPlayerActivity", "isDiffMedia " + isDifferent);
				currentMedia = playerService.musicRetriever.getCurrentMedia();
				mediaId = currentMedia.getMediaId();
				if (isDifferent || playerService.stateBuff) {
					if (NetworkUtils.isConnectedToInternet(App.getContext())) {
						sendMediaViewCount();
					} else {
						AppUtils.checkNetworkToast(App.getContext());
					}
				}
				// A hidden spinner means syncPlayerState has not run for this buffering phase yet;
				// running it shows the spinner.
				if (bufferingProgress != null && bufferingProgress.getVisibility() == View.GONE) {
					syncPlayerState();
				}
				break;
			}
			// Ready clears stateBuff, so later rebuffering of the same item does not count another
			// view.
			case RingPlayer.STATE_READY:
				if (bufferingProgress != null && bufferingProgress.getVisibility() == View.VISIBLE) {
					bufferingProgress.setVisibility(View.GONE);
				}
				if (mediaType == 2) {
					placeHolder.setVisibility(View.GONE);
				}
				controllerView.updatePausePlay();
				playerService.stateBuff = false;
				break;
			// Ended sets stateBuff so a replay counts as a new view, and brings the controls back.
			case RingPlayer.STATE_ENDED:
				bufferingProgress.setVisibility(View.GONE);
				if (mediaType == 2) {
					placeHolder.setVisibility(View.GONE);
				}
				controllerView.updatePausePlay();
				playerService.stateBuff = true;
				showControlsIfReady();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// 0 means no system-UI hiding flags are set, so the status bar is showing.
		if (visibility == 0) {
			statusBarVisible = true;
		} else {
			statusBarVisible = false;
		}
		ShareHelper.debugLog("RingExoPlayerActivity", " statusBar  visibility " + visibility);
	}

	/**
	 * The reported width and height are ignored; the service's rotation and aspect ratio size the
	 * texture. Alpha returns to 1 here, undoing the 0 set by createVideoHeader and the
	 * next/previous listeners.
	 */
	@Override
	public void onVideoSizeChanged(int w, int h, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		setAspectRatio(playerService.getRotation(), playerService.getAspectRatio());
		if (textureView != null) {
			textureView.setAlpha(1.0f);
		}
		ShareHelper.errorLog("RingExoPlayerActivity", "onVideoSizeChanged");
	}

	@Override
	public void onVisibityChanged(boolean visibilty) {
		ShareHelper.errorLog("RingExoPlayerActivity", "Visibility->" + visibilty + " isStatusbarVisible " + statusBarVisible + " isPlayerReady " + isPlayerReady());

		// Show slides the bottom bar from its own height to 0 over 500 ms. Hide does the reverse
		// and runs only when the player is ready, so controls stay up while loading.
		if (visibilty) {
			if (bottomController != null) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(bottomController, "translationY",
						new float[]{bottomController.getHeight(), 0});
				animator.setDuration(500);
				animator.start();
			}
			if (controllerView != null && !controllerView.isShowing()) {
				controllerView.show();
			}
		} else {
			if (isPlayerReady()) {

				if (bottomController != null) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(bottomController, "translationY",
							new float[]{0, bottomController.getHeight()});
					animator.setDuration(500);
					animator.start();
				}
				if (controllerView != null && controllerView.isShowing()) {
					controllerView.hide();
				}
			}
		}
	}


	/**
	 * Returns true when overlay permission is still missing. In that case the helper's dialog, if
	 * any, stops the service and finishes the activity when it is dismissed.
	 */
	public boolean requireOverlayPermission() {

		boolean isRequired = AnimUtils.requireOverlayPermission(this);
		if (isRequired) {

			Dialog dialog = AnimUtils.enableOverlayPermission(RingExoPlayerActivity.class.getSimpleName(), this);
			if (dialog != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						stopService(new Intent(RingExoPlayerActivity.this, RingExoPlayerService.class));

						finish();
					}
				});

			}
		}

		return isRequired;
	}

	/**
	 * Fades the spinner, video overlay and both control overlays without detaching them. The
	 * placeholder is touched only while visible. onPause uses the false case for the
	 * comment-screen path.
	 */
	public void setAlpha(boolean visible) {

		if (visible) {

			bufferingProgress.setAlpha(1f);
			if (placeHolder != null && placeHolder.getVisibility() == View.VISIBLE) {
				placeHolder.setAlpha(1f);
			}

			textureView.getRootView().setAlpha(1f);
			bottomController.setAlpha(1f);
			controllerView.setAlpha(1f);
		} else {

			bufferingProgress.setAlpha(0);
			if (placeHolder != null && placeHolder.getVisibility() == View.VISIBLE) {
				placeHolder.setAlpha(0f);
			}
			textureView.getRootView().setAlpha(0f);
			bottomController.setAlpha(0f);
			controllerView.setAlpha(0f);
		}

	}

	/**
	 * Registers an open dialog by its toString() key and calls shouldShowAlways(false). While any
	 * dialog is registered, the video, controller and bottom overlays get the focusable flag set,
	 * which dialogDismiss undoes.
	 */
	public void showDialog(String toString) {
		openDialogs.add(toString);
		ShareHelper.errorLog("RingExoPlayerActivity", "showDialog " + openDialogs.size() + " dialogName " + toString + " " + controllerView.isShowing());
		if (controllerView != null && controllerView.isShowing()) {
			controllerView.shouldShowAlways(false);
		}
		if (hasOpenDialogs()) {
			if (textureView != null) {
				setOverlayFocusable(true, textureView.getRootView());
				setOverlayFocusable(true, controllerView.getRootView());
				setOverlayFocusable(true, bottomController.getRootView());
			}
		}
	}

	/**
	 * Adds an empty top-anchored overlay window and hangs the controller on it. Before API 26 the
	 * window type is TYPE_PRIORITY_PHONE; from API 26 apps may only use TYPE_APPLICATION_OVERLAY.
	 * NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the bar reach windows below.
	 */
	private ControllerView createControllerView() {

		FrameLayout frameLayout = new FrameLayout(this);

		int Layer_Type;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			Layer_Type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		} else {
			Layer_Type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		WindowManager.LayoutParams lp =
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Layer_Type,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP;

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The anchor frame is attached to the window manager before the controller is created and
		// anchored to it.
		windowManager.addView(frameLayout, lp);
		controllerView = new ControllerView(this, this);

		controllerView.setAnchorView(frameLayout);

		controllerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleControls();
			}
		});

		return controllerView;

	}

	/**
	 * Wires the controller to the service player's PlayerControl and registers this activity for
	 * state and video-size callbacks. It runs after each startPlayback, and onDestroy removes the
	 * listener.
	 */
	private void attachPlayerListener() {
		RingPlayer mPlayer = playerService.getPlayer();
		if (mPlayer != null) {

			if (controllerView != null) {
				controllerView.setMediaPlayer(mPlayer.getPlayerControl());
				controllerView.setEnabled(true);
				controllerView.show();
			}
			mPlayer.addListener(this);
		}
	}

	private void bindPlayerService() {
		// BIND_AUTO_CREATE creates the service if init did not already start it.
		bindService(new Intent(this, RingExoPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Accepts two launch shapes: a serialised FeedItem2 under home_feed, or separate extras with a
	 * media_list. The starting media, mediaId, owner and isLocalMedia come from
	 * media_list_position. That position must be a valid index, since get would throw here
	 * uncaught.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		intentExtras = intent.getExtras();

		ShareHelper.errorLog("RingExoPlayerActivity", " ROLEID player before " + userRole.toString());
		userRole = RoleUtils.loadRoleIdFromIntent(userRole, intent);
		ShareHelper.errorLog("RingExoPlayerActivity", " ROLEID player " + userRole.toString());
		if (intentExtras != null) {
			if (intentExtras.containsKey("home_feed")) {
				this.feedItem = (FeedItem2) intentExtras.getSerializable("home_feed");
				statusId = feedItem.getStatusId();
				wallOwnerType = feedItem.getWallOwnerType();
				privacyType = feedItem.getFeedPrivacy();
				feedType = feedItem.getType();
				this.mediaList = feedItem.getAlbumDetail().getMediaDTOs();
				// Feed launches always use 1001; other launches read extRootContentType with 1002
				// as default.
				rootContentType = 1001;

				this.mediaListPosition = intentExtras.getInt("media_list_position");
				postOwnerId = feedItem.getPostOwner().getUserTableId();
				specialFeedCategory = feedItem.getCustomFeedCatagoryWithRingIdOfficialCheck();
				if (mediaList != null && mediaList.size() > 0) {
					currentMedia = mediaList.get(mediaListPosition);
					mediaId = currentMedia.getMediaId();
					if (currentMedia.isLocal()) {
						isLocalMedia = true;
					}
				}

				if (mediaList != null && feedItem.getTotalMediaCount() > mediaList.size() && mediaList.size() < initialLoadCount) {

					// Requests the remaining items, starting at offset size−1 and asking for
					// initialLoadCount−size more. With 3 items present: offset 2, count 2.
					FriendRequestSender.sendMoreFeedMediaRequest(statusId, mediaList.size() - 1, 2, initialLoadCount - mediaList.size());
				}

			} else {
				this.statusId = intentExtras.getString("extStatusId");
				this.wallOwnerType = intentExtras.getInt("extWallOwnerType", 0);
				ShareHelper.debugLog("RingExoPlayerActivity", "wallOwnerType IS " + wallOwnerType);
				this.feedType = intentExtras.getInt("extFeedType", 0);
				this.rootContentType = intentExtras.getInt("extRootContentType", 1002);
				this.privacyType = intentExtras.getInt("pvcType", 0);
				ShareHelper.debugLog("RingExoPlayerActivity", " statusId get " + statusId + " pvc is " + privacyType);

				if (intentExtras.containsKey("media_list")) {
					this.mediaList = (ArrayList<MediaDTO>) intentExtras.getSerializable("media_list");
					this.mediaListPosition = intentExtras.getInt("media_list_position");
					if (mediaList != null && mediaList.size() > 0) {
						currentMedia = mediaList.get(mediaListPosition);
						currentMedia.getAlbumName();
						currentMedia.getAlbumId();
						mediaId = currentMedia.getMediaId();
						postOwnerId = intentExtras.getLong("utid");

						if (currentMedia.isLocal()) {
							isLocalMedia = true;
						}
					}
				}
				if (intentExtras.containsKey("special_feed")) {
					specialFeedCategory = intentExtras.getInt("special_feed");
				}
			}
			// True when the service relaunched this screen for media it is already playing;
			// startPlayback then reattaches instead of loading a new list.
			isFromService = intentExtras.getBoolean("is_intent_from_service");

			needsStartup = true;

			if (currentMedia != null) {
				// mediaType follows the starting media; it is not updated on next or previous.
				mediaType = currentMedia.getMediaType();
			}
		}
	}

	/**
	 * Below API 16 only the window fullscreen flag is set. Later versions use sticky immersive
	 * flags that hide both bars and also hide the action bar. statusBarVisible is marked false
	 * either way.
	 */
	private void hideSystemUi() {

		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			ActionBar actionBar = getActionBar();
			ShareHelper.errorLog("RingExoPlayerActivity", " isHide actionBar " + actionBar + " ");
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		statusBarVisible = false;
	}

	/**
	 * A fresh start loads the playlist into the service and passes true to playMedia or playAudio.
	 * needsStartup is then cleared, so later binds take the reattach branch. The reattach branch
	 * rebuilds the playlist only if the service lost it and passes false. Both end by attaching
	 * the listener and syncing the UI.
	 */
	private void startPlayback() {

		if (!isFromService && needsStartup) {
			playerService.stateBuff = true;
			playerService.setMusicRetriever(
					new AudioPlaybackParams(mediaList, mediaListPosition, postOwnerId, statusId, specialFeedCategory, wallOwnerType,
							feedType, rootContentType, privacyType), offlineMediaManager, userIdentity);
			if (mediaType == 2) {
				playerService.playMedia(surface, true);
			}
			if (mediaType == 1) {
				playerService.playAudio(true);
			}

			needsStartup = false;
		} else {
			if (playerService.isMusicRetieverNull()) {
				playerService.setMusicRetriever(
						new AudioPlaybackParams(mediaList, mediaListPosition, postOwnerId, statusId, specialFeedCategory, wallOwnerType,
								feedType, rootContentType, privacyType), offlineMediaManager, userIdentity);
			}

			if (mediaType == 2) {
				playerService.playMedia(surface, false);
			}
			if (mediaType == 1) {
				playerService.playAudio(false);
			}
		}
		attachPlayerListener();
		syncPlayerState();
		showThumbnail();
	}

	/**
	 * Order matters: readIntentExtras must precede bindViews, which reads currentMedia, privacy,
	 * isFromService and needsStartup. bindViews must precede updateMediaInfo, which writes its
	 * text views. With no internet, non-local media is shown from the offline store; a failed
	 * lookup is ignored. Special category 1 then hides the social controls.
	 */
	private void initState() {
		UserSession.getInstance(getApplicationContext()).getUserProfile().getUserTableId();

		userIdentity = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserIdentity();

		// Registration happens only after both permission gates pass, while onDestroy always
		// unregisters.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
		this.albumListManager = new AlbumListFragment();
		screenWidth = AppUtils.AppPreferences.getInstance(this).width;
		screenHeight = AppUtils.AppPreferences.getInstance(this).height;

		openDialogs = new HashSet<>();

		readIntentExtras();

		bindViews();

		loadSearchHistory();

		new ConcurrentHashMap<>();
		if (likeUserIds == null) {
			likeUserIds = new ConcurrentSkipListSet<>();
		} else {
			likeUserIds.clear();
		}

		if (commentedIds == null) {
			commentedIds = new ConcurrentSkipListSet<>();
		} else {
			commentedIds.clear();
		}

		if (likerIds == null) {
			likerIds = new ConcurrentSkipListSet<>();
		} else {
			likerIds.clear();
		}

		if (mediaSet == null) {
			mediaSet = new ConcurrentSkipListSet<>();

		}

		if (offlineMediaManager == null) {
			offlineMediaManager = new OfflineMediaStore(App.getContext());
		}

		if (!isLocalMedia) {
			updateMediaInfo(null);
			if (!NetworkUtils.isConnectedToInternet(getApplicationContext()) && offlineMediaManager != null) {
				try {
					MediaDTO mediaDto = offlineMediaManager
							.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), currentMedia.getStreamUrl());
					mediaSet.clear();
					mediaSet.add(mediaDto);
					updateMediaInfo(mediaSet);
				} catch (Exception ignored) {
				}
			}
		}

		if (specialFeedCategory == 1) {
			setControlsMode(specialFeedCategory);
		}
	}

	private void bindViews() {
		rootView = findViewById(R.id.root);

		// Touch on the activity root toggles the controls on ACTION_DOWN and reports a click on
		// ACTION_UP. It consumes every event.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					toggleControls();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				return true;
			}
		});
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back, escape and menu return false so the activity handles them; every other key
				// goes to ControllerView for the seek shortcuts.
				if (keyCode == KeyEvent.KEYCODE_BACK ||
						keyCode == KeyEvent.KEYCODE_ESCAPE ||
						keyCode == KeyEvent.KEYCODE_MENU) {
					return false;
				} else {
					return controllerView.dispatchKeyEvent(event);
				}
			}
		});

		ShareHelper.errorLog("RingExoPlayerActivity", textureView + " isIntentFromService " + (!isFromService && needsStartup));
		// A fresh start, or no existing overlay, builds a new video header and drops any old
		// floating one. Otherwise the floating window left by an earlier instance is expanded back
		// to full screen.
		if (textureView == null || (!isFromService && needsStartup)) {
			if (textureView != null) {
				removeTextureView();
			}
			createVideoHeader();
		} else {
			if (mediaType == 2) {
				applyTextureMode(fullScreenMode);
			}
		}

		View view = createBottomController();
		this.controllerView = createControllerView();
		volumeSeekBar = (VolumeSeekBar) view.findViewById(R.id.exo_controller_volume);
		volumeSeekBar.initialise(new VolumeSeekBar.DragListener() {
			@Override
			public void onVolumeFinishedDragging() {
				controllerView.show();
			}

			@Override
			public void onVolumeStartedDragging() {
				// A long timeout keeps the controls up while the volume bar is dragged; show()
				// after dragging returns to the default timeout.
				controllerView.show(600000);
			}
		});
		volumeUpButton = (ImageButton) view.findViewById(R.id.media_controller_volumn_up);
		volumeUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeSeekBar.increaseVolumn();
				controllerView.show();
			}
		});
		volumeDownButton = (ImageButton) view.findViewById(R.id.media_controller_volumn_down);
		volumeDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeSeekBar.decreaseVolumn();
				controllerView.show();
			}
		});
		controllerView.setListeners(nextListener, previousListener, downloadListener, minimizeListener);
		controllerView.show();

		commentsText = (TextView) view.findViewById(R.id.comments);
		likesText = (TextView) view.findViewById(R.id.likes);
		likeCommentLayout = (LinearLayout) view.findViewById(R.id.likeCommentRL);
		likeCommentViewLayout = (RelativeLayout) view.findViewById(R.id.likeCommentViewRL);

		backButton = (ImageButton) controllerView.findViewById(R.id.palyerBackIB);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Marks a deliberate exit and saves the position before finishing, so onPause
				// closes playback instead of floating it.
				exitRequested = true;
				saveSeekPosition();
				finish();
			}
		});

		mediaNameText = (TextView) controllerView.findViewById(R.id.textMediaName);
		mediaNameText.setSelected(true);
		albumNameText = (TextView) controllerView.findViewById(R.id.textAlbumName);

		if (currentMedia == null) {
			controllerView.headerLayout.setVisibility(View.GONE);
			likeCommentLayout.setVisibility(View.GONE);
			likeCommentViewLayout.setVisibility(View.GONE);
		} else {
			controllerView.headerLayout.setVisibility(View.VISIBLE);
			likeCommentLayout.setVisibility(View.VISIBLE);
			likeCommentViewLayout.setVisibility(View.VISIBLE);

		}

		ShareHelper.errorLog("RingExoPlayerActivity", " mediaPrivacy " + privacyType);
		// Overrides the visibility chosen just above: the header shows only for privacy type 25.
		// The isLocalMedia block further down then overrides both.
		if (privacyType == 25) {
			controllerView.headerLayout.setVisibility(View.VISIBLE);
		} else {
			controllerView.headerLayout.setVisibility(View.GONE);
		}

		viewsText = (TextView) view.findViewById(R.id.views);

		commentIcon = (ImageView) view.findViewById(R.id.commentIV);

		likeNumberLayout = (RelativeLayout) view.findViewById(R.id.mediaPlayerLikeNumberRL);
		likeImage = (ImageView) view.findViewById(R.id.mediaPlayerLikeImage);
		fireworksView = (FireWorksView) view.findViewById(R.id.playerLikeFireWorksView);
		playlistIcon = (ImageView) view.findViewById(R.id.video_playlistsIV);
		addToAlbumIcon = (ImageView) view.findViewById(R.id.addToAlbumIV);
		shareIcon = (ImageView) view.findViewById(R.id.shareMedia);
		shareIcon.setVisibility(View.GONE);
		sharedText = (TextView) view.findViewById(R.id.shared);

		addToAlbumIcon.setEnabled(true);

		addToAlbumIcon.setOnClickListener(this);
		playlistIcon.setOnClickListener(this);
		likeNumberLayout.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		likesText.setOnClickListener(this);
		commentsText.setOnClickListener(this);
		shareIcon.setOnClickListener(this);

		if (isLocalMedia) {
			controllerView.headerLayout.setVisibility(View.INVISIBLE);
			likeCommentLayout.setVisibility(View.INVISIBLE);
			likeCommentViewLayout.setVisibility(View.INVISIBLE);
			viewsText.setVisibility(View.INVISIBLE);
			likesText.setVisibility(View.INVISIBLE);
		}
	}


	private boolean hasOpenDialogs() {
		return openDialogs != null && openDialogs.size() > 0;
	}

	private void loadSearchHistory() {
		MediaHistoryManager.getInstance().getRecentSearchHistoryList(MediaHistoryManager.MEDIA_HISTORY_TYPE);
	}

	/**
	 * Returns true when write-storage permission is missing, meaning init must wait. On API 23 and
	 * above it also asks for read and write access with code 420.
	 */
	private boolean checkStoragePermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 420);
			}

			return true;
		}
		return false;
	}

	/**
	 * Detaches the video overlay and clears the static reference, so the next bindViews builds a
	 * new header.
	 */
	private void removeTextureView() {
		ShareHelper.errorLog("RingExoPlayerActivity", " removeTextureView ");
		if (textureView != null) {
			removeOverlayView(textureView.getRootView());
			textureView = null;
		}
	}

	/**
	 * Only regular feeds (category 0) report views. It sends the view-count and content-details
	 * requests, whose replies come back as action codes handled in onReceivedMessage.
	 */
	private void sendMediaViewCount() {
		if (specialFeedCategory == 0) {
			MediaAlbumRequester
					.sendMediaViewCountRequest(RingExoPlayerActivity.class.getSimpleName(), statusId, mediaId, userRole.getRoleId());
			MediaAlbumRequester
					.sendMediaContentDetailsRequest(RingExoPlayerActivity.class.getSimpleName(), mediaId, postOwnerId, userRole.getRoleId());
			ShareHelper.debugLog("RingExoPlayerActivity", "MediaType " + currentMedia.getMediaType());
		}
	}

	/**
	 * Sends the service's pendingClose only when the current position does not exceed the
	 * duration. A cancelled PendingIntent is logged.
	 */
	private void sendPendingClose() {
		try {

			if (playerService.getPlayer() != null && playerService.getPlayer().getCurrentPosition() <= playerService.getPlayer().getDuration()) {
				ShareHelper.errorLog("RingExoPlayerActivity", "No error detected");
				playerService.pendingClose.send();
			}
		} catch (PendingIntent.CanceledException e) {
			ShareHelper.errorLog("RingExoPlayerActivity", e.getLocalizedMessage());
		}
	}

	/**
	 * New-album prompt for adding the current media. Its window uses an overlay type so it can
	 * appear above the player overlays; TYPE_SYSTEM_ERROR is used before API 26. An empty name
	 * keeps the dialog open with a toast. Opening and dismissing are tracked through showDialog
	 * and dialogDismiss.
	 */
	private void showNewAlbumDialog() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Context context = getApplicationContext();
		LayoutInflater.from(context);

		View dialogView = layoutInflater.inflate(R.layout.add_to_new_album_dialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(dialogView);

		new AlbumDialogHelper(this, dialogView);

		final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);

		Button okBtn = (Button) dialogView.findViewById(R.id.dialogOkBtn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialogCancelBtn);

		final AlertDialog dialog = alertDialogBuilder
				.create();

		int layoutType;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		} else {
			layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		dialog.getWindow().setType(layoutType);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("RingExoPlayerActivity", "CLICK userInput" + userInput.getText().toString() + " " + userInput.getText().length());
				if (userInput.getText().toString().length() > 0) {
					MediaAlbumRequester.sendUpdateMediaAlbumRequest(RingExoPlayerActivity.class.getSimpleName(), currentMedia, "",
							userInput.getText().toString(), userRole.getRoleId());
					dialog.dismiss();
				} else {
					Toast.makeText(RingExoPlayerActivity.this, getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("RingExoPlayerActivity", "CLICK");
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialogInterface) {
				dialogDismiss(dialog.toString());
			}
		});

		showDialog(dialog.toString());

		dialog.show();
	}

	/**
	 * Only checks that the controller exists; onVisibityChanged(true) shows it whether or not the
	 * player is ready.
	 */
	private void showControlsIfReady() {
		if (controllerView != null) {
			onVisibityChanged(true);
		}
	}

	/**
	 * Video only. The position is kept only if it is more than 10000 ms from both the start and
	 * the end; otherwise 0 is stored. For a 120 s item (120000 ms), 5000 gives 0, 60000 is kept
	 * and 115000 gives 0. The media is then written to history, which syncPlayerState reads to
	 * resume.
	 */
	private void saveSeekPosition() {
		if (playerService != null && playerService.getPlayer() != null && currentMedia != null) {
			if (currentMedia.getMediaType() == 2) {
				long lastSeekPosition = playerService.getPlayer().getCurrentPosition();
				long duration = currentMedia.getDuration() * 1000L;

				ShareHelper
						.errorLog("RingExoPlayerActivity", "onDestroy getLastSeekPosition " + lastSeekPosition + " total  " + duration);

				if (lastSeekPosition > 10000 && duration - lastSeekPosition > 10000) {
					currentMedia.setLastSeekPosition(lastSeekPosition);
				} else {
					currentMedia.setLastSeekPosition(0);
				}

				MediaHistoryManager.getInstance().addHistoryData(currentMedia, MediaHistoryManager.MEDIA_HISTORY_TYPE);
			}
		}
	}

	/**
	 * Builds the full-screen video overlay: a centred frame added to the window manager, then
	 * video_header inflated into it. The texture starts transparent until onVideoSizeChanged, and
	 * the close button is hidden until convertToSmallTexture shows it. A tap toggles the controls
	 * except while the player is preparing.
	 */
	private void createVideoHeader() {

		FrameLayout frameLayout = new FrameLayout(App.getContext());

		int Layer_Type;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			Layer_Type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		} else {
			Layer_Type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		overlayParams =
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Layer_Type,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
		overlayParams.gravity = Gravity.CENTER;
		// Sets a private flag bit by reflection; on failure window animations are cleared instead.
		setPrivateFlags(overlayParams);
		windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
		ShareHelper
				.errorLog("RingExoPlayerActivity", " mWindowManager " + windowManager + " mWindowManager " + getWindow().getWindowManager());

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		windowManager.addView(frameLayout, overlayParams);
		View videoHeaderView = inflater.inflate(R.layout.video_header, frameLayout);
		textureView = (VideoTextureView) videoHeaderView.findViewById(R.id.surfaceView);
		textureView.setAlpha(0f);
		placeHolder = (FrameLayout) videoHeaderView.findViewById(R.id.place_holder);
		thumbImage = (ImageView) videoHeaderView.findViewById(R.id.video_image_thumb);
		bufferingProgress = (ProgressBar) videoHeaderView.findViewById(R.id.buffering_progress);

		View closeButton = videoHeaderView.findViewById(R.id.closeBtn);
		closeButton.setVisibility(View.GONE);

		videoHeaderView.setOnTouchListener(null);

		videoHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ShareHelper.errorLog("RingExoPlayerActivity", " mRingExoPlayerService " + String.valueOf(playerService));
				if (playerService != null && playerService.getPlayer() != null
						&& playerService.getPlayer().getPlaybackState() != RingPlayer.STATE_PREPARING) {
					ShareHelper.errorLog("RingExoPlayerActivity", " mRingExoPlayerService playState " + playerService.getPlayer().getPlaybackState());

					toggleControls();
				}
			}
		});
	}

	/**
	 * Does not launch this activity. Only userTableId, wrapped in a BasicProfile, the media list
	 * and the position reach ExoPlayerContainerActivity; the other feed arguments are dropped.
	 */
	public static void startPlayer(int from, Context context, long userTableId, String statusId, ArrayList<MediaDTO> mediaDTOs, int listPosition,
			int wallOwnerType, int feedType, int rootContentType, int feedPrivacy, int specialFeed) {
		BasicProfile basicProfile = new BasicProfile();
		basicProfile.setUserTableId(userTableId);

		ExoPlayerContainerActivity.startExoPlayerContainerActivity(context, mediaDTOs, basicProfile, listPosition);
		ShareHelper.debugLog("RingExoPlayerActivity", "startPlayer: 1 from " + from);
	}

	/**
	 * Adds a bottom-anchored overlay with the same window type and flags as the controller overlay
	 * and inflates the like, comment and volume bar into it. A tap on the bar toggles the
	 * controls.
	 */
	private View createBottomController() {
		FrameLayout frameLayout = new FrameLayout(this);
		int Layer_Type;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			Layer_Type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		} else {
			Layer_Type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		WindowManager.LayoutParams lp =
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Layer_Type,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.BOTTOM;

		windowManager.addView(frameLayout, lp);
		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomController = inflater.inflate(R.layout.exo_bottom_controller, frameLayout);
		bottomController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleControls();
			}
		});

		return bottomController;
	}

	/**
	 * Same forwarding as the other overload. The role and activityType are not passed on.
	 */
	public static void startPlayer(int from, Activity activity, long userTableId,
			String statusId, ArrayList<MediaDTO> mediaDTOs, int listPosition, int wallOwnerType, int feedType,
			int rootContentType, UserRoleDto userRole,
			String activityType) {
		BasicProfile basicProfile = new BasicProfile();
		basicProfile.setUserTableId(userTableId);
		ExoPlayerContainerActivity.startExoPlayerContainerActivity(activity, mediaDTOs, basicProfile, listPosition);
		ShareHelper.debugLog("RingExoPlayerActivity", "startPlayer: 2 from" + from);
	}

	/**
	 * Removes an overlay through the same WindowManager that added it. WindowManager throws when
	 * the view is not attached, so a second removal, for example onPause then onDestroy, is only
	 * logged.
	 */
	private void removeOverlayView(View v) {
		try {
			if (windowManager != null) {
				windowManager.removeView(v);
			} else {
				getWindowManager().removeView(v);
			}
		} catch (Exception e) {
			ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
		}
	}

	/**
	 * Redraws one counter: 1 likes, 2 comments, 3 views. The plural suffix is used only above 1,
	 * so 0 gives "0 Like". Likes and comments also switch their icon.
	 */
	private void updateCounter(int location) {
		switch (location) {
			case 1:
				if (currentMedia.getTotalLikes() > 1) {
					likesText.setText(currentMedia.getTotalLikes() + " Likes");
				} else {
					likesText.setText(currentMedia.getTotalLikes() + " Like");
				}

				if (currentMedia.isILike()) {
					likeImage.setImageResource(R.drawable.like_btn_active);
				} else {
					likeImage.setImageResource(R.drawable.like_btn);
				}
				break;
			case 2:
				if (currentMedia.getTotalComments() > 1) {
					commentsText.setText(currentMedia.getTotalComments() + " Comments");
				} else {
					commentsText.setText(currentMedia.getTotalComments() + " Comment");
				}
				if (currentMedia.isIComment()) {
					commentIcon.setImageResource(R.drawable.comment_btn__fill);
				} else {
					commentIcon.setImageResource(R.drawable.comment_btn);
				}

				break;
			case 3:
				if (currentMedia.getTotalViews() > 1) {
					viewsText.setText(currentMedia.getTotalViews() + " Views");
				} else {
					viewsText.setText(currentMedia.getTotalViews() + " View");
				}
				break;
		}
	}

	/**
	 * Full-screen mode resizes the texture to match its parent and re-centres the overlay window.
	 * It also replaces the drag listener with a tap that toggles the controls.
	 */
	private void applyTextureMode(int mode) {
		View rootView = null;
		FrameLayout.LayoutParams flp = null;
		if (mode == smallScreenMode) {

		} else {
			if (mode == fullScreenMode) {
				if (textureView != null) {
					flp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
					flp.width = FrameLayout.LayoutParams.MATCH_PARENT;
					flp.height = FrameLayout.LayoutParams.MATCH_PARENT;
					rootView = textureView.getRootView();
					View closeButton = rootView.findViewById(R.id.closeBtn);
					// This instance did not build the reused header, so its placeholder, thumbnail
					// and spinner fields are looked up again here.
					placeHolder = (FrameLayout) rootView.findViewById(R.id.place_holder);
					thumbImage = (ImageView) rootView.findViewById(R.id.video_image_thumb);
					bufferingProgress = (ProgressBar) rootView.findViewById(R.id.buffering_progress);
					closeButton.setVisibility(View.GONE);

					rootView.setOnTouchListener(null);
					rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toggleControls();
						}
					});
					int Layer_Type;
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
						Layer_Type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
					} else {
						Layer_Type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
					}
					WindowManager.LayoutParams overlayParams =
							new WindowManager.LayoutParams(
									WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Layer_Type,
									WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
											| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
									PixelFormat.TRANSLUCENT);
					overlayParams.gravity = Gravity.CENTER;
					try {
						windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
						windowManager.updateViewLayout(rootView, overlayParams);
					} catch (Exception e) {
						ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
					}

				}
			}
		}
	}

	/**
	 * Reads the public privateFlags field of WindowManager.LayoutParams by reflection, ORs in one
	 * bit and writes it back. If the field is missing or inaccessible, window animations are set
	 * to 0 instead.
	 */
	private void setPrivateFlags(WindowManager.LayoutParams overlayParams) {
		try {
			int flags = overlayParams.getClass().getField("privateFlags").getInt(overlayParams);
			flags |= 0x00000040;
			overlayParams.getClass().getField("privateFlags").set(overlayParams, flags);
		} catch (Exception e) {
			overlayParams.windowAnimations = 0;
		}
	}

	/**
	 * Category 1 hides the header, counters and like/comment rows. Any other category shows them,
	 * except for local media, which stays as bindViews left it.
	 */
	private void setControlsMode(int specialFeedCatagory) {
		if (specialFeedCatagory == 1) {
			controllerView.headerLayout.setVisibility(View.GONE);
			likeCommentLayout.setVisibility(View.INVISIBLE);
			likeCommentViewLayout.setVisibility(View.GONE);
			likesText.setVisibility(View.GONE);
			viewsText.setVisibility(View.GONE);
		} else {
			if (!isLocalMedia) {
				controllerView.headerLayout.setVisibility(View.VISIBLE);
				likeCommentLayout.setVisibility(View.VISIBLE);
				likeCommentViewLayout.setVisibility(View.VISIBLE);
				likesText.setVisibility(View.VISIBLE);
				viewsText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads only currentMedia; the set argument is not used. Counts use the same singular/plural
	 * rule as updateCounter, shares always read "Shared", and the like, comment and share icons
	 * follow the media's own flags.
	 */
	private void updateMediaInfo(ConcurrentSkipListSet<MediaDTO> mediaSet) {
		if (currentMedia != null) {
			int comments = currentMedia.getTotalComments();
			int likes = currentMedia.getTotalLikes();
			int views = currentMedia.getTotalViews();
			int shares = currentMedia.getTotalShares();

			if (comments > 1) {
				commentsText.setText(comments + " Comments");
			} else {
				commentsText.setText(comments + " Comment");
			}
			if (likes > 1) {
				likesText.setText(likes + " Likes");
			} else {
				likesText.setText(likes + " Like");
			}
			if (views > 1) {
				viewsText.setText(views + " Views");
			} else {
				viewsText.setText(views + " View");
			}
			sharedText.setText(shares + " Shared");

			if (currentMedia.isIComment()) {
				commentIcon.setImageResource(R.drawable.comment_btn__fill);
			} else {
				commentIcon.setImageResource(R.drawable.comment_btn);
			}
			if (currentMedia.isIShare()) {
				shareIcon.setImageResource(R.drawable.share_btn_active);
			} else {
				shareIcon.setImageResource(R.drawable.share_btn);
			}

			ShareHelper.debugLog("RingExoPlayerActivity", " isILike " + currentMedia.isILike());
			if (currentMedia.isILike()) {
				likeImage.setImageResource(R.drawable.like_btn_active);
			} else {
				likeImage.setImageResource(R.drawable.like_btn);
			}

			mediaNameText.setText(currentMedia.getTitle());
			albumNameText.setText(currentMedia.getAlbumName());
		}
	}

	/**
	 * Replaces the overlay's whole flags value with one of two fixed sets rather than adding bits.
	 * Flags chosen when the window was created are lost until the next call. A view that is not
	 * attached only logs the error.
	 */
	private void setOverlayFocusable(boolean focus, View rootView) {

		ShareHelper.errorLog("RingExoPlayerActivity", "view.getLayoutParams() " + rootView.getLayoutParams() + " " + rootView);
		if (windowManager != null && rootView != null) {
			try {
				WindowManager.LayoutParams overlayParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
				if (focus) {
					overlayParams.flags = 1048;
				} else {
					overlayParams.flags = 1064;
				}
				windowManager.updateViewLayout(rootView, overlayParams);
			} catch (Exception e) {
				ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
			}
		}
	}

	/**
	 * Bottom-sheet menu for the current media. Visibility is set in several passes and later
	 * passes win. Report ends up depending on the special category and the media owner, and
	 * add-to-album depends only on privacy 25. Share links use the media's owner id, or the
	 * signed-in user's id when it is 0.
	 */
	private void showMediaMenu(View view, final Activity activity) {

		BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);

		builder.sheet(R.menu.menu_media_popup);
		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

					case R.id.menu_send_to:
						final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentMedia.getTitle());

						shareIntent.putExtra(Intent.EXTRA_TEXT, currentMedia
								.getFbShareLinkWithPrefix(currentMedia.getUtid() == 0 ? UserSession.getInstance(RingExoPlayerActivity.this).getUserTableId()
										: currentMedia.getUtid(), currentMedia.getMediaId()));
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_link_via)));
						break;
					case R.id.menu_copy_link:
						long userId = currentMedia.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : currentMedia.getUtid();
						String fbShareLink = currentMedia.getFbShareLinkWithPrefix(userId, currentMedia.getMediaId());
						AppUtils.copyTextToClipboard(activity, activity.getResources().getString(R.string.link_copied), "" + fbShareLink);
						break;
					case R.id.menu_media_share_on_facebook:
						ShareLinkContent.Builder shareBuilder =
								new ShareLinkContent.Builder().setContentTitle("" + currentMedia.getTitle());
						ShareLinkContent content = shareBuilder.setContentUrl(Uri.parse("" + currentMedia.getFbShareLinkWithPrefix(
								currentMedia.getUtid() == 0 ? UserSession.getInstance(RingExoPlayerActivity.this).getUserTableId()
										: currentMedia.getUtid(), currentMedia.getMediaId()))).build();
						if (AppUtils.callbackManager != null) {
							AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, currentMedia.getfbShareLinkCntntIdHs(), currentMedia.getMediaType())
									.show(content);
						} else {
							// Creates the shared CallbackManager on first use so onActivityResult
							// can forward Facebook results to it.
							AppUtils.callbackManager = CallbackManager.Factory.create();
							AppUtils.initFacebookSDK(activity, AppUtils.callbackManager, currentMedia.getfbShareLinkCntntIdHs(), currentMedia.getMediaType())
									.show(content);
						}
						break;
					case R.id.menu_media_report:
						ReportActivity.startActivityForReport(RingExoPlayerActivity.this, 4, currentMedia.getMediaId());
						break;
					case R.id.menu_media_add_to_new_album:
						showNewAlbumDialog();
						break;
					case R.id.menu_media_add_to_album:
						albumListManager.requestServerForAlbumList(currentMedia);
						AlbumPicker.show(RingExoPlayerActivity.this, mediaType, false, userRole);
						break;
					case R.id.menu_media_send_to_friend:
						ChatUtils.startFriendOrGroupInformationPickerForAudioVideo(RingExoPlayerActivity.this, currentMedia,
								UserSession.getInstance(App.getContext()).getUserTableId());
						break;
				}
			}
		});
		final BottomSheet bottomSheet = builder.build();
		int Layer_Type;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			Layer_Type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			Layer_Type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		bottomSheet.getWindow().setType(Layer_Type);
		Menu menu = bottomSheet.getMenu();

		// Delete, add-to-new-album, share and rename are hidden. Only send-to, copy link, Facebook
		// share, send-to-friend and the conditional report and add-to-album can show.
		menu.findItem(R.id.menu_media_delete).setVisible(false);
		menu.findItem(R.id.menu_media_add_to_new_album).setVisible(false);
		MenuItem addToAlbum = menu.findItem(R.id.menu_media_add_to_album);
		addToAlbum.setVisible(false);

		MenuItem report = menu.findItem(R.id.menu_media_report);

		if (UserSession.getInstance(getApplicationContext()).isMySelf(postOwnerId)) {
			addToAlbum.setVisible(false);
			report.setVisible(false);
		} else {
			addToAlbum.setVisible(true);
			report.setVisible(true);
		}

		if (specialFeedCategory == 1) {
			report.setVisible(false);
		} else {
			if (UserSession.getInstance(App.getContext()).isMySelf(currentMedia.getUtid())) {
				addToAlbum.setVisible(false);
				report.setVisible(false);
			} else {
				addToAlbum.setVisible(true);
				report.setVisible(true);
			}
		}

		menu.findItem(R.id.menu_media_share).setVisible(false);

		menu.findItem(R.id.menu_media_rename).setVisible(false);

		bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				dialogDismiss(bottomSheet.toString());
			}
		});

		if (currentMedia != null && currentMedia.getMediaPrivacy() == 25) {
			addToAlbum.setVisible(true);
		} else {
			addToAlbum.setVisible(false);
		}

		showDialog(bottomSheet.toString());

		bottomSheet.show();

	}

	/**
	 * Reuses the two download menu items: with downloadAction 2 they pause or cancel the queued
	 * download by stream URL, otherwise they download to an existing or a new album. The sheet is
	 * shown and registered only for privacy-25 media; otherwise the call has no visible effect.
	 */
	private void showDownloadMenu(final Activity activity, final View view, final int downloadAction) {

		BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(activity);

		builder.sheet(R.menu.menu_media_download_popup);
		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case R.id.menu_media_download_to_album:
						if (downloadAction == 2) {
							DownloadManager.getInstance().pauseDownload(currentMedia.getStreamUrl());
						} else {
							albumListManager.requestServerForAlbumList(currentMedia);

							AlbumPicker.show(RingExoPlayerActivity.this, mediaType, true, userRole);
						}

						break;
					case R.id.menu_media_download_to_new_album:
						if (downloadAction == 2) {
							DownloadManager.getInstance().cancelDownload(currentMedia.getStreamUrl());
						} else {
							showAddAlbumDialog(true);
						}

						break;
				}
			}
		});
		final BottomSheet bottomSheet = builder.build();
		int layoutParam = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			layoutParam = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else
			layoutParam = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

		bottomSheet.getWindow().setType(layoutParam);
		Menu menu = bottomSheet.getMenu();
		MenuItem downloadToAlbum = menu.findItem(R.id.menu_media_download_to_album);
		MenuItem downloadToNewAlbum = menu.findItem(R.id.menu_media_download_to_new_album);

		if (downloadAction == 2) {
			downloadToAlbum.setTitle(activity.getResources().getString(R.string.pause_download));
			downloadToNewAlbum.setTitle(activity.getResources().getString(R.string.cancel_download));
		} else {
			downloadToAlbum.setTitle(activity.getResources().getString(R.string.download_to_existing_album));
			downloadToNewAlbum.setTitle(activity.getResources().getString(R.string.download_to_new_album));
		}
		bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				dialogDismiss(bottomSheet.toString());
			}
		});

		if (currentMedia != null && currentMedia.getMediaPrivacy() == 25) {

			bottomSheet.show();
			showDialog(bottomSheet.toString());
		}
	}

	/**
	 * Album-name prompt, cancelable. A trimmed non-empty name sends the album request. For
	 * downloads, a clone with the new album name is registered with albumListManager under the
	 * returned packet id, leaving currentMedia's own album name unchanged. With no network only a
	 * toast is shown, but the dialog is still dismissed.
	 */
	private void showAddAlbumDialog(final boolean forDownload) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = layoutInflater.inflate(R.layout.add_to_new_album_dialog, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setCancelable(true);
		dialogBuilder.setView(dialogView);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			dialogView
					.setBackgroundColor(getResources().getColor(R.color.transparent_color, dialogBuilder.getContext().getTheme()));
		} else {
			dialogView.setBackgroundColor(getResources().getColor(R.color.transparent_color));
		}

		final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);

		Button okBtn = (Button) dialogView.findViewById(R.id.dialogOkBtn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialogCancelBtn);
		TextView createAlbumLabel = (TextView) dialogView.findViewById(R.id.addAlbumTitle);
		final AlertDialog dialog = dialogBuilder.create();

		if (forDownload) {
			createAlbumLabel.setText(getResources().getString(R.string.download_to_new_album));
			okBtn.setText(getResources().getString(R.string.download));
		}
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("", "CLICK userInput" + userInput.getText().toString() + " " + userInput.getText().length());
				newAlbumName = userInput.getText().toString().trim();
				if (!TextUtils.isEmpty(newAlbumName)) {
					if (NetworkUtils.isConnectedToInternet(App.getContext())) {
						String packetId = MediaAlbumRequester
								.sendUpdateMediaAlbumRequest(RingExoPlayerActivity.class.getSimpleName(), currentMedia, "", newAlbumName,
										userRole.getRoleId());
						try {
							MediaDTO cloneDto = ((MediaDTO) (currentMedia.clone()));
							cloneDto.setAlbumName(newAlbumName);
							if (forDownload && albumListManager != null) {
								albumListManager.requestedDownloadMedia(packetId, cloneDto);
							}
						} catch (CloneNotSupportedException e) {
							ShareHelper.errorLog("RingExoPlayerActivity", e.toString());
						}
					} else {
						AppUtils.checkNetworkToast(App.getContext());
					}

					dialog.dismiss();
				} else {
					Toast.makeText(RingExoPlayerActivity.this, getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("", "CLICK");
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialogInterface) {
				dialogDismiss(dialog.toString());
			}
		});

		int layoutType = 0;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		} else {
			layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		dialog.getWindow().setType(layoutType);

		showDialog(dialog.toString());

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.show();
	}

	/**
	 * Side effect: replaces this.currentMedia with the retriever's current media; the parameter is
	 * the media held before. Returns true only when the old id is non-null, a new media exists and
	 * the ids differ.
	 */
	private boolean isDifferentMedia(MediaDTO currentMedia) {

		String currentMediaId = "";

		if (currentMedia != null) {
			currentMediaId = currentMedia.getMediaId();
		}

		if (playerService != null) {
			this.currentMedia = playerService.musicRetriever.getCurrentMedia();
		}

		if (!(currentMediaId == null || this.currentMedia == null)) {
			if (!currentMediaId.equals(this.currentMedia.getMediaId())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onError(Exception e) {

	}

	/**
	 * Passes the service's rotation and ratio to the texture; it does nothing once textureView has
	 * been cleared.
	 */
	private void setAspectRatio(int rotation, float aspectRatio) {
		if (textureView != null) {
			if (rotation > 0) {
				textureView.setVideoWidthHeightRatio(aspectRatio, false, rotation);
			} else {
				textureView.setVideoWidthHeightRatio(aspectRatio, false, rotation);
			}
		}
	}

	/**
	 * true redraws the like count from the set's size. false redraws the comment icon, filled when
	 * commentedIds holds userIdentity, and the comment count from the set's size, so an empty set
	 * gives "0 Comment".
	 */
	private void updateCounts(boolean isCommentChanged, ConcurrentSkipListSet<Long> likeUserIds) {
		if (isCommentChanged) {
			if (likeUserIds.size() > 1) {
				likesText.setText(likeUserIds.size() + " Likes");
			} else {
				likesText.setText(likeUserIds.size() + " Like");
			}
		} else {
			if (commentedIds.contains(userIdentity)) {
				commentIcon.setImageResource(R.drawable.comment_btn__fill);
			} else {
				commentIcon.setImageResource(R.drawable.comment_btn);
			}

			if (likeUserIds.size() > 1) {
				commentsText.setText(likeUserIds.size() + " Comments");
			} else {
				commentsText.setText(likeUserIds.size() + " Comment");
			}
		}
	}

	/**
	 * Controller overlay that adds media-key seeking. Fast-forward jumps 15000 ahead of the
	 * current position and rewind 5000 back. Both keys are consumed on down and up but act only on
	 * ACTION_DOWN, and each seek re-shows the controls. Other keys go to MediaController2.
	 */
	private static final class ControllerView extends MediaController2 {

		private MediaPlayerControl playerControl;

		public ControllerView(Context context, ControllerListener controllerListener) {
			super(context, controllerListener);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (playerControl.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					playerControl.seekTo(playerControl.getCurrentPosition() + 15000);
					show();
				}
				return true;
			} else if (playerControl.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					playerControl.seekTo(playerControl.getCurrentPosition() - 5000);
					show();
				}
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

		/**
		 * Keeps its own reference to the player control so dispatchKeyEvent and isPlayerReady can
		 * use it.
		 */
		@Override
		public void setMediaPlayer(MediaPlayerControl player) {
			super.setMediaPlayer(player);
			playerControl = player;
		}

		/**
		 * Reports false until setMediaPlayer has supplied a control; onPause uses this to decide
		 * between floating and closing.
		 */
		public boolean isPlayerReady() {
			if (playerControl != null) {
				return playerControl.isPlayerReady();
			}
			return false;
		}
	}
}
