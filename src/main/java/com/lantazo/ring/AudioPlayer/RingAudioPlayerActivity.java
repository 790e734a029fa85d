/*
 * Runs the full-screen audio player screen. It reads the launch intent into feed and media fields,
 * starts and binds AudioPlayerService, and reflects the service's playback state in the play
 * button, seek bar and time labels. The service reports changes through a local broadcast that
 * playbackReceiver handles, and a Runnable reposted on handler polls the position once a second
 * while playing. Server responses delivered by DataPacketQueueProcessor update the like, comment,
 * view and detail fields of currentMedia, with view changes posted to the main thread.
 * Bottom-sheet menus and dialogs send album, download, share and report actions to helper classes,
 * and hideHandler slides the controller panels away while audio plays.
 */
package com.lantazo.ring.AudioPlayer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.downloader.DownloadManager;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.AlbumPicker;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.ReportActivity;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.newsfeed.likecomment.LikeFragment;
import com.lantazo.newsfeed.media.view.MediaHistoryManager;
import com.lantazo.ring.App;
import com.lantazo.ring.AlbumDialogFragment;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.ring.videoplayer.RingTouchRoot;
import com.lantazo.ring.videoplayer.RingVideoPlayerActivity;
import com.lantazo.ring.videoplayer.VolumeSeekBar;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.chat.info.ChatUtils;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

public class RingAudioPlayerActivity extends LocalizedActivity implements View.OnClickListener, VolumeSeekBar.VolumeDragListener, ActionReceiveListener, RingTouchRoot.OnTouchReceiver,
		AlbumMediaCallback {
	/**
	 * Set true in onServiceConnected and false on disconnect, in onStop and on a STOP broadcast;
	 * nearly every call into audioService checks this flag together with a non-null audioService.
	 */
	boolean serviceBound = false;
	
	AudioPlayerService audioService;
	private LinearLayout volumeControllerLayout;
	private RelativeLayout parentPanel;
	private View controlsRoot;
	private View upArea;
	private Formatter formatter;
	private StringBuilder formatBuilder;
	private ImageButton pauseButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton stopButton;
	private ImageButton downloadButton;
	private ImageButton backButton;
	private TextView durationText;
	private TextView currentTimeText;
	private SeekBar progressSeekBar;
	private int lastSecond = -1;
	private View bottomControllers;
	private View topControllerPanel;
	private ArrayList<MediaDTO> mediaList;
	private VolumeSeekBar volumeSeekBar;
	private ImageButton volumeUpButton;
	private ImageButton volumeDownButton;
	private ImageButton fullScreenButton;
	private ProgressBar loadingView;
	private Context context;
	private boolean resumed = false;
	/**
	 * After a 262 details response this set is cleared and refilled with currentMedia alone, so it
	 * holds at most one item.
	 */
	private ConcurrentSkipListSet<MediaDTO> mediaSet=null;
	private boolean paused = false;
	private boolean isLocal = false;
	private long utid;
	private MediaDTO currentMedia;
	private RingTouchRoot touchRoot;
	/**
	 * Starts true because the panels are laid out visible; show and hide check it so they animate
	 * only when the state actually changes.
	 */
	private boolean controlsVisible = true;
	/**
	 * Read from the "new_session" extra. It picks the NEW_SESSION start action, forces a service
	 * restart in onResume even when the service already runs, keeps the binding on STOP, and is
	 * cleared by the STOP broadcast.
	 */
	private boolean newSession = false;
	private TextView commentsText;
	private ImageView audioTexture;
	private TextView likesText;
	private TextView viewsText;
	private TextView sharedText;
	private ImageView commentIcon;
	private ImageView shareIcon;
	private RelativeLayout likeCommentLayout;
	private ImageView likeIcon;
	private RelativeLayout likeNumberLayout;
	private TextView songNameText;
	private TextView albumNameText;
	private FireWorksView fireWorksView;
	private ImageView playlistsIcon;
	private ImageView addToAlbumIcon;
	/**
	 * Feed context (type, owner, privacy, root type, status id, owner id, special flag) is first
	 * filled by handleIntent, then overwritten from the service in bindPlaybackState, and
	 * forwarded to the service and to every request helper.
	 */
	private int feedType=0;
	private int mediaListPosition;
	/**
	 * A value of 1 hides download and social controls in updateLayoutForMode and the report item;
	 * 0 enables details requests and history recording.
	 */
	private int specialFeed;
	private ProgressBar progressBar;
	Activity activity;
	LinearLayout likeCommentContainer;
	private int wallOwnerType;
	private int privacyType;
	private int rootContentType;
	private String statusId = "";
	private static final int REQUEST_READ_IMAGES = 5;
	private String albumName = "";
	private String mediaId;
	/**
	 * True while the finger is on the seek bar; updateProgress returns early then so the
	 * once-a-second poll does not drag the thumb back under the finger.
	 */
	private boolean userSeeking;
	/**
	 * Holds 0 or 2 and is passed to showDownloadMenu, where 2 turns the two items into pause and
	 * cancel.
	 */
	private int downloadAction = 0;
	private AlbumListFragment mediaAlbumHandler;
	/**
	 * Filled by requestedDownloadMedia, keyed by request id.
	 */
	private ConcurrentHashMap<String, MediaDTO> pendingDownloads;
	/**
	 * Created on the main thread while the activity is constructed, so progressUpdater runs there
	 * and may touch views; only progressUpdater is ever posted to it.
	 */
	private Handler handler = new Handler();
	private FeedItem2 homeFeed;
	/**
	 * handleIntent asks the server for more media until the list would hold this many items.
	 */
	private int pageSize=5;
	
	// server and local actions this screen listens for
	private int[] actionCodes = new int[]{92, 272, 472, 1381, 1384, 184, 256, 259, 253, 181, 1183, 1383, 262, 258, 177, 140, 6010};

	/**
	 * Order matters: handleIntent must run before bindViews because bindViews reads currentMedia
	 * and isLocal for visibility, and registerPlaybackReceiver must run after bindViews because it
	 * uses the context field that bindViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_audio_player);
		// Registered with the same actionCodes array that onDestroy removes, so both calls must
		// keep using that one field.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
		this.activity = this;
		String addToExistAlbum = getResources().getString(R.string.add_to_exist_album);
		String addToNewAlbum = getResources().getString(R.string.add_to_new_album);
		String commentAlert = getResources().getString(R.string.cancel);
		long uid = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserTableId();
		String login = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserIdentity();
		
		initState();
		loadSearchHistory();
		processLaunchIntent();
		bindViews();

		registerPlaybackReceiver();
	}

	/**
	 * Setting resumed to true here makes the first onResume skip updateStats; only resumes after
	 * an onPause, which clears resumed, redraw the stats.
	 */
	private void initState() {

		resumed = true;
		if (mediaSet == null) {
			mediaSet = new ConcurrentSkipListSet<MediaDTO>();
		}
		pendingDownloads = new ConcurrentHashMap<String, MediaDTO>();

		// The fragment is never attached here; it serves as a plain object whose methods handle
		// album lists, picker results and server replies, and it is also handed to
		// AlbumDialogFragment.
		mediaAlbumHandler = new AlbumListFragment();
	}
	
	private void loadSearchHistory() {
		MediaHistoryManager.getInstance().getRecentSearchHistoryList(MediaHistoryManager.defaultHistoryType);
	}

	private void processLaunchIntent() {
		handleIntent(getIntent());
	}
	
	/**
	 * Only the fields are replaced here; the onResume that follows decides, through newSession,
	 * whether the service is restarted with them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void bindViews() {
		context = this;
		downloadButton = (ImageButton) findViewById(R.id.download_btn);
		downloadButton.setOnClickListener(downloadListener);
		pauseButton = (ImageButton) findViewById(R.id.media_controller_pause);
		pauseButton.requestFocus();
		pauseButton.setOnClickListener(pauseListener);
		audioTexture = (ImageView) findViewById(R.id.play_audio_texture);
		backButton = (ImageButton) findViewById(R.id.palyerBackIB);
		backButton.setOnClickListener(this);
		
		nextButton = (ImageButton) findViewById(R.id.media_controller_next);
		nextButton.setOnClickListener(nextListener);
		previousButton = (ImageButton) findViewById(R.id.media_controller_previous);
		previousButton.setOnClickListener(previousListener);
		stopButton = (ImageButton) findViewById(R.id.media_controller_stop);
		stopButton.setOnClickListener(stopListener);
		progressBar = (ProgressBar) findViewById(R.id.media_controller_progress);
		// The same view is used as both ProgressBar and SeekBar, so the layout must declare a
		// SeekBar under this id.
		progressSeekBar = (SeekBar) progressBar;
		progressSeekBar.setPadding(0, 0, 0, 0);
		progressSeekBar.setOnSeekBarChangeListener(seekListener);
		// Progress is kept in thousandths of the track, and both updateProgress and the seek
		// listener scale by 1000 to match.
		progressBar.setMax(1000);
		durationText = (TextView) findViewById(R.id.media_controller_time);
		currentTimeText = (TextView) findViewById(R.id.media_controller_time_current);
		formatBuilder = new StringBuilder();
		// formatter writes into formatBuilder, which formatTime empties before each call so
		// results do not pile up.
		formatter = new Formatter(formatBuilder, Locale.getDefault());
			
		touchRoot = (RingTouchRoot) findViewById(R.id.media_controller_touch_root);
		touchRoot.setOnTouchReceiver(this);

		parentPanel = (RelativeLayout) findViewById(R.id.parent_panel);
		parentPanel.setOnClickListener(this);
		upArea = findViewById(R.id.media_controller_up_area);
		controlsRoot = findViewById(R.id.media_controller_controls_root);
		volumeControllerLayout = (LinearLayout) findViewById(R.id.audio_volume_controllerLL);
		bottomControllers = findViewById(R.id.bottom_controllers);
		topControllerPanel = findViewById(R.id.top_controller_panel);

		volumeSeekBar = (VolumeSeekBar) findViewById(R.id.media_controller_volume);
		volumeSeekBar.initialise(this);
		volumeUpButton = (ImageButton) findViewById(R.id.media_controller_volumn_up);
		volumeUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeSeekBar.increaseVolumn();
			}
		});

		volumeDownButton = (ImageButton) findViewById(R.id.media_controller_volumn_down);
		volumeDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volumeSeekBar.decreaseVolumn();
			}
		});

		loadingView = (ProgressBar) findViewById(R.id.media_controller_loading_view);
		fullScreenButton = (ImageButton) findViewById(R.id.full_screen_btn);
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current configuration decides the direction: portrait requests landscape and
				// shows the exit icon, any other orientation requests portrait.
				int currentOrientation = context.getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					fullScreenButton.setBackgroundResource(R.drawable.fullscreen_exit_vdoplayer);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					fullScreenButton.setBackgroundResource(R.drawable.fullscreen_vdoplayer);
				}
			}
		});
		commentsText = (TextView) findViewById(R.id.comments);
		likesText = (TextView) findViewById(R.id.likes);
		likeCommentContainer=(LinearLayout) findViewById(R.id.likeCommentRL);
		likeCommentLayout=(RelativeLayout) findViewById(R.id.likeCommentViewRL);
		if(currentMedia==null){
			downloadButton.setVisibility(View.GONE);
			likeCommentContainer.setVisibility(View.GONE);
			likeCommentLayout.setVisibility(View.GONE);
		}
		viewsText = (TextView) findViewById(R.id.views);
		commentIcon = (ImageView) findViewById(R.id.commentIV);
		likeNumberLayout=(RelativeLayout) findViewById(R.id.mediaPlayerLikeNumberRL);
		likeIcon = (ImageView) findViewById(R.id.mediaPlayerLikeImage);
		fireWorksView = (FireWorksView) findViewById(R.id.playerLikeFireWorksView);
		playlistsIcon = (ImageView) findViewById(R.id.video_playlistsIV);
		addToAlbumIcon=(ImageView) findViewById(R.id.addToAlbumIV);
		shareIcon = (ImageView) findViewById(R.id.shareMedia);
		// The share icon stays wired to onClick but starts hidden.
		shareIcon.setVisibility(View.GONE);
		sharedText = (TextView) findViewById(R.id.shared);
		addToAlbumIcon.setEnabled(true);
		addToAlbumIcon.setOnClickListener(this);
		playlistsIcon.setOnClickListener(this);
		likeNumberLayout.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		likesText.setOnClickListener(this);
		commentsText.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		songNameText=(TextView) findViewById(R.id.textSongName);
		songNameText.setSelected(true);
		albumNameText=(TextView) findViewById(R.id.textAlbumName);
		// Applies the local-versus-remote visibility that handleIntent worked out from the launch
		// media.
		updateControlVisibility();
	}

	/**
	 * Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, giving "1:02:05";
	 * 65000 ms has no hours and gives "01:05".
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * When hidden, the top panel slides down from minus its height and the bottom panel up from
	 * its height, both over 500 ms. A non-zero timeout replaces any queued hide with a new one,
	 * while a timeout of 0 schedules nothing and leaves any hide already queued in place.
	 */
	public void show(int timeout) {
		if (!controlsVisible) {
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			controlsVisible = true;
			ObjectAnimator topObjectAnimator = ObjectAnimator.ofFloat(topControllerPanel, "translationY",
					new float[] { -topControllerPanel.getHeight(), 0 });
			topObjectAnimator.setDuration(500);
			topObjectAnimator.start();

			ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(bottomControllers, "translationY",
					new float[] { bottomControllers.getHeight(), 0 });
			bottomObjectAnimator.setDuration(500);
			bottomObjectAnimator.start();
		}
		Message msg = hideHandler.obtainMessage(1);
		if (timeout != 0) {
			hideHandler.removeMessages(1);
			hideHandler.sendMessageDelayed(msg, timeout);
		}
	}

	private void show() {
	}
	
	
	/**
	 * controlsVisible is cleared before animating, so repeated calls during the 500 ms slide do
	 * nothing.
	 */
	public void hide(){
		ShareHelper.errorLog("RingAudioPlayerActivity", "hide called");
		if (controlsVisible) {
			controlsVisible = false;
			ObjectAnimator topObjectAnimator = ObjectAnimator.ofFloat(topControllerPanel, "translationY",
					new float[] { 0, -topControllerPanel.getHeight() });
			topObjectAnimator.setDuration(500);
			topObjectAnimator.start();

			ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(bottomControllers, "translationY",
					new float[] { 0, bottomControllers.getHeight() });
			bottomObjectAnimator.setDuration(500);
			bottomObjectAnimator.start();
		}
	}

	/**
	 * Reports false whenever the service is not bound; hideHandler uses it to decide between
	 * hiding and waiting.
	 */
	public boolean isPlaying() {
		if (serviceBound && audioService != null) {
			return audioService.isInPlaybackState();
		}
		return false;
	}

	/**
	 * Facebook results go to the shared callback manager only when one exists. Album picker
	 * results need RESULT_OK and data: the chosen AlbumDTO arrives under "rtrnAlbm", a fresh
	 * UserRoleDto is added under "extRoleDto", and mediaAlbumHandler handles the rest. Request
	 * 1131 opens a chat with the picked data. onLocalDataReceived can also replay results here
	 * while resumed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppUtils.facebookCallbackManager != null) {

			if (FacebookSdk.isFacebookRequestCode(requestCode)) {
				AppUtils.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
		ShareHelper.debugLog("RingAudioPlayerActivity", "data "+data+" "+requestCode+" "+resultCode);
		if (resultCode == RESULT_OK && data != null) {
			if(requestCode==AlbumPicker.REQUEST_DOWNLOAD || requestCode==AlbumPicker.REQUEST_ADD){
				AlbumDTO albDto = (AlbumDTO) data.getParcelableExtra("rtrnAlbm");
				ShareHelper.debugLog("RingAudioPlayerActivity", "onActivityResult " + data + " AlbumName " + albDto.getAlbn() + " AlbumID " + albDto.getAlbId());
				data.putExtra("extRoleDto",new UserRoleDto());
				mediaAlbumHandler.processOnActivityResult(requestCode, data);
				
			}
			if(requestCode==1131){ 
				ChatUtils.startChatActivity(this, data,UserSession.getInstance(App.getContext()).getUserTableId());
			}			
		}
	}
			

	/**
	 * The loading spinner stays up until a PREPARED broadcast reporting playback hides it.
	 */
	private final View.OnClickListener nextListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (serviceBound && audioService != null) {
				if (loadingView != null)
					loadingView.setVisibility(View.VISIBLE);
				audioService.processNextRequest(false);
			}
		}
	};

	private final View.OnClickListener previousListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (serviceBound && audioService != null) {
				if (loadingView != null)
					loadingView.setVisibility(View.VISIBLE);
				audioService.processPreviousRequest();
			}
		}
	};

	/**
	 * finish() only schedules teardown, so the service is still bound when shutdown() runs right
	 * after.
	 */
	private final View.OnClickListener stopListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			finish();
			if (serviceBound && audioService != null) {
				audioService.shutdown();
			}
		}
	};

	private final View.OnClickListener downloadListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Without write permission, read and write are both requested under
			// REQUEST_READ_IMAGES and nothing else happens on this tap.
			if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(RingAudioPlayerActivity.this)) {

				ConcurrentHashMap<String, MediaDTO> offlineMedias = DownloadManager.getInstance().getOfflineMediaMap();
				// The offline map is keyed by stream URL. State 2 only shows a toast, states 5 and
				// 0 open the menu with action 2 (pause/cancel), state 1 queues the media again,
				// and media missing from the map opens the menu with action 0 (download to album).
				if (offlineMedias.containsKey(currentMedia.getStreamUrl())) {
					MediaDTO dto = offlineMedias.get(currentMedia.getStreamUrl());
					if (dto.getDownloadState() == 2) {
						Toast.makeText(activity, "You have downloaded this media previously", Toast.LENGTH_SHORT).show();
					} else {
						if (dto.getDownloadState() == 5 || dto.getDownloadState() == 0)
						{
							downloadAction = 2;
							showDownloadMenu(activity, v, downloadAction);
						}
						else if (dto.getDownloadState() == 1) {
							DownloadManager.getInstance().addToDownloadQueue(currentMedia, activity);
						}
					}
				} else {
					downloadAction = 0;
					showDownloadMenu(activity, v, downloadAction);
				}
			} else {
				ActivityCompat.requestPermissions(RingAudioPlayerActivity.this, new String[] {android.Manifest .permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_IMAGES);
			}

		}
	};

	/**
	 * A null request id is ignored; otherwise the current user's table id is stamped on the media
	 * before it is stored.
	 */
	@Override
	public void requestedDownloadMedia(String requestID, MediaDTO dto) {
		ShareHelper.errorLog("RingAudioPlayerActivity","Aise");
		if (requestID != null) {
			long userIdentity = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserTableId();
			dto.setUtid(userIdentity);
			pendingDownloads.put(requestID, dto);
		}
	}

	private final View.OnClickListener pauseListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// When unbound, for example after a STOP broadcast unbound the service, a tap starts
			// and binds the service again instead of toggling.
			if (serviceBound && audioService != null) {
				audioService.togglePlayPause();
			} else {
				ShareHelper.errorLog("RingAudioPlayerActivity","mPauseListener");
				startPlayerService();
				bindAudioService();
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		private int seekProgress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			if (!fromuser) {
				return;
			}
			seekProgress = progress;
			ShareHelper.errorLog("RingAudioPlayerActivity","onProgressChanged");

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			userSeeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ShareHelper.errorLog("RingAudioPlayerActivity","onStopTrackingTouch");
			userSeeking = false;
			if (serviceBound && audioService != null) {
				if (loadingView != null)
					loadingView.setVisibility(View.VISIBLE);
				// Long arithmetic keeps the product from overflowing; e.g. duration 240000 ms at
				// progress 250 seeks to 60000 ms and shows "01:00". The spinner stays until the
				// seek_complete broadcast hides it.
				long newPosition = ((long) audioService.getDuration() * seekProgress) / 1000L;
				audioService.seekTo((int) newPosition);
				if (currentTimeText != null)
					currentTimeText.setText(formatTime((int) newPosition));
			}
			// userSeeking is already false here, so updateProgress does redraw immediately.
			updateProgress();
			refreshServiceState();
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
			RingAudioPlayerActivity.this.audioService = binder.getService();
			RingAudioPlayerActivity.this.serviceBound = true;
			// paused is set in onPause and never cleared, so the first connection always copies
			// state from the service, while later ones do so only while the service is still
			// Preparing.
			if (!paused || audioService.playbackState == AudioPlayerService.PlaybackState.Preparing) {
				ShareHelper.errorLog("RingAudioPlayerActivity","OnServiceConnected preProcessServerRequest "+currentMedia);
				bindPlaybackState();
			}

			// A service already playing gets the poll loop started, and a paused one gets a single
			// progress redraw; both drop the spinner.
			if (audioService.playbackState == AudioPlayerService.PlaybackState.Playing) {
				loadingView.setVisibility(View.GONE);
				startProgressUpdates();
			}

			if (audioService.playbackState == AudioPlayerService.PlaybackState.Paused) {
				loadingView.setVisibility(View.GONE);
				updateProgress();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared; audioService keeps its old reference, which is why callers
			// test both.
			ShareHelper.errorLog("RingAudioPlayerActivity","OnServiceDisConnected");
			serviceBound = false;
		}
	};

	@Override
	public void onControllerUiTouched() {

	}

	/**
	 * No unbind is needed here because onStop has already released the binding.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPlaybackReceiver();
		stopProgressUpdates();
		hideHandler.removeMessages(1);
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, RingAudioPlayerActivity.this);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// resumed gates toasts and the 6010 result replay, and paused limits later rebinding in
		// onServiceConnected.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starting the service before binding makes it a started service, so it keeps playing
		// after onStop unbinds; when it already runs, it is restarted only for a new session.
		if (ServiceUtils.isMyServiceRunning(AudioPlayerService.class, this)) {
			if (newSession) {
				startPlayerService();
			}
			bindAudioService();
		} else {
			startPlayerService();
			bindAudioService();
		}
		// Only a resume after a pause redraws the stats, because initState and the line below
		// leave resumed true otherwise.
		if(!resumed)
			updateStats(mediaSet);
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing the binding in onStop pairs with binding in onResume; playback continues in
		// the started service.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	public void onLocalDataReceived(int action, Object object) {
		try {
			ShareHelper.debugLog("RingAudioPlayerActivity", "local Action " + action);
			switch (action) {
			// Action 6010 carries an activity result packed as "requestCode", "resultCode" and
			// "intentData", replayed into onActivityResult only while this screen is resumed;
			// other actions are ignored and any cast failure is only logged.
			case 6010:
				Bundle dataBundle = (Bundle) object;
				final int requestCode = dataBundle.getInt("requestCode");
				final int resultCode = dataBundle.getInt("resultCode");
				final Intent data = dataBundle.getParcelable("intentData");
				if (resumed) {
					onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
		} catch (Exception e) {
			ShareHelper.errorLog("RingAudioPlayerActivity", e.toString());
		}
	}
	
	/**
	 * Reposts itself every 1000 ms until stopProgressUpdates clears the handler.
	 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Returns 0 without touching views when there is no service or the user is dragging. Otherwise
	 * it returns the service position in ms, measured against the media's own duration rather than
	 * the service's.
	 */
	private int updateProgress() {
		
		if (audioService == null || userSeeking) {
			return 0;
		}

		int position = audioService.getCurrentPosition();
		// The media duration is treated as seconds; e.g. 180 becomes 180000 ms.
		int duration = (int) (currentMedia.getDuration() * 1000L);

		if (progressBar != null) {
			// The bar is skipped when the duration is 0 to avoid dividing by zero; e.g. position
			// 90000 of 180000 ms gives 500, half the bar. Buffer percent times 10 maps 0–100 onto
			// the same 0–1000 scale.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = audioService.getBufferPercentage();
			progressBar.setSecondaryProgress(percent * 10);
		}

		if (durationText != null)
			durationText.setText(formatTime(duration));
		if (currentTimeText != null)
			currentTimeText.setText(formatTime(position));

		int sec = position / 1000;
		if (lastSecond != sec) {
			lastSecond = sec;

		}
		return position;
	}

	private void registerPlaybackReceiver() {
		// Only local broadcasts within this app process with this action reach playbackReceiver;
		// unregisterPlaybackReceiver in onDestroy removes it with the same context.
		LocalBroadcastManager.getInstance(context).registerReceiver(playbackReceiver, new IntentFilter("com.lantazo.ring.audioplayer.callback"));
	}

	private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Keys are tested in order and only the first one present is handled. A PREPARED value
			// of false does nothing beyond show().
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PREPARED")) {
					show();
					boolean playing = bundle.getBoolean("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PREPARED", false);
					if (playing) {
						loadingView.setVisibility(View.GONE);
							startProgressUpdates();
							updatePlayButton(AudioPlayerService.PlaybackState.Playing);
					}
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.START")) {
					ShareHelper.errorLog("RingAudioPlayerActivity","OnServiceConnected StartHERE "+currentMedia);
					
					// A START broadcast copies the service's new current media and feed context,
					// but only when the service is bound.
					if (RingAudioPlayerActivity.this.serviceBound && RingAudioPlayerActivity.this.audioService != null) {
						bindPlaybackState();
					}
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PLAYBACK_COMPLETE")) {
					ShareHelper.errorLog("RingAudioPlayerActivity","CompleteHoise");
					refreshServiceState();
					stopProgressUpdates();
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.seek_complete")) {
					ShareHelper.errorLog("RingAudioPlayerActivity","Seek CompleteHoise");
					if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
						loadingView.setVisibility(View.GONE);
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PAUSE")) {

					updatePlayButton(AudioPlayerService.PlaybackState.Paused);
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.PLAY")) {

					startProgressUpdates();
					updatePlayButton(AudioPlayerService.PlaybackState.Playing);
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.STOP")) {

					boolean finish = bundle.getBoolean("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.STOP");
					ShareHelper.errorLog("RingAudioPlayerActivity",""+finish);
					// The binding is kept when a new session is being started; newSession is then
					// cleared, so the next STOP unbinds. A true STOP value also closes the screen.
					if (serviceBound && !newSession) {
						unbindService(serviceConnection);
						serviceBound = false;
					}
					stopProgressUpdates();
					updatePlayButton(AudioPlayerService.PlaybackState.Stopped);
					resetProgress();
					newSession = false;
					if (finish) {
						finish();
					}
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.next")) {
					
				} else if (bundle.containsKey("com.lantazo.ring.AudioPlayer.previous")) {

				}
			}
		}
	};

	/**
	 * Only the bar and current-time label are zeroed; the duration label keeps the track length.
	 */
	private void resetProgress() {
		progressBar.setProgress(0);
		currentTimeText.setText(formatTime(0));
	}

	private void unregisterPlaybackReceiver() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(playbackReceiver);
	}

	/**
	 * Local media hide download and social views; remote media show them and the bottom controls.
	 * Like and view counts are made visible again only by updateLayoutForMode.
	 */
	private void updateControlVisibility() {
		if (isLocal) {
			downloadButton.setVisibility(View.GONE);
			likeCommentContainer.setVisibility(View.GONE);
			likeCommentLayout.setVisibility(View.INVISIBLE);
			likesText.setVisibility(View.INVISIBLE);
			viewsText.setVisibility(View.INVISIBLE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
			likeCommentContainer.setVisibility(View.VISIBLE);
			likeCommentLayout.setVisibility(View.VISIBLE);
			bottomControllers.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * utid is taken from the service only while it is still 0, so an owner id from the intent
	 * wins.
	 */
	private void bindPlaybackState() {
		if (serviceBound && audioService != null) {
			this.currentMedia = audioService.getCurrentMedia();
			if (currentMedia != null) {
				if (utid == 0)
					utid = audioService.getUtId();
				specialFeed = audioService.getSpecial();
				statusId = audioService.getStatusId();
				wallOwnerType = audioService.getWallOwnerType();
				feedType = audioService.getFeedType();
				privacyType=audioService.getPvcType();
				rootContentType=audioService.getRootCntntType();
				if (currentMedia.isLocal())
					isLocal = true;
				else
					isLocal = false;
				// updateLayoutForMode runs again after updateControlVisibility because the latter
				// shows the download button for any remote media; the second pass hides it again
				// when specialFeed is 1.
				updateLayoutForMode(specialFeed);
				refreshServiceState();
				updateMediaInfo(currentMedia);
				updateControlVisibility();
				updateLayoutForMode(specialFeed);

				// Only remote, non-special media use the server: while the service is still
				// preparing, view-count and details requests are sent, otherwise stats are redrawn
				// from the cached media.
				if (!isLocal && specialFeed == 0) {
					mediaId = currentMedia.getMediaId();
					ShareHelper.errorLog("RingAudioPlayerActivity", " mService.mState AUdio " + audioService.playbackState);
					if (audioService != null && audioService.playbackState == AudioPlayerService.PlaybackState.Preparing) {
						requestMediaDetails();
					} else {
						updateStats(null);
					}
				}
			} else {
				this.finish();
			}
		}
	}

	/**
	 * Both requests carry this class's tag; the replies come back through onReceivedMessage, where
	 * 262 fills in the media details.
	 */
	private void requestMediaDetails() {
		MediaAlbumRequester.sendMediaViewCountRequest("RingAudioPlayerActivity", statusId, mediaId,0);
		MediaAlbumRequester.sendMediaContentDetailsRequest("RingAudioPlayerActivity", mediaId,utid,0);
	}

	private void updateMediaInfo(MediaDTO dto) {

		if (dto.getTitle() != null && !dto.getTitle().equals("")) {
			songNameText.setText(dto.getTitle());
		} else {
			songNameText.setText(getResources().getString(R.string.updateFeedAudioTitleHint));
		}
		albumNameText.setText(dto.getAlbumName());
		// The cast applies before the multiply, so the product is an int; e.g. 200 becomes 200000
		// ms and shows "03:20".
		durationText.setText(formatTime((int)dto.getDuration()*1000));
		currentTimeText.setText(formatTime(0));
		String url = null;
		if(isLocal){
			url = "file://" + dto.getThumbImageUrl();
		}else{
			url = dto.getThumbImageUrlWithPrefix();
		}
		ShareHelper.debugLog("RingAudioPlayerActivity", "Audio Url " + url+" duration "+dto.getDuration()+" "+dto.getStreamUrl());
		MediaHelper.loadImage(url, audioTexture, 1);
		
	}

	/**
	 * Mode 1 hides download and social views; any other mode shows them only for remote media and
	 * leaves local layouts untouched.
	 */
	private void updateLayoutForMode(int mode) {
		if (mode == 1) {
			downloadButton.setVisibility(View.GONE);
			likeCommentContainer.setVisibility(View.INVISIBLE);
			likeCommentLayout.setVisibility(View.GONE);
			likesText.setVisibility(View.GONE);
			viewsText.setVisibility(View.GONE);
		} else if (!isLocal){
			downloadButton.setVisibility(View.VISIBLE);
			likeCommentContainer.setVisibility(View.VISIBLE);
			likeCommentLayout.setVisibility(View.VISIBLE);
			likesText.setVisibility(View.VISIBLE);
			viewsText.setVisibility(View.VISIBLE);
		}
	}

	private void startPlayerService() {
		Intent startService = null;
		// newSession chooses between the NEW_SESSION and START actions; the package is set
		// explicitly and the extras carry the feed context and media list.
		if (newSession)
			startService = new Intent("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.NEW_SESSION");
		else
			startService = new Intent("com.lantazo.ring.AudioPlayer.AudioPlayerService.action.START");
		startService.setPackage("com.lantazo.vendor");
		startService.putExtra("extStatusId", statusId);
		startService.putExtra("extWallOwnerType", wallOwnerType);
		startService.putExtra("extFeedType", feedType);
		startService.putExtra("pvcType", privacyType);
		startService.putExtra("extRootContentType", rootContentType);
		startService.putExtra("media_list_position", mediaListPosition);
		startService.putExtra("media_list", mediaList);
		startService.putExtra("utid", utid);
		startService.putExtra("special_feed", specialFeed);
		startService(startService);
	}

	private void updatePlayButton(AudioPlayerService.PlaybackState playbackState) {
		// Preparing counts as playing, so the pause icon shows while audio is still loading.
		if (playbackState == AudioPlayerService.PlaybackState.Playing || playbackState == AudioPlayerService.PlaybackState.Preparing) {
			pauseButton.setImageResource(R.drawable.player_pause);
		} else {
			pauseButton.setImageResource(R.drawable.player_play);

		}
	}

	/**
	 * Delete, share and rename are always hidden. Report and add-to-album are decided in stages
	 * where later ones override earlier ones: first by whether utid is the current user, then,
	 * unless specialFeed is 1, by the owner of the media freshly read from the service. Finally
	 * the privacy rule sets both album items.
	 */
	private void showMediaMenu(final View v, final Activity activity) {
		BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(this);
		builder.sheet(R.menu.menu_media_popup);
		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case R.id.menu_media_add_to_album:
					mediaAlbumHandler.requestServerForAlbumList(currentMedia);
					AlbumPicker.show(RingAudioPlayerActivity.this, 1, false, new UserRoleDto());
					break;
				case R.id.menu_media_add_to_new_album:
					showAddToNewAlbumDialog();
					break;
					case R.id.menu_media_send_to_friend:
						ChatUtils.startFriendOrGroupInformationPickerForAudioVideo(activity, currentMedia, UserSession.getInstance(App.getContext()).getUserTableId());
						break;
				case R.id.menu_media_report:
					ReportActivity.startActivityForReport(activity, 4, currentMedia.getMediaId());
					break;
				case R.id.menu_media_share_on_facebook:
					ShareHelper.debugLog("RingAudioPlayerActivity","MEDIA BODY "+currentMedia.getStreamUrl()+" -----------   "+ currentMedia.getStreamUrlWithPrefix());
					// The link owner is the media's utid, falling back to the current user when it
					// is 0; the same rule is used by send-to and copy-link below.
					ShareContent content = new ShareLinkContent.Builder()
							.setContentTitle("" + currentMedia.getTitle())
							.setContentUrl(Uri.parse("" + currentMedia.getFbShareLinkWithPrefix(currentMedia.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : currentMedia.getUtid(), currentMedia.getMediaId())))
							.build();

					// The callback manager is created once and kept in AppUtils so
					// onActivityResult can pass Facebook results to it.
					if (AppUtils.facebookCallbackManager == null) {
						AppUtils.facebookCallbackManager = CallbackManager.Factory.create();
						AppUtils.initFacebookSDK(activity, AppUtils.facebookCallbackManager, currentMedia.getfbShareLinkCntntIdHs(), currentMedia.getMediaType()).show(content);
					} else {
						AppUtils.initFacebookSDK(activity, AppUtils.facebookCallbackManager, currentMedia.getfbShareLinkCntntIdHs(), currentMedia.getMediaType()).show(content);
					}
					break;
				case R.id.menu_send_to:

					// Shares the link as plain text through the system chooser, with the media
					// title as the subject.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentMedia.getTitle());
					shareIntent.putExtra(Intent.EXTRA_TEXT, currentMedia.getFbShareLinkWithPrefix(currentMedia.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : currentMedia.getUtid(), currentMedia.getMediaId()));
					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_link_via)));
					break;
				case R.id.menu_copy_link:
					long contentOwnerId = currentMedia.getUtid() == 0 ? UserSession.getInstance(activity).getUserTableId() : currentMedia.getUtid();
					String linkToShare = currentMedia.getFbShareLinkWithPrefix(contentOwnerId, currentMedia.getMediaId());
					AppUtils.copyTextToClipboard(activity, activity.getResources().getString(R.string.link_copied), "" + linkToShare);
					break;
				}
			}
		});

		BottomSheet bSheet = builder.build();
		Menu menu = bSheet.getMenu();
		MenuItem delete = menu.findItem(R.id.menu_media_delete);
		delete.setVisible(false);
		MenuItem share = menu.findItem(R.id.menu_media_share);
		share.setVisible(false);
		MenuItem menu_media_report = menu.findItem(R.id.menu_media_report);
		MenuItem addToExist = menu.findItem(R.id.menu_media_add_to_album);
		addToExist.setVisible(false);
		MenuItem addToNew = menu.findItem(R.id.menu_media_add_to_new_album);
		addToNew.setVisible(false);
		if (UserSession.getInstance(getApplicationContext()).isMySelf(utid)) {
			addToExist.setVisible(false);
			menu_media_report.setVisible(false);
		} else {
			addToExist.setVisible(true);
			menu_media_report.setVisible(true);
		}
		
		ShareHelper.debugLog("RingAudioPlayerActivity", "TYPE " + specialFeed);

		if (specialFeed == 1) {
			menu_media_report.setVisible(false);
		} else {
			if (serviceBound && audioService != null) {
				this.currentMedia = audioService.getCurrentMedia();
			}

			if (UserSession.getInstance(App.getContext()).isMySelf(currentMedia.getUtid())) {
				ShareHelper.debugLog("RingAudioPlayerActivity", "MYSELF UTIDHERE " + currentMedia.getUtid());
				menu_media_report.setVisible(false);
				addToExist.setVisible(false);
			} else {
				ShareHelper.debugLog("RingAudioPlayerActivity", "oTHERS UTIDHERE " + currentMedia.getUtid());
				addToExist.setVisible(true);
				menu_media_report.setVisible(true);
			}

		}

		// album actions are offered only for media with privacy 25
		if (currentMedia != null && currentMedia.getMediaPrivacy() == 25) {
			addToExist.setVisible(true);
			addToNew.setVisible(true);
		} else {
			addToExist.setVisible(false);
			addToNew.setVisible(false);
		}

		MenuItem rename = menu.findItem(R.id.menu_media_rename);
		rename.setVisible(false);

		bSheet.show();
	}

	/**
	 * The dialog is not cancelable, so only its buttons close it; an empty name keeps it open with
	 * a toast. A valid name sends an album update with an empty album id and the new name.
	 */
	private void showAddToNewAlbumDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Context context = this.getApplicationContext();
		LayoutInflater linflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.add_to_new_album_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
		Button btnOk = (Button) dialogView.findViewById(R.id.dialogOkBtn);
		Button btnCancel = (Button) dialogView.findViewById(R.id.dialogCancelBtn);
		final AlertDialog dialog = builder.create();
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("RingAudioPlayerActivity", "CLICK userInput" + userInput.getText().toString() + " " + userInput.getText().length());
				if (userInput.getText().toString().length() > 0) {
					MediaAlbumRequester.sendUpdateMediaAlbumRequest("RingAudioPlayerActivity", currentMedia, "", userInput.getText().toString(),0);
					dialog.dismiss();
				} else {
					Toast.makeText(RingAudioPlayerActivity.this, getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("RingAudioPlayerActivity", "CLICK");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void stopProgressUpdates() {
		// Removes every callback and message on handler; only progressUpdater is ever posted
		// there, so this just ends polling.
		handler.removeCallbacksAndMessages(null);
	}

	private void startProgressUpdates() {
		// Clearing first stops repeated calls, such as PREPARED followed by PLAY, from stacking
		// several poll loops; the first run happens at once.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(progressUpdater, 0);
	}

	private void refreshServiceState() {
		if (serviceBound && audioService != null) {
			updatePlayButton(audioService.playbackState);
		}
	}

	/**
	 * Does nothing without currentMedia. Counts of 0 and 1 use the singular, e.g. 1 gives "1 Like"
	 * and 2 gives "2 Likes"; icons follow the liked, commented and shared flags.
	 */
	private void updateStats(ConcurrentSkipListSet<MediaDTO> list) {
		if (currentMedia != null) {
			int comments = currentMedia.getTotalComments();
			int likes = currentMedia.getTotalLikes();
			int views = currentMedia.getTotalViews();
			int shares = currentMedia.getTotalShares();
			if (comments > 1)
				commentsText.setText(comments + " Comments");
			else
				commentsText.setText(comments + " Comment");
			if (likes > 1) {
				likesText.setText(likes + " Likes");
			} else
				likesText.setText(likes + " Like");
			if (views > 1) {
				viewsText.setText(views + " Views");
			} else
				viewsText.setText(views + " View");
			sharedText.setText(shares + " Shared");
			if (currentMedia.isIComment())
				commentIcon.setImageResource(R.drawable.comment_btn__fill);
			else
				commentIcon.setImageResource(R.drawable.comment_btn);
			if (currentMedia.isIShare())
				shareIcon.setImageResource(R.drawable.share_btn_active);
			else
				shareIcon.setImageResource(R.drawable.share_btn);
			ShareHelper.debugLog("RingAudioPlayerActivity", " isILike " + currentMedia.isILike());
			if (currentMedia.isILike()) {
				likeIcon.setImageResource(R.drawable.like_btn_active);
			} else {
				likeIcon.setImageResource(R.drawable.like_btn);
			}
		}
	}
	
	/**
	 * Type 1 redraws likes, 2 comments and 3 views; any other value does nothing. Callers post it
	 * through runOnUiThread because it touches views.
	 */
	private void updateStat(int _type) {
		switch (_type) {
		case 1:
			if (currentMedia.getTotalLikes() > 1) {
				likesText.setText(currentMedia.getTotalLikes() + " Likes");
			} else
				likesText.setText(currentMedia.getTotalLikes() + " Like");
			if (currentMedia.isILike()) {
				likeIcon.setImageResource(R.drawable.like_btn_active);
			} else {
				likeIcon.setImageResource(R.drawable.like_btn);
			}
			break;
		case 2:
			if (currentMedia.getTotalComments() > 1)
				commentsText.setText(currentMedia.getTotalComments() + " Comments");
			else
				commentsText.setText(currentMedia.getTotalComments() + " Comment");
			if (currentMedia.isIComment())
				commentIcon.setImageResource(R.drawable.comment_btn__fill);
			else
				commentIcon.setImageResource(R.drawable.comment_btn);
			break;
		case 3:
			if (currentMedia.getTotalViews() > 1) {
				viewsText.setText(currentMedia.getTotalViews() + " Views");
			} else
				viewsText.setText(currentMedia.getTotalViews() + " View");
			break;

		default:
			break;
		}

	}

	@Override
	public void onReceivedMessage(ServerMessage message) {
		ShareHelper.debugLog("RingAudioPlayerActivity", message.getAction() + " " + message.getJsonObject().toString());
		// A missing JSON key throws, and the catch below only logs it, dropping the rest of that
		// message.
		try {
			JSONObject jsonObject = message.getJsonObject();
			switch (message.getAction()) {
			case 140: {
				// Extra media for this status is appended both to mediaList and to the service's
				// queue so next and previous can reach it.
				if (jsonObject.getBoolean(JsonKeys.SUCCESS) && jsonObject.getString("nfId").equals(statusId)) {
					ArrayList<MediaDTO> dtos = FeedParser.getMediaDTOList(jsonObject.getJSONArray("mdaCntntLst"), 1, statusId, homeFeed.getAlbumDetail());
					mediaList.addAll(dtos);
					if (serviceBound && audioService != null)
						audioService.mediaQueue.addMedia(dtos);
				}
				break;
			}
			case 177: {
				// A success here triggers a new details request for the current media.
				if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
					MediaAlbumRequester.sendMediaContentDetailsRequest("RingAudioPlayerActivity", mediaId,utid,0);
				}
				break;
			}
			case 181:
			case 1183:
			case 1381:
			case 1383: {
				// Only replies with actT 3 count. "loc" is the new comment total, applied only
				// when the content id matches the playing media.
				if (jsonObject.getBoolean(JsonKeys.SUCCESS)&&jsonObject.getInt("actT")==3) {
					final String cntntId = jsonObject.getString("cntntId");
					int commentCount = jsonObject.getInt("loc");
					int iCom = jsonObject.getInt(JsonKeys.I_COMMENT);
					if (mediaId.equals(cntntId) && currentMedia != null) {
						currentMedia.setTotalComments(commentCount);
						currentMedia.setIsIComment(iCom);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mediaId.equals(cntntId) && currentMedia != null) {
								updateStat(2);
							}
						}
					});
				}
				break;
			}
			case 184:
			case 1384: {
				// For likes, "loc" is the total and "lkd" the user's own like flag; the view
				// update is posted only when the ids match.
				if (jsonObject.getBoolean(JsonKeys.SUCCESS)&&jsonObject.getInt("actT")==3) {
					final String cntntId = jsonObject.getString("cntntId");
					int likeCount = jsonObject.getInt("loc");
					int iLike = jsonObject.getInt("lkd");
					if (mediaId.equals(cntntId) && currentMedia != null) {
						currentMedia.setIsILike(iLike);
						currentMedia.setTotalLikes(likeCount);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateStat(1);
							}
						});
					}
				}
				break;
			}
			case 253: {
				boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
				final String responceId = jsonObject.getString("albId");
				if (success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(currentMedia!=null);
						}
					});
				}
				break;
			}
			case 258: {
				boolean success2 = jsonObject.getBoolean(JsonKeys.SUCCESS);
				ShareHelper.debugLog("RingAudioPlayerActivity", " Media Added ");
				if (success2) {
					// On success, the client packet id and album id let mediaAlbumHandler match
					// this reply to its request; the toast appears only while resumed.
					final String albumId = jsonObject.getString("cntntId");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mediaAlbumHandler != null) {
								mediaAlbumHandler.processOnReceive(message.getClientPacketID(), albumId, getApplicationContext());
								if (resumed) {
									AppUtils.toast(RingAudioPlayerActivity.this, getString(R.string.media_add_to_album_success));
								}
							}
						}
					});
				} else {
					// Result code 5009 is still passed on, with an empty album id, and any server
					// text under "mg" is toasted while resumed.
					if (jsonObject.has("rc") && jsonObject.getInt("rc") == 5009 && mediaAlbumHandler != null) {
						mediaAlbumHandler.processOnReceive(message.getClientPacketID(), "", getApplicationContext());
					}
					if (jsonObject.has("mg")) {
						final String msgType = jsonObject.getString("mg");
						if (resumed) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AppUtils.toast(RingAudioPlayerActivity.this, msgType);
								}
							});
						}
					}
				}
				break;
			}
			case 262: {
				if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
					if (jsonObject.has("utId")) {
						ShareHelper.errorLog("RingAudioPlayerActivity", "Utid-->" + jsonObject.getLong("utId"));
					}
					JSONObject mediaDetailsDTO = jsonObject.getJSONObject("mdaCntntDTO");
					
					// Details apply when no media is set yet or the content id matches. Album name
					// and id are filled only when empty, so values from the feed win; privacy and
					// owner come from this screen's fields.
					if (currentMedia == null || jsonObject.getString("cntntId").equals(currentMedia.getMediaId())) {
						if (currentMedia == null)
							currentMedia = new MediaDTO(1);
						if(TextUtils.isEmpty(currentMedia.getAlbumName()))
							currentMedia.setAlbumName(mediaDetailsDTO.optString(JsonKeys.albumName));
						if(TextUtils.isEmpty(currentMedia.getAlbumId()))
							currentMedia.setAlbumId(mediaDetailsDTO.optString("albId"));
						currentMedia.setTitle(mediaDetailsDTO.optString("ttl", getString(R.string.title_untitled)));
						currentMedia.setThumbImageUrl(mediaDetailsDTO.optString("thmbURL"));
						currentMedia.setTotalComments(mediaDetailsDTO.optInt(JsonKeys.TOTAL_COMMENT));
						currentMedia.setTotalLikes(mediaDetailsDTO.optInt(JsonKeys.TOTAL_LIKES));
						currentMedia.setTotalViews(mediaDetailsDTO.optInt(JsonKeys.TOTAL_VIEWS));
						currentMedia.setTotalShares(mediaDetailsDTO.optInt(JsonKeys.TOTAL_SHARES));
						currentMedia.setIsIShare(mediaDetailsDTO.optInt(JsonKeys.I_SHARE));
						currentMedia.setIsIComment(mediaDetailsDTO.optInt(JsonKeys.I_COMMENT));
						currentMedia.setIsILike(mediaDetailsDTO.optInt(JsonKeys.I_LIKE));
						currentMedia.setMediaPrivacy(privacyType);
						currentMedia.setUtid(utid);
					}
					if (mediaSet != null&&mediaSet.size()>0)
						mediaSet.clear();
					mediaSet.add(currentMedia);
					ShareHelper.debugLog("RingAudioPlayerActivity", "MediaDetails Call mUtId "+utid);
					
					// Special feeds are kept out of media history; a failed reply with "mg" is
					// still recorded below.
					if (specialFeed == 0)
						MediaHistoryManager.getInstance().addHistoryData(currentMedia, MediaHistoryManager.defaultHistoryType);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateControlVisibility();
							updateStats(mediaSet);
						}
					});
					
				} else {
					if (jsonObject.has("mg") && specialFeed == 0) {
						MediaHistoryManager.getInstance().addHistoryData(currentMedia, MediaHistoryManager.defaultHistoryType);
					}
				}
				break;
			}
			case 272:
			case 472: {
				if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
					final String cntntId = jsonObject.getString("cntntId");
					// Here "loc" holds the view total, stored only when the content id matches the
					// playing media.
					int likeCount = jsonObject.getInt("loc");
					if (mediaId.equals(cntntId)) {
						if (currentMedia != null) {
							currentMedia.setTotalViews(likeCount);
						}
						
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mediaId.equals(cntntId)) {
								if (currentMedia != null) {
									updateStat(3);
								}
							}
						}
					});
				}
				break;
			}
				default:break;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace("RingAudioPlayerActivity", e);
		}
	}

	@Override
	public void onVolumeStartedDragging() {
	}

	@Override
	public void onVolumeFinishedDragging() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.parent_panel) {
			ShareHelper.debugLog("RingAudioPlayerActivity", "CLICK HOISE");
			// A tap toggles the panels: when hidden they are shown with no auto-hide; when shown,
			// a hide message goes straight to hideHandler, which hides only if audio is playing.
			if (!controlsVisible) {
				ShareHelper.errorLog("RingAudioPlayerActivity", "show");
				show(0);
			} else {
				ShareHelper.errorLog("RingAudioPlayerActivity", "hide");
				hideHandler.sendEmptyMessage(1);
			}
		}
		if(view.getId()==R.id.commentIV){
			CommentFragmentHolder.showCommentFragmentFromMedia(RingAudioPlayerActivity.this, utid, mediaId, privacyType, rootContentType, wallOwnerType, feedType, statusId, currentMedia,new UserRoleDto());
		}
		if(view.getId()==R.id.comments){
			CommentFragmentHolder.showCommentFragmentFromMedia(RingAudioPlayerActivity.this, utid, mediaId, privacyType, rootContentType, wallOwnerType, feedType, statusId, currentMedia,new UserRoleDto());
		}
		if(view.getId()==R.id.likes){
			LikeFragment.showLikeFragmentFromExoPlayer(activity, statusId,  "", mediaId, currentMedia.getTotalLikes(), new UserRoleDto(), wallOwnerType, feedType, rootContentType);		}
		if (view.getId() == R.id.mediaPlayerLikeNumberRL) {
			if (!NetworkUtils.isConnectedToInternet(getApplicationContext())) {
				RingVideoPlayerActivity.toast(RingAudioPlayerActivity.this, getResources().getString(R.string.no_internet));
				return;
			}
			MediaPlayerUtils.playSound(this, R.raw.love_tone);
			// An existing like is withdrawn with value 0 and the icon switches at once; otherwise
			// value 1 is sent with fireworks. The counts are corrected later by the 184/1384
			// reply.
			if (currentMedia != null && currentMedia.isILike()) {
				likeIcon.setImageResource(R.drawable.like_btn);
				if (NetworkUtils.isConnectedToInternet(App.getContext())) {
					MediaAlbumRequester.sendLikeRequest("RingAudioPlayerActivity", statusId, currentMedia.getAlbumId(), mediaId,0, wallOwnerType, feedType, rootContentType, currentMedia.getMediaType(),0);
				} else {
					AppUtils.checkNetworkToast(App.getContext());
				}
			} else if (NetworkUtils.isConnectedToInternet(App.getContext())) {
				MediaAlbumRequester.sendLikeRequest("RingAudioPlayerActivity", statusId, currentMedia.getAlbumId(), mediaId,1, wallOwnerType, feedType, rootContentType, currentMedia.getMediaType(),0);
				fireWorksView.showFireWorks();
			} else {
				AppUtils.checkNetworkToast(App.getContext());
			}
		}
		if (view.getId() == R.id.video_playlistsIV) {
			// Builds an album from the current media's album name, id, count, owner and type,
			// using this screen's privacy, and opens it in AlbumDialogFragment.
			if (currentMedia != null ) {
				AlbumDTO curAlbumDTO = new AlbumDTO(currentMedia.getMediaType());
				curAlbumDTO.setAlbn(currentMedia.getAlbumName());
				curAlbumDTO.setAlbId(currentMedia.getAlbumId());
				curAlbumDTO.setMediaCount(currentMedia.getTotalMediaCount());
				curAlbumDTO.setAlbumOwnerId(currentMedia.getUtid());
				curAlbumDTO.setAlbumType(currentMedia.getMediaType());
				curAlbumDTO.setPrivacy(privacyType);
				AlbumDialogFragment.newInstance(mediaAlbumHandler,curAlbumDTO, new UserRoleDto()).show(getFragmentManager(), "Diag");
			}
		}
		if (view.getId() == R.id.addToAlbumIV) {
			showMediaMenu(view, RingAudioPlayerActivity.this);
		}
		if (view.getId() == R.id.shareMedia) {
			// Sharing opens only for media the user has not shared yet; otherwise a toast says it
			// was already shared.
			if (!currentMedia.isIShare()) {
				MyBookActivity.startActivityForSingleMediaShare(RingAudioPlayerActivity.this, currentMedia);
			} else {
				Toast.makeText(RingAudioPlayerActivity.this, getResources().getString(R.string.already_shared_media),
						Toast.LENGTH_SHORT).show();
			}
		}
		if(view.getId()==R.id.palyerBackIB){
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the stored locale after the configuration change and redraws the play button
		// from the service state, or as stopped when unbound.
		LocaleHelper.onCreate(this);
		if (serviceBound && audioService != null) {
			updatePlayButton(audioService.playbackState);
		}else{
			updatePlayButton(AudioPlayerService.PlaybackState.Stopped);
		}
	}

	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// While not playing, the check repeats every 5000 ms, so the panels stay up while
				// paused and slide away once playback resumes; onDestroy removes the pending
				// message.
				if (isPlaying()) {
					hide();
				} else {
					Message message = obtainMessage(1);
					removeMessages(1);
					sendMessageDelayed(message, 5000);
				}
				break;
			}
		}
	};

	/**
	 * With downloadState 2 the items pause or cancel the download by stream URL; otherwise they
	 * open the album picker in download mode or the new-album dialog. The sheet is built every
	 * time but shown only for media with privacy 25.
	 */
	private void showDownloadMenu(final Activity activity, final View v, final int downloadState) {
		BottomSheet.BottomSheetBuilder builder = new BottomSheet.BottomSheetBuilder(activity);
		builder.sheet(R.menu.menu_media_download_popup);
		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case R.id.menu_media_download_to_album:
					if (downloadState == 2) {
						DownloadManager.getInstance().pauseDownload(currentMedia.getStreamUrl());
					} else {
						mediaAlbumHandler.requestServerForAlbumList(currentMedia);
						AlbumPicker.show(RingAudioPlayerActivity.this, 1, true, new UserRoleDto());
					}
					break;
				case R.id.menu_media_download_to_new_album:
					if (downloadState == 2) {
						DownloadManager.getInstance().cancelDownload(currentMedia.getStreamUrl());
						downloadAction = 0;
					} else {
						showDownloadAlbumDialog(true);
					}
					break;
				}
			}
		});
		BottomSheet bSheet = builder.build();
		Menu menu = bSheet.getMenu();
		MenuItem downloadToAlbum = menu.findItem(R.id.menu_media_download_to_album);
		MenuItem downloadToNew = menu.findItem(R.id.menu_media_download_to_new_album);
		if (downloadState == 2) {
			downloadToAlbum.setTitle(activity.getResources().getString(R.string.pause_download));
			downloadToNew.setTitle(activity.getResources().getString(R.string.cancel_download));
		} else {
			downloadToAlbum.setTitle(activity.getResources().getString(R.string.download_to_existing_album));
			downloadToNew.setTitle(activity.getResources().getString(R.string.download_to_new_album));
		}

		if (currentMedia != null && currentMedia.getMediaPrivacy() == 25) {
			bSheet.show();
		}
	}

	/**
	 * With download set, the title and OK label change and the media is also registered for
	 * download after the album request. An empty trimmed name keeps the dialog open; when offline,
	 * a toast is shown and the dialog still closes.
	 */
	private void showDownloadAlbumDialog(boolean download) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.add_to_new_album_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setView(dialogView);
		final EditText userInput = (EditText) dialogView.findViewById(R.id.editTextDialogUserInput);
		Button btnOk = (Button) dialogView.findViewById(R.id.dialogOkBtn);
		Button btnCancel = (Button) dialogView.findViewById(R.id.dialogCancelBtn);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.addAlbumTitle);
		if (download) {
			dialogTitle.setText(getResources().getString(R.string.download_to_new_album));
			btnOk.setText(getResources().getString(R.string.download));
		}

		final AlertDialog dialog = builder.create();
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("", "CLICK userInput " + userInput.getText().toString() + " currentMedia "
						+ currentMedia);
				albumName = userInput.getText().toString().trim();
				if (!TextUtils.isEmpty(albumName)) {
					if (NetworkUtils.isConnectedToInternet(App.getContext())) {
						String packetId = MediaAlbumRequester.sendUpdateMediaAlbumRequest("RingAudioPlayerActivity", currentMedia, "",
								albumName,0);
						if (download) {
							try{
								// A clone carries the new album name so currentMedia is left
								// unchanged; it is registered under the packet id that the album
								// request returned.
								MediaDTO downloadDto = (MediaDTO) currentMedia.clone();
								downloadDto.setAlbumName(albumName);
								if (mediaAlbumHandler != null)
									mediaAlbumHandler.requestedDownloadMedia(packetId, downloadDto);
							}
							catch(CloneNotSupportedException e){
								ShareHelper.errorLog("RingAudioPlayerActivity", e.toString());
							}
						}
					} else {
						AppUtils.checkNetworkToast(App.getContext());
					}
					dialog.dismiss();
				} else {
					Toast.makeText(RingAudioPlayerActivity.this, getString(R.string.enter_album_name), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.debugLog("", "CLICK");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void bindAudioService() {
		Intent boundService = new Intent(this, AudioPlayerService.class);
		// BIND_AUTO_CREATE creates the service if needed, but a service that is only bound would
		// end on unbind, which is why callers also start it.
		bindService(boundService, serviceConnection, BIND_AUTO_CREATE);
	}
	
	
	@Override
	public void requestServerForAlbumList(MediaDTO dto) {

	}

	/**
	 * Two intent shapes are handled: a serialized "home_feed" item with root content type 1001, or
	 * flat extras where root type defaults to 1002 and privacyType ends up as the "pvcType" value.
	 * In both, the list position picks currentMedia.
	 */
	private void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("home_feed")) {
				homeFeed = (FeedItem2) bundle.getSerializable("home_feed");
				statusId = homeFeed.getStatusId();
				wallOwnerType = homeFeed.getWallOwnerType();
				privacyType=homeFeed.getFeedPrivacy();
				feedType = homeFeed.getType();
				mediaList = homeFeed.getAlbumDetail().getMediaDTOs();
				rootContentType = 1001;
				mediaListPosition = bundle.getInt("media_list_position");
				utid = homeFeed.getPostOwner().getUserTableId();
				specialFeed = homeFeed.getCustomFeedCatagoryWithRingIdOfficialCheck();
				if (mediaList != null && mediaList.size() > 0) {
					currentMedia = mediaList.get(mediaListPosition);
					mediaId = currentMedia.getMediaId();
					if (currentMedia.isLocal()) {
						isLocal = true;
					}
				}
				int mediaCount=homeFeed.getTotalMediaCount();
				// Fetches only what is missing up to pageSize; e.g. a total of 12 with 3 loaded
				// sends offset 2 and asks for 2 more, and the reply arrives as action 140.
				if(mediaList != null && mediaCount>mediaList.size() && mediaList.size()<pageSize){
					int commentOffset=mediaList.size()-1;
					FriendRequestSender.sendMoreFeedMediaRequest(statusId, commentOffset, 2,pageSize-mediaList.size());
				}
			} else {
				statusId = bundle.getString("extStatusId");
				wallOwnerType = bundle.getInt("extWallOwnerType", 0);
				feedType = bundle.getInt("extFeedType", 0);
				privacyType = bundle.getInt("extFeedType", 0);
				rootContentType = bundle.getInt("extRootContentType", 1002);
				privacyType = bundle.getInt("pvcType", 0);
				utid = bundle.getLong("utid");
				ShareHelper.debugLog("RingAudioPlayerActivity","mediaPrivacy "+privacyType);
				if (bundle.containsKey("media_list")) {
					mediaList = (ArrayList<MediaDTO>) bundle.getSerializable("media_list");
					mediaListPosition = bundle.getInt("media_list_position");
					if (mediaList != null && mediaList.size() > 0) {
						currentMedia = mediaList.get(mediaListPosition);
						mediaId = currentMedia.getMediaId();
						if (currentMedia.isLocal()) {
							isLocal = true;
						}
					}
				}
				if (bundle.containsKey("special_feed")) {
					specialFeed = bundle.getInt("special_feed");
				}
			}
			
			// Applies to both intent shapes; if the extra is missing, the earlier newSession value
			// is kept.
			if (bundle.containsKey("new_session")) {
				newSession = bundle.getBoolean("new_session");
			}

		}
	}
	
}
