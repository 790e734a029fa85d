/*
 * Builds the two header views shown above a page profile's feed and keeps them in step with server
 * replies. The constructor registers for the action ids in idList with the shared
 * DataPacketQueueProcessor. It then inflates both headers into the FeedAdapter and links the
 * fragment's scroll alpha. Finally loadProfile chooses own-user or other-user mode and fills the
 * profile from the session, from a cached short-details JSON, or from a network request.
 * onReceivedMessage parses each reply into the shared profile field and posts view changes through
 * runOnUiThread. The update methods read that field and show or hide views by profile type.
 * onResume and onDestroy re-add and remove the listener, and onPause sets isPaused, which gates
 * failure toasts and the own-profile refresh.
 */
package com.lantazo.ring.profile.ui.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.mediaplayer.RingExoPlayerController;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FullImageActivity;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.celebrity.SpecialEventAdapter.SpecialEventHolder;
import com.lantazo.newsfeed.celebrity.SpecialEventModel;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.profile.ui.CollectorListActivity;
import com.lantazo.ring.profile.ui.FollowListActivity;
import com.lantazo.ring.profile.ui.NewProfileAboutActivity;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.profile.ui.ProfileFragment;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.ProfileMediaActivity;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.ring.profile.ui.helper.ProfileDataUtils;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.presentation.MarketCelebrityBasketMainActivity;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.wallet.GiveDonationActivity;
import com.lantazo.walletgold.LotteryPurchaseActivity;
import com.lantazo.walletgold.MyLotteryActivity;
import com.lantazo.walletgold.PrizeDetailsActivity;
import com.lantazo.walletgold.model.LotteryItem;
import com.lantazo.walletgold.utils.CoinFormatter;
import com.lantazo.walletgold.request.WalletRequests;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatLauncher;
import app.core.live.api.request.LiveApiRequests;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every view that initFirstHeader and initLastHeader register with this, and
 * receives server messages for the actions in idList.
 */
public class PageHeader extends ProfileHeaderBase implements View.OnClickListener, ActionReceiveListener {

	// server actions this header listens to
	private int[] idList = {63, 204, 21, 97, 243, 127, 327, 1063, 203, 103, 2048, 2074, 2094, 199, 296, 3201};
	/**
	 * Taken from the fragment in the constructor. It is used for inflation, resources, starting
	 * screens and runOnUiThread, and it is cast to NewProfileRecycle whenever a block dialog is
	 * shown.
	 */
	private Activity activity;
	/**
	 * loadProfile leaves this non-null: it is either the session profile or a placeholder holding
	 * only id and type. Handlers replace it with a whole new object rather than editing it, so
	 * update methods always read the latest instance.
	 */
	private Profile profile;
	/**
	 * Replaced by the loaded profile's identity and later passed to ProfileMediaActivity when the
	 * photos tile is clicked.
	 */
	private String userIdentity;
	/**
	 * Short-details JSON handed over by the fragment. When it parses with success true, no network
	 * request is made for the other-user profile.
	 */
	private String feedIdentity;
	private ProfileImageView profileImageView;
	private ImageView vipImageView;
	private ImageView coverImageView;
	private TextView followUnfollowView;
	private View smsView;
	private View callView;
	private TextView nameView;
	private TextView professionView;
	private TextView ringIdView;
	private TextView followerCountView;
	private View firstHeaderView;
	private View headerOverlayView;

	private ProfileImageView aboutImageView;
	private TextView aboutPlaceView;
	private TextView aboutPlaceNameView;
	private ImageView photosDefaultImageView;
	private View newPhotosView;
	public SpecialEventHolder specialEventHolder;
	private TextView profileNameView;
	private ProfileImageView feedProfileImageView;
	private View followersView;
	private LinearLayout firstLayout;
	private TextView followersCountView;
	private View followingView;
	private TextView followingCountView;
	private View lastHeaderView;
	private FeedAdapter feedAdapter;
	private View writePostPanel;

	private ImageView verifiedIcon;
	private ArrayList<String> professions;

	private ImageView myPageIcon;
	private TextView categoryView;
	private LinearLayout followingLayout;
	private TextView volunteerView;
	private TextView fundDetailView;
	private TextView prizeDetailView;
	private ImageView nameRightIcon;
	private Button donateView;
	private RelativeLayout donationHolder;
	private RelativeLayout messageHolder;
	private TextView collectorView;
	private TextView contributorView;
	private Button purchaseView;
	private TextView myLotteryView;
	private LinearLayout audioPlayerHolder;
	private ImageView playPauseView;

	/**
	 * Type given by the caller, not read from the reply. Type 1 gets the following count, and
	 * other types get the follower count and follow buttons. The donation and lottery views
	 * instead check profile.getProfileType().
	 */
	private int profileType;
	/**
	 * Id of the profile shown. Nearly every handler compares an incoming id with it so replies
	 * about other users leave this header untouched.
	 */
	private long userTableId;
	/**
	 * Set from "albId" in profile replies. Action 97 replies are applied only when their album id
	 * matches it.
	 */
	private String albumId = "";
	/**
	 * Starts true, so the first onResume refreshes the own profile. While it is true, the failure
	 * toasts of actions 2074 and 2048 are not shown.
	 */
	private boolean isPaused = true;
	/**
	 * Becomes true only when a session profile exists, userTableId is positive and the session
	 * says the id is not the signed-in user. Otherwise it keeps its default false.
	 */
	private boolean isOtherUser;
	private ProfileDetailsCallback profileCallback;
	/**
	 * Built only for profile type 6. While it is non-null, updateSpecialEvent adds and refreshes
	 * an extra header row.
	 */
	private SpecialEventModel specialEvent;
	private UserRoleDto roleDto = new UserRoleDto();
	private MediaDTO mediaDto;
	/**
	 * Lottery selection used by the purchase and prize-detail clicks. The setters or the first
	 * item of an action 3201 reply fill it, and updateDonationViews requests the list while
	 * lotteryId or packageId is zero.
	 */
	private long packageId;
	private int eventType;
	private long lotteryId;

	/**
	 * Order matters here. The listener is registered before any request is sent. setupHeaders must
	 * run before loadProfile, because loadProfile changes views that setupHeaders finds.
	 * feedIdentity must also be set before loadProfile reads it.
	 */
	public PageHeader(ProfileFragment fragment, String userIdentity, long userTableId, int profileType, FeedAdapter feedAdapter, UserRoleDto roleDto,
					  ProfileDetailsCallback profileDetailsCallback) {
		super();

		this.activity = fragment.getActivity();
		this.profileCallback = profileDetailsCallback;
		this.userIdentity = userIdentity;
		this.userTableId = userTableId;
		this.roleDto = roleDto;
		this.profileType = profileType;
		this.feedAdapter = feedAdapter;

		DataPacketQueueProcessor.getInstance().addActionReceiveListener(idList, this);
		setupHeaders();
		bindAlphaListener(fragment);
		// Must be assigned before loadProfile, which reads it through requestShortDetailsIfNeeded.
		this.feedIdentity = fragment.shortDetailsJson;
		loadProfile();
	}


	@Override
	public Profile getProfile() {
		return this.profile;
	}


	/**
	 * Dispatches by view id. Most branches do nothing while profile is null. Those that need the
	 * network show a connect-internet toast and return early when offline.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.aboutRectangle:
				if (this.profile != null) {
					NewProfileAboutActivity.startActivity(activity, this.profile, null);
				}
				break;
			case R.id.write_post_panel:
				if (profile != null) {
					MyBookActivity.startActivityForOtherWallPost(activity, profile, new PrivacyOption(25), 6);
				}
				break;
			// Only ever sends a follow. When already following it just shows a toast. Pages of a
			// service type use the category follow request, and other profiles use the live follow
			// request.
			case R.id.followUnfollowTV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					if (!profile.isFollowing()) {
						if (BasicProfile.isServiceTypePage(profile.getProfileType())) {
							FriendRequestSender.sendNewsportalFollowCatagoryIds("HeaderPage", null, null, profile.getUserTableId(),
									2, profile.getProfileType(), roleDto.getRoleId());
						} else {
							LiveApiRequests.sendFollowUnFollowRequest(true, profile.getUserTableId());
						}
					} else {
						Toast.makeText(activity, activity.getString(R.string.already_following), Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case R.id.ll_followers:
			case R.id.lpfh_followCount_TV:
				if (this.profile != null) {
					FollowListActivity.startActivity(activity, this.profile, null, true);
				}
				break;
			case R.id.ll_following:
				if (this.profile != null) {
					FollowListActivity.startActivity(activity, this.profile, null, false);
				}
				break;
			// Leaving goes through a confirmation dialog that sends false. Joining sends the
			// request immediately with the negated current flag, which is true on this path.
			case R.id.lpfh_volunteer_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					if (profile.isVolunteer()) {
						showLeaveVolunteerDialog();
					} else {
						FriendRequestSender.sendAddDeleteVolunteerOfDonationPageRequest(profile.getUserTableId(), !profile.isVolunteer());
					}
				}
				break;
			case R.id.lpfh_fund_detail_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					// The fund detail URL is built from the profile's stored URL together with the
					// signed-in user's id and the page's id.
					LoadUrlActivityNormal.startActivity(activity, activity.getResources().getString(R.string.lpfh_fund_details),
							NumberFormatter.getFundDetailUrl(this.profile.getFundDetailUrl(),
									UserSession.getInstance(activity).getUserTableId(), profile.getUserTableId()));
				}
				break;
			case R.id.lpfh_donate_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					GiveDonationActivity.startActivity(activity, profile.getUserTableId(), profile.getFullName());
				}
				break;
			// The third argument is 0 here and 1 in the contributor branch below. Both pass the
			// same profile.
			case R.id.lpfh_colletor_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					CollectorListActivity.startActivity(activity, profile, 0, null);
				}
				break;
			case R.id.lpfh_contributor_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					CollectorListActivity.startActivity(activity, profile, 1, null);
				}
				break;
			// Builds a CelebrityBasketDto from the profile's user table id and unprefixed image
			// path, then opens the basket screen with it.
			case R.id.musicRectangle:
				if (this.profile != null) {
					long utId = profile.getPageOwnerUtId();
					utId = profile.getUserTableId();
					CelebrityBasketDto dto = new CelebrityBasketDto();
					dto.setUtId(utId);
					dto.setImgUrl(profile.getImagePathWithOutPrefix());
					MarketCelebrityBasketMainActivity.start(activity, dto);
				}
				break;
			// On the own profile, the avatar opens settings. On another profile, the full-screen
			// viewer opens only when an image id is present and friendship status is 1; otherwise
			// the click does nothing.
			case R.id.p_profilePhoto:
				if (!isOtherUser) { // own profile
					Intent intent = new Intent(activity, SettingsParentActivity.class);
					activity.startActivity(intent);
				} else { // other profile
					if (this.profile != null && this.profile.getProfileImageId() != null &&
							this.profile.getProfileImageId().length() > 0 && this.profile.getFriendShipStatus() == 1) {
						FeedImage image = new FeedImage();
						image.setImageId(profile.getProfileImageId());
						ArrayList<FeedImage> feedImages = new ArrayList<>();
						feedImages.add(image);
						FullImageActivity.startActivity(activity, feedImages, 0, roleDto, userTableId);
					}
				}
				break;
			// Same as the avatar branch, except that the cover needs only a non-empty cover image
			// id and has no friendship check.
			case R.id.p_profileCoverPhoto:
				if (!isOtherUser) {
					Intent intent = new Intent(activity, SettingsParentActivity.class);
					activity.startActivity(intent);
				} else {
					if (this.profile != null && this.profile.getCoverImageId() != null &&
							this.profile.getCoverImageId().length() > 0) {
						FeedImage image = new FeedImage();
						image.setImageId(profile.getCoverImageId());
						ArrayList<FeedImage> feedImages = new ArrayList<>();
						feedImages.add(image);
						FullImageActivity.startActivity(activity, feedImages, 0, roleDto, userTableId);
					}
				}
				break;
			// Needs a positive userTableId and a loaded profile. The call is placed to the
			// profile's own id and type.
			case R.id.p_ring_id_page_call:
				if (userTableId > 0) {
					if (this.profile != null) {
						ShareHelper.debugLog("HeaderPage", "i am person calling a PAGE");
						CallHelper.startFriendCallActivity(0L, this.profile.getFullName(), activity, 0L, 0,
								profile.getUserTableId(), profile.getProfileType());
					}
				}
				break;
			// Opens a single chat with userTableId, passing the signed-in user's id and the
			// profile type.
			case R.id.p_ring_id_free_sms:
				if (userTableId != 0) {
					ShareHelper.debugLog("ACTIVITY_TEST", "Header page " + profile.getProfileType());

					ChatLauncher.startSingleFriendChatActivity(activity, userTableId, profile.getEllipsizedName(), false, false,
							UserSession.getInstance(App.getContext()).getUserTableId(), profile.getProfileType());
				}
				break;
			// The icon is switched before start is called. A player that reports isResume now
			// shows the play icon, and any other state shows pause. start receives mediaDto from
			// the most recent profile reply.
			case R.id.play_pause_btn:
				if (RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
					playPauseView.setImageResource(R.drawable.play_icon_radio_player);
				} else {
					playPauseView.setImageResource(R.drawable.pause_icon_radio_player);
				}
				RingExoPlayerController.start(activity, mediaDto);
				break;
			// Passes the page owner id, the profile id, the identity, the name shortened to 16
			// characters, the image path and roleDto. ProfileMediaActivity reads these extras.
			case R.id.photosRectangle:
				if (userTableId > 0) {
					if (profile != null) {
						Intent photoIntent = new Intent(activity, ProfileMediaActivity.class);
						photoIntent.putExtra(ProfileLauncher.EXTRA_PAGE_OWNER_UT_ID, profile.getPageOwnerUtId());
						photoIntent.putExtra(ProfileLauncher.EXTRA_USER_TABLE_ID, profile.getUserTableId());
						photoIntent.putExtra(ProfileMediaActivity.EXTRA_USER_IDENTITY, userIdentity);
						photoIntent.putExtra(ProfileMediaActivity.EXTRA_ELLIPSIZED_NAME, profile.getEllipsizeName(16));
						photoIntent.putExtra(ProfileMediaActivity.EXTRA_IMAGE_PATH, profile.getImagePathWithOutPrefix());
						photoIntent.putExtra("extRoleDto", roleDto);
						activity.startActivity(photoIntent);
					}
				}
				break;
			// Uses whatever lotteryId, packageId and eventType are held at click time. They may
			// still be zero if no setter or action 3201 reply has filled them.
			case R.id.lpfh_purchase_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					LotteryPurchaseActivity.startActivity(activity, profile.getUserTableId(), lotteryId, packageId, eventType);
				}
				break;
			case R.id.lpfh_prize_detail_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					PrizeDetailsActivity.startPrizeDetailsActivity(activity, profile.getUserTableId(), lotteryId, eventType);
				}
				break;
			case R.id.lpfh_my_lottery_TV:
				if (this.profile != null) {
					if (!NetworkUtils.isConnectedToInternet(activity)) {
						ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
						return;
					}
					MyLotteryActivity.startMyLotteryActivity(activity);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Unregisters the same ids added in the constructor and in onResume.
	 */
	@Override
	public void onDestroy() {
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(idList, this);
	}

	@Override
	public void onPause() {
		this.isPaused = true;
	}

	/**
	 * One outer try covers every action, so a missing key in any reply is logged instead of
	 * thrown. JSON is parsed here, and every view change is posted through runOnUiThread.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public void onReceivedMessage(ServerMessage serverMessage) {
		JSONObject json = serverMessage.getJsonObject();
		int action = serverMessage.getAction();
		ShareHelper.errorLog("HeaderPage", " <action> " + action + " JsonObject : " + json);

		try {
			switch (action) {
				// A reply whose userDetails names another user is skipped. A reply without
				// userDetails still goes on, and parseProfileJson throws later and logs inside the
				// runnable.
				case 204:
					JSONObject replyDetails = json.optJSONObject(JsonKeys.userDetails);
					Profile replyProfile = replyDetails == null ? null : Profile.getProfileFromJsonObject("HeaderPage", replyDetails);
					if (replyProfile != null && replyProfile.getUserTableId() != userTableId) {
						break;
					}
					// A new list for each reply, so professions from an earlier reply are not
					// carried over.
					professions = new ArrayList<>();
					mediaDto = ProfileDataUtils.getMediaDtoForAudioStreaming(json);
					ProfileDataUtils.parsePageProfessions(json.optJSONObject(JsonKeys.userDetails), professions);

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Replaces profile and refreshes the views. A JSON error here is
								// logged, and the profession, audio and badge updates below still
								// run.
								parseProfileJson(json);
							} catch (JSONException e) {
								ShareHelper.printStackTrace("HeaderPage", e);
							}
							ProfileDataUtils.updateProfessionText(professionView, professions);
							ProfileDataUtils.setMediaPlayerData(audioPlayerHolder, mediaDto, profile);

							try {
								// A royal member image, when present, is loaded into the badge
								// view. Action 199 draws its VIP icons only when this value is
								// empty.
								if (!TextUtils.isEmpty(profile.getRoyalMemberImage())) {
									DrawableRequestBuilder<String> request = Glide.with(App.getContext()).load(ServerUrls.getImageServerBaseUrl() + profile.getRoyalMemberImage());
									request.dontAnimate();
									request.diskCacheStrategy(DiskCacheStrategy.ALL);
									request.into(vipImageView);
									vipImageView.setVisibility(View.VISIBLE);
								}
							} catch (Exception ignored) {

							}
						}
					});
					break;
				// Only the first lottery item is used. An empty list or a failed reply leaves the
				// previous selection in place.
				case 3201:
					if (json.getBoolean(JsonKeys.success)) {
						ArrayList<LotteryItem> lotteryItemArrayList = CoinFormatter.parseLotteryDTOArray(json, null);
						if (lotteryItemArrayList.size() > 0) {
							lotteryId = lotteryItemArrayList.get(0).getLotteryId();
							eventType = lotteryItemArrayList.get(0).getEventType();
							packageId = lotteryItemArrayList.get(0).getPackageId();
							eventType = lotteryItemArrayList.get(0).getEventType();
						}
					}
					break;
				// Applied only when the profile shown is the signed-in user. The reply is parsed
				// into the existing profile, and then image path, update time and image id are
				// copied from the session profile.
				case 21:
					if (json.getBoolean(JsonKeys.success)) {
						if (UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
							if (json.has("isufhdn")) {
								profile.setIsuserHidden(json.getBoolean("isufhdn"));
							}

							// A new album id also starts the album image request, which is
							// answered through action 97.
							if (json.has("albId")) {
								albumId = json.getString("albId");
								FriendRequestSender.sendAllAlbumImageListRequestWithUtid(isOtherUser, userTableId, 0, albumId, "");
							}

							ProfileJsonParser.parseMyProfile(activity, json, this.profile);
							Profile ownProfile = UserSession.getInstance(activity).getUserProfile();
							profile.setImagePath(ownProfile.getImagePathWithOutPrefix());
							profile.setUpdateTime(ownProfile.getUpdateTime());
							profile.setProfileImageId(ownProfile.getProfileImageId());
							// Type 6 gets a special-event model built from the top-level reply
							// fields. parseProfileJson reads the same fields from userDetails
							// instead.
							if (profile.getProfileType() == 6) {
								SpecialEventModel eventModel = new SpecialEventModel();
								eventModel.setUtId(profile.getUserTableId());
								eventModel.setName(profile.getFullName());
								eventModel.setProfileImgUrl(profile.getImagePathWithOutPrefix());
								eventModel.setTotalVote(json.optLong("vote"));
								eventModel.voteByMe(json.optInt("isVoted"));
								eventModel.setHomeCity(json.optString("hc"));
								specialEvent = eventModel;
							}
							professions = new ArrayList<>();
							ProfileDataUtils.parsePageProfessions(json, professions);
							mediaDto = ProfileDataUtils.getMediaDtoForAudioStreaming(json);
							ShareHelper.errorLog("HeaderPage", "Profile object: " + profile.isuserHidden() + " ");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// "bv" or "mebv" equal to 0 removes the cached friend profile
									// and shows a dialog in place of refreshing the header.
									if (json.has("bv") && json.optInt("bv") == 0) {
										UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(userTableId);
										((NewProfileRecycle) activity).showBlockDialog();
									} else if (json.has("mebv") && json.optInt("mebv") == 0) {
										UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(userTableId);
										((NewProfileRecycle) activity).showBlockMeDialog();
									} else {
										updateProfileImages();
										updateCoverImage();
										updateLocation();
										updateFollowerCount();
										updateFollowingCount();
										updateFollowButtons();
										updateDonationViews();
										ProfileDataUtils.updateProfessionText(professionView, professions);
										ProfileDataUtils.setMediaPlayerData(audioPlayerHolder, mediaDto, profile);
										updateSpecialEvent();
										if (profileCallback != null) {
											profileCallback.onProfileDetailsReceived(profile);
										}
									}
								}
							});
						}
					}
					break;
				// A reply without "albId" is compared as "noAlbum". newsfeedById is cleared before
				// parsing, and the list left in SettingsConstants.newsfeedList is handed to
				// showPhotosPlaceholder.
				case 97:
					if (json.optBoolean(JsonKeys.success) && json.optString("albId", "noAlbum").equalsIgnoreCase(albumId)) {
						SettingsConstants.newsfeedById = null;
						ProfileJsonParser.getAllImagesList(json, null, null);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showPhotosPlaceholder(SettingsConstants.newsfeedList);
							}
						});
					}
					break;
				// Only for the signed-in user's own profile. It swaps in the session profile and
				// redraws just the avatars, and case 103 does the same for the cover.
				case 63:
					if (json.getBoolean(JsonKeys.success)) {
						if (UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
							profile = UserSession.getInstance(activity).getUserProfile();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateProfileImages();
								}
							});
						}
					}
					break;
				case 103:
					if (json.getBoolean(JsonKeys.success)) {
						if (UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
							profile = UserSession.getInstance(activity).getUserProfile();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateCoverImage();
								}
							});
						}
					}
					break;
				// Skipped for service-type pages, when the reply's futId is not the page owner,
				// and when a royal member image already fills the badge. vipSts values 2 to 5
				// choose one of four drawables. Any other value, including a missing key read as
				// 0, hides the badge.
				case 199:
					try {
						boolean success = json.getBoolean(JsonKeys.success);
						long ID = json.optLong("futId");
						if (!BasicProfile.isServiceTypePage(profile.getProfileType())) {
							if (success) {
								if (ID == profile.getPageOwnerUtId()) {
									if (TextUtils.isEmpty(profile.getRoyalMemberImage())) {
										int vipStatus = json.optInt("vipSts");
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (vipStatus == 2) {
													vipImageView.setImageResource(R.drawable.profile_vip_new_icon);
													vipImageView.setVisibility(View.VISIBLE);
												} else if (vipStatus == 3) {
													vipImageView.setImageResource(R.drawable.profile_vvip_new_icon);
													vipImageView.setVisibility(View.VISIBLE);
												} else if (vipStatus == 4) {
													vipImageView.setImageResource(R.drawable.profile_icon_silver);
													vipImageView.setVisibility(View.VISIBLE);
												} else if (vipStatus == 5) {
													vipImageView.setImageResource(R.drawable.profile_icon_bronze);
													vipImageView.setVisibility(View.VISIBLE);
												} else {
													vipImageView.setVisibility(View.GONE);
												}
											}
										});
									}
								}
							}
						}
					} catch (Exception ignored) {

					}
					break;
				// The local userTableId shadows the field here. It holds the reply's "utId" and is
				// compared with the profile's id.
				case 203:
					if (json.getBoolean(JsonKeys.success)) {
						long userTableId = json.getLong("utId");
						boolean isHidden = json.getBoolean(JsonKeys.hidden);
						if (profile != null && userTableId == profile.getUserTableId()) {
							profile.setIsuserHidden(isHidden);
						}
					}
					break;
				// The JSON key "idList" is unrelated to the int[] field of the same name. Each
				// listed id equal to userTableId sets the block value, and a value of 0 also
				// requests short details again.
				case 243:
					if (json.optBoolean(JsonKeys.success)) {
						int blockvalue = json.getInt("bv");
						JSONArray blockUsers = json.getJSONArray("idList");
						for (int i = 0; i < blockUsers.length(); i++) {
							if (blockUsers.getLong(i) == userTableId) {
								profile.setBlockValue(blockvalue);
								if (blockvalue == 0) {
									FriendRequestSender.newsPortalShortDetailsRequest(userTableId, profileType, 0);
								}
							}
						}
					}
					break;
				// Continues only when success is true and "pType" equals the profile type. A reply
				// with success but no "pType" throws, and the outer catch logs it.
				case 296:

					if (json.has(JsonKeys.success)) {
						boolean sc = json.getBoolean(JsonKeys.success);
						int pType = json.getInt("pType");
						if (!(sc && pType == profile.getProfileType())) {
							break;
						}
						if (sc && json.has("utId")) {
							long utId = json.getLong("utId");
							final int subscType = json.getInt("subscType");
							if (profile.getUserTableId() == utId) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// A subscType of 1 clears the follow flag and
										// BreakingNewsFeed.FOLLOWED sets it, each with its own
										// toast. Buttons refresh and short details are requested
										// again whatever the value.
										if (subscType == 1) {
											profile.setFollowerFlag(false);
											String msg = activity.getResources().getString(R.string.unfollow_successful);
											Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
										}
										if (subscType == BreakingNewsFeed.FOLLOWED) {
											profile.setFollowerFlag(true);
											String msg = activity.getResources().getString(R.string.follow_successful);
											Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
										}
										updateFollowButtons();
										FriendRequestSender.newsPortalShortDetailsRequest(userTableId, profileType, 0);
									}
								});
							}
						}
					}
					break;
				// The follow flag and the server follower count are copied into the profile. For
				// type 5, losing the follow also clears the volunteer state.
				case 1063:
					if (json.optBoolean(JsonKeys.success) & profile != null) {
						long ownerUserId = json.getLong("utId");
						if (ownerUserId == profile.getUserTableId()) {
							final boolean follow = json.optBoolean("follow");
							long followerCount = json.optLong("flrc");
							profile.setFollowerFlag(follow);
							profile.setFollowerCount(followerCount);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateFollowerCount();
									updateFollowButtons();
									if (!follow && profile.getProfileType() == 5) {
										profile.setVolunteer(follow);
										updateVolunteerState();
									}
								}
							});
						}
					}
					break;
				// On success for this page, the volunteer flag is applied. Becoming a volunteer
				// while not following also marks following and adds one to the local count, so 41
				// becomes 42, with no server count. On failure, "mg" is shown as a toast only
				// while resumed.
				case 2074:
					if (json.getBoolean(JsonKeys.success)) {
						long pageId = json.getLong("dnPgId");
						if (profile != null && pageId == userTableId) {
							final boolean isVolunteer = json.getBoolean("isVlntr");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									profile.setVolunteer(isVolunteer);
									updateVolunteerState();
									if (isVolunteer && !profile.isFollowing()) {
										profile.setFollowerFlag(isVolunteer);
										profile.setFollowerCount(profile.getFollowerCount() + 1);
										updateFollowerCount();
										updateFollowButtons();
									}
								}
							});
						}
					} else {
						long pageId = json.getLong("dnPgId");
						final String msg = json.optString("mg", "");
						if (!TextUtils.isEmpty(msg) && !isPaused && pageId == userTableId) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ShareHelper.toastShort(activity, msg);
								}
							});
						}
					}
					break;
				// Only logs successful replies and changes no views.
				case 2094:
					if (json.getBoolean(JsonKeys.success)) {
						ShareHelper.debugLog("HeaderPage", json.toString());
					}
					break;
				// Vote totals are applied only after specialEvent exists for this profile. On
				// failure the message comes from "msg", falling back to "mg", and is shown only
				// while resumed.
				case 2048:
					if (json.getBoolean(JsonKeys.success)) {
						final long utId = json.getLong("utId");
						final long vote = json.getLong("vote");
						final int isVoted = json.getInt("isVoted");
						if (specialEvent != null && utId == userTableId) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									specialEvent.setTotalVote(vote);
									specialEvent.voteByMe(isVoted);
									updateSpecialEvent();
								}
							});
						}
					} else {
						long userId = json.getLong("utId");
						final String msg = json.optString("msg", json.optString("mg", ""));
						if (!TextUtils.isEmpty(msg) && !isPaused && userId == userTableId) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ShareHelper.toastShort(activity, msg);
								}
							});
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ShareHelper.errorLog("HeaderPage", "Json Parse Error - " + e.getMessage());
		}
	}

	/**
	 * Registers again to pair with onDestroy. For the own profile, a refresh is requested on the
	 * first resume and on every resume after onPause, because isPaused starts true.
	 */
	@Override
	public void onResume() {
		DataPacketQueueProcessor.getInstance().addActionReceiveListener(idList, this);
		if (isPaused && !isOtherUser) {
			FriendRequestSender.sendProfileRequest(userTableId, false);
		}
		isPaused = false;
	}

	/**
	 * The owner can preset the lottery selection, and a later action 3201 reply overwrites it.
	 */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setLotteryId(long lotteryId) {
		this.lotteryId = lotteryId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	/**
	 * The cached JSON counts only when it parses and its success flag is true. An empty, malformed
	 * or unsuccessful string falls back to the short-details request.
	 */
	private void requestShortDetailsIfNeeded() {
		if (TextUtils.isEmpty(feedIdentity) || !parseProfileString(feedIdentity)) {
			FriendRequestSender.newsPortalShortDetailsRequest(userTableId, profileType, 0);
		}
	}

	/**
	 * With no session profile or a non-positive userTableId, isOtherUser stays false and profile
	 * stays null. The placeholder branch below then runs, and the SMS and call views are hidden.
	 */
	@SuppressLint("UseSparseArrays")
	private void loadProfile() {


		if (userTableId > 0 && UserSession.getInstance(App.getContext()).getUserProfile() != null) {
			if (UserSession.getInstance(App.getContext()).isMySelf(userTableId)) {
				profile = UserSession.getInstance(App.getContext()).getUserProfile();
				isOtherUser = false;
			} else {
				isOtherUser = true;
			}
		}
		// The follow button starts hidden in both modes, and updateFollowButtons shows it once
		// follow state arrives.
		if (isOtherUser) {
			if (profileType == 1) {
				followUnfollowView.setVisibility(View.GONE);
			} else {
				followUnfollowView.setVisibility(View.GONE);
			}
			smsView.setEnabled(true);
			smsView.setVisibility(View.VISIBLE);
			callView.setEnabled(true);
			callView.setVisibility(View.VISIBLE);
		} else {
			followUnfollowView.setVisibility(View.GONE);
			smsView.setVisibility(View.GONE);
			callView.setVisibility(View.GONE);
		}

		// Own profile: the header is drawn at once from the session profile and a full profile
		// request is sent. Other profile: cached or requested short details fill it.
		if (profile != null) {
			userIdentity = profile.getUserIdentity();
			updateNameAndId();
			updateCoverImage();
			updateProfileImages();
			if (!isOtherUser) {
				updateWritePostHint();
				FriendRequestSender.sendProfileRequest(userTableId, false);
			} else {
				requestShortDetailsIfNeeded();
			}
		} else {
			ShareHelper.debugLog("HeaderPage", "Profile NULL found " + userTableId);
			// The placeholder keeps profile non-null for click handlers and update methods until a
			// reply replaces it.
			profile = new Profile();
			profile.setUserTableId(userTableId);
			profile.setProfileType(profileType);
			requestShortDetailsIfNeeded();
		}
	}

	/**
	 * Both headers are added in this order. updateSpecialEvent appends a third one later for type
	 * 6.
	 */
	private void setupHeaders() {
		initFirstHeader();
		initLastHeader();
		feedAdapter.addFeedHeader(new FeedHeaderItem(firstHeaderView));
		feedAdapter.addFeedHeader(new FeedHeaderItem(lastHeaderView));
	}

	@SuppressLint("InflateParams")
	private void initFirstHeader() {
		// Inflated with no parent, so the layout root's own layout parameters are not applied
		// until the feed attaches the view.
		firstHeaderView = activity.getLayoutInflater().inflate(R.layout.live_profile_first_header, null, false);
		headerOverlayView = firstHeaderView.findViewById(R.id.header_overlay_view);

		vipImageView = firstHeaderView.findViewById(R.id.img_view_vip);
		vipImageView.setVisibility(View.GONE);
		profileImageView = firstHeaderView.findViewById(R.id.p_profilePhoto);
		profileImageView.setTextSize(22);
		coverImageView = firstHeaderView.findViewById(R.id.p_profileCoverPhoto);
		followUnfollowView = firstHeaderView.findViewById(R.id.followUnfollowTV);
		smsView = firstHeaderView.findViewById(R.id.p_ring_id_free_sms);
		callView = firstHeaderView.findViewById(R.id.p_ring_id_page_call);

		nameView = firstHeaderView.findViewById(R.id.lpfh_name);
		professionView = firstHeaderView.findViewById(R.id.txt_profession);
		ringIdView = firstHeaderView.findViewById(R.id.txt_ringID_no);

		followerCountView = firstHeaderView.findViewById(R.id.lpfh_followCount_TV);

		audioPlayerHolder = firstHeaderView.findViewById(R.id.audio_player_holder);
		playPauseView = firstHeaderView.findViewById(R.id.play_pause_btn);
		playPauseView.setOnClickListener(this);
		// The starting icon follows the state of the shared player.
		if (RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
			playPauseView.setImageResource(R.drawable.pause_icon_radio_player);
		} else {
			playPauseView.setImageResource(R.drawable.play_icon_radio_player);
		}
		verifiedIcon = firstHeaderView.findViewById(R.id.lpfh_verified_icon);
		myPageIcon = firstHeaderView.findViewById(R.id.lpfh_my_page_icon);
		categoryView = firstHeaderView.findViewById(R.id.lpfh_category_TV);
		followingLayout = firstHeaderView.findViewById(R.id.lpfh_following_LL);
		volunteerView = firstHeaderView.findViewById(R.id.lpfh_volunteer_TV);
		fundDetailView = firstHeaderView.findViewById(R.id.lpfh_fund_detail_TV);
		nameRightIcon = firstHeaderView.findViewById(R.id.lpfh_name_right_icon);
		donateView = firstHeaderView.findViewById(R.id.lpfh_donate_TV);
		donationHolder = firstHeaderView.findViewById(R.id.lpfh_follow_message_donation_holder_RL);
		messageHolder = firstHeaderView.findViewById(R.id.lpfh_follow_message_holder_RL);
		collectorView = firstHeaderView.findViewById(R.id.lpfh_colletor_TV);
		contributorView = firstHeaderView.findViewById(R.id.lpfh_contributor_TV);
		collectorView.setVisibility(View.GONE);
		contributorView.setVisibility(View.GONE);
		purchaseView = firstHeaderView.findViewById(R.id.lpfh_purchase_TV);
		myLotteryView = firstHeaderView.findViewById(R.id.lpfh_my_lottery_TV);
		prizeDetailView = firstHeaderView.findViewById(R.id.lpfh_prize_detail_TV);

		// Every optional control starts hidden, and the update methods reveal what the profile
		// type needs.
		verifiedIcon.setVisibility(View.GONE);
		myPageIcon.setVisibility(View.GONE);
		categoryView.setVisibility(View.GONE);
		followingLayout.setVisibility(View.GONE);
		followUnfollowView.setVisibility(View.GONE);
		volunteerView.setVisibility(View.GONE);
		fundDetailView.setVisibility(View.GONE);
		prizeDetailView.setVisibility(View.GONE);
		nameRightIcon.setVisibility(View.GONE);
		donateView.setVisibility(View.GONE);
		collectorView.setVisibility(View.GONE);
		contributorView.setVisibility(View.GONE);

		profileImageView.setOnClickListener(this);
		coverImageView.setOnClickListener(this);
		followUnfollowView.setOnClickListener(this);
		smsView.setOnClickListener(this);
		callView.setOnClickListener(this);
		followerCountView.setOnClickListener(this);

		volunteerView.setOnClickListener(this);
		fundDetailView.setOnClickListener(this);
		donateView.setOnClickListener(this);
		collectorView.setOnClickListener(this);
		contributorView.setOnClickListener(this);
		purchaseView.setOnClickListener(this);
		myLotteryView.setOnClickListener(this);
		prizeDetailView.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initLastHeader() {
		// Only the write-post panel, the follower and following tiles, and the photos, about and
		// music tiles take clicks. Three other tiles are hidden outright.
		lastHeaderView = activity.getLayoutInflater().inflate(R.layout.new_profile_last_header, null, false);

		writePostPanel = lastHeaderView.findViewById(R.id.write_post_panel);
		profileNameView = lastHeaderView.findViewById(R.id.bookHomeProfileName);
		feedProfileImageView = lastHeaderView.findViewById(R.id.feed_update_header_ProfileImage);
		followersView = lastHeaderView.findViewById(R.id.ll_followers);
		firstLayout = lastHeaderView.findViewById(R.id.nplh_first_LL);
		followersCountView = lastHeaderView.findViewById(R.id.pFollowersCount);
		followingView = lastHeaderView.findViewById(R.id.ll_following);
		followingCountView = lastHeaderView.findViewById(R.id.pFollowingCount);

		followersView.setVisibility(View.GONE);
		followingView.setVisibility(View.GONE);

		aboutPlaceNameView = lastHeaderView.findViewById(R.id.aboutPlaceName);
		aboutPlaceView = lastHeaderView.findViewById(R.id.about_place_text);
		View photos = lastHeaderView.findViewById(R.id.photosRectangle);
		photosDefaultImageView = lastHeaderView.findViewById(R.id.photos_default_image);
		newPhotosView = lastHeaderView.findViewById(R.id.new_photos_default_image);
		View about = lastHeaderView.findViewById(R.id.aboutRectangle);
		aboutImageView = lastHeaderView.findViewById(R.id.about_default_image);
		View musicRectangle = lastHeaderView.findViewById(R.id.musicRectangle);
		musicRectangle.setVisibility(View.VISIBLE);
		View newFriends = lastHeaderView.findViewById(R.id.mId);
		newFriends.setVisibility(View.GONE);
		View music = lastHeaderView.findViewById(R.id.musicVediosBtn);
		music.setVisibility(View.GONE);
		View leaderboard = lastHeaderView.findViewById(R.id.newfriendsRectangle);
		leaderboard.setVisibility(View.GONE);
		// Hidden unless the session reports isMySelfOrPage for this id. For type 5,
		// updateVolunteerState can show or hide it again later.
		if (!UserSession.getInstance(App.getContext()).isMySelfOrPage(userTableId)) {
			writePostPanel.setVisibility(View.GONE);
		}

		writePostPanel.setOnClickListener(this);
		followersView.setOnClickListener(this);
		followingView.setOnClickListener(this);
		musicRectangle.setOnClickListener(this);
		photos.setOnClickListener(this);
		about.setOnClickListener(this);

		// This row stays hidden even when its counts are set. The follower count is also shown in
		// the first header.
		firstLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the positive button sends a request, with false. Cancel has no listener.
	 */
	private void showLeaveVolunteerDialog() {
		View.OnClickListener positiveBtnClickListener
				= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendRequestSender.sendAddDeleteVolunteerOfDonationPageRequest(profile.getUserTableId(), false);
			}
		};

		DialogUtils.showDialogWithDoubleBtn(activity,
				activity.getResources().getString(R.string.leaveVolunteerDialogTitle),
				Html.fromHtml(activity.getResources()
						.getString(R.string.leaveVolunteerDialogMsg)),
				activity.getResources().getString(R.string.yes),
				activity.getResources().getString(R.string.cancel),
				positiveBtnClickListener,
				null,
				true);
	}

	// UI Methods

	private synchronized void updateCoverImage() {
		if (profile != null) {
			FriendActions.setCoverImageFromPrrofile(App.getContext(), coverImageView, profile, isOtherUser, profile.getUpdateTime());
		}
	}

	/**
	 * Type 1 leaves these views alone. A count of zero hides both counters. The last header shows
	 * the raw number, and the first header shows the NumberFormatter string.
	 */
	private void updateFollowerCount() {
		if (profileType != 1) {
			long followerCount = profile.getFollowerCount();
			if (followerCount > 0) {
				followersView.setVisibility(View.VISIBLE);
				followersCountView.setText(String.valueOf(followerCount));
			} else {
				followersView.setVisibility(View.GONE);
			}

			if (followerCount > 0) {
				followerCountView.setVisibility(View.VISIBLE);
				followerCountView.setText(NumberFormatter.getFollowerCountString(followerCount, activity));
			} else {
				followerCountView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only type 1 shows a following count, and zero hides it.
	 */
	private void updateFollowingCount() {
		if (profileType == 1) {
			long followingCount = profile.getFollowingCount();
			if (followingCount > 0) {
				followingView.setVisibility(View.VISIBLE);
				followingCountView.setText(String.valueOf(followingCount));
			} else {
				followingView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateFollowButtons() {
		if (profileType != 1) {
			if (profile.isFollowing()) {
				followingLayout.setVisibility(View.VISIBLE);
				followUnfollowView.setVisibility(View.GONE);
			} else {
				followingLayout.setVisibility(View.GONE);
				followUnfollowView.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateLocation() {

		// An empty city and country text shows the not-found string and clears the place name.
		if (TextUtils.isEmpty(profile.getFormattedCityCountryText())) {
			aboutPlaceView.setText(activity.getResources().getString(R.string.locationnotfound));
			aboutPlaceNameView.setText("");
		} else {
			aboutPlaceView.setText("Lives in ");
			aboutPlaceNameView.setText("" + profile.getFormattedCityCountryText());
		}

	}

	/**
	 * The about and header avatars draw the viewed profile. The write-post avatar always draws the
	 * signed-in user's session profile.
	 */
	private synchronized void updateProfileImages() {
		if (profile != null) {
			ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), aboutImageView, profile.getProfileImageWithProperCheck(), profile.getFullName(),
					profile.getProfileColor(), profile.getUpdateTime());
			ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), profileImageView, profile.getProfileImagePathCrop(), profile.getFullName(),
					profile.getProfileColor(), profile.getUpdateTime());
			Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
			ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), feedProfileImageView, userProfile.getProfileImagePathCrop(), userProfile.getFullName(),
					userProfile.getProfileColor(), userProfile.getUpdateTime());
		}
	}

	/**
	 * Type 5: donate is enabled at full opacity only for coin type 2, and is otherwise shown
	 * disabled at 0.5 alpha. Type 40 switches to the lottery controls and requests the list while
	 * the selection is incomplete. A verification status of 1 shows the badge, and any other value
	 * hides it.
	 */
	private void updateDonationViews() {
		if (profile != null) {
			if (profile.getProfileType() == 5) {
				if (profile.getDonationPageCoinType() == 2) {
					donateView.setEnabled(true);
					donateView.setAlpha(1.0f);
					donateView.setVisibility(View.VISIBLE);
				} else {
					donateView.setEnabled(false);
					donateView.setAlpha(0.5f);
					donateView.setVisibility(View.VISIBLE);
				}

				collectorView.setVisibility(View.VISIBLE);
				collectorView.setText(NumberFormatter.getCollectorCountString(profile.getCollectorCount(), activity));
				contributorView.setVisibility(View.VISIBLE);
				contributorView.setText(NumberFormatter.getContributorCountString(profile.getContributorCount(), activity));
				if (TextUtils.isEmpty(profile.getFundDetailUrl())) {
					fundDetailView.setVisibility(View.GONE);
				} else {
					fundDetailView.setVisibility(View.VISIBLE);
				}

				updateVolunteerState();
			}
			if (profile.getProfileType() == 40) {
				donateView.setVisibility(View.GONE);
				purchaseView.setVisibility(View.VISIBLE);
				messageHolder.setVisibility(View.VISIBLE);
				donationHolder.setVisibility(View.VISIBLE);
				fundDetailView.setVisibility(View.GONE);
				prizeDetailView.setVisibility(View.VISIBLE);
				volunteerView.setVisibility(View.GONE);
				myLotteryView.setVisibility(View.VISIBLE);

				if (lotteryId == 0 || packageId == 0) {
					WalletRequests.sendLotteryListRequest("", userTableId);
				}
			}

			if (profile.getVerificationStatus() == 1) {
				verifiedIcon.setVisibility(View.VISIBLE);
				verifiedIcon.setImageResource(R.drawable.green_verified_icon_profile);
			} else if (profile.getVerificationStatus() == 0) {
				verifiedIcon.setVisibility(View.GONE);
			} else {
				verifiedIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Service-type pages reuse the VIP badge view for a page-type icon. A royal member image from
	 * action 204 can later replace it.
	 */
	private synchronized void updateNameAndId() {
		if (profile != null) {
			if (BasicProfile.isServiceTypePage(profile.getProfileType())) {
				vipImageView.setImageResource(BasicProfile.getPageTypeImage(profile.getProfileType()));
				vipImageView.setVisibility(View.VISIBLE);
			} else {
				vipImageView.setVisibility(View.GONE);
			}
			nameView.setText(profile.getFullName());
			ringIdView.setText(activity.getResources().getString(R.string.pageIDWithPageId, profile.getFormatedUId()));
			myPageIcon.setVisibility(View.VISIBLE);
		}
	}

	private synchronized void updateWritePostHint() {
		if (profile != null) {
			if (isOtherUser) {
				profileNameView.setText(activity.getResources().getString(R.string.write_something_hint_profile) + " " + profile.getFirstName());
			}
		}
	}

	/**
	 * Both states use the same icon. Only the text and the write-post panel visibility change.
	 */
	private void updateVolunteerState() {
		if (profile != null) {
			if (profile.getProfileType() == 5) {
				volunteerView.setVisibility(View.VISIBLE);
				if (profile.isVolunteer()) {
					volunteerView.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(R.drawable.volunteer_icon_green), null, null, null);
					volunteerView.setText(activity.getResources().getString(R.string.lpfh_volunteer));
					writePostPanel.setVisibility(View.VISIBLE);
				} else {
					volunteerView.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(R.drawable.volunteer_icon_green), null, null, null);
					volunteerView.setText(activity.getResources().getString(R.string.lpfh_be_volunteer));
					writePostPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The overlay alpha is the inverse of the scroll value, so 0.25 gives 0.75. The margin is
	 * cover height minus the current margin minus 10, so 300 − 40 − 10 = 250. It returns 0 before
	 * layout, while the height is still 0.
	 */
	private void bindAlphaListener(ProfileFragment fragment) {
		fragment.setAlphaListener(new ProfileFragment.AlphaListener() {
			@Override
			public void alphaValueChange(float value) {
				headerOverlayView.setAlpha(1 - value);
			}

			@Override
			public int getMarginToShowBg(int currentMargin) {
				int coverHeight = coverImageView.getHeight();
				if (coverHeight > 0) {
					return coverHeight - currentMargin - 10;
				}
				return 0;
			}
		});
	}

	/**
	 * The holder is inflated and added to the feed only once, and later calls just refresh it. Its
	 * click listener is removed and the container disabled, so the row only displays data.
	 */
	private void updateSpecialEvent() {
		if (specialEvent != null) {
			if (specialEventHolder == null) {
				View view = activity.getLayoutInflater().inflate(R.layout.special_event_single_item, null, false);
				specialEventHolder = new SpecialEventHolder(view);
				FeedHeaderItem headerItem = new FeedHeaderItem(specialEventHolder.itemView);
				feedAdapter.addFeedHeader(headerItem);
			}
			specialEventHolder.updateUI(specialEvent, activity);
			specialEventHolder.container.setOnClickListener(null);
			specialEventHolder.container.setEnabled(false);
		}
	}

	/**
	 * The list argument is not read. The method only swaps the default image for the new-photos
	 * view.
	 */
	private void showPhotosPlaceholder(ArrayList<FeedImage> imageArrayList) {
		photosDefaultImageView.setVisibility(View.GONE);
		newPhotosView.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes views directly, so callers must be on the UI thread; the 204 handler posts it
	 * through runOnUiThread. It returns the success flag even when the reply names another user
	 * and nothing is applied.
	 */
	private boolean parseProfileJson(JSONObject json) throws JSONException {
		boolean sc = json.getBoolean(JsonKeys.success);
		if (sc) {
			JSONObject userDetails = json.getJSONObject(JsonKeys.userDetails);
			Profile responseProfile = Profile.getProfileFromJsonObject("HeaderPage", userDetails);
			if (responseProfile != null && userTableId == responseProfile.getUserTableId()) {
				profile = responseProfile;
				// The common-friend count is copied only when "nmf" is present.
				if (json.has("nmf")) {
					int commonMembers = json.getInt("nmf");
					responseProfile.setCommonFriend(commonMembers);
				}
				if (responseProfile.getProfileType() == 6) {
					SpecialEventModel eventModel = new SpecialEventModel();
					eventModel.setUtId(responseProfile.getUserTableId());
					eventModel.setName(responseProfile.getFullName());
					eventModel.setProfileImgUrl(responseProfile.getImagePathWithOutPrefix());
					eventModel.setTotalVote(userDetails.optLong("vote"));
					eventModel.voteByMe(userDetails.optInt("isVoted"));
					eventModel.setHomeCity(userDetails.optString("hc"));
					specialEvent = eventModel;
				}

				userIdentity = responseProfile.getUserIdentity();
				updateNameAndId();

				// Only a "bv" or "mebv" present and 0 shows a block dialog, as in the action 21
				// handler. Both branches cast the activity to NewProfileRecycle, so this header
				// must live in that activity.
				if (json.has("bv") && json.optInt("bv") == 0) {
					((NewProfileRecycle) activity).showBlockDialog();
				} else if (json.has("mebv") && json.optInt("mebv") == 0) {
					((NewProfileRecycle) activity).showBlockMeDialog();
				} else {
					updateLocation();
					updateFollowerCount();
					updateFollowingCount();
					updateFollowButtons();
					updateWritePostHint();
					updateCoverImage();
					updateProfileImages();
					updateDonationViews();
					updateSpecialEvent();


					// Requests the online or offline status of the page owner, not of the page id.
					FriendRequestSender.sendFriendOnlineOfflineStatus(responseProfile.getPageOwnerUtId(), 1);

					// Starts the album request. Its action 97 reply is matched against albumId.
					if (json.has("albId")) {
						albumId = json.getString("albId");
						FriendRequestSender.sendAllAlbumImageListRequestWithUtid(isOtherUser, userTableId, 0, albumId, "");
					}
					if (profileCallback != null) {
						profileCallback.onProfileDetailsReceived(profile);
					}
				}
			}
		}
		return sc;
	}

	/**
	 * Any parse or JSON error is logged and reported as false, which makes
	 * requestShortDetailsIfNeeded fall back to the network.
	 */
	private boolean parseProfileString(String profileStr) {
		try {
			JSONObject json = new JSONObject(profileStr);
			return parseProfileJson(json);
		} catch (Exception e) {
			ShareHelper.printStackTrace("HeaderPage", e);
			return false;
		}
	}

	/**
	 * Local data callbacks are ignored by this header.
	 */
	@Override
	public void onLocalDataReceived(int source, Object result) {

	}
}
