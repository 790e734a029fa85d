/*
 * Builds a newsfeed post, share or edit screen whose behaviour is chosen by the "extIntWork"
 * extra: own wall, a friend's wall, a group, resharing a feed, sharing one media item, editing an
 * existing post, or a live mode for certain profile types. The static starters refuse to open the
 * screen while ImageUploaderService.currentInstance is set. onCreate reads the extras and drops
 * any mode whose data is invalid back to own-wall mode. It then builds MultipleShareMediaAdapter
 * over the shared selectedMedia list and calls setupActionBar, which wires the views through
 * initViews and updateButtonVisibility. Media picked in other screens returns through
 * onActivityResult into that same list. Posting goes either to ImageUploaderService for new media
 * or out as FriendRequestSender packets, whose replies for the action codes registered in onCreate
 * reach onReceivedMessage and are moved to the UI thread before any view is touched.
 */
package com.lantazo.newsfeed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.info.ChatUtils;
import core.media.image.ImageLoader;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import com.google.android.gms.maps.model.LatLng;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.customview.utils.TextViewUtils;
import com.lantazo.live.services.model.LiveScheduleDateDto;
import com.lantazo.live.ui.activity.CreateLiveScheduleActivity;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.bottomsheet.PostOptionBottomSheet;
import com.lantazo.newsfeed.bottomsheet.PrivacyBottomSheet;
import com.lantazo.newsfeed.helper.AudioDto;
import com.lantazo.newsfeed.helper.EditableFeedData;
import com.lantazo.newsfeed.helper.FeedMood;
import com.lantazo.newsfeed.helper.FeedMultiAutoCompleteTextView;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.GeoLocation;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.helper.PasteListener;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.newsfeed.likecomment.LikeCommentsUtility;
import com.lantazo.newsfeed.videoupload.VideoUploadActivity;
import com.lantazo.photolab.CustomViews.CustomNumberPickerView;
import com.lantazo.ring.App;
import com.lantazo.ring.GalleryUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.SplashScreen;
import app.core.chat.link.LinkData;
import app.core.chat.link.LinkDataListener;
import app.core.chat.link.LinkDataLoader;
import com.lantazo.ring.linkpreview.UrlMatcher;
import com.lantazo.ring.profile.ui.CustomImageGalleryActivityForFeed;
import com.lantazo.ring.profile.ui.UserProfileMediaAlbumListActivity;
import com.lantazo.ring.ui.group.AddFriendToAdminActivity;
import com.lantazo.ring.ui.group.CircleParentActivity;
import com.lantazo.ring.ui.TagSuggestion;
import com.lantazo.ringidvideos.YTVideoListActivity;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ListUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.ringplacepicker.PlaceResult;
import com.lantazo.utils.ringplacepicker.RingPlacePicker;
import com.lantazo.vendor.R;
import com.lantazo.widgets.MediaTagAutoCompleteTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own buttons and as the callback target for packet replies,
 * the tag-search server calls, the post-option sheet shown for share intents and the privacy
 * sheet. All composer state lives in fields that these callbacks read and change.
 */
@TargetApi(11)
public class MyBookActivity extends BaseActivity implements ActionReceiveListener, View.OnClickListener, MediaTagAutoCompleteTextView.OnServerCallListener, PostOptionBottomSheet.OnPostOptionClickListener, PrivacyBottomSheet.OnPrivacyClickListener {
	/**
	 * Preference key under which savePrivacyPref stores the privacy id after an edited post's
	 * details are loaded.
	 */
	private static String															PRIVACY_PREF_KEY			= "privacy_pref";
	/**
	 * Action codes registered with DataPacketQueueProcessor in onCreate and removed in onDestroy.
	 * onReceivedMessage has one case for each of these eight codes, so a code added here also
	 * needs a case there.
	 */
	private int[]																	actionCodes				= { 177, 178, 191, 274, 256, 280, 352, 114 };
	protected LinearLayout															bottomLayout;
	protected LinearLayout															bottomLayoutList;
	/**
	 * Group name shortened for the action bar title. A name longer than 10 characters keeps its
	 * first 8 plus "...", so "Photography Club" becomes "Photogra...". A shorter name also gets
	 * "..." appended.
	 */
	private String																	shortGroupName			= "";

	private ImageButton																cameraButton;
	private Context																	context;
	private String																	groupName				= "";
	/**
	 * One-shot 3 second timer whose onFinish re-enables the post button. It is started after a
	 * status or edit request is sent. Success replies call onFinish directly and then cancel it,
	 * so the button comes back at once.
	 */
	private CountDownTimer															enableTimer;
	private ImageButton																friendTagButton;
	/**
	 * Set only when a friend is picked in friendsTimeLineButtonClicked. showBottomListLayer and
	 * the clickability of the hidden layer depend on it.
	 */
	public boolean																	friendTimelineSelected	= false;
	private ImageButton																galleryButton;
	private ImageButton																goLiveButton;
	private LinearLayout															hiddenLayer;
	private ImageButton																locationButton;
	private String																	locationName			= "";
	private Toolbar																	actionBar;
	private TextView																actionBarTitle;
	private TextView																postStatusView;
	private ImageView																postTimeView;
	private RecyclerView															shareImagesRecycler;
	private LinearLayout															backSelectionLayout;
	private ImageButton																photoLabButton;
	private RelativeLayout															emoticonFooterLayout;
	/**
	 * True when the activity was launched by an ACTION_SEND or ACTION_SEND_MULTIPLE intent. The
	 * post button then opens PostOptionBottomSheet instead of posting directly.
	 */
	private boolean																	fromShareIntent			= false;
	/**
	 * Tagged friends keyed by user table id. It removes duplicates in updateUITaggedList, and
	 * submitEdit treats its contents as the post's original tag list when it works out which tags
	 * were added and removed.
	 */
	private LinkedHashMap<Long, FeedUser>											taggedFriendMap;
	public UserRoleDto																userRole				= new UserRoleDto();
	protected ArrayList<VideoMediaItem>												videoDtos;
	protected ArrayList<AudioDto>													audioDtos;
	protected ArrayList<AlbumDTO>													videoAlbums;
	protected ArrayList<AlbumDTO>													audioAlbums;
	/**
	 * Feed being reshared or edited. In edit mode the action 114 reply replaces it with fresh
	 * details from the server.
	 */
	public FeedItem2																homeFeed					= null;
	public MediaDTO																	sharedMedia					= null;
	/**
	 * Tag suggestions for the current search. They are appended as action 280 replies arrive and
	 * cleared when onSeverCallStarted begins a new search.
	 */
	private ArrayList<TagSuggestion>												tagSearchResults		= new ArrayList<TagSuggestion>();
	private String																	serverCallId			= "";
	/**
	 * Decides whether a tag-search reply's sequence is accepted. It is reset for each new search
	 * so that the new search's packets are not rejected.
	 */
	private PacketSequenceTracker													sequenceTracker			= new PacketSequenceTracker();
	/**
	 * The same list instance is handed to MultipleShareMediaAdapter in onCreate, so items added or
	 * cleared here appear after notifyDataSetChanged. It stays null until onCreate creates it.
	 */
	private ArrayList<MediaItem>													selectedMedia;

	boolean																			hasPages				= false;
	boolean																			isPageRole				= false;
	private ImageButton																emotionButton;
	private LatLng																	location				= null;
	private FeedMood																selectedMood			= null;
	private ImageButton																scheduleButton;
	private ImageButton																videoButton;
	private ImageButton																youtubeButton;
	private RelativeLayout															updateFeedPhotoLayout;
	private RelativeLayout															updateFeedVideoLayout;
	private RelativeLayout															updateFeedYoutubeLayout;
	private RelativeLayout															updateFeedTagFriendLayout;
	private RelativeLayout															updateFeedLocationLayout;
	private RelativeLayout															updateFeedEmotionLayout;
	private RelativeLayout															updateFeedScheduleLayout;
	private RelativeLayout															updateFeedGoLiveLayout;
	public Profile																	ownerProfile				= null;
	/**
	 * Live schedule chosen in the schedule screen, passed in by
	 * startActivityFromScheduleStatusPost, or rebuilt from an edited live feed's time. It is sent
	 * with every post and edit request.
	 */
	private LiveScheduleDateDto														ShareDto				= null;
	/**
	 * Post validity. It starts from the "pref_def_feed_exp_tm" preference (0 when unset), is
	 * overwritten by an edited feed's validity, and is changed through showTimePicker.
	 */
	int																				feedValidity			= 0;
	protected Editable																statusText;
	/**
	 * Client packet id returned by sendPostStatusRequest. Action 177 and 191 replies are parsed
	 * into a feed only when their client packet id equals this value. It is set to "" when sending
	 * fails.
	 */
	private String																	pendingPacketId;
	private ArrayList<FeedUser>														taggedFriends;
	/**
	 * URL whose link preview is shown. It comes from a share intent, the link-share extra, a
	 * viral-link result, typed text or pasted text. It is cleared when the user closes the
	 * preview.
	 */
	private String																	pendingUrl;
	/**
	 * Last loaded preview for pendingUrl. It is only set while pendingUrl still matches the loaded
	 * URL, and it feeds the link data in submitStatusRequest and submitEdit.
	 */
	private LinkData															linkPreview;
	protected View.OnClickListener													privacyClickListener;
	protected View.OnClickListener													hideEmoticonClickListener;
	private TextWatcher																urlTextWatcher;
	protected FeedMultiAutoCompleteTextView											statusEditText;
	/**
	 * URLs whose preview the user closed. The text watcher, the paste listener and the preview
	 * callbacks all skip these, so a closed link is not offered again.
	 */
	private Set<String>																dismissedUrls;
	private MultipleShareMediaAdapter												shareAdapter;
	private ImageButton																emoticonCloseButton;
	/**
	 * Gallery image keys mapped to file paths, accumulated from gallery results and passed to
	 * ImageUploaderService along with the media list.
	 */
	private HashMap<String, String>													imagePathIds;
	private LinearLayout															progressLayout;
	private CountDownTimer															feedLoadTimer;

	/**
	 * One of the INT_ mode constants. onCreate may drop it to INT_MY_BOOK, and
	 * friendsTimeLineButtonClicked may switch it to INT_FRIENDS_TIMELINE.
	 */
	public int																		workMode				= 0;

	/**
	 * Album id to album map that keeps audioAlbums free of duplicates across several action 256
	 * replies.
	 */
	private Map<String, AlbumDTO>													audioAlbumMap;

	/**
	 * Album id to album map that keeps videoAlbums free of duplicates across several action 256
	 * replies.
	 */
	private Map<String, AlbumDTO>													videoAlbumMap;

	public AlbumDTO																	albumInfo;

	private long																	groupId;

	/**
	 * Current privacy choice. It defaults to id 25 when no "extPrivacy" extra is given, and each
	 * privacy sheet callback replaces it.
	 */
	PrivacyOption																	privacy;

	/**
	 * Values of the "extIntWork" extra that select the composer mode.
	 */
	private static final int						INT_MY_BOOK				= 0;
	private static final int						INT_FRIENDS_TIMELINE	= 1;
	private static final int						INT_GROUP_POST			= 2;
	private static final int						INT_SHARE_STATUS		= 3;
	private static final int						INT_SHARE_SINGLE_MEDIA	= 4;
	public static final int							INT_EDIT_STATUS			= 5;
	private static final int						INT_CELEBRITY_LIVE		= 6;

	/**
	 * Request codes given to the image gallery screens. onActivityResult branches on them.
	 */
	private static final int						GET_IMAGE_PATH_IDS				= 1112;
	private static final int						GET_IMAGE_PATH_FROM_CAMERA				= 1113;
	private static final int						GET_IMAGE_PATH_IDS_FROM_NEW				= 1111;

	/**
	 * Upper limit of media per post. The gallery picker and both import tasks use it.
	 */
	private static final int						MAX_IMAGES_COUNT_ON_ONE_POST	= 30;

	/**
	 * Shows and hides the attachment buttons and their row layouts for the current mode, role and
	 * privacy. It is called after setupActionBar wires the views and again after each privacy
	 * change. The branches run in order, so a later branch can undo an earlier one.
	 */
	private void updateButtonVisibility() {
		if (workMode == INT_MY_BOOK | workMode == INT_FRIENDS_TIMELINE) {
			bottomLayoutList.setVisibility(View.VISIBLE);
		}
		// Share and edit modes hide the expandable list. Own-wall and friend modes show it.
		if (workMode == INT_SHARE_STATUS || workMode == INT_SHARE_SINGLE_MEDIA || workMode == INT_EDIT_STATUS) {
			hideBottomLayoutList();
		}
		if (workMode == INT_SHARE_STATUS) {
			cameraButton.setVisibility(View.GONE);
			galleryButton.setVisibility(View.GONE);
			photoLabButton.setVisibility(View.GONE);
			videoButton.setVisibility(View.GONE);
			youtubeButton.setVisibility(View.GONE);
			updateFeedPhotoLayout.setVisibility(View.GONE);
			updateFeedVideoLayout.setVisibility(View.GONE);
			updateFeedYoutubeLayout.setVisibility(View.GONE);
			updateFeedScheduleLayout.setVisibility(View.GONE);
			scheduleButton.setVisibility(View.GONE);
			goLiveButton.setVisibility(View.GONE);
			updateFeedGoLiveLayout.setVisibility(View.GONE);

		} else if (workMode == INT_SHARE_SINGLE_MEDIA) {
			cameraButton.setVisibility(View.GONE);
			galleryButton.setVisibility(View.GONE);
			photoLabButton.setVisibility(View.GONE);
			videoButton.setVisibility(View.GONE);
			youtubeButton.setVisibility(View.GONE);
			updateFeedPhotoLayout.setVisibility(View.GONE);
			updateFeedVideoLayout.setVisibility(View.GONE);
			updateFeedYoutubeLayout.setVisibility(View.GONE);

		}
		// Acting as a page (current role 1), or public privacy 25 while the user owns pages,
		// removes friend tagging and offers go-live, except when resharing a feed.
		if (userRole.getUserCurrentRole() == 1 || (privacy.getPrivecyId() == 25 && hasPages)) {
			friendTagButton.setVisibility(View.GONE);
			updateFeedTagFriendLayout.setVisibility(View.GONE);
			if (workMode != INT_SHARE_STATUS) {
				goLiveButton.setVisibility(View.VISIBLE);
				updateFeedGoLiveLayout.setVisibility(View.VISIBLE);
			}
			// Scheduling is offered only when the active profile is a service-type page or has
			// profile type 10 or 6. For any other profile it is hidden.
			if (BasicProfile.isServiceTypePage(UserSession.getInstance(this).getMyProfileOrPageProfile(userRole.getRoleId()).getProfileType()) ||
					UserSession.getInstance(this).getMyProfileOrPageProfile(userRole.getRoleId()).getProfileType() == 10 ||
					UserSession.getInstance(this).getMyProfileOrPageProfile(userRole.getRoleId()).getProfileType() == 6) {
				updateFeedScheduleLayout.setVisibility(View.VISIBLE);
				scheduleButton.setVisibility(View.VISIBLE);
				scheduleButton.setOnClickListener(this);
			} else {
				updateFeedScheduleLayout.setVisibility(View.GONE);
				scheduleButton.setVisibility(View.GONE);
			}

		} else {
			friendTagButton.setVisibility(View.VISIBLE);
			updateFeedTagFriendLayout.setVisibility(View.VISIBLE);
			updateFeedScheduleLayout.setVisibility(View.GONE);
			scheduleButton.setVisibility(View.GONE);
			goLiveButton.setVisibility(View.GONE);
			updateFeedGoLiveLayout.setVisibility(View.GONE);

		}
		// Live mode always ends with tagging and go-live visible. This must run last because it
		// overrides whatever the role and privacy branch hid.
		if(workMode == INT_CELEBRITY_LIVE){
			friendTagButton.setVisibility(View.VISIBLE);
			updateFeedTagFriendLayout.setVisibility(View.VISIBLE);
			goLiveButton.setVisibility(View.VISIBLE);
			updateFeedGoLiveLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each starter first refuses to open while ImageUploaderService.currentInstance is set and
	 * shows a toast instead. This one opens own-wall mode with audio items under "extAudioDtos",
	 * which onCreate turns into the selection.
	 */
	public static void startActivityForAudioDtoShare(Activity activity, ArrayList<AudioDto> selectedAudios) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extAudioDtos", selectedAudios);
		activity.startActivity(intent);
	}

	/**
	 * Opens edit mode for the feed. onCreate pre-fills the status from the feed, and initViews
	 * asks the server for the full post details.
	 */
	public static void startActivityForEditStatus(Activity activity, FeedItem2 feed, UserRoleDto userRole) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_EDIT_STATUS);
		intent.putExtra("extHomefeed", feed);
		intent.putExtra("extRoleDto", userRole);
		activity.startActivity(intent);
	}

	/**
	 * Opens group mode. onCreate keeps it only when the group id is positive and the name is not
	 * null; otherwise it falls back to own-wall mode.
	 */
	public static void startActivityForGroupPost(Activity activity, long groupId, String groupName) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_GROUP_POST);
		intent.putExtra("lngCrclId", groupId);
		intent.putExtra("lngCrclNm", groupName);
		activity.startActivity(intent);
	}

	/**
	 * Opens own-wall mode with image items under "extImgDtos", which replace the selection through
	 * restoreImageSelection.
	 */
	public static void startActivityForImageDtoShare(Activity activity, ArrayList<GalleryImageDto> selectedImages) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extImgDtos", selectedImages);
		activity.startActivity(intent);
	}

	/**
	 * Opens own-wall mode with plain file paths under "extSIWUA". onCreate imports these with
	 * ImageImportTask in path mode, so no URI resolution is needed.
	 */
	public static void startActivityForImageShare(Activity activity, ArrayList<String> path) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extSIWUA", path);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

	}

	/**
	 * The caller picks the mode. onCreate reads "ownerDto" only in friend-timeline and live modes,
	 * and drops either one to own-wall mode when the profile does not qualify.
	 */
	public static void startActivityForOtherWallPost(Activity activity, Profile ownerProfile, PrivacyOption privecyInfo, int mode) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", mode);
		intent.putExtra("ownerDto", ownerProfile);
		intent.putExtra("extPrivacy", privecyInfo);

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

	}

	/**
	 * Opens own-wall mode with the given privacy and no preselected content.
	 */
	public static void startActivityForOwnPost(Activity activity, PrivacyOption privecyInfo) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extPrivacy", privecyInfo);
		activity.startActivity(intent);

	}

	/**
	 * Opens own-wall mode with a link under "extSLU". onCreate makes that link both the pending
	 * preview URL and the initial status text.
	 */
	public static void startActivityForOwnPostLinkShare(Activity activity, PrivacyOption privecyInfo, String linkUrl) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}

		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extPrivacy", privecyInfo);
		intent.putExtra("extSLU", linkUrl);
		activity.startActivity(intent);

	}

	/**
	 * Opens reshare mode. The feed's status id and post owner are sent with action 191 in
	 * submitStatusRequest.
	 */
	public static void startActivityForShareStatus(Activity activity, FeedItem2 feed, UserRoleDto userRole) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_SHARE_STATUS);
		intent.putExtra("extHomefeed", feed);
		intent.putExtra("extRoleDto", userRole);
		activity.startActivity(intent);
	}

	/**
	 * Opens single-media share mode. The media's privacy becomes the post privacy, and the item is
	 * added as a non-editable entry.
	 */
	public static void startActivityForSingleMediaShare(Activity activity, MediaDTO mediaDTO) {

		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_SHARE_SINGLE_MEDIA);
		intent.putExtra("shrdSnglMdaDto", mediaDTO);
		activity.startActivity(intent);

	}

	/**
	 * Opens own-wall mode with video items under "extVidDtos", which replace the selection through
	 * restoreVideoSelection.
	 */
	public static void startActivityForVideoDtoShare(Activity activity, ArrayList<VideoMediaItem> selectedVideos) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extVidDtos", selectedVideos);
		activity.startActivity(intent);
	}

	/**
	 * Sets no "extIntWork", so onCreate uses own-wall mode and picks up the schedule object in its
	 * own-wall branch.
	 */
	public static void startActivityFromScheduleStatusPost(Activity activity, LiveScheduleDateDto  liveScheduleDateDto ,long roleId) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}

		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra(CreateLiveScheduleActivity.KEY_LIVE_SCHEDULE_DTO, liveScheduleDateDto);
		intent.putExtra("extRoleID", roleId);
		activity.startActivity(intent);

	}

	private void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The first selected item's media type fixes the type for the whole post. For example, with a
	 * video (type 2) selected first, the gallery's check for type 3 shows a toast and returns
	 * false. An empty selection accepts any type.
	 */
	public boolean checkIfPossible(int mediaType) {
		if (selectedMedia == null || selectedMedia.size() == 0) {
			return true;
		}
		if (selectedMedia.get(0).getMediaType() == mediaType) {
			return true;
		}
		toast("Only one type media");
		return false;
	}

	/**
	 * Hides the soft keyboard when a touch is released outside the focused text field.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before dispatch to know whether a text field had focus when the touch
		// began. It is read again afterwards because the touch may have moved focus.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns the raw screen position into the field's parent coordinates so it can be
			// compared with left, right, top and bottom. A field at screen x 100 with left 20 and
			// width 200 spans 20 to 220; a release at raw x 350 maps to 270, which is outside, so
			// the keyboard is hidden.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}

		return ret;
	}

	@Override
	public void friendsTimeLineButtonClicked() {
		ShareHelper.errorLog("MyBookActivity", "friendsTimeLineButtonClicked");

		FriendSelectionDialog.getDialog(this, new FriendSelectionDialog.OnProfileSelectedListener() {

			@Override
			public void onItemSelected(Profile... item) {
				ShareHelper.errorLog("MyBookActivity", "friendsTimeLineButtonClicked " + item[0].toString());
				Profile frndProfile = item[0];
				friendTimelineSelected = true;
				workMode = INT_FRIENDS_TIMELINE;
				ownerProfile = frndProfile;
				if (UserSession.getInstance(getApplicationContext()).isFriend(ownerProfile.getUserTableId())) {
					privacy.setPrivecyId(15);
				} else {
					ownerProfile = null;
					workMode = INT_MY_BOOK;
				}
				submitPost();
			}
		}, false).show(getSupportFragmentManager(), "FriendSelection");

	}

	/**
	 * Remaining image slots. For example, 12 selected items leave 30 − 12 = 18. An unset list
	 * counts as empty.
	 */
	public int getAvailableSizeOfImagesToBeAdded() {
		int mediaCount = selectedMedia == null ? 0 : selectedMedia.size();
		return MAX_IMAGES_COUNT_ON_ONE_POST - mediaCount;
	}

	@SuppressLint("NewApi")
	public String getRealPathFromURI(Uri uri) {
		String selection = null;
		String[] selectionArgs = null;
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(getApplicationContext(), uri)) {
			if (isExternalStorageDocument(uri)) {
				// External storage document ids have the form "volume:relative/path", and the part
				// after the colon is joined to the external storage root. For example,
				// "primary:DCIM/a.jpg" becomes the root followed by "/DCIM/a.jpg".
				String docId = DocumentsContract.getDocumentId(uri);
				String[] split = docId.split(":");

				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if (isDownloadsDocument(uri)) {
				String id = DocumentsContract.getDocumentId(uri);
				// A numeric downloads document id is appended to the public downloads URI; any
				// other id keeps the document URI.
				try {
					uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				} catch (NumberFormatException e) {
				}
			} else if (isMediaDocument(uri)) {
				// Media document ids have the form "type:id". The type picks the MediaStore table,
				// and the id becomes the "_id=?" selection. For example, "image:42" queries the
				// images table for row 42.
				String docId = DocumentsContract.getDocumentId(uri);
				String[] split = docId.split(":");
				String type = split[0];

				if ("image".equals(type)) {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				selection = "_id=?";
				selectionArgs = new String[] { split[1] };
			}
		}

		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// newer platforms no longer expose a file path, so the content is copied into app storage
			if (Build.VERSION.SDK_INT >= 24) {
				return copyContentToFile(uri);
			}
			// Pre-24 path: reads the DATA column of the first row and returns it unless it lies
			// inside the app's own data directory.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					String dataPath = cursor.getString(column_index);
					if (dataPath != null && !isInAppDataDirectory(dataPath)) {
						return dataPath;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// File URIs are returned as given, with the same app-data check.
			String filePath = uri.getPath();
			if (filePath != null && !isInAppDataDirectory(filePath)) {
				return filePath;
			}
		}
		return null;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links cannot hide a path inside the
	 * data directory. The separator is appended so that a sibling such as ".../pkg2/x" does not
	 * match ".../pkg". Any error counts as inside, which makes callers reject the path.
	 */
	private boolean isInAppDataDirectory(String path) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Returns true only when the emoticon footer was open and has just been hidden.
	 */
	protected boolean hideEmoticonLayoutIfShown() {
		if (emoticonFooterLayout.getVisibility() == View.VISIBLE) {
			emoticonFooterLayout.setVisibility(View.GONE);
			emotionButton.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * True while at least one image slot is left. Otherwise it shows a toast with the 30-item
	 * limit and returns false.
	 */
	public boolean ifDontExitLimitOfImage() {
		if (getAvailableSizeOfImagesToBeAdded() > 0) {
			return true;
		} else {
			toast("You can share maximum " + MAX_IMAGES_COUNT_ON_ONE_POST + " photos per post.");
			return false;
		}
	}

	/**
	 * Authority checks that tell getRealPathFromURI which kind of document provider a URI belongs
	 * to.
	 */
	public boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Own-wall overload that also passes "extUserRole" and "extRoleID", which onCreate gives to
	 * RoleUtils.loadRoleIdFromIntent together with the rest of the intent.
	 */
	public static void startActivityForOwnPost(Activity activity, int navIndex,long roleId, PrivacyOption privecyInfo) {
		if (!(ImageUploaderService.currentInstance == null)) {
			NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
			return;
		}
		Intent intent = new Intent(activity, MyBookActivity.class);
		intent.putExtra("extIntWork", INT_MY_BOOK);
		intent.putExtra("extUserRole", navIndex);
		intent.putExtra("extRoleID", roleId);
		intent.putExtra("extPrivacy", privecyInfo);
		activity.startActivity(intent);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);
		ShareHelper.debugLog("MyBookActivity", " resultCode " + resultCode + " " + data + "Request code: " + requestCode);
		ShareHelper.debugLog("MyBookActivity", "ResultCode: " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == GET_IMAGE_PATH_IDS && data != null) {
				// Gallery results say how they were produced. Source 1 returns an id-to-path map,
				// source 2 a single path that is rotated for upload, and any other value returns a
				// full item list that replaces the selection.
				int source = data.getExtras().getInt("whichSource");
				if (source == 1) {
					ShareHelper.debugLog("MyBookActivity", "onActivity from GET_IMAGE_PATH_IDS");
					if (imagePathIds == null) {
						imagePathIds = new HashMap<String, String>();
					}
					HashMap<String, String> imagePaths = new HashMap<String, String>();
					if (data != null && data.hasExtra("imgPathIds")) {
						imagePaths = (HashMap<String, String>) data.getSerializableExtra("imgPathIds");
					}
					if (imagePaths != null && imagePaths.size() > 0) {
						for (String key : imagePaths.keySet()) {
							// Every gallery key becomes a new item and is also kept in
							// imagePathIds, which the upload service receives.
							selectedMedia.add(new GalleryImageDto(imagePaths.get(key), key, 2));
							imagePathIds.put(key, imagePaths.get(key));
						}
					}

				} else {
					if (source == 2) {
						MediaItem imgObj = GalleryUtils.getRotatedImagePathForUpload1(data.getExtras().getString("path"), "fd");
						imgObj.setSourceType(1);
						selectedMedia.add(imgObj);
					} else {
						restoreImageSelection(data, "imgPaths");
					}
				}
			} else if (requestCode == GET_IMAGE_PATH_FROM_CAMERA) {
				// Camera results are logged either way. The path under "path" is then rotated for
				// upload and appended as a source type 1 item.
				if (data == null) {
					ShareHelper.debugLog("MyBookActivity", "GET_IMAGE_PATH_FROM_CAMERA null");
				} else {
					ShareHelper.debugLog("MyBookActivity", "GET_IMAGE_PATH_FROM_CAMERA not null");
				}
				String path = data.getExtras().getString("path");
				ShareHelper.debugLog("MyBookActivity", "GET_IMAGE_PATH_FROM_CAMERA :" + path);
				MediaItem imgObj = GalleryUtils.getRotatedImagePathForUpload1(path, "fd");
				imgObj.setSourceType(1);
				selectedMedia.add(imgObj);

			} else if (requestCode == GET_IMAGE_PATH_IDS_FROM_NEW) {
				ShareHelper.debugLog("MyBookActivity", "onActivity from GET_IMAGE_PATH_IDS");
				if (imagePathIds == null) {
					imagePathIds = new HashMap<String, String>();
				}
				HashMap<String, String> imagePaths = new HashMap<String, String>();
				if (data != null && data.hasExtra("imgPathIds")) {
					imagePaths = (HashMap<String, String>) data.getSerializableExtra("imgPathIds");
				}
				if (imagePaths != null && imagePaths.size() > 0) {
					for (String key : imagePaths.keySet()) {
						selectedMedia.add(new GalleryImageDto(imagePaths.get(key), key, 2));
						imagePathIds.put(key, imagePaths.get(key));
					}
				}

			} else if (requestCode == UserProfileMediaAlbumListActivity.FEED_AUDIO_REQUEST_CODE && data != null) {
				restoreAudioSelection(data, MyAudioListActivity.KEY_AUDIO_LIST);
			} else if (requestCode == VideoUploadActivity.REQUEST_CODE && data != null) {
				restoreVideoSelection(data, "vdo_list");
			} else if (requestCode == FeedFriendPickerActivity.REQUEST_CODE) {
				// The friend picker returns the complete tag list, which replaces taggedFriends. A
				// missing list becomes empty.
				taggedFriends = (ArrayList<FeedUser>) data.getSerializableExtra("extSelectedList");
				if (taggedFriends == null) {
					taggedFriends = new ArrayList<FeedUser>();
				}
				ShareHelper.debugLog("MyBookActivity", "onActivity result " + requestCode + " " + taggedFriends.size());
			} else if (requestCode == FeedMoodPickerActivity.REQUEST_CODE) {
				selectedMood = (FeedMood) data.getSerializableExtra("extSelectedMood");
				ShareHelper.debugLog("MyBookActivity", "onActivity result " + requestCode + " " + (selectedMood == null ? "null" : selectedMood.toString()));

			} else if (requestCode == 1124) {
				PlaceResult result = (PlaceResult) data.getSerializableExtra("result");
				String
						info =
						String.format("Place: %s", "" + result.getPlaceName()) + " " + result.getLat() + " " + result.getLon();
				ShareHelper.debugLog("MyBookActivity", "FEED_LOCATION_REQUEST_CODE " + info);
				location = new LatLng(result.getLat(), result.getLon());
				setLocationName("" + result.getPlaceName().toString());
			} else if (requestCode == 1125) {
				// An album returned without an id keeps the composer's own privacy, shown with
				// true as the other calls do. An album with an id shows the album's privacy with
				// false instead.
				AlbumDTO albInfo = (AlbumDTO) data.getParcelableExtra("rtrnAlbm");
				ShareHelper.debugLog("MyBookActivity", "FEED_ALBUM_REQUEST_CODE " + (albInfo == null));
				shareAdapter.setAlbumInfoToView(albInfo);
				shareAdapter.setAlbumInfo(albInfo);

				if (albInfo.getAlbId() == null) {
					shareAdapter.setPrivecyInfoToView(privacy, true);
				} else {
					PrivacyOption privecyInfo = new PrivacyOption(albInfo.getPrivacy());
					shareAdapter.setPrivecyInfoToView(privecyInfo, false);
				}
			} else if (requestCode == CreateLiveScheduleActivity.REQUEST_CODE_LIVE_SCHEDULE) {
				// The schedule screen returns the chosen live time, which replaces ShareDto.
				ShareDto=(LiveScheduleDateDto) data.getSerializableExtra(CreateLiveScheduleActivity.KEY_LIVE_SCHEDULE_DTO);
				ShareHelper.errorLog("MyBookActivity", ShareDto.toString());

			} else if (requestCode == 130 && data != null && data.hasExtra("key_result_viral_link")) {
				pendingUrl = data.getStringExtra("key_result_viral_link");
				hideBottomLayoutList();
			}
			shareAdapter.notifyDataSetChanged();
		} else {
			ShareHelper.debugLog("MyBookActivity", "onActivity result false");
		}
		if (selectedMedia != null && selectedMedia.size() > 0) {
			bottomLayoutList.setVisibility(View.GONE);
		}
	}

	/**
	 * If the emoticon footer is open, the first press only closes it. Both paths then ask for
	 * confirmation before leaving with unsaved content.
	 */
	@Override
	public void onBackPressed() {
		if (!hideEmoticonLayoutIfShown()) {
			if (hasUnsavedChanges()) {
				showDiscardDialog();
				return;
			}
			super.onBackPressed();
		} else {
			if (hasUnsavedChanges()) {
				showDiscardDialog();
				return;
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hidden_layer:
			showBottomListLayer();
			break;
		case R.id.status_camera_btn:
			// Without storage permission, request code 5 is used; onRequestPermissionsResult opens
			// the gallery once it is granted.
			boolean permissionAllowed = PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(this);
			if (permissionAllowed) {
				setUpCustomImageGalleryForFeed();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 5);
			}
			return;
		case R.id.status_video_btn:
			// Each media button passes its own type value to checkIfPossible so that media kinds
			// are not mixed: 2 here, 100 for YouTube, and 3 for the gallery.
			if (!checkIfPossible(2))
				return;
			VideoUploadActivity.startActivityForResult(this, videoDtos);
			overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
			break;
		case R.id.status_youtube_btn:
			if (!checkIfPossible(100))
				return;
			YTVideoListActivity.startViralActivityForResult(this);
			break;
		case R.id.status_location_btn:
			requestLocationAndPick();
			break;
		case R.id.status_emotion_btn:
			FeedMoodPickerActivity.startActivity(this, selectedMood);
			break;
		case R.id.status_friend_tag_btn:
			FeedFriendPickerActivity.startActivityForResult(this, taggedFriends);
			break;
		case R.id.status_golive_btn:
			if (LiveUtils.checkPermission(this)) {
				LivePublisherActivity.startPublisherActivity(this);
			}
			break;
		case R.id.status_schedule_btn:
			// Reopens the schedule screen at the already chosen time, or with 0 when none is set.
			LiveScheduleDateDto item = this.ShareDto;
			if (item != null && item.getUtcTime() > 0) {
				CreateLiveScheduleActivity.startLiveCreateScheduleActivity(this, true, item.getUtcTime(),userRole.getRoleId());
			} else {
				CreateLiveScheduleActivity.startLiveCreateScheduleActivity(this, true, 0,userRole.getRoleId());
			}
			break;
		case R.id.post_status:
			// The adapter writes its caption state first so that the post reads current text.
			// Share intents then offer own wall, friend's wall or chat through the option sheet.
			shareAdapter.prepareStatusCaption();
			if (fromShareIntent) {
				PostOptionBottomSheet.showPostOptionBottomSheetFragment(this, this,userRole);
			} else
				submitPost();
			break;
		case R.id.bookEmoCrossIV:
			// The emoticon close button deletes one character by sending a delete key press to the
			// status field.
			simulateKeyPress(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.post_time:
			showTimePicker();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_mybook_activity);
		context = this;

		// The listener is registered before the login check, so it stays registered until
		// onDestroy even when the splash screen is opened instead.
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

		// All composer setup runs only for a logged-in session. Otherwise the splash screen is
		// started and every field stays at its initial value.
		if (UserSession.resetSettingsIfLoggedin(getApplicationContext())) {
			hasPages = UserSession.getInstance(this).getPageHelper().isAnyPageExist();
			dismissedUrls = new HashSet<String>();
			statusText = TextViewUtils.getEditableFromString("");
			taggedFriends = new ArrayList<FeedUser>();
			taggedFriendMap = new LinkedHashMap<Long, FeedUser>();
			initSearchFriendAndFriendList();
			Intent intent = getIntent();
			String what = intent.getAction();
			ShareHelper.errorLog("MyBookActivity", "action hoilo: " + what);
			if (what != null && (what.equals(Intent.ACTION_SEND) || what.equals(Intent.ACTION_SEND_MULTIPLE))) {
				fromShareIntent = true;
			} else {
				fromShareIntent = false;
			}
			// A missing mode means own-wall mode, and missing privacy means id 25.
			workMode = intent.getIntExtra("extIntWork", INT_MY_BOOK);
			if (intent.hasExtra("extPrivacy")) {
				privacy = (PrivacyOption) intent.getSerializableExtra("extPrivacy");
			} else {
				privacy = new PrivacyOption(25);
			}

			userRole = RoleUtils.loadRoleIdFromIntent(userRole, intent);
			// Current role 1 marks acting as a page. The adapter receives this flag.
			if (userRole.getUserCurrentRole() == 1) {
				isPageRole = true;
			}
			
			feedValidity = PreferenceUtils.getInt("pref_def_feed_exp_tm", 0);
			// Each mode checks its own extras and falls back to own-wall mode when they are
			// missing or do not qualify, so later code can rely on the mode's data being present.
			if (workMode == INT_FRIENDS_TIMELINE) {
				ownerProfile = (Profile) intent.getSerializableExtra("ownerDto");
				ShareHelper.debugLog("MyBookActivity", "friendUtid " + (ownerProfile == null ? "null" : ownerProfile.getUserTableId()));
				// A friend's wall is used only when the profile is a friend, and it then gets
				// privacy 15.
				if (ownerProfile != null && UserSession.getInstance(getApplicationContext()).isFriend(ownerProfile.getUserTableId())) {
					privacy.setPrivecyId(15);

				} else {
					ownerProfile = null;
					workMode = INT_MY_BOOK;
				}
			} else if (workMode == INT_GROUP_POST) {
				groupId = intent.getLongExtra("lngCrclId", 0);
				groupName = intent.getStringExtra("lngCrclNm");
				if (groupName != null) {
					// For example, "Photography Club" is longer than 10, so it becomes
					// "Photogra..."; "Chess" becomes "Chess...".
					if (groupName.length() > 10) {
						shortGroupName = groupName.substring(0, 8);
						shortGroupName += "...";
					} else {
						shortGroupName = groupName;
						shortGroupName += "...";
					}
				}

				if (groupId > 0 && groupName != null) {
					privacy.setPrivecyId(15);
				} else {
					workMode = INT_MY_BOOK;
				}
				ShareHelper.debugLog("MyBookActivity", "GroupId = " + groupId);

			} else if (workMode == INT_SHARE_STATUS) {
				try {
					homeFeed = (FeedItem2) intent.getSerializableExtra("extHomefeed");
				} catch (Exception e) {
					ShareHelper.printStackTrace("MyBookActivity", e);
					homeFeed = null;
				}
				if (homeFeed == null) {
					workMode = INT_MY_BOOK;
				}

			} else if (workMode == INT_SHARE_SINGLE_MEDIA) {

				try {
					sharedMedia = (MediaDTO) intent.getSerializableExtra("shrdSnglMdaDto");
				} catch (Exception e) {
					ShareHelper.printStackTrace("MyBookActivity", e);
					sharedMedia = null;
				}
				if (sharedMedia == null) {
					workMode = INT_MY_BOOK;

				} else {
					privacy.setPrivecyId(sharedMedia.getMediaPrivacy());
				}
			} else if (workMode == INT_EDIT_STATUS) {
				try {
					homeFeed = (FeedItem2) intent.getSerializableExtra("extHomefeed");
					ShareHelper.errorLog("MyBookActivity", "Feed-->" + homeFeed.toString());
				} catch (Exception e) {
					ShareHelper.printStackTrace("MyBookActivity", e);
					homeFeed = null;
				}
				if (homeFeed == null) {
					workMode = INT_MY_BOOK;
				} else {
					// Edit mode fills the status text and any live time from the feed. The full
					// details arrive later through action 114.
					statusText = NewsfeedActions.prepareStatusWithOutEmoticon("MyBookActivity", homeFeed.getStatusAndTaggedFriendsDto());
					
					if (homeFeed.isLiveFeed()) {
						ShareDto = new LiveScheduleDateDto();
						ShareDto.setUtcTime(homeFeed.getLiveDto().getLiveTime());
					}
					
					privacy.setPrivecyId(homeFeed.getFeedPrivacy());
					feedValidity = homeFeed.getValidity();
				}
			} else if (workMode == INT_CELEBRITY_LIVE) {
				// Live mode is kept only for profile types 5 or 40 or for service-type pages, all
				// with privacy 25. Any other owner drops the screen to own-wall mode.
				ownerProfile = (Profile) intent.getSerializableExtra("ownerDto");
				if(ownerProfile.getProfileType() ==5)
				{
				  privacy.setPrivecyId(25);
				}
				else if(ownerProfile.getProfileType() ==40)
				{
				 privacy.setPrivecyId(25);  
				}
				else if (BasicProfile.isServiceTypePage(ownerProfile.getProfileType())) {
					privacy.setPrivecyId(25);
				} else {
					ownerProfile = null;
					workMode = INT_MY_BOOK;
				}
			}else if (workMode == INT_MY_BOOK && intent.hasExtra("extSLU")) {
				pendingUrl = intent.getStringExtra("extSLU");
				statusText = TextViewUtils.getEditableFromString(pendingUrl);
			}
			
			
			ShareHelper.flagX = false;
			ShareHelper.versionName = "";
			progressLayout = (LinearLayout) findViewById(R.id.mybook_linear_hidden_bg_progress);
			DisplayMetrics dm = getResources().getDisplayMetrics();

			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// The list must exist before the adapter is built and before setupActionBar, because
			// initViews may add the shared media item to it right away.
			selectedMedia = new ArrayList<MediaItem>();

			hideEmoticonClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					bottomLayoutList.setVisibility(View.GONE);
					ShareHelper.debugLog("MyBookActivity", "hideEmoticonClickListener");
					hideEmoticonLayoutIfShown();
				}
			};
			privacyClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shareAdapter.isCanChangePrivacy()) {
						PrivacyBottomSheet.showPrivacyBottomSheetFragment(MyBookActivity.this, MyBookActivity.this, hasPages);
					} else {
						ShareHelper.toastShort(MyBookActivity.this, getString(R.string.privacy_not_active));
					}
				}
			};

			shareImagesRecycler = (RecyclerView) findViewById(R.id.shareMultipleImages);
			shareImagesRecycler.setLayoutManager(new LinearLayoutManager(this));
			// The role is set before the adapter is built so the adapter starts with it. Later
			// calls push changes through setCurrentRole.
			updateCurrentRole();
			shareAdapter = new MultipleShareMediaAdapter(this, selectedMedia, userRole,hasPages,isPageRole);
			// setupActionBar finds the views and runs initViews, which in edit mode sends the
			// details request and starts a 15 second timer. It must follow progressLayout,
			// selectedMedia and shareAdapter, which those steps use.
			setupActionBar();
			shareAdapter.setPrivecyInfoToView(privacy, true);
			shareAdapter.setProfile(ownerProfile);
			shareImagesRecycler.setAdapter(shareAdapter);
			enableTimer = new CountDownTimer(3000, 3000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					postStatusView.setEnabled(true);
				}
			};

			// Incoming share intents and preselected-media extras are handled only in own-wall
			// mode.
			if (workMode == INT_MY_BOOK) {

				if (intent.hasExtra(CreateLiveScheduleActivity.KEY_LIVE_SCHEDULE_DTO)) {
					ShareDto=(LiveScheduleDateDto) intent.getSerializableExtra(CreateLiveScheduleActivity.KEY_LIVE_SCHEDULE_DTO);
					ShareHelper.errorLog("MyBookActivity", ShareDto.toString());
				}
				
				
				String action = intent.getAction();
				String type = intent.getType();

				if (Intent.ACTION_SEND.equals(action) && type != null) {
					// A share that arrives while an upload is running is refused, and the screen
					// closes.
					if (ImageUploaderService.currentInstance == null) {
						if ("text/plain".equals(type)) {
							handleSendText(intent); // Handle text being sent
						} else if (type.startsWith("image/")) {
							handleSendImage(intent); // Handle single image being sent
						} else if (type.startsWith("video/")) {
							// A single shared video is wrapped in a one-item list so it can use
							// the same import task as multiple videos.
							Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
							ArrayList<Parcelable> videoUris = new ArrayList<Parcelable>();
							videoUris.add(imageUri);
							if (videoUris.size() > 0) {
								// The thread-pool executor lets imports run alongside other
								// AsyncTasks instead of waiting in the serial queue.
								if (Build.VERSION.SDK_INT >= 11) {
									new VideoImportTask(videoUris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								} else {
									new VideoImportTask(videoUris).execute((Void[]) null);
								}
							}
						}
					} else {
						toast(getResources().getString(R.string.img_upload_ongoing));
						finish();
					}
					hideBottomLayoutList();
				} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
					ShareHelper.errorLog("MyBookActivity", "ACTION_SEND_MULTIPLE ");
					if (ImageUploaderService.currentInstance == null) {
						if (type.startsWith("image/")) {
							ArrayList<Parcelable> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
							if (imageUris != null && imageUris.size() > 0) {
								if (Build.VERSION.SDK_INT >= 11) {
									new ImageImportTask(imageUris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								} else {
									new ImageImportTask(imageUris).execute((Void[]) null);
								}
							}

						} else if (type.startsWith("video/")) {
							ShareHelper.errorLog("MyBookActivity", "type " + type);
							ArrayList<Parcelable> videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
							ShareHelper.errorLog("MyBookActivity", "list " + (videoUris == null ? 0 : videoUris.size()));
							if (videoUris != null && videoUris.size() > 0) {
								if (Build.VERSION.SDK_INT >= 11) {
									new VideoImportTask(videoUris).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								} else {
									new VideoImportTask(videoUris).execute((Void[]) null);
								}
							}
						}
					} else {
						toast(getResources().getString(R.string.img_upload_ongoing));
						finish();
					}
					hideBottomLayoutList();
				} else if (intent.hasExtra("extSIWUA")) {
					ArrayList<String> selectedPaths = intent.getStringArrayListExtra("extSIWUA");
					if (selectedPaths != null && selectedPaths.size() > 0) {
						new ImageImportTask(2, selectedPaths).execute();
					}
					hideBottomLayoutList();
				} else if (intent.hasExtra("extImgDtos")) {
					restoreImageSelection(intent, "extImgDtos");
					shareAdapter.notifyDataSetChanged();
					hideBottomLayoutList();
				} else if (intent.hasExtra("extAudioDtos")) {
					restoreAudioSelection(intent, "extAudioDtos");
					shareAdapter.notifyDataSetChanged();
					hideBottomLayoutList();
				} else if (intent.hasExtra("extVidDtos")) {
					restoreVideoSelection(intent, "extVidDtos");
					shareAdapter.notifyDataSetChanged();
					hideBottomLayoutList();
				}
			}

			// The hidden layer only toggles the button list after a friend's wall has been chosen.
			if (!friendTimelineSelected) {
				hiddenLayer.setClickable(false);
			}
			// Runs after setupActionBar so that its page-role visibility changes are the last ones
			// applied.
			adjustForPageRole();
		} else {
			SplashScreen.startActivityIfNotLoggedIn(this);
		}
	}

	/**
	 * Shows the preview for pendingUrl in the status header and hides the camera and video buttons
	 * while a link is attached. The header's tag holds the URL being shown, so a late callback for
	 * another URL is ignored.
	 */
	private void updateUrlPreview(final MultipleShareMediaAdapter.StatusHeaderViewHolder holder) {
		// loads the url meta information and shows it in the status header
		if (pendingUrl == null || pendingUrl.length() <= 0) {
			holder.urlMetaEditView.setVisibility(View.GONE);
			setMediaButtonsVisibility(View.VISIBLE);
		} else {
			holder.urlMetaEditView.setTag(pendingUrl);
			holder.urlMetaEditView.setVisibility(View.VISIBLE);
			setMediaButtonsVisibility(View.GONE);

			LinkDataLoader.getInstance().loadLinkData(pendingUrl, new LinkDataListener() {
				@Override
				public void onLoadingStart() {

					holder.urlMetaEditView.setLoadingView();
				}

				@Override
				public void onResultFound(LinkData linkData, boolean failed) {
					// The result is dropped if the pending URL changed or was dismissed while it
					// was loading. It is stored as linkPreview before the tag check, so a matching
					// preview is kept even when the view now shows something else.
					if (pendingUrl == null || pendingUrl.length() <= 0 || !pendingUrl.equals(linkData.getMainUrl()) || dismissedUrls.contains(pendingUrl)) {

						return;
					}
					linkPreview = linkData;
					if (holder.urlMetaEditView.getTag() == null || !holder.urlMetaEditView.getTag().equals(linkData.getMainUrl())) {
						return;
					}
					if (failed) {
						holder.urlMetaEditView.setFailedView();
					} else {
						holder.urlMetaEditView.setPreview(linkData);
					}
				}

				@Override
				public void onResultFoundFromThread(final LinkData linkData, final boolean failed) {
					// Background callbacks are filtered by the view tag off the UI thread and then
					// checked again on the UI thread before anything is applied.
					if (holder.urlMetaEditView.getTag() == null || !holder.urlMetaEditView.getTag().equals(linkData.getMainUrl())) {
						return;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (pendingUrl == null || pendingUrl.length() <= 0 || !pendingUrl.equals(linkData.getMainUrl()) || dismissedUrls.contains(pendingUrl)) {

								return;
							}
							linkPreview = linkData;

							if (failed) {
								holder.urlMetaEditView.setFailedView();
							} else {
								holder.urlMetaEditView.setPreview(linkData);
							}
						}
					});

				}
			});
			// Closing the preview records the URL as dismissed, clears it, and calls this method
			// again, which hides the preview and brings the media buttons back.
			holder.urlMetaEditView.setCloseClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissedUrls.add(pendingUrl);
					pendingUrl = null;
					linkPreview = null;
					updateUrlPreview(holder);
				}
			});
		}
	}

	/**
	 * The YouTube button and its row stay hidden whatever value is passed.
	 */
	private void setMediaButtonsVisibility(int visibility) {
		cameraButton.setVisibility(visibility);
		videoButton.setVisibility(visibility);
		youtubeButton.setVisibility(View.GONE);
		updateFeedPhotoLayout.setVisibility(visibility);
		updateFeedVideoLayout.setVisibility(visibility);
		updateFeedYoutubeLayout.setVisibility(View.GONE);

	}

	private void hideBottomLayoutList() {
		bottomLayoutList.setVisibility(View.GONE);
	}

	/**
	 * Expands or collapses the button list, but only once a friend's wall has been chosen; before
	 * that the tap is ignored.
	 */
	protected void showBottomListLayer() {

		if (friendTimelineSelected == false) {
			ShareHelper.debugLog("MyBookActivity", "isEnableOutsideClick: " + friendTimelineSelected);
			return;
		}

		if (bottomLayoutList.getVisibility() == View.GONE) {
			LikeCommentsUtility.expandViewFromBottomToTop(bottomLayoutList);
		} else {
			LikeCommentsUtility.collapseView(bottomLayoutList);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener registered in onCreate so that later replies do not reach a
		// finished activity.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
		ShareHelper.debugLog("MyBookActivity", "onDestroy()");
		super.onDestroy();

	}

	@Override
	public void onFrndsOnlyPrivacyClick() {

		privacy = new PrivacyOption();
		privacy.setPrivecyId(15);
		updateCurrentRole();
		shareAdapter.setPrivecyInfoToView(privacy, true);
		shareAdapter.notifyDataSetChanged();
		updateButtonVisibility();

		hideBottomLayoutList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public void onOnlyMePrivacyClick() {
		privacy = new PrivacyOption();
		privacy.setPrivecyId(1);
		updateCurrentRole();
		shareAdapter.setPrivecyInfoToView(privacy, true);
		shareAdapter.notifyDataSetChanged();
		updateButtonVisibility();
		hideBottomLayoutList();
	}

	@Override
	public void onPagePublicPrivacyClick() {
		privacy = new PrivacyOption();
		privacy.setPrivecyId(25);
		// When the user owns pages, public privacy hides tagging (see updateButtonVisibility), so
		// existing tags are cleared to keep them from being sent.
		if(hasPages){
			taggedFriends.clear();
			taggedFriendMap.clear();
		}
		updateCurrentRole();
		shareAdapter.setPrivecyInfoToView(privacy, true);
		shareAdapter.notifyDataSetChanged();
		updateButtonVisibility();
		hideBottomLayoutList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPublicPrivacyClick() {
		privacy = new PrivacyOption();
		privacy.setPrivecyId(25);
		if(hasPages){
			taggedFriends.clear();
			taggedFriendMap.clear();
		}
		updateCurrentRole();
		shareAdapter.setPrivecyInfoToView(privacy, true);
		shareAdapter.notifyDataSetChanged();
		updateButtonVisibility();
		hideBottomLayoutList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceivedMessage(ServerMessage packet) {
		try {
			// Packets with a check byte above 1 are ignored.
			if (packet.getCheckByte() > 1) {
				return;
			}

			final JSONObject jsonObject = packet.getJsonObject();
			final int action = packet.getAction();

			switch (action) {
			case 177:
			case 191:
				if (jsonObject.getBoolean(JsonKeys.success)) {
					final ArrayList<FeedItem2> feeds = new ArrayList<FeedItem2>();

					// Only the reply to this screen's own request is parsed into a feed.
					// Single-media shares skip parsing and just close.
					if (workMode != INT_SHARE_SINGLE_MEDIA && packet.getClientPacketID().equals(pendingPacketId)) {
						FeedItem2 homefeed = FeedParser.getFeedFromJson("MyBookActivity", jsonObject.getJSONObject("newsFeed"));
						// A parsed feed is forwarded only when its custom feed type is 1 or the
						// reply is a reshare (191).
						if (homefeed != null && (homefeed.getCustomFeedType() == 1 || action == 191)) {
							homefeed.makeDecision();
							feeds.add(homefeed);
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Calling onFinish re-enables the post button at once, before the
								// pending timer is cancelled.
								enableTimer.onFinish();
								enableTimer.cancel();

								if (feeds.size() > 0) {
									ShareHelper.errorLog("MyBookActivity", "my book activity test update status " + feeds.size());
									// Other screens get the new feed through local action 6006
									// before this one closes.
									DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6006, feeds.get(0));
								}
								finish();
							} catch (Exception e) {
								ShareHelper.printStackTrace("MyBookActivity", e);
							}
						}
					});

				} else {
					// A failure that carries a message shows it and closes the screen.
					if (jsonObject.has("mg")) {

						if (jsonObject.has("mg")) {

							showToastOnUiThread(jsonObject.getString("mg"));
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else if (jsonObject.has("rc")) {
						int errorCode = jsonObject.getInt("rc");

						// Reshare failures with code 4 or 10 show a dialog whose button closes the
						// screen. Other codes leave the screen open.
						if (action == 191) {
							switch (errorCode) {
							case 4:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppCompatActivity activity=MyBookActivity.this;
										DialogUtils.showDialogWithSingleBtn(activity,"" , activity.getResources().getString(R.string.updateFeedFailedAlreadyShared), getResources().getString(R.string.ok),new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										},true);
									}
								});
								break;
							case 10:
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppCompatActivity activity=MyBookActivity.this;
										DialogUtils.showDialogWithSingleBtn(activity, "", activity.getResources().getString(R.string.updateFeedFailedNotFriend), getResources().getString(R.string.ok), new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										},true);
									}
								});
								break;
							}
						}
					}
				}
				break;
			case 178:
				// An edit reply closes the screen only when it names the feed being edited;
				// homeFeed is cleared first.
				if (jsonObject.getBoolean(JsonKeys.success)) {
					final String updatedFeedId = jsonObject.getJSONObject("newsFeed").getString("nfId");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (homeFeed != null && updatedFeedId.equalsIgnoreCase(homeFeed.getStatusId())) {
								enableTimer.onFinish();
								enableTimer.cancel();
								homeFeed = null;
								finish();
							}
						}
					});
				} else if (jsonObject.has("mg")) {
					showToastOnUiThread(jsonObject.getString("mg"));
				}
				break;
			case 256:
				// Album list reply: albums of type 1 are skipped, and the rest are merged into the
				// audio or video lists chosen by "mdaT".
				if (jsonObject.getBoolean(JsonKeys.success)) {
					JSONArray albList = jsonObject.getJSONArray(JsonKeys.mediaAlbumList);
					final ArrayList<AlbumDTO> list = new ArrayList<AlbumDTO>();
					for (int k = 0; k < albList.length(); k++) {
						JSONObject album = albList.getJSONObject(k);
						int tempMediaAlbumType = album.getInt("albT");
						AlbumDTO alb = new AlbumDTO();
						alb.setAlbumType(tempMediaAlbumType);
						alb.setAlbn(album.optString(JsonKeys.albumName));
						alb.setAlbId(album.getString("albId"));
						alb.setLastSerialNumber(album.optInt("lstSl", 0));
						if (alb.getAlbumType() != 1) {
							list.add(alb);
						}

					}
					final int type = jsonObject.getInt("mdaT");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAlbumList(type, list);

						}
					});
				}
				break;

			case 280:
				if (jsonObject.getBoolean(JsonKeys.success)) {
					// Tag suggestions are kept only for the current search id and only when the
					// tracker accepts the sequence. Accepted results are appended to the earlier
					// ones.
					if (jsonObject.getString(JsonKeys.searchParam).equals(serverCallId)) {
						String sequence = jsonObject.getString(JsonKeys.sequence);

						if (sequenceTracker.processSequence(sequence)) {

							JSONArray items = jsonObject.getJSONArray(JsonKeys.suggestionItem);
							final ArrayList<TagSuggestion> newResults = new ArrayList<TagSuggestion>();
							for (int i = 0; i < items.length(); i++) {
								JSONObject item = items.getJSONObject(i);
								long weight = item.getLong("weight");
								String key = item.getString(JsonKeys.skipKey);
								TagSuggestion s = new TagSuggestion();
								s.setKey(key);
								s.setWeight(weight);
								newResults.add(s);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tagSearchResults.addAll(newResults);
									shareAdapter.notifyTagSearchAdapter(tagSearchResults);
								}
							});
						}
					}
				}
				break;
			case 274:
				// Tags added to the edited feed are merged into the tag list without duplicates.
				String feedId = jsonObject.getString("nfId");
				if (homeFeed != null) {
					if (feedId.equalsIgnoreCase(homeFeed.getStatusId())) {
						JSONArray addedFriendTags = jsonObject.getJSONArray("fTgLst");
						final ArrayList<FeedUser> friendTags = FeedParser.getFriendTagInfoDTOList(addedFriendTags);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUITaggedList(friendTags);
							}
						});
					}
				}
				break;

			case 352:
				if (jsonObject.getBoolean(JsonKeys.success)) {
					// A success for this screen's group replaces the screen with
					// AddFriendToAdminActivity on fragment 1.
					final long groupIdTemp = jsonObject.getLong(JsonKeys.groupKey);
					if (groupId == groupIdTemp && workMode == INT_GROUP_POST) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(MyBookActivity.this, AddFriendToAdminActivity.class);
								intent.putExtra(CircleParentActivity.KEY_FRAGMENT_ID, 1);
								finish();
								startActivity(intent);
							}
						});

					}
				}
				break;
			// Reply to the edit-details request. The returned feed is used directly, or its first
			// "whoshared" entry is used when that entry is the edited post. populateEditFeed then
			// fills the form.
			case 114:
				String statusId = jsonObject.getString(JsonKeys.newsFeedId);
				if (statusId.equalsIgnoreCase(homeFeed.getStatusId())) {
					if (jsonObject.getBoolean(JsonKeys.success)) {
						JSONArray feedArray = jsonObject.getJSONArray(JsonKeys.newsFeedList);
						final FeedItem2 feed = FeedParser.getFeedFromJson("MyBookActivity", feedArray.getJSONObject(0));

						if (feed != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (feed.getStatusId().equals(homeFeed.getStatusId())) {
										homeFeed = feed;
									} else {
										if (ListUtils.isNotEmpty(feed.getWhoshared()) && feed.getWhoshared().get(0).getStatusId().equals(homeFeed.getStatusId())) {
											homeFeed = feed.getWhoshared().get(0);
										}
									}

									populateEditFeed();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									toast(getString(R.string.edit_post_details_fetch));
									finish();
								}
							});
						}
					} else {
						// Code 18 shows the fetch-failed text and closes the screen. Any other
						// failure shows the server message and stays open.
						final int rc = jsonObject.optInt("rc", 0);
						final String msg;
						if (rc == 18) {
							msg = getString(R.string.edit_post_details_fetch);
						} else {
							msg = jsonObject.getString("mg");
						}

						runOnUiThread(new Runnable() {
							public void run() {
								showToast(msg);
								if (rc == 18) {
									finish();
								}
							}
						});

					}
				}
				break;
			}
		} catch (Exception e) {
			ShareHelper.errorLog("MyBookActivity", e.toString());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestLocationAndPick();
				} else {
					Toast.makeText(this, getString(R.string.location_permi_denied), Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case 5:
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setUpCustomImageGalleryForFeed();
				} else {
					Toast.makeText(this, getString(R.string.storage_permi_denied), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		
		case 7:
			try {
				if (grantResults != null && grantResults.length >= 3) {

					if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
						LivePublisherActivity.startPublisherActivity(this);
					} else {
						Toast.makeText(this, App.getContext().getResources().getString(R.string.microphone_camera_andtelephone_permi_denied), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
			
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starting a new search clears old results on the UI thread, and resets sequences so the tracker
	 * accepts the new search's packets.
	 */
	@Override
	public void onSeverCallStarted(String serverCallId) {
		this.serverCallId = serverCallId;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tagSearchResults.clear();
				shareAdapter.notifyTagSearchAdapter(tagSearchResults);
			}
		});

		if (sequenceTracker != null) {
			sequenceTracker.resetSequences();
		}
	}

	@Override
	public void ownTimeLineButtonClicked() {
		submitPost();
		ShareHelper.errorLog("MyBookActivity", "ownTimeLineButtonClicked");
	}

	@Override
	public void sendMessageButtonClicked() {
		finish();
		ShareHelper.errorLog("MyBookActivity", "sendMessageButtonClicked");
		if (selectedMedia != null && selectedMedia.size() > 0) {
			shareMediaViaChat();
		} else {
			sharePlainOrLink();
		}
	}

	/**
	 * Binds the status header to the acting profile and the current mode. It attaches the
	 * link-preview text watcher only in modes that can take a link, then gives the status field
	 * its contents.
	 */
	protected void setStatusUserInfoHolder(final MultipleShareMediaAdapter.StatusHeaderViewHolder holder) {
		// Current role 0 shows the user's own profile; any other role shows the page for the role
		// id.
		Profile profile = userRole.getUserCurrentRole() == 0 ? UserSession.getInstance(getApplicationContext()).getUserProfile() : UserSession.getInstance(this).getPageHelper().getPageProfile(userRole.getRoleId());
		holder.userName.setText("" + profile.getFullName());
		String imageUrl = profile.getImagePath().trim();
		ProfileUtils.setImageFromProfile(ImageLoader.with(this), holder.userImage, imageUrl, profile.getFullName(),profile.getProfileColor(),profile.getUpdateTime());
		holder.userHolder.setVisibility(View.VISIBLE);
		
		if (workMode == INT_FRIENDS_TIMELINE) {
			holder.shareHolder.setVisibility(View.GONE);
			updateUrlPreview(holder);
			addUrlTextWatcher(holder);
		} else if (workMode == INT_EDIT_STATUS) {
			holder.shareHolder.setVisibility(View.GONE);
			// An edited post without link data gets a text watcher only when it is local type 20
			// or 22 and not a share. A post with link data shows it read-only.
			if (homeFeed.getUrlMetaDto() == null) {
				if ((homeFeed.getLocalFeedType() == 20 || homeFeed.getLocalFeedType() == 22) && homeFeed.getSharedFeed() == null) {
					addUrlTextWatcher(holder);
				} 
				holder.urlMetaEditView.setVisibility(View.GONE);
			} else {
				holder.urlMetaEditView.setVisibility(View.VISIBLE);
				holder.urlMetaEditView.setPreviewForJustShow(homeFeed.getUrlMetaDto());
			}
		} else if (workMode == INT_SHARE_STATUS) {
			holder.shareHolderInner.removeAllViews();
			// Reshare mode places the shared feed's header inside the status header.
			final FeedItemBinder.FeedBaseHolder feedHolder = holder.statusUserInfo = FeedItemBinder.getFeedDataHolderWhileSharing("MyBookActivity", MyBookActivity.this, homeFeed, holder.shareHolderInner);

			holder.shareHolderInner.addView(feedHolder.header.rootView);
			holder.shareHolder.setVisibility(View.VISIBLE);

			// A zero width means the holder has not been laid out yet. The overlay is sized in a
			// posted runnable, after layout, so that it matches the share holder's size.
			if (holder.shareHolder.getWidth() == 0) {
				ShareHelper.debugLog("MyBookActivity", "isShareStatus 1 " + holder.shareHolder.getWidth() + " " + holder.shareHolder.getHeight());
				holder.shareHolder.post(new Runnable() {

					@Override
					public void run() {
						ShareHelper.debugLog("MyBookActivity", "isShareStatus 2 " + holder.shareHolder.getWidth() + " " + holder.shareHolder.getHeight());
						RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(holder.shareHolder.getWidth(), holder.shareHolder.getHeight());
						holder.hiddenShareIcon.setLayoutParams(parms);

					}
				});
			} else {
				ShareHelper.debugLog("MyBookActivity", "isShareStatus 3 " + holder.shareHolder.getWidth() + " " + holder.shareHolder.getHeight());
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(holder.shareHolder.getWidth(), holder.shareHolder.getHeight());
				holder.hiddenShareIcon.setLayoutParams(parms);
			}

			holder.urlMetaEditView.setVisibility(View.GONE);

		} else if (workMode != INT_SHARE_SINGLE_MEDIA) {
			holder.shareHolder.setVisibility(View.GONE);
			updateUrlPreview(holder);
			addUrlTextWatcher(holder);
		}
		
		holder.statusEdit.setAll(statusText, selectedMood, taggedFriends, locationName, ShareDto, this);
		holder.statusEdit.setOnFocusChangeListener(shareAdapter);
		// Kept so that simulateKeyPress can send keys to the field currently shown.
		statusEditText=holder.statusEdit;
	}

	/**
	 * Opens the image gallery for the remaining slots. Items that came from a share import (source
	 * type 3) are passed as preselected and count back toward the limit. For example, 10 imported
	 * items leave 20 free slots, so the gallery allows 20 + 10 = 30.
	 */
	public void setUpCustomImageGalleryForFeed() {

		if (!checkIfPossible(3)) {
			return;
		}

		if (!AppUtils.checkMemoryCardAvailability()) {
			NewsfeedActions.toast(this, "This feature require memory card availability");
			return;
		}

		if (ifDontExitLimitOfImage()) {
			ArrayList<String> imagePaths = new ArrayList<String>();
			ArrayList<MediaItem> mediaDtos = new ArrayList<MediaItem>();
			for (MediaItem obj : selectedMedia) {
				if (obj.getSourceType() == 3) {
					imagePaths.add(obj.getMainUrl());
					mediaDtos.add(obj);
				}
			}
			CustomImageGalleryActivityForFeed.startActivity(this, imagePaths, mediaDtos, getAvailableSizeOfImagesToBeAdded() + imagePaths.size(), 1, GET_IMAGE_PATH_IDS);
		}

	}

	/**
	 * Merges an album list into the audio lists for type 1 and into the video lists for any other
	 * type. An album whose id is already known is skipped. It is synchronized because replies can
	 * arrive more than once.
	 */
	public synchronized void updateAlbumList(int type, ArrayList<AlbumDTO> albumList) {
		if (type == 1) {
			if (audioAlbumMap == null) {
				audioAlbumMap = new HashMap<String, AlbumDTO>();
			}
			if (audioAlbums == null) {
				audioAlbums = new ArrayList<AlbumDTO>();
			}

			for (AlbumDTO alb : albumList) {
				if (!audioAlbumMap.containsKey(alb.getAlbId())) {
					audioAlbumMap.put(alb.getAlbId(), alb);
					audioAlbums.add(alb);
				}
			}

			ShareHelper.debugLog("MyBookActivity", "audAlbList " + audioAlbums.size());
		} else {
			if (videoAlbumMap == null) {
				videoAlbumMap = new HashMap<String, AlbumDTO>();
			}
			if (videoAlbums == null) {
				videoAlbums = new ArrayList<AlbumDTO>();
			}

			for (AlbumDTO alb : albumList) {
				if (!videoAlbumMap.containsKey(alb.getAlbId())) {
					videoAlbumMap.put(alb.getAlbId(), alb);
					videoAlbums.add(alb);
				}
			}
			ShareHelper.debugLog("MyBookActivity", "vidAlbList " + videoAlbums.size());
		}

	}

	/**
	 * Adds tags that are not yet present, keeping map and list in step, and refreshes the header.
	 */
	public synchronized void updateUITaggedList(ArrayList<FeedUser> friendTags) {

		for (FeedUser temp : friendTags) {
			if (!taggedFriendMap.containsKey(temp.getUserTableId())) {
				taggedFriendMap.put(temp.getUserTableId(), temp);
				taggedFriends.add(temp);
			}
		}

		shareAdapter.notifyDataSetChanged();
	}

	/**
	 * Finds the attachment views. Each row layout forwards its clicks to its button with
	 * performClick, so onClick is the single handler. In edit mode it also requests the post
	 * details and starts a 15 second timer that closes the screen unless the action 114 reply
	 * cancels it.
	 */
	private void initViews() {

		hiddenLayer = (LinearLayout) findViewById(R.id.hidden_layer);
		hiddenLayer.setOnClickListener(this);
		bottomLayoutList = (LinearLayout) findViewById(R.id.bottom_layout_list);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		updateFeedPhotoLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_photo);
		updateFeedVideoLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_video);
		updateFeedYoutubeLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_youtube);
		updateFeedTagFriendLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_tag_friend);
		updateFeedLocationLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_location);
		updateFeedEmotionLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_emotion);
		updateFeedScheduleLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_schedule);
		updateFeedGoLiveLayout = (RelativeLayout) findViewById(R.id.relative_update_feed_go_live);

		cameraButton = (ImageButton) findViewById(R.id.status_camera_btn);
		galleryButton = (ImageButton) findViewById(R.id.status_gallery_btn);
		photoLabButton = (ImageButton) findViewById(R.id.status_photolab_btn);
		locationButton = (ImageButton) findViewById(R.id.status_location_btn);
		emotionButton = (ImageButton) findViewById(R.id.status_emotion_btn);
		friendTagButton = (ImageButton) findViewById(R.id.status_friend_tag_btn);
		scheduleButton = (ImageButton) findViewById(R.id.status_schedule_btn);
		videoButton = (ImageButton) findViewById(R.id.status_video_btn);
		youtubeButton = (ImageButton) findViewById(R.id.status_youtube_btn);
		goLiveButton = (ImageButton) findViewById(R.id.status_golive_btn);
		emoticonCloseButton=(ImageButton)findViewById(R.id.bookEmoCrossIV);
		emoticonCloseButton.setOnClickListener(this);
		updateFeedPhotoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cameraButton.performClick();
			}
		});
		updateFeedVideoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				videoButton.performClick();
				
			}
		});
		updateFeedYoutubeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				youtubeButton.performClick();
			}
		});
		updateFeedTagFriendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				friendTagButton.performClick();
			}
		});
		
		updateFeedGoLiveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goLiveButton.performClick();				
			}
		});
		
		updateFeedLocationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				locationButton.performClick();
			}
		});
		updateFeedEmotionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emotionButton.performClick();
			}
		});
		updateFeedScheduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleButton.performClick();
			}
		});

		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		photoLabButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		youtubeButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		emotionButton.setOnClickListener(this);
		friendTagButton.setOnClickListener(this);
		goLiveButton.setOnClickListener(this);
		
		if (workMode == INT_EDIT_STATUS) {
			progressLayout.setVisibility(View.VISIBLE);
			FriendRequestSender.sendNewsfeedDetailsRequest(homeFeed.getStatusId(), homeFeed.getWallOwner().getUserTableId(),userRole.getRoleId());

			feedLoadTimer = new CountDownTimer(15000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					toast(getString(R.string.edit_post_details_fetch));
					finish();
				}
			}.start();

		} else if (workMode == INT_SHARE_SINGLE_MEDIA) {
			loadSharedMedia();
		}
	}
	
	/**
	 * Fills the selection with existing media as non-editable items. Single-media mode adds audio
	 * for media type 1 and video for any other type. Edit mode adds images, audio or video for
	 * custom feed types 2, 3 or 4 and records the album id and name.
	 */
	private void loadSharedMedia() {
		if (workMode == INT_SHARE_SINGLE_MEDIA) {
			if (sharedMedia != null) {
				if (sharedMedia.getMediaType() == 1) {
					selectedMedia.add(AudioDto.getUploadingAudioDtoFromMediaDto(sharedMedia));
					selectedMedia.get(0).setEditable(false);
				} else {
					selectedMedia.add(VideoMediaItem.getUploadingVideoDtoFromMediaDto(sharedMedia));
					selectedMedia.get(0).setEditable(false);
				}
			}
		} else if (workMode == INT_EDIT_STATUS) {
			if (homeFeed.getCustomFeedType() == 2) {
				if (homeFeed.getAlbumDetail().getImageList() != null) {
					for (FeedImage imgObj : homeFeed.getAlbumDetail().getImageList()) {
						MediaItem uploadingImgDto = GalleryImageDto.getUploadingImageDtoFromImageDto(imgObj);
						uploadingImgDto.setEditable(false);
						selectedMedia.add(uploadingImgDto);
					}

					albumInfo = new AlbumDTO();
					albumInfo.setAlbId(homeFeed.getAlbumDetail().getAlbumId());
					albumInfo.setAlbn(homeFeed.getAlbumDetail().getAlbumName());
				}
			} else if (homeFeed.getCustomFeedType() == 3) {
				if (homeFeed.getAlbumDetail().getMediaDTOs() != null) {
					for (MediaDTO mediaObj : homeFeed.getAlbumDetail().getMediaDTOs()) {
						MediaItem uploadingAudioDto = AudioDto.getUploadingAudioDtoFromMediaDto(mediaObj);
						uploadingAudioDto.setEditable(false);
						selectedMedia.add(uploadingAudioDto);
					}
					albumInfo = new AlbumDTO();
					albumInfo.setAlbId(homeFeed.getAlbumDetail().getAlbumId());
					albumInfo.setAlbn(homeFeed.getAlbumDetail().getAlbumName());
				}
			} else if (homeFeed.getCustomFeedType() == 4) {
				if (homeFeed.getAlbumDetail().getMediaDTOs() != null) {
					for (MediaDTO mediaObj : homeFeed.getAlbumDetail().getMediaDTOs()) {
						MediaItem uploadingVideoDto = VideoMediaItem.getUploadingVideoDtoFromMediaDto(mediaObj);
						uploadingVideoDto.setEditable(false);
						selectedMedia.add(uploadingVideoDto);
					}
					albumInfo = new AlbumDTO();
					albumInfo.setAlbId(homeFeed.getAlbumDetail().getAlbumId());
					albumInfo.setAlbn(homeFeed.getAlbumDetail().getAlbumName());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreVideoSelection(Intent data, String key) {
		ArrayList<MediaItem> imgObjs = new ArrayList<MediaItem>();
		for (MediaItem imgObj : selectedMedia) {
			if (imgObj.getSourceType() == 2) {
				imgObjs.add(imgObj);
			}
		}
		selectedMedia.clear();
		videoDtos = (ArrayList<VideoMediaItem>) data.getSerializableExtra(key);
		ShareHelper.debugLog("MyBookActivity", "onActResVid: " + videoDtos.size());

		for (int i = 0; i < videoDtos.size(); i++) {
			selectedMedia.add(videoDtos.get(i));
		}
	}

	/**
	 * Edits go to submitEdit. Posts without media, and single-media shares, go to checkAndPost.
	 * Any other media is handed to ImageUploaderService and the screen closes without waiting for
	 * a reply.
	 */
	private void submitPost() {
		if (workMode == INT_EDIT_STATUS) {
			submitEdit(false);
		} else if (selectedMedia == null || selectedMedia.size() == 0 || workMode == INT_SHARE_SINGLE_MEDIA) {
			checkAndPost(false);
		} else {
			if (!AppUtils.checkMemoryCardAvailability()) {
				NewsfeedActions.toast(this, "Uploading photo feature require memory card" + " availability");
				return;
			}
			
			// The post button is disabled before the adapter list is read, and re-enabled only if
			// that list comes back null.
			postStatusView.setEnabled(false);
			ArrayList<MediaItem> uploadImageDtoArrayList = shareAdapter.getUploadImageDtoArrayList();

			if (uploadImageDtoArrayList == null) {
				postStatusView.setEnabled(true);
				ShareHelper.toastLong(this, getString(R.string.media_title_empty_msg));
				return;
			}

			// A location is sent only when it also has a non-empty name.
			LatLng loc = (location != null && locationName != null && locationName.length() > 0) ? location : null;

			ArrayList<Integer> moodIds = null;
			if (selectedMood != null) {
				moodIds = new ArrayList<Integer>();
				moodIds.add(selectedMood.getId());
			}

			ArrayList<Long> userIds = new ArrayList<Long>();

			if (taggedFriends != null && taggedFriends.size() > 0) {
				for (FeedUser temp : taggedFriends) {
					userIds.add(temp.getUserTableId());
				}
			}
			AlbumDTO albumInfo = shareAdapter.getProperAlbumInfo();

			ImageUploaderService.startUploadService(this, TaggedFriendsDto.getStatusAndTaggedFriendsDto(statusText), ownerProfile, groupId, groupName, locationName, uploadImageDtoArrayList, imagePathIds, albumInfo,
					3,
					1, feedValidity, loc, userIds, moodIds, shareAdapter.getPrivecyInfoInt(), ShareDto,userRole);
			toast("Your medias are uploading, please see notification bar for more info.");
			finish();

		}
	}

	/**
	 * Any non-default role hides tagging and, except for reshares, shows go-live.
	 */
	private void adjustForPageRole() {

		if (userRole.getUserCurrentRole() != 0) {
			friendTagButton.setVisibility(View.GONE);
			updateFeedTagFriendLayout.setVisibility(View.GONE);
			if (workMode != INT_SHARE_STATUS) {
				goLiveButton.setVisibility(View.VISIBLE);
				updateFeedGoLiveLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Fills the edit form from the fetched details. It cancels the 15 second timer, restores text,
	 * location, tags, mood, media, privacy and validity, and hides the controls for adding new
	 * media kinds.
	 */
	private void populateEditFeed() {
		progressLayout.setVisibility(View.GONE);
		if (feedLoadTimer != null) {
			feedLoadTimer.cancel();
		}

		galleryButton.setVisibility(View.GONE);
		photoLabButton.setVisibility(View.GONE);

		statusText = NewsfeedActions.prepareStatusWithOutEmoticon("MyBookActivity", homeFeed.getStatusAndTaggedFriendsDto());
		locationName = (homeFeed.getNamedLocation() == null) ? "" : homeFeed.getNamedLocation().getLocationName();

		if (homeFeed.getFriendTags() != null && homeFeed.getFriendTags().size() > 0) {
			if (taggedFriends == null) {
				taggedFriends = new ArrayList<FeedUser>();
			}
			if (taggedFriendMap == null) {
				taggedFriendMap = new LinkedHashMap<Long, FeedUser>();
			}
			// Filling taggedFriendMap here fixes the original tag set that submitEdit compares
			// against.
			taggedFriends.addAll(homeFeed.getFriendTags());
			for (FeedUser temp : taggedFriends) {
				taggedFriendMap.put(temp.getUserTableId(), temp);
			}
		}

		homeFeed.getTotalTaggedFriendCount();
		if (homeFeed.getMoods() != null && homeFeed.getMoods().size() > 0) {
			selectedMood = (FeedMood) homeFeed.getMoods().get(0);
		}
		locationButton.setOnClickListener(this);
		emotionButton.setOnClickListener(this);

		// Wall owner type 99 hides tagging; any other type makes the tag button clickable.
		if (homeFeed.getWallOwnerType() != 99) {
			friendTagButton.setOnClickListener(this);
		} else {
			friendTagButton.setVisibility(View.GONE);
			updateFeedTagFriendLayout.setVisibility(View.GONE);
			if (userRole.getUserCurrentRole() == 1) {
				UserSession.getInstance(this).getUserProfileType();
			}
		}
		loadSharedMedia();
		goLiveButton.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		videoButton.setVisibility(View.GONE);
		youtubeButton.setVisibility(View.GONE);
		updateFeedPhotoLayout.setVisibility(View.GONE);
		updateFeedVideoLayout.setVisibility(View.GONE);
		updateFeedYoutubeLayout.setVisibility(View.GONE);
		updateFeedGoLiveLayout.setVisibility(View.GONE);


		privacy.setPrivecyId(homeFeed.getFeedPrivacy());
		updateCurrentRole();
		savePrivacyPref();

		feedValidity = homeFeed.getValidity();
		PrivacyOption privecInfo = new PrivacyOption();
		privecInfo.setPrivecyId(privacy.getPrivecyId());
		shareAdapter.setPrivecyInfoToView(privecInfo, true);
		shareAdapter.notifyDataSetChanged();
	}

	private void savePrivacyPref() {
		
		PreferenceUtils.putInt(PRIVACY_PREF_KEY, privacy.getPrivecyId());
	}

	/**
	 * Sends every selected item's main URL to chat with the status text as caption.
	 */
	private void shareMediaViaChat() {
		ArrayList<String> pathList = new ArrayList<String>();
		String caption = TaggedFriendsDto.getStatusAndTaggedFriendsDto(statusText).getStatus();
		ShareHelper.errorLog("MyBookActivity", "sendImageVideoViaChat :caption:" + caption);
		for (MediaItem imgObj : selectedMedia) {
			String path = imgObj.getMainUrl();
			pathList.add(path);
			ShareHelper.errorLog("MyBookActivity", "sendImageVideoViaChat :path:" + path);
		}

		if (pathList.size() > 0) {
			ChatUtils.shareImageVideoFromPost(this, caption, pathList, userRole.getRoleId());
		}

	}

	private void sharePlainOrLink() {
		TaggedFriendsDto dataDTO = TaggedFriendsDto.getStatusAndTaggedFriendsDto(statusText);
		long roleId =  userRole.getRoleId();

		if (!TextUtils.isEmpty(pendingUrl)) {
			String url = pendingUrl + " " + dataDTO.getStatus();
			ShareHelper.errorLog("MyBookActivity", dataDTO.toString() + ":url:" + url);
			ChatUtils.shareLinkFromPost(this, url, roleId);
		} else {
			ChatUtils.sharePlainMessageFromPost(this, dataDTO.getStatus(), roleId);
		}

	}

	/**
	 * Picks the role the post is sent as. Editing one's own post on a wall with profile type 5 or
	 * 40 uses the default role. Public privacy 25 while owning pages, outside live mode, uses the
	 * default page. Everything else uses the default role.
	 */
	private void updateCurrentRole() {

		if (workMode == INT_EDIT_STATUS && homeFeed != null && homeFeed.getWallOwner().getProfileType() == 5 && UserSession.getInstance(this).isMySelf(homeFeed.getPostOwner().getUserTableId())) {
				userRole = new UserRoleDto();
		} else if (workMode == INT_EDIT_STATUS && homeFeed != null && homeFeed.getWallOwner().getProfileType() == 40  && UserSession.getInstance(this).isMySelf(homeFeed.getPostOwner().getUserTableId())) {
				userRole = new UserRoleDto();
		} else if (privacy.getPrivecyId() == 25 && UserSession.getInstance(this).getPageHelper().isAnyPageExist() && workMode != INT_CELEBRITY_LIVE) {
			userRole = new UserRoleDto(1, UserSession.getInstance(this).getPageHelper().getDefaultPage().getUserTableId());
		} else {
			userRole = new UserRoleDto();
		}
		
		if (shareAdapter != null) {
			shareAdapter.setCurrentRole(userRole);
		}
		
	}

	/**
	 * Sets the title and post button text for the mode, then runs initViews,
	 * updateButtonVisibility and hideEmoticonFooter in that order. Visibility needs the views that
	 * initViews finds, and hideEmoticonLayoutIfShown needs the footer that the last call finds.
	 */
	private void setupActionBar() {
		if (workMode == INT_SHARE_STATUS) {
			actionBar = setupCustomActionBar(this, getString(R.string.share_feed_txt),
					R.layout.update_emotion_custom_actionbar);
		} else if (workMode == INT_SHARE_SINGLE_MEDIA) {
			actionBar = setupCustomActionBar(this,
					sharedMedia.getMediaType() == 1 ? getString(R.string.share_audio_txt)
							: getString(R.string.share_video_txt),
					R.layout.update_emotion_custom_actionbar);
		} else if(groupId > 0 && groupName != null)
		{
			actionBar = setupCustomActionBar(this, "Update "+shortGroupName+" Feed",
					R.layout.update_emotion_custom_actionbar);
		} else {
			actionBar = setupCustomActionBar(this, getString(R.string.add_status),
					R.layout.update_emotion_custom_actionbar);
		}

		backSelectionLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_back_selection_layout);

		postStatusView = (TextView) actionBar.findViewById(R.id.post_status);
		postTimeView = (ImageView) actionBar.findViewById(R.id.post_time);
		if (workMode == INT_SHARE_STATUS) {
			postTimeView.setVisibility(View.INVISIBLE);
		} else {
			postTimeView.setVisibility(View.VISIBLE);
		}
		postStatusView.setOnClickListener(this);
		postTimeView.setOnClickListener(this);


		actionBarTitle = (TextView) actionBar.findViewById(R.id.actionbar_title);

		if (workMode == INT_SHARE_STATUS || workMode == INT_SHARE_SINGLE_MEDIA) {
			postStatusView.setText(getString(R.string.share));

		} else if (workMode == INT_EDIT_STATUS) {

			postTimeView.setVisibility(View.VISIBLE);

			actionBarTitle.setText(getString(R.string.edit_status));
			postStatusView.setText(getString(R.string.save));
		}  else if (workMode == INT_FRIENDS_TIMELINE ) {
			postTimeView.setVisibility(View.VISIBLE);

			actionBarTitle.setText(getString(R.string.add_status));
			
		}

		
		backSelectionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initViews();
		updateButtonVisibility();
		hideEmoticonFooter();
	}

	/**
	 * Edit mode has unsaved changes when submitEdit in compare mode does not report "nothing
	 * changed". Without media it asks checkAndPost whether there is content. Any selected media
	 * always counts as unsaved.
	 */
	private boolean hasUnsavedChanges() {
		shareAdapter.prepareStatusCaption();
		if (workMode == INT_EDIT_STATUS) {
			return !submitEdit(true);
		} else if (selectedMedia == null || selectedMedia.size() == 0 || workMode == INT_SHARE_SINGLE_MEDIA) {
			return checkAndPost(true);
		} else {
			return true;
		}
	}

	/**
	 * Asks for confirmation. Discard closes the screen; keep does nothing.
	 */
	private void showDiscardDialog() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View.OnClickListener discardListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					};
					View.OnClickListener keepListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					};
					AppCompatActivity activity = MyBookActivity.this;
					DialogUtils.showDialogWithDoubleBtn(activity, activity.getResources().getString(R.string.discard_changes),
							getResources().getString(R.string.back_confirmation_message),
							getResources().getString(R.string.discard_txt),
							getResources().getString(R.string.keep_txt), discardListener, keepListener, true);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Lets the user pick the post validity. Values above 30 become 0; for example, picking 45
	 * stores 0. Cancel and outside taps leave the value unchanged.
	 */
	private void showTimePicker() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogBack);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.write_num_picker_dialog_layout);
		final CustomNumberPickerView numberPicker = (CustomNumberPickerView) dialog.findViewById(R.id.write_custom_num_picker_view);
		TextView cancelView = (TextView) dialog.findViewById(R.id.write_time_cancel);
		TextView doneView = (TextView) dialog.findViewById(R.id.write_time_done);
		numberPicker.setSelectionNumber(feedValidity);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		doneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedValidity = numberPicker.getSelectionNumber();
				if (feedValidity > 30) {
					feedValidity = 0;
				}
				dialog.dismiss();
			}
		});
		((RelativeLayout) dialog.findViewById(R.id.relative_dialog_main)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void openLocationPicker() {
		try {
			RingPlacePicker.startRingPlacePickerActivityForResult(this, 1124);
		} catch (Exception e) {
			ShareHelper.printStackTrace("MyBookActivity", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreImageSelection(Intent data, String key) {

		ArrayList<MediaItem> tempList = (ArrayList<MediaItem>) data.getSerializableExtra(key);
		if (tempList.size()>0) 
		{
			selectedMedia.clear();
			selectedMedia.addAll(tempList);
		}
	}

	/**
	 * With isForComparing it only reports whether there is something to post. Otherwise, when
	 * content exists, it sends the status request, disables the post button and starts the
	 * re-enable timer. Edit mode is delegated to submitEdit.
	 */
	private boolean checkAndPost(boolean isForComparing) {

		ShareHelper.debugLog("MyBookActivity", "sts" + statusText);
		if (workMode == INT_EDIT_STATUS) {
			if (isForComparing) {
				return submitEdit(true);
			} else {
				return submitEdit(false);

			}
		}

		TaggedFriendsDto dataDTO = TaggedFriendsDto.getStatusAndTaggedFriendsDto(statusText);

		// Nothing to post means: empty status, no location name, no link preview, no mood, no tags
		// and no schedule, outside the two share modes.
		if (dataDTO.isEmpty() && locationName.trim().isEmpty() && workMode != INT_SHARE_STATUS && workMode != INT_SHARE_SINGLE_MEDIA
				&& (linkPreview == null || linkPreview.isNull()) && selectedMood == null
				&& (taggedFriends == null || (taggedFriends.size() == 0 && ShareDto == null) )) {

			if (isForComparing) {
				return false;
			} else {
				showToast(getResources().getString(R.string.nothingToPost));
			}

			return false;
		} else if (isForComparing) {
			return true;
		} else {
			try {
				submitStatusRequest(dataDTO);
				postStatusView.setEnabled(false);
				enableTimer.start();
			} catch (Exception e) {

			}
			return true;
		}

	}

	/**
	 * Only the key-down event is sent, which is enough for the field to delete one character.
	 */
	private void simulateKeyPress(int keyCode) {
		statusEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		ShareHelper.debugLog("MyBookActivity", "KeyPressed");

	}

	private void showToastOnUiThread(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				toast(message);
			}
		});
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	private void initSearchFriendAndFriendList() {
	}

	/**
	 * Setting the name refreshes the adapter so the header shows the new location.
	 */
	private void setLocationName(String locationName) {
		this.locationName = locationName;
		shareAdapter.notifyDataSetChanged();
	}

	/**
	 * A paste offers the first URL in the pasted text as the preview, but only when no URL is
	 * pending and that URL was not dismissed.
	 */
	private void setUrlMetaPasteListener(MultipleShareMediaAdapter.StatusHeaderViewHolder holder) {

		PasteListener listener = new PasteListener() {

			@Override
			public void onPaste(String paste) {

				ShareHelper.debugLog("MyBookActivity", "setUrlMetaPasteListener onPaste " + paste);
				if (paste != null && (pendingUrl == null || pendingUrl.length() == 0)) {
					String url = UrlMatcher.matchesFirst(paste);
					if (url != null && url.length() > 0 && !dismissedUrls.contains(url)) {
						pendingUrl = url;
					}
					shareAdapter.notifyDataSetChanged();
				}

			}
		};

		holder.statusEdit.setOnCustomTextContextMenuListen(listener);

	}

	/**
	 * Chooses action 191 for reshares and 177 otherwise, with the action id 1, or 5 for single
	 * audio and 8 for other single media. It then sends the request and keeps the returned packet
	 * id for matching the reply.
	 */
	private void submitStatusRequest(TaggedFriendsDto dataDTO) {
		try {
			int actionID, action;
			String statusId = "";
			LinkPreviewData linkPreviewData = null;
			long whtoShareId = 0;
			ArrayList<String> mediaIdList = null;
			if (workMode == INT_SHARE_STATUS) {
				statusId = homeFeed.getStatusId();
				whtoShareId = homeFeed.getPostOwner().getUserTableId();
				action = 191;
				actionID = 1;
			} else if (workMode == INT_SHARE_SINGLE_MEDIA) {
				actionID = sharedMedia.getMediaType() == 1 ? 5 : 8;
				mediaIdList = new ArrayList<String>();
				mediaIdList.add(sharedMedia.getMediaId());
				action = 177;
			} else {

				// Missing title, description, site URL or image become "" in the sent preview
				// data.
				if (linkPreview != null && !linkPreview.isNull()) {
					linkPreviewData = new LinkPreviewData();

					linkPreviewData.setMainUrl(linkPreview.getMainUrl());
					linkPreviewData.setLinkType(linkPreview.getLinkType());
					if (linkPreview.getTitle() == null) {
						linkPreviewData.setTitle("");
					} else {
						linkPreviewData.setTitle(linkPreview.getTitle());
					}
					if (linkPreview.getDescription() == null) {
						linkPreviewData.setDescription("");
					} else {
						linkPreviewData.setDescription(linkPreview.getDescription());
					}
					if (linkPreview.getCannonicalUrl() == null) {
						linkPreviewData.setSiteUrl("");
					} else {
						linkPreviewData.setSiteUrl(linkPreview.getCannonicalUrl());
					}

					if (linkPreview.getImageUrl() == null || linkPreview.getImageUrl().length() == 0) {

						linkPreviewData.setImageUrl("");
					} else {
						linkPreviewData.setImageUrl(linkPreview.getImageUrl());
					}
					if (!dataDTO.hasTaggedFriends() && linkPreview.getMainUrl().equals(dataDTO.getStatus().trim())) {
						dataDTO.setStatus("");
					}

				}
				action = 177;
				actionID = 1;
			}

			LatLng loc = (location != null && locationName != null && locationName.length() > 0) ? location : null;

			ArrayList<Integer> moodIds = null;
			if (selectedMood != null) {

				moodIds = new ArrayList<Integer>();
				moodIds.add(selectedMood.getId());
			}

			ArrayList<Long> userIds = new ArrayList<Long>();

			if (taggedFriends != null && taggedFriends.size() > 0) {
				for (FeedUser temp : taggedFriends) {
					userIds.add(temp.getUserTableId());
				}
			}

			pendingPacketId = FriendRequestSender.sendPostStatusRequest(action, actionID, dataDTO, ownerProfile, locationName, statusId, groupId, groupName, feedValidity, null, linkPreviewData, null, loc, userIds,
					moodIds, shareAdapter.getPrivecyInfoInt(), mediaIdList, shareAdapter.getProperAlbumInfo(), whtoShareId, ShareDto,userRole.getUserCurrentRole(),userRole.getRoleId());
		} catch (Exception e) {
			ShareHelper.printStackTrace("MyBookActivity", e);
			toast("Error");
			pendingPacketId = "";
		}

	}

	/**
	 * An edit with a media change and new media goes to the upload service and closes the screen.
	 * Any other edit is sent as a packet, whose action 178 reply closes the screen.
	 */
	private void submitEditRequest(EditableFeedData editableFeedData,UserRoleDto userrole) {

		try {
			if (editableFeedData.feedType>0 && editableFeedData.newMedia.size() > 0) {
				ImageUploaderService.startUploadServiceForEdit(this, editableFeedData);
				toast("Your medias are uploading, please see notification bar for more info.");
				finish();
			} else {
				FriendRequestSender.sendEditStatusRequest(editableFeedData, userrole);

			}

		} catch (Exception e) {
			ShareHelper.printStackTrace("MyBookActivity", e);
			toast("Error");
			pendingPacketId = "";
		}

	}

	@SuppressWarnings("unchecked")
	private void restoreAudioSelection(Intent data, String key) {
		ArrayList<AudioDto> tempList = (ArrayList<AudioDto>) data.getSerializableExtra(key);
		ArrayList<MediaItem> iobjs = new ArrayList<MediaItem>();
		for (MediaItem imgObj : selectedMedia) {
			if (imgObj.getSourceType() == 2) {
				iobjs.add(imgObj);
			}
		}
		audioDtos = tempList;
		selectedMedia.clear();
		for (int i = 0; i < tempList.size(); i++) {
			selectedMedia.add(tempList.get(i));
			ShareHelper.debugLog("MyBookActivity", " SongTitle " + tempList.get(i).getTitle() + " Song Path " + tempList.get(i).getUrl() + " Image Path " + tempList.get(i).getThumbImageUrl());
		}

	}

	/**
	 * Without fine location permission it asks with request code 1, which calls this method again
	 * once granted. With a location already set, a dialog offers option 0 to pick again and option
	 * 1 to clear it.
	 */
	private void requestLocationAndPick() {

		if (PermissionUtils.check_FINE_LOCATION_Permission(this)) {
			if(locationName == null || locationName.length()==0) {
				openLocationPicker();
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setItems(getResources().getStringArray(R.array.updateFeedEditOptions), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int option) {
						if (option == 0) {
							openLocationPicker();
						} else if (option == 1) {
							locationName = "";
							location = null;
							shareAdapter.notifyDataSetChanged();
						}

					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}

	}

	/**
	 * Builds an EditableFeedData that carries only what changed: unchanged fields become null or
	 * 0. With stillPost true it only compares, and returns true exactly when nothing changed.
	 * Otherwise it shows a toast for no changes or an empty result, or sends the edit. Every path
	 * other than that comparison returns false.
	 */
	private boolean submitEdit(boolean stillPost) {

		if (homeFeed == null) {
			return false;
		}
		EditableFeedData editableFeedData = new EditableFeedData();
		editableFeedData.wallOwnerType = homeFeed.getWallOwnerType();
		editableFeedData.statusId = homeFeed.getStatusId();
		TaggedFriendsDto oldData = homeFeed.getStatusAndTaggedFriendsDto();
		String oldLocationName = homeFeed.getNamedLocation() == null ? null : homeFeed.getNamedLocation().getLocationName();
		int oldPrivacy = homeFeed.getFeedPrivacy();
		int oldvalidity = homeFeed.getValidity();

		ArrayList<FeedUser> oldTaggedList = new ArrayList<FeedUser>();

		// The original tags are read from taggedFriendMap, which populateEditFeed filled, while
		// the current tags are the taggedFriends list itself.
		for (Map.Entry<Long, FeedUser> temp : taggedFriendMap.entrySet()) {
			oldTaggedList.add(temp.getValue());
		}

		FeedMood oldMood = null;
		if (homeFeed.getMoods() != null && homeFeed.getMoods().size() > 0) {
			oldMood = (FeedMood) homeFeed.getMoods().get(0);
		}

		TaggedFriendsDto data = TaggedFriendsDto.getStatusAndTaggedFriendsDto(statusText);
		editableFeedData.statusDto = data;
		editableFeedData.locationName = locationName;
		
		ArrayList<FeedUser> newTaggedList = taggedFriends;
		
		editableFeedData.addedTagIds = null;
		editableFeedData.removedTagIds = null;
		editableFeedData.taggedFriendIds = null;
		
		LiveScheduleDateDto oldDto=null;
		
		if (homeFeed.isLiveFeed()) {
			
			 oldDto =  new LiveScheduleDateDto();
			 oldDto.setUtcTime(homeFeed.getLiveDto().getLiveTime());
			 editableFeedData.setOldLiveTimeDto(oldDto);
		}
		boolean liveNotChange = (oldDto == null && ShareDto == null) || ((oldDto != null || ShareDto == null) && oldDto.getUtcTime() == ShareDto.getUtcTime());
		
		if(ShareDto!=null)
		{
			editableFeedData.liveScheduleDto =  ShareDto;
		}
		
		// taggedFriendIds always carries the full current tag list, next to the added and removed
		// differences.
		if (taggedFriends.size() > 0) {
			editableFeedData.taggedFriendIds = new ArrayList<Long>();
		}
		for (FeedUser temp : taggedFriends) {
			editableFeedData.taggedFriendIds.add(temp.getUserTableId());
		}
		
		if (location == null) {
			editableFeedData.location = null;
		} else {
			editableFeedData.location = new GeoLocation(location.latitude, location.longitude);
		}
		FeedMood newFeedMood = selectedMood;
		editableFeedData.moodIds = null;

		// the "...Changed" flags below are true when the value is unchanged
		boolean ifprivacyChanged = false;
		boolean ifStatusChanged = false;
		boolean ifLocationChanged = false;
		boolean ifEmptyStatus = false;
		boolean ifLocationEmpty = false;
		boolean ifMoodEmpty = false;
		boolean ifMediaListChanged = false;
		boolean ifMoodChanged = true;
		boolean ifTaggingChanged = false;
		boolean ifValiditySetChanged = false;
		
		editableFeedData.privacy = shareAdapter.getPrivecyInfoInt();

		// Unchanged privacy is sent as 0.
		if (oldPrivacy == editableFeedData.privacy) {
			ifprivacyChanged = true;
			editableFeedData.privacy = 0;
		}

		if (oldData == null) {
			if (data == null || data.isEmpty()) {
				ifEmptyStatus = true;
				ifStatusChanged = true;
				editableFeedData.statusDto = null;
			}
		} else if (oldData.checkIsEqual(data)) {
			ifStatusChanged = true;
			editableFeedData.statusDto = null;
			if (oldData.isEmpty()) {
				ifEmptyStatus = true;
			}
		} else {
			if (data.isEmpty()) {
				ifEmptyStatus = true;
			}
		}

		if (oldLocationName == null) {
			if (editableFeedData.locationName == null || editableFeedData.locationName.length() == 0) {
				editableFeedData.locationName = null;
				ifLocationChanged = true;
				ifLocationEmpty = true;
			}
		} else if (oldLocationName.trim().equals(editableFeedData.locationName)) {
			ifLocationChanged = true;
			editableFeedData.locationName = null;
		} else {
			if (editableFeedData.locationName == null || editableFeedData.locationName.length() == 0) {
				ifLocationChanged = false;
				ifLocationEmpty = true;
			}
		}

		// Clearing a mood sends an empty mood list, so the removal counts as a change.
		if (oldMood == null) {
			if (newFeedMood != null) {
				ifMoodChanged = false;
				editableFeedData.moodIds = new ArrayList<Integer>();
				editableFeedData.moodIds.add(newFeedMood.getId());
			} else {
				ifMoodEmpty = true;
			}
		} else if (newFeedMood != null) {

			if (oldMood.getId() != newFeedMood.getId()) {
				editableFeedData.moodIds = new ArrayList<Integer>();
				editableFeedData.moodIds.add(newFeedMood.getId());
				ifMoodChanged = false;
			}

		} else {
			editableFeedData.moodIds = new ArrayList<Integer>();
			ifMoodChanged = false;
			ifMoodEmpty = true;
		}
		
		// Unchanged validity is sent as 0; a changed value is sent as it is.
		if (oldvalidity == feedValidity) {
			ifValiditySetChanged = true;
			editableFeedData.validity = 0;
		
		}
		else
			editableFeedData.validity = feedValidity;
		
		if (oldTaggedList.size() == 0) {
			if (newTaggedList == null || newTaggedList.size() == 0) 
			{
				editableFeedData.addedTagIds = null;
				editableFeedData.removedTagIds = null;
				ifTaggingChanged = true;
			} else {
				editableFeedData.addedTagIds = new ArrayList<Long>();
				editableFeedData.removedTagIds = null;
				for (FeedUser temp : newTaggedList) {
					editableFeedData.addedTagIds.add(temp.getUserTableId());

				}
			}
		} else if (newTaggedList == null || newTaggedList.size() == 0) {
			editableFeedData.addedTagIds = null;
			editableFeedData.removedTagIds = new ArrayList<Long>();
			for (FeedUser temp : oldTaggedList) {
				editableFeedData.removedTagIds.add(temp.getUserTableId());
			}
		} else {
			editableFeedData.addedTagIds = new ArrayList<Long>();
			editableFeedData.removedTagIds = new ArrayList<Long>();

			LinkedHashSet<Long> oldSet = new LinkedHashSet<Long>();
			LinkedHashSet<Long> newSet = new LinkedHashSet<Long>();

			for (FeedUser temp : oldTaggedList) {
				oldSet.add(temp.getUserTableId());
			}

			for (FeedUser temp : newTaggedList) {
				newSet.add(temp.getUserTableId());
			}

			// Set difference: for example, old {1, 2, 3} and new {2, 4} give added [4] and removed
			// [1, 3]. Equal sets send neither list and count as unchanged.
			for (Long temp : newSet) {
				if (oldSet.contains(temp)) {
					oldSet.remove(temp);
				} else {
					editableFeedData.addedTagIds.add(temp);
				}
			}

			for (Long temp : oldSet) {
				editableFeedData.removedTagIds.add(temp);
			}
			ShareHelper.debugLog("MyBookActivity", "addSize " + editableFeedData.addedTagIds.size() + " remvSize " + editableFeedData.removedTagIds.size());

			if (editableFeedData.addedTagIds.size() == 0 && editableFeedData.removedTagIds.size() == 0) {
				editableFeedData.addedTagIds = null;
				editableFeedData.removedTagIds = null;
				ifTaggingChanged = true;

			}

		}

		// Expected tag total after the edit. For example, 5 tags with 1 added and 2 removed give
		// 4.
		int newTotalTaggedFriendCount = homeFeed.getFriendTags() == null ? 0 : homeFeed.getTotalTaggedFriendCount();

		newTotalTaggedFriendCount += editableFeedData.addedTagIds == null ? 0 : editableFeedData.addedTagIds.size();
		newTotalTaggedFriendCount -= editableFeedData.removedTagIds == null ? 0 : editableFeedData.removedTagIds.size();
		ShareHelper.debugLog("MyBookActivity", "addSize " + editableFeedData.addedTagIds + " remvSize " + editableFeedData.removedTagIds + " newTotalTaggedFriendCount " + newTotalTaggedFriendCount);

		boolean ifPostPreviewChanged = false;

		// Any loaded link preview is sent and always counts as a change.
		if (linkPreview != null && !linkPreview.isNull()) {
			LinkPreviewData linkPreviewData = new LinkPreviewData();

			linkPreviewData.setMainUrl(linkPreview.getMainUrl());
			linkPreviewData.setLinkType(linkPreview.getLinkType());
			if (linkPreview.getTitle() == null) {
				linkPreviewData.setTitle("");
			} else {
				linkPreviewData.setTitle(linkPreview.getTitle());
			}
			if (linkPreview.getDescription() == null) {
				linkPreviewData.setDescription("");
			} else {
				linkPreviewData.setDescription(linkPreview.getDescription());
			}
			if (linkPreview.getCannonicalUrl() == null) {
				linkPreviewData.setSiteUrl("");
			} else {
				linkPreviewData.setSiteUrl(linkPreview.getCannonicalUrl());
			}

			if (linkPreview.getImageUrl() == null || linkPreview.getImageUrl().length() == 0) {

				linkPreviewData.setImageUrl("");
			} else {
				linkPreviewData.setImageUrl(linkPreview.getImageUrl());
			}
			// The status is cleared when it only repeats the previewed URL and no tags will
			// remain.
			if (newTotalTaggedFriendCount == 0 && editableFeedData.statusDto != null && linkPreview.getMainUrl().equals(editableFeedData.statusDto.getStatus().trim())) {
				editableFeedData.statusDto.setStatus("");
			}

			editableFeedData.urlMeta = linkPreviewData;

			ifPostPreviewChanged = true;
		}

		ArrayList<MediaItem> newMediaList = shareAdapter.getUploadMediaDtoArrayListForEdit();
		editableFeedData.newMedia = new ArrayList<MediaItem>();
		editableFeedData.removedMediaIds = new ArrayList<String>();
		editableFeedData.changedCaptions = new LinkedHashMap<String, String>();
		editableFeedData.feedType = 0;
		int newTotalMediaCount = 0;

		// For media feeds, items whose source type is not 2 are new, old items missing from the
		// current list are removed, and changed captions or titles are recorded. An album of 4
		// with one removed and two added ends at 4 − 1 + 2 = 5.
		if (homeFeed.getCustomFeedType() == 2) {
			ifMediaListChanged = true;

			for (MediaItem addedImage : newMediaList) {
				if (addedImage.getSourceType() != 2) {
					editableFeedData.newMedia.add(addedImage);
					ifMediaListChanged = false;
				}
			}

			for (FeedImage oldImage : homeFeed.getAlbumDetail().getImageList()) {

				boolean isImageRemoved = true;
				for (MediaItem currentImage : newMediaList) {
					if (currentImage.getSourceType() == 2 && currentImage.getMediaId().equals(oldImage.getImageId())) {
						if (currentImage.getCaption() != null && !currentImage.getCaption().equals(oldImage.getCaption())) {

							editableFeedData.changedCaptions.put(oldImage.getImageId(), currentImage.getCaption());
							ifMediaListChanged = false;
						}
						isImageRemoved = false;
						break;
					}

				}
				if (isImageRemoved) {
					editableFeedData.removedMediaIds.add(oldImage.getImageId());
					ifMediaListChanged = false;
				}
			}
			newTotalMediaCount = homeFeed.getAlbumDetail().getImageList().size() - editableFeedData.removedMediaIds.size() + editableFeedData.newMedia.size();

		} else if (homeFeed.getCustomFeedType() == 3) {
			ifMediaListChanged = true;
			for (MediaItem addedImage : newMediaList) {
				if (addedImage.getSourceType() != 2) {
					editableFeedData.newMedia.add(addedImage);
					ifMediaListChanged = false;
				}
			}

			for (MediaDTO oldImage : homeFeed.getAlbumDetail().getMediaDTOs()) {

				boolean isImageRemoved = true;
				for (MediaItem currentItem : newMediaList) {
					AudioDto currentImage = (AudioDto) currentItem;
					if (currentImage.getSourceType() == 2 && TextUtils.equals(currentImage.getMediaId(), oldImage.getMediaId())) {
						if (currentImage.getTitle() != null && !currentImage.getTitle().equals(oldImage.getTitle())) {

							editableFeedData.changedCaptions.put(oldImage.getMediaId(), currentImage.getTitle());
							ifMediaListChanged = false;
						}
						isImageRemoved = false;
						break;
					}

				}
				if (isImageRemoved) {
					editableFeedData.removedMediaIds.add(oldImage.getMediaId());
					ifMediaListChanged = false;
				}
			}
			newTotalMediaCount = homeFeed.getAlbumDetail().getMediaDTOs().size() - editableFeedData.removedMediaIds.size() + editableFeedData.newMedia.size();

		} else if (homeFeed.getCustomFeedType() == 4) {
			ifMediaListChanged = true;
			for (MediaItem addedImage : newMediaList) {
				if (addedImage.getSourceType() != 2) {
					editableFeedData.newMedia.add(addedImage);
					ifMediaListChanged = false;
				}
			}

			for (MediaDTO oldImage : homeFeed.getAlbumDetail().getMediaDTOs()) {

				boolean isImageRemoved = true;
				for (MediaItem currentItem : newMediaList) {
					VideoMediaItem currentImage = (VideoMediaItem) currentItem;
					if (currentImage.getSourceType() == 2 && TextUtils.equals(currentImage.getMediaId(), oldImage.getMediaId())) {
						if (currentImage.getTitle() != null && !currentImage.getTitle().equals(oldImage.getTitle())) {

							editableFeedData.changedCaptions.put(oldImage.getMediaId(), currentImage.getTitle());
							ifMediaListChanged = false;
						}
						isImageRemoved = false;
						break;
					}

				}
				if (isImageRemoved) {
					editableFeedData.removedMediaIds.add(oldImage.getMediaId());
					ifMediaListChanged = false;
				}
			}
			newTotalMediaCount = homeFeed.getAlbumDetail().getMediaDTOs().size() - editableFeedData.removedMediaIds.size() + editableFeedData.newMedia.size();
		} else {
			ifMediaListChanged = true;
		}

		// A media change sends the feed type and uses the new privacy for the media, or the old
		// one when privacy is unchanged.
		if (!ifMediaListChanged) {
			editableFeedData.feedType = homeFeed.getType();
			editableFeedData.mediaPrivacy = editableFeedData.privacy > 0 ? editableFeedData.privacy : homeFeed.getFeedPrivacy();
		}
		

		ShareHelper.debugLog("MyBookActivity", "ifStatusNotChanged " + ifStatusChanged + " " + "ifLocationNotChanged " + ifLocationChanged + " " + "ifTaggingNotChanged " + ifTaggingChanged + " " + "ifPrivacyNotChanged " + ifprivacyChanged + " " + "ifValidityNotChanged "
				+ ifValiditySetChanged + " " +
				"ifMediaListNotChanged " + ifMediaListChanged + " " + "newTotalMediaCount " + newTotalMediaCount);

		// Reached only when every part is unchanged and no link preview is attached.
		if (liveNotChange && ifStatusChanged && ifLocationChanged && ifMoodChanged && ifTaggingChanged && ifprivacyChanged && ifMediaListChanged && ifValiditySetChanged )
			if (!ifPostPreviewChanged) {
				if (stillPost) {
					return true;
				} else {
					showToast(getResources().getString(R.string.nothing_edited_txt));
					return false;
				}

			}
		ShareHelper.errorLog("MyBookActivity", ifLocationEmpty + " " + ifMoodEmpty + " " + newTotalTaggedFriendCount + " " + newTotalMediaCount + " " + ifEmptyStatus + " "
				+ ((homeFeed.getUrlMetaDto() == null) ? "null " : homeFeed.getUrlMetaDto().toString()));

		// Refuses an edit that would leave no shared feed, link, location, mood, tags, media,
		// status or schedule.
		if (TextUtils.isEmpty(homeFeed.getSharedFeedId()) && homeFeed.getUrlMetaDto() == null && ifLocationEmpty && ifMoodEmpty
				&& newTotalTaggedFriendCount == 0 && newTotalMediaCount == 0 && ifEmptyStatus && editableFeedData.liveScheduleDto == null) {
			if (stillPost) {
				return false;
			} else {
				showToast(getResources().getString(R.string.cannotEditToEmptyPost));
			}
			return false;
		}

		if (!stillPost) {
			submitEditRequest(editableFeedData,userRole);
			postStatusView.setEnabled(false);
			enableTimer.start();
		}
		return false;
	}

	
	/**
	 * Finds the emoticon footer and starts it hidden. hideEmoticonLayoutIfShown needs this
	 * reference.
	 */
	private void hideEmoticonFooter() {

		emoticonFooterLayout = (RelativeLayout) findViewById(R.id.book_footer_for_emoticons);
		emoticonFooterLayout.setVisibility(View.GONE);
	}

	/**
	 * Shared text with a URL in it sets the pending preview URL. The whole text also becomes the
	 * status unless the trimmed text is exactly that URL. Text with no URL becomes the status as
	 * it is.
	 */
	private void handleSendText(Intent intent) {
		String sharedTextHttp = intent.getStringExtra(Intent.EXTRA_TEXT);
		String sharedText = UrlMatcher.matchesFirst(sharedTextHttp);
		if (sharedText == null || sharedText.length() == 0) {
			statusText = TextViewUtils.getEditableFromString(sharedTextHttp);

		} else {
			pendingUrl = sharedText;
			ShareHelper.debugLog("MyBookActivity", "handleSendText " + sharedText + " " + sharedTextHttp + " " + (sharedTextHttp.trim().equals(sharedText)));
			if (!sharedTextHttp.trim().equals(sharedText)) {
				statusText = TextViewUtils.getEditableFromString(sharedTextHttp);
			}
		}
		ShareHelper.debugLog("MyBookActivity", "handleSendText " + statusText.toString());
		shareAdapter.notifyDataSetChanged();

	}

	/**
	 * Adds a watcher that looks for a URL each time whitespace is typed, and adds the paste
	 * listener.
	 */
	private void addUrlTextWatcher(final MultipleShareMediaAdapter.StatusHeaderViewHolder holder) {
		urlTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				ShareHelper.debugLog("MyBookActivity", "onTextChanged " + s + " st " + start + " be " + before + " co " + count);

				try {

					// look for a url preview only while no media is attached
					if (selectedMedia != null && selectedMedia.size() != 0)
					{
						return;
					}
					// Position of the last inserted character; for example, a space typed at index
					// 9 gives start 9 and count 1, so atPos is 9.
					int atPos = start + count - 1;
					if (atPos > -1 && s.length() > 0 && Character.isWhitespace(s.charAt(atPos))) {
						ShareHelper.debugLog("MyBookActivity", "it is white space " + pendingUrl);
						if (pendingUrl == null || pendingUrl.length() == 0) {
							ShareHelper.debugLog("MyBookActivity", "no previous url ");
							// Only the text before the whitespace is searched, so the URL just
							// finished by the space is the one found. A dismissed or missing URL
							// leaves pendingUrl null.
							pendingUrl = UrlMatcher.getUrlFromLast(s.subSequence(0, atPos).toString());
							if (pendingUrl == null || pendingUrl.length() <= 0 || dismissedUrls.contains(pendingUrl)) {
								pendingUrl = null;
								return;
							}
							ShareHelper.debugLog("MyBookActivity", "new url " + pendingUrl);
							updateUrlPreview(holder);
						}
					}

				} catch (Exception e) {
					ShareHelper.printStackTrace("MyBookActivity", e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};

		holder.statusEdit.addTextChangedListener(urlTextWatcher);
		setUrlMetaPasteListener(holder);

	}

	/**
	 * Resolves a single shared image to a file and appends it as a source type 3 item whose main
	 * URL is that path. Paths that cannot be resolved are logged and skipped.
	 */
	private void handleSendImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			ShareHelper.debugLog("MyBookActivity", imageUri.getPath() + " " + imageUri);

			String filePath = getRealPathFromURI(imageUri);
			if (filePath != null && filePath.length() > 0 && AppUtils.isFileExists(filePath)) {
				ShareHelper.debugLog("MyBookActivity", imageUri + " " + filePath);

				MediaItem imgObj = GalleryUtils.getRotatedImagePathForUpload1(filePath, "fd");
				if (imgObj != null) {
					imgObj.setSourceType(3);
					imgObj.setMainUrl(filePath);
					selectedMedia.add(imgObj);
					shareAdapter.notifyDataSetChanged();
				}

			} else {
				ShareHelper.debugLog("MyBookActivity", "handleSendImage error in filepath");
			}

		}
	}

	/**
	 * Copies a content URI into a folder under the app's files directory, using its display name,
	 * and returns the path, or null on any failure. A file with the same name in that folder is
	 * overwritten.
	 */
	private String copyContentToFile(Uri uri) {
		Cursor cursor = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			cursor = getContentResolver().query(uri, null, null, null, null);
			int nameIndex = cursor.getColumnIndex("_display_name");
			int sizeIndex = cursor.getColumnIndex("_size");
			cursor.moveToFirst();
			String name = cursor.getString(nameIndex);
			Long.toString(cursor.getLong(sizeIndex));
			// only the last name segment is used so the copy stays inside its folder
			File dir = new File(getFilesDir(), "shared_imports");
			dir.mkdirs();
			File file = new File(dir, new File(name).getName());
			inputStream = getContentResolver().openInputStream(uri);
			outputStream = new FileOutputStream(file);
			// The buffer is sized to the bytes currently available, capped at 1 MiB. If none are
			// reported, the full 1 MiB is used. For example, 4096 available gives a 4096-byte
			// buffer, and 5 MB gives 1048576.
			int bufferSize = Math.min(inputStream.available(), 1048576);
			if (bufferSize <= 0) {
				bufferSize = 1048576;
			}
			byte[] buffer = new byte[bufferSize];
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
			// Streams are closed before the path is returned so the data is written out first. The
			// finally block closes them again and ignores any error.
			inputStream.close();
			outputStream.close();
			return file.getPath();
		} catch (Exception e) {
			ShareHelper.printStackTrace("MyBookActivity", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Local data events are not used by this screen.
	 */
	@Override
	public void onLocalDataReceived(int actionId, Object data) {
	}

	/**
	 * Imports shared video URIs. Paths are resolved in onPreExecute on the UI thread, where
	 * content copying also happens on newer platforms. The video items are built in the background
	 * and appended to the selection when done.
	 */
	private class VideoImportTask extends AsyncTask<Void, Void, ArrayList<VideoMediaItem>> {

		private ArrayList<Parcelable>			sourceUris;

		private ArrayList<String>			selectedPaths;

		private ProgressDialog	progressDialog;

		private int				loadMode;

		public VideoImportTask(ArrayList<Parcelable> videoUris) {
			ShareHelper.errorLog("MyBookActivity", " Constructor");
			loadMode = 1;
			sourceUris = videoUris;
			selectedPaths = null;
			setupProgressDialog();
		}

		private void setupProgressDialog() {
			progressDialog = new ProgressDialog(MyBookActivity.this);
			progressDialog.setTitle("Adding Videos");
			progressDialog.setMessage("Fetching videos.....");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShareHelper.errorLog("MyBookActivity", " onPreExecute");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			if (loadMode == 1) {
				selectedPaths = new ArrayList<String>();
				// At most 30 URIs are resolved; for example, 45 shared videos resolve 30, and
				// onPostExecute shows the limit toast.
				int imageCount = sourceUris.size() > MAX_IMAGES_COUNT_ON_ONE_POST ? MAX_IMAGES_COUNT_ON_ONE_POST : sourceUris.size();
				for (int i = 0; i < imageCount; i++) {
					Uri imageUri = (Uri) sourceUris.get(i);
					String filePath = getRealPathFromURI(imageUri);
					ShareHelper.debugLog("MyBookActivity", imageUri + " " + filePath);
					if (filePath != null && filePath.length() > 0 && AppUtils.isFileExists(filePath)) {
						selectedPaths.add(filePath);
					} else {
						ShareHelper.debugLog("MyBookActivity", "IntentImagesResolver error in filepath");
					}
				}
			}
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected ArrayList<VideoMediaItem> doInBackground(Void... params) {

			try {
				ShareHelper.errorLog("MyBookActivity", " onPreExecute");
				// The map's values give the built items in map order. Any error returns null,
				// which onPostExecute skips.
				LinkedHashMap videoMap = VideoMediaItem.getVideoDtosFromFilePathOrDirectory(selectedPaths.size(), selectedPaths,
							false, MyBookActivity.this);
				return new ArrayList<VideoMediaItem>(videoMap.values());
			} catch (Exception e) {
				ShareHelper.printStackTrace("MyBookActivity", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<VideoMediaItem> newList) {
			super.onPostExecute(newList);
			progressDialog.dismiss();
			if (newList != null) {
				selectedMedia.addAll(newList);
				shareAdapter.notifyDataSetChanged();
				if (loadMode == 1 && sourceUris.size() > MAX_IMAGES_COUNT_ON_ONE_POST) {
					toast("You can share maximum " + MAX_IMAGES_COUNT_ON_ONE_POST + " photos per post.");
				}
			}
		}

	}

	/**
	 * Imports shared images in two modes. Mode 1 resolves URIs to paths first, capped at 30. Mode
	 * 2 uses the given paths directly. Each path becomes a rotated upload item appended to the
	 * selection.
	 */
	private class ImageImportTask extends AsyncTask<Void, Void, ArrayList<GalleryImageDto>> {

		private ArrayList<Parcelable>			sourceUris;

		private ArrayList<String>			selectedPaths;

		private ProgressDialog	progressDialog;

		private int				loadMode;

		public ImageImportTask(ArrayList<Parcelable> imageUris) {
			loadMode = 1;
			sourceUris = imageUris;
			selectedPaths = null;
			setupProgressDialog();
		}

		/**
		 * Path mode leaves sourceUris null, so the limit toast check in onPostExecute never reads
		 * it.
		 */
		public ImageImportTask(int loadMode, ArrayList<String> selectedPaths) {
			this.loadMode = loadMode;
			this.sourceUris = null;
			this.selectedPaths = selectedPaths;
			setupProgressDialog();
		}

		private void setupProgressDialog() {
			progressDialog = new ProgressDialog(MyBookActivity.this);
			progressDialog.setTitle("Adding Images");
			progressDialog.setMessage("Preparing to upload image.....");
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			if (loadMode == 1) {
				selectedPaths = new ArrayList<String>();
				int imageCount = sourceUris.size() > MAX_IMAGES_COUNT_ON_ONE_POST ? MAX_IMAGES_COUNT_ON_ONE_POST : sourceUris.size();
				for (int i = 0; i < imageCount; i++) {
					Uri imageUri = (Uri) sourceUris.get(i);
					String filePath = getRealPathFromURI(imageUri);
					ShareHelper.debugLog("MyBookActivity", imageUri + " " + filePath);
					if (filePath != null && filePath.length() > 0 && AppUtils.isFileExists(filePath)) {
						selectedPaths.add(filePath);
					} else {
						ShareHelper.debugLog("MyBookActivity", "IntentImagesResolver error in filepath");
					}
				}
			}
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected ArrayList<GalleryImageDto> doInBackground(Void... params) {

			try {

				ArrayList imgList = new ArrayList();
				// Each item is marked source type 3 and keeps the original path as its main URL,
				// which lets the gallery treat these as preselected imports. Paths that yield no
				// item are skipped.
				for (String filePath1 : selectedPaths) {
					MediaItem imgObj = GalleryUtils.getRotatedImagePathForUpload1(filePath1, "fd");
					if (imgObj != null) {
						imgObj.setSourceType(3);
						imgObj.setMainUrl(filePath1);
						imgList.add(imgObj);
					}
				}
				return imgList;
			} catch (Exception e) {
				ShareHelper.printStackTrace("MyBookActivity", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryImageDto> newImageList) {
			super.onPostExecute(newImageList);
			progressDialog.dismiss();
			if (newImageList != null) {
				selectedMedia.addAll(newImageList);
				shareAdapter.notifyDataSetChanged();
				// The limit toast is shown only in URI mode when more than 30 URIs were shared.
				if (loadMode == 1 && sourceUris.size() > MAX_IMAGES_COUNT_ON_ONE_POST) {
					toast("You can share maximum " + MAX_IMAGES_COUNT_ON_ONE_POST + " photos per post.");
				}
			}
		}

	}
}
