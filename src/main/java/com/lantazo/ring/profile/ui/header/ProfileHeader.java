/*
 * Builds the two header views shown above a profile's feed list, fills them from a cached or
 * server-supplied Profile, and sends taps on their buttons to other screens. The constructor
 * registers for a fixed set of action codes with DataPacketQueueProcessor, inflates both headers
 * into the FeedAdapter and hooks the parent fragment's alpha callback. loadProfile then picks the
 * session user's own profile or an entry from the session's friend data and sends the first
 * requests. Server replies reach onReceivedMessage, which updates the shared profile, page,
 * volunteer and friend-map fields and posts view refreshes through runOnUiThread. onDestroy must
 * be called to unregister, and an onPause/onResume pair re-requests the own profile.
 */
package com.lantazo.ring.profile.ui.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FullImageActivity;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.comments.FeedAdapter;
import com.lantazo.newsfeed.helper.FeedHeaderItem;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.pageCreation.WelcomeToPageCreateActivity;
import com.lantazo.ring.profile.ui.CallChargeDialogs;
import com.lantazo.ring.profile.ui.FollowListActivity;
import com.lantazo.ring.profile.ui.MutualFriendViewerActivity;
import com.lantazo.ring.profile.ui.NewProfileAboutActivity;
import com.lantazo.ring.profile.ui.NewProfileFriends;
import com.lantazo.ring.profile.ui.NewProfileRecycle;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.profile.ui.ProfileFragment;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.ProfileMediaActivity;
import com.lantazo.ring.profile.ui.UserProfileMediaAlbumListActivity;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ResponseParser;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.wallet.GiveGiftActivity;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatLauncher;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header of new Profile
 */

@SuppressWarnings({"deprecation", "SpellCheckingInspection"})
public class ProfileHeader extends ProfileHeaderBase implements View.OnClickListener, ActionReceiveListener {

    // Log tag; also passed as the request tag to sendMutualFriendRequest and sendAddFriendUpdate
    // and to Profile.getProfileFromJsonObject.
    private static final String TAG = "HeaderPro";

    // Replaced by the constructor argument; forwarded as the "extRoleDto" extra to the media
    // screens and to FullImageActivity.
    private UserRoleDto userRole = new UserRoleDto();
    private Activity activity;
    private ProfileDetailsCallback detailsListener;
    // Set by onPause and cleared by onResume only in the branch that re-requests the own profile,
    // so for another user's profile it stays true once set.
    private boolean paused;
    // True when the header shows someone other than the session user. It stays false when
    // userTableId is not positive or the session has no user profile, so such headers take the
    // own-profile layout.
    private boolean isFriend;

    // profile is the one shown and is replaced wholesale by several reply branches, so view
    // updaters always re-read the field. pageProfile is the session user's default page or the
    // page parsed from an "svc" object; null hides the page row and makes page taps show a toast.
    private Profile profile,pageProfile;
    // Built by parseVolunteerInfo and reused across replies; the volunteer row shows only when
    // this is set and volunteerCount is positive.
    private Profile volunteerProfile;
    private int volunteerCount;

    private String userIdentity;
    private long userTableId;

    // Read from "gftPrmsn" with 25 as the default when the key is absent. Value 1 hides the gift
    // layout in the 21/95 branch, and 1 or 15 hides it in the 204 branch.
    private int giftPermission;

    // Keyed by user table id, so a repeated contact overwrites its earlier entry. It stays null
    // until loadProfile or a 211 reply creates it, and updateFriendImages needs it non-null.
    private HashMap<Long, Profile> friendProfilesMap;
    // Short-details JSON handed over by the parent fragment; requestShortDetails tries to apply it
    // before it asks the server.
    private String cachedProfileJson;

    // The same array is passed to both addActionReceiveListener and removeActionReceiveListener,
    // so registration and removal cover the same codes.
    private int[] actionCodes = new int[]{199, 63, 204, 95, 21, 97, 211, 118, 82, 243, 127, 327, 1063, 203, 103, 5015, 6036};

    // firstHeaderView and lastHeaderView are added to the FeedAdapter in this order by addHeaders.
    private View firstHeaderView, lastHeaderView;
    private View writePostPanel;

    private View followersLayout;
    private View followingLayout;

    private ImageView vipBadgeImage;
    private ProfileImageView profileImage;

    private ImageView coverImage;
    private TextView fullNameText;
    private TextView ringIdText;
    private View overlayView;
    private View friendsProfileLayout, ownProfileActionContainer;
    private ImageView friendshipStatusImage;

    private View addFriendButton, cancelRequestButton, respondRequestButton;
    private View giftSendButton;
    private FrameLayout giftSendButtonLayout;

    private TextView followersCountText, followingCountText;
    private TextView headerNameText;

    private ImageView followButtonImage;

    private ProfileImageView feedHeaderProfileImage;

    private View myPageLayout, friendCallChargeLayout, nonFriendCallChargeLayout;
    private TextView myPageNameText, friendCallChargeText, nonFriendCallChargeText;

    private View mutualFriendsLayout;
    // Three avatar slots for mutual friends, filled in list order by updateMutualFriends.
    private CircleImageView[] mutualFriendImages = new CircleImageView[3];
    private TextView mutualLabelText, mutualCountText;
    private TextView placeNameText, placeText;

    // Four avatar slots in the friends tile, filled by updateFriendImages.
    private ImageView[] friendDefaultImages = new ImageView[4];

    private ProfileImageView aboutDefaultImage;
    private ImageView photosDefaultImage;

    private View newPhotosDefaultImage;
    private View friendsLayout;
    private View noFriendImage;

    private View volunteerLayout;
    private TextView volunteerText;

    // Set from "albId" in the profile replies. A 97 reply is used only when its own "albId", read
    // as "noAlbum" when missing, matches this value ignoring case.
    private String albumId = "";

    private FeedAdapter feedAdapter;


    // Order matters: the headers must exist before setupAlphaListener and loadProfile touch their
    // views, and cachedProfileJson must be set before loadProfile, because requestShortDetails
    // reads it.
    public ProfileHeader(ProfileFragment parent, String userIdentity, long utId, FeedAdapter feedAdapter,
                         UserRoleDto extRoleDto, ProfileDetailsCallback listener) {
        this.activity = parent.getActivity();
        this.detailsListener = listener;

        this.userIdentity = userIdentity;
        this.userTableId = utId;
        this.userRole = extRoleDto;

        this.feedAdapter = feedAdapter;

        // Registered before loadProfile sends any request, so replies to those requests can reach
        // this header.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        addHeaders();

        setupAlphaListener(parent);

        // Assigned just before loadProfile so that a cached reply can be applied without a network
        // round trip.
        cachedProfileJson = parent.shortDetailsJson;
        loadProfile();
    }

    // After loadProfile this is non-null; when nothing was cached it is a placeholder Profile with
    // only the table id set.
    @Override
    public Profile getProfile() {
        return profile;
    }

    // Dispatches on the tapped view's id. Most branches do nothing while profile is still null,
    // and ids not listed fall through to the empty default.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_page:
            case R.id.ll_others_page:
                // Both page rows open the stored page profile; with none, a long toast is shown
                // instead.
                if (pageProfile != null) {
                    ProfileLauncher.startMainProfile(activity, pageProfile.getUserTableId(), pageProfile.getUserIdentity(), pageProfile.getFullName(), pageProfile.getProfileType());
                }else{
                    Toast.makeText(activity, R.string.no_page, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_following:
                if (profile != null) {
                    FollowListActivity.startActivity(activity, profile, null, false);
                }
                break;
            case R.id.ll_followers:
                if (profile != null) {
                    FollowListActivity.startActivity(activity, profile, null, true);
                }
                break;
            case R.id.ll_friend_call_charge:
            case R.id.ll_non_friend_call_charge:
                // Both call-charge rows open the settings screen at tab index 2.
                SettingsParentActivity.startActivitySpecificTab(activity, 2);
                break;
            case R.id.aboutRectangle:
                if (profile != null) {
                    NewProfileAboutActivity.startActivity(activity, profile, null);
                }
                break;
            case R.id.photosRectangle:
                if (profile != null) {
                    // The media screen gets the table id, the identity field, a name cut to 16
                    // characters and the role object.
                    Intent Profolio = new Intent(activity, ProfileMediaActivity.class);
                    Profolio.putExtra(ProfileLauncher.EXTRA_UT_ID, profile.getUserTableId());
                    Profolio.putExtra(ProfileMediaActivity.EXTRA_USER_IDENTITY, userIdentity);
                    Profolio.putExtra(ProfileMediaActivity.EXTRA_NAME, profile.getEllipsizeName(16));
                    Profolio.putExtra("extRoleDto", userRole);
                    activity.startActivity(Profolio);
                }
                break;
            case R.id.newfriendsRectangle:
                // Needs a positive table id as well as a loaded profile before the friends list
                // opens.
                if (userTableId > 0 && profile != null) {
                    Intent intent = new Intent(activity, NewProfileFriends.class);
                    intent.putExtra("isfriend", isFriend);
                    intent.putExtra(ProfileFragment.ARG_FRIEND_ID, userIdentity);
                    intent.putExtra(ProfileFragment.ARG_UT_ID, profile.getUserTableId());
                    activity.startActivity(intent);
                }
                break;
            // The mutual-friends row opens its viewer only when the stored common-friend count is
            // positive; updateMutualFriends keeps that count current.
            case R.id.mId:
                if (profile != null && profile.getCommonFriend() > 0) {
                    MutualFriendViewerActivity.startActivity(activity, profile.getUserTableId());
                }
                break;
            case R.id.musicVediosBtn:
                if (profile != null) {
                    long utId = profile.getUserTableId();
                    ShareHelper.errorLog(TAG, "Header utid " + utId + " pid ");

                    Intent intent = new Intent(activity, UserProfileMediaAlbumListActivity.class);
                    intent.putExtra(ProfileLauncher.EXTRA_UT_ID, utId);
                    intent.putExtra("WHICH_ACTIVITY", ProfileFragment.DEFAULT_MODE);
                    intent.putExtra("extRoleDto", userRole);
                    activity.startActivity(intent);
                }
                break;
            case R.id.bookHomeProfileImage:
                // On the own profile, a tap on the avatar opens settings. On another user's
                // profile it opens the full-size image only when an image id is present and the
                // friendship status is 1.
                if (!isFriend) {
                    Intent intent = new Intent(activity, SettingsParentActivity.class);
                    activity.startActivity(intent);
                } else {
                    if (profile != null && profile.getProfileImageId() != null && profile.getProfileImageId().length() > 0 && profile.getFriendShipStatus() == 1) {
                        ArrayList<FeedImage> imageList = new ArrayList<>();
                        FeedImage feedImage = new FeedImage();
                        feedImage.setImageId(profile.getProfileImageId());
                        imageList.add(feedImage);
                        FullImageActivity.startActivity(activity, imageList, 0, userRole, userTableId);
                    }
                }
                break;
            case R.id.p_profileCoverPhoto:
                // The cover follows the same split as the avatar, but for another user only a
                // non-empty cover image id is required, not a friendship status.
                if (!isFriend) {
                    Intent intent = new Intent(activity, SettingsParentActivity.class);
                    activity.startActivity(intent);
                } else if (profile != null && profile.getCoverImageId() != null && profile.getCoverImageId().length() > 0) {
                    ArrayList<FeedImage> imageList = new ArrayList<>();
                    FeedImage feedImage = new FeedImage();
                    feedImage.setImageId(profile.getCoverImageId());
                    imageList.add(feedImage);
                    FullImageActivity.startActivity(activity, imageList, 0, userRole, userTableId);
                }
                break;
            case R.id.p_ring_chat:
            case R.id.p_ring_id_free_sms:
                // Chat uses the header's userTableId rather than the profile's, and also passes
                // the session user's own table id.
                if (userTableId != 0 && profile != null) {
                    ChatLauncher.startSingleFriendChatActivity(activity, userTableId, profile.getEllipsizedName(), false, false, UserSession.getInstance(App.getContext()).getUserTableId(), 1);
                }
                break;
            case R.id.p_ring_call:
            case R.id.p_ring_id_free_call:
                if (userTableId > 0 && profile != null) {
                    // The call goes through the friend variant when the session lists this id as a
                    // friend; otherwise the variant that also takes the full name is used.
                    if (UserSession.getInstance(activity).isFriend(userTableId)) {
                        CallHelper.startFriendCallActivity(profile.getUserTableId(), activity);
                    } else {
                        CallHelper.startFriendCallActivity(profile.getUserTableId(), profile.getFullName(), activity);
                    }
                }
                break;
            case R.id.p_ring_my_page:
                if (profile != null) {
                    // Opens the default page with a UserRoleDto built from the page's table id.
                    // When no page exists or no default page is returned, the page-creation
                    // welcome screen opens in both cases.
                    if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                        final Profile defaultPage = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                        if (defaultPage != null) {
                            ProfileLauncher.startMainProfileWithRole(activity, defaultPage.getUserTableId(), defaultPage.getUserIdentity(), defaultPage.getFullName(), defaultPage.getProfileType(), new UserRoleDto(1, defaultPage.getUserTableId()), true);
                        } else {
                            WelcomeToPageCreateActivity.startActivity(activity, 0, true);
                        }
                    } else {
                        WelcomeToPageCreateActivity.startActivity(activity, 0, true);
                    }
                }
                break;
            case R.id.p_ring_my_call_charge:
                CallChargeDialogs.ProfileCallChargeBottomSheetFragment(activity);
                break;
            case R.id.p_ring_wallet:
                HomeWalletActivity.startActivity(activity);
                break;
            case R.id.p_ring_more:
                NumberFormatter.bottomSheetedOwnProfileMore(activity);
                break;
            case R.id.p_ring_others_more:
                if (profile != null) {
                    NumberFormatter.bottomSheetedOthersProfileMore(activity, profile);
                }
                break;
            case R.id.p_ring_id_friendship_status:
                if (profile != null) {
                    // Statuses 1, 2 and 3 open the edit-friendship sheet; any other value opens
                    // the add-friend sheet with the header's table id.
                    if (profile.getFriendShipStatus() == 1 ||
                            profile.getFriendShipStatus() == 3 ||
                            profile.getFriendShipStatus() == 2) {
                        NumberFormatter.bottomSheeteditFriendshipDialog(activity, profile);
                    } else {
                        NumberFormatter.bottomSheeteditAddFriend(profile, activity, userTableId);
                    }
                }
                break;
            case R.id.p_ring_id_mail:
                // The mail button starts a video call and needs a positive table id and a loaded
                // profile.
                if (userTableId > 0 && profile != null) {
                    CallHelper.startVideoCall(profile.getUserTableId(), profile.getFullName(), activity);
                }
                break;
            case R.id.write_post_panel:
                if (profile != null) {
                    MyBookActivity.startActivityForOtherWallPost(activity, profile, new PrivacyOption(25), 1);
                }
                break;

            case R.id.phoneContactInfoBtn:
                if (userTableId > 0) {
                    ProfileLauncher.startMainOrShortProfile(activity, userTableId, userIdentity, "");
                }
                break;
            case R.id.add_friend_btn:
                if (profile != null) {
                    FriendActions.sendAddFriendUpdate(TAG, profile.getUserTableId(), activity);
                }
                break;
            case R.id.cancel_request_btn:
                if (profile != null) {
                    NumberFormatter.processMenuItemClick(R.id.item_cancel_request, activity.getResources(), profile, activity);
                }
                break;
            case R.id.respond_friend_request_btn:
                if (profile != null) {
                    NumberFormatter.bottomSheeteditFriendshipDialog(activity, profile);
                }
                break;
            case R.id.gift_send_btn:
                if (profile != null) {
                    // Without connectivity a short toast is shown and the method returns at once,
                    // so no gift screen opens.
                    if (!NetworkUtils.isConnectedToInternet(activity)) {
                        ShareHelper.toastShort(activity, activity.getString(R.string.connect_internet));
                        return;
                    }

                    GiveGiftActivity.startActivity(activity, profile.getUserTableId(), profile.getNameTillFirstSpace());
                }
                break;
            case R.id.volunteerDetailsLayout:
                // The volunteer page opens with an empty identity string, using only the table id,
                // name and type parsed by parseVolunteerInfo.
                if (volunteerProfile != null) {
                    ProfileLauncher.startMainProfile(activity, volunteerProfile.getUserTableId(), "", volunteerProfile.getFullName(), volunteerProfile.getProfileType());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Must be called when the host is torn down, so that later packets no longer reach this
        // header and its activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onLocalDataReceived(int whatToDo, Object data) {
        switch (whatToDo) {
            case 5015:
                updateCallCharges();
                break;
            case 6036:
                if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                    pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                }
                updatePageName();
                break;
        }
    }

    @Override
    public void onPause() {
        // Only records the pause; onResume decides whether to re-request.
        paused = true;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {

        final JSONObject json = serverMessage.getJsonObject();
        int action = serverMessage.getAction();
        ShareHelper.errorLog(TAG, " <action> " + action + " JsonObject : " + json);
        try {
            switch (action) {

                // Actions 95 and 21 share one branch. getBoolean throws when the success key is
                // missing, which sends the reply to the outer catch. This branch relies on
                // loadProfile having left profile non-null.
                case 95:
                case 21: {
                    final boolean isSuccess = json.getBoolean(JsonKeys.success);

                    if (json.has("isufhdn")) {
                        profile.setIsuserHidden(json.getBoolean("isufhdn"));
                    }

                    // A present "albId" is stored and triggers an album image request; the 97
                    // branch later accepts only a reply carrying the same id.
                    if (json.has("albId")) {
                        albumId = json.getString("albId");
                        FriendRequestSender.sendAllAlbumImageListRequestWithUtid(isFriend, userTableId, 0, albumId, "");
                    }

                    // For action 21 on the own profile the top-level object is parsed. The image
                    // path, update time and image id are then copied from the session user
                    // profile, so those three come from the session rather than from this reply.
                    if ((action == 21)
                            && UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
                        ProfileJsonParser.parseMyProfile(activity, json, profile);
                        parseVolunteerInfo(json);
                        Profile userProfile = UserSession.getInstance(activity).getUserProfile();
                        profile.setImagePath(userProfile.getImagePathWithOutPrefix());
                        profile.setUpdateTime(userProfile.getUpdateTime());
                        profile.setProfileImageId(userProfile.getProfileImageId());
                        parsePageService(json);

                    } else if (json.getLong("utId") == profile.getUserTableId()) {
                        // The access values are recorded before parsing so that only those that
                        // changed are pushed to UserSession, each with its own kind number: 7 for
                        // chat, 6 for call and 8 for feed.
                        int prevChatAccess = profile.getChatAccess();
                        int prevCallAccess = profile.getCallAccess();
                        int prevFeedAccess = profile.getFeedAccess();
                        JSONObject userDetails = json.getJSONObject(JsonKeys.userDetails);
                        giftPermission = userDetails.optInt("gftPrmsn", 25);
                        ProfileJsonParser.parseMyProfile(activity, userDetails, profile);
                        parseVolunteerInfo(userDetails);
                        parsePageService(userDetails);

                        if (profile.getChatAccess() != prevChatAccess) {
                            UserSession.getInstance(App.getContext()).changeFriendAccessProperties(7, profile.getChatAccess(), profile.getUserTableId());
                        }
                        if (profile.getCallAccess() != prevCallAccess) {
                            UserSession.getInstance(App.getContext()).changeFriendAccessProperties(6, profile.getCallAccess(), profile.getUserTableId());
                        }
                        if (profile.getFeedAccess() != prevFeedAccess) {
                            UserSession.getInstance(App.getContext()).changeFriendAccessProperties(8, profile.getFeedAccess(), profile.getUserTableId());
                        }
                    }

                    ShareHelper.errorLog(TAG, "Profile object: " + profile.isuserHidden() + " ");

                    // The view work runs on the UI thread. Both block branches cast the activity
                    // to NewProfileRecycle, so they need that host type.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess) {
                                // A "bv" or "mebv" value of 0 removes this id from the session
                                // friend data and shows the matching block dialog instead of
                                // refreshing the header.
                                if (json.has("bv") && json.optInt("bv") == 0) {
                                    UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(userTableId);
                                    ((NewProfileRecycle) activity).showBlockDialog();
                                } else if (json.has("mebv") && json.optInt("mebv") == 0) {
                                    UserSession.getInstance(App.getContext()).deleteFriendProfileWithUtid(userTableId);
                                    ((NewProfileRecycle) activity).showBlockMeDialog();
                                } else {
                                    // Here only permission 1 hides the gift layout; the 204 branch
                                    // also hides it for 15.
                                    if (giftPermission == 1) {
                                        giftSendButtonLayout.setVisibility(View.GONE);
                                    }
                                    updateProfileImages();
                                    updateCoverImage();
                                    updateLocation();
                                    refreshHeader();
                                    updateFollowingCount();
                                    updateFollowingIcon();
                                    updateFriendshipButtons();
                                    updatePageName();
                                    updateVolunteerText();


                                    // The listener is told after the views are refreshed, and it
                                    // receives the same profile object this header holds.
                                    if (detailsListener != null) {
                                        detailsListener.onProfileDetailsReceived(profile);
                                    }

                                    // The royal badge is loaded from the image server base URL
                                    // plus the stored path; any failure is swallowed and leaves
                                    // the badge as it was.
                                    try {
                                        if (!TextUtils.isEmpty(profile.getRoyalMemberImage())) {
                                            DrawableRequestBuilder load = Glide.with(App.getContext()).load(ServerUrls.getImageServerBaseUrl() + profile.getRoyalMemberImage());
                                            load.dontAnimate();
                                            load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                            load.into(vipBadgeImage);
                                            vipBadgeImage.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // A reply without success shows a short "No data!" toast and
                                // changes nothing.
                                Toast.makeText(activity, "No data!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                }
                // isSuccess is declared in this case, but since all cases share one switch scope
                // it is assigned again in the 97, 103, 118, 1063, 199 and 327 branches. Only the
                // own profile is refreshed here: the field is swapped for the session user profile
                // before the images are redrawn.
                case 63:
                    boolean isSuccess = json.getBoolean(JsonKeys.success);

                    if (isSuccess && UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
                        profile = UserSession.getInstance(activity).getUserProfile();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProfileImages();
                            }
                        });
                    }
                    break;
                // The reply only names the changed id; the new friendship status is read from the
                // session's friend profile for that id.
                case 82:
                    if (json.optBoolean(JsonKeys.success)) {
                        long changedUtId = json.getLong("utId");
                        if (userTableId == changedUtId && profile != null) {
                            profile.setFriendShipStatus(UserSession.getInstance(App.getContext()).getFriendProfile(changedUtId).getFriendShipStatus());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFriendshipButtons();
                                }
                            });
                        }
                    }
                    break;
                // getAcceptRequest runs on any success, before the id check. The friendship
                // buttons, follow button and header are refreshed only when "utId" is positive and
                // matches the shown profile.
                case 127:
                    if (json.optBoolean(JsonKeys.success)) {
                        ProfileJsonParser.getAcceptRequest(activity, json, userIdentity);
                        long followId = json.optLong("utId", 0);

                        if (followId > 0 && followId == profile.getUserTableId()) {
                            profile.setFriendShipStatus(3);

                            // The follower count comes from the object held before the swap below.
                            // For example, 10 followers while not following becomes 11, and that
                            // value is written onto the session friend profile that replaces the
                            // field.
                            long followCount = profile.getFollowerCount();

                            if (!profile.isFollowing()) {
                                followCount++;
                            }

                            profile = UserSession.getInstance(App.getContext()).getFriendProfile(followId);
                            profile.setFollowerFlag(true);
                            profile.setFollowerCount(followCount);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFriendshipButtons();
                                    updateFollowButton();
                                    refreshHeader();
                                }
                            });
                        }
                    }
                    break;

                case 97:
                    // The reply must succeed and carry the album id stored from the last profile
                    // reply; a missing "albId" is compared as "noAlbum".
                    isSuccess = json.optBoolean(JsonKeys.success) && json.optString("albId", "noAlbum").equalsIgnoreCase(albumId);
                    if (isSuccess) {
                        // The shared newsfeedById is cleared before getAllImagesList refills the
                        // shared lists that the placeholder call then reads.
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

                // Same as action 63, but for the cover image.
                case 103:
                    isSuccess = json.getBoolean(JsonKeys.success);

                    if (isSuccess && UserSession.getInstance(activity).isMySelf(profile.getUserTableId())) {
                        profile = UserSession.getInstance(activity).getUserProfile();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCoverImage();
                            }
                        });
                    }
                    break;

                case 211:
                    // Success also requires the reply's "utId" to match the shown profile; a
                    // missing key throws into the outer catch.
                    final boolean success = json.getBoolean(JsonKeys.success)
                            && json.getLong("utId") == profile.getUserTableId();

                    if (success) {
                        final ArrayList<Profile> contacts = ProfileJsonParser.getFriendContactList(json);
                        ShareHelper.errorLog(TAG, "Total friend after fetching:" + contacts.size());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The map is created on first use and the contacts are merged in,
                                // so repeated pages of contacts add to it rather than replace it.
                                if (friendProfilesMap == null) {
                                    friendProfilesMap = new HashMap<>();
                                }
                                for (Profile profile : contacts) {
                                    friendProfilesMap.put(profile.getUserTableId(), profile);
                                }
                                updateFriendImages();
                            }
                        });
                    } else {
                        // On failure the map is still created and the tile refreshed, so an empty
                        // map shows the no-friend image.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (friendProfilesMap == null) {
                                    friendProfilesMap = new HashMap<>();
                                }
                                updateFriendImages();
                            }
                        });
                    }
                    break;

                case 118:
                    isSuccess = json.getBoolean(JsonKeys.success);
                    // A missing "futId" reads as 0, which never equals a positive table id, so
                    // such replies take the reset path below.
                    long friendUtId = json.optLong("futId", 0);
                    if (isSuccess && userTableId == friendUtId) {
                        final int count = json.getInt(JsonKeys.mutualFriendCount);
                        JSONArray mutualFriendArray = json.getJSONArray("mfIDs");
                        final ArrayList<Profile> mutualFriends = new ArrayList<>();
                        // Mutual ids are resolved through the session's friend data, and unknown
                        // ids are skipped, so the list can be shorter than count. For example,
                        // count 5 with two known ids shows "5" and two avatars.
                        for (int i = 0; i < mutualFriendArray.length(); i++) {
                            long friendId = mutualFriendArray.getLong(i);
                            Profile friendProfile = UserSession.getInstance(activity).getFriendProfile(friendId);
                            if (friendProfile != null) {
                                mutualFriends.add(friendProfile);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMutualFriends(mutualFriends, count);
                            }
                        });
                    } else {
                        // Failure or a reply for another user resets the row to zero mutual
                        // friends.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMutualFriends(new ArrayList<Profile>(), 0);
                            }
                        });
                    }
                    break;
                case 1063:
                    // Success also needs a loaded profile. Missing "follow" and "flrc" read as
                    // false and 0.
                    isSuccess = json.optBoolean(JsonKeys.success) && profile != null;

                    if (isSuccess && json.getLong("utId") == profile.getUserTableId()) {
                        boolean isFollowing = json.optBoolean("follow");
                        long followerCount = json.optLong("flrc");

                        profile.setFollowerFlag(isFollowing);
                        profile.setFollowerCount(followerCount);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshHeader();
                                updateFollowButton();
                            }
                        });
                    }
                    break;
                // A badge from the 199 reply is applied only when the profile has no royal image,
                // which takes precedence. vipSts 2 to 5 each pick a drawable, and any other value
                // hides the badge.
                case 199:
                    // errors of this response are ignored without logging
                    try {
                        isSuccess = json.getBoolean(JsonKeys.success);
                        long utID = json.optLong("futId");
                        if (isSuccess && utID == profile.getUserTableId() && TextUtils.isEmpty(profile.getRoyalMemberImage())) {
                            final int vipStatus = json.optInt("vipSts");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (vipStatus == 2) {
                                        vipBadgeImage.setImageResource(R.drawable.profile_vip_new_icon);
                                        vipBadgeImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 3) {
                                        vipBadgeImage.setImageResource(R.drawable.profile_vvip_new_icon);
                                        vipBadgeImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 4) {
                                        vipBadgeImage.setImageResource(R.drawable.profile_icon_silver);
                                        vipBadgeImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 5) {
                                        vipBadgeImage.setImageResource(R.drawable.profile_icon_bronze);
                                        vipBadgeImage.setVisibility(View.VISIBLE);
                                    } else {
                                        vipBadgeImage.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                // Only updates the hidden flag on the shown profile; no view changes follow.
                case 203:
                    if (json.getBoolean(JsonKeys.success)) {
                        long hiddenUtId = json.getLong("utId");
                        boolean isHidden = json.getBoolean(JsonKeys.userHidden);
                        if (profile != null && hiddenUtId == profile.getUserTableId()) {
                            profile.setIsuserHidden(isHidden);
                        }
                    }
                    break;

                // Applies the block value when the shown id is in "idList", and a value of 0 also
                // triggers a fresh short-details request. The friendship buttons are refreshed
                // after any successful reply, even when the id is not listed.
                case 243:
                    if (json.optBoolean(JsonKeys.success)) {
                        int blockValue = json.getInt("bv");
                        JSONArray idList = json.getJSONArray("idList");
                        for (int i = 0; i < idList.length(); i++) {
                            if (idList.getLong(i) == userTableId) {
                                profile.setBlockValue(blockValue);
                                if (blockValue == 0) {
                                    FriendRequestSender.newsPortalShortDetailsRequest(userTableId, 1, 0L);
                                }
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFriendshipButtons();
                            }
                        });
                    }
                    break;

                // Runs only when "utId" matches. The profile is re-read from the session's friend
                // data inside the UI runnable, just before the buttons are redrawn.
                case 327:
                    isSuccess = json.optBoolean(JsonKeys.success);
                    final long currentUtid = json.optLong("utId");
                    if (isSuccess && currentUtid == userTableId) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                profile = UserSession.getInstance(App.getContext()).getFriendProfile(userTableId);
                                updateFriendshipButtons();
                            }
                        });
                    }
                    break;
                // All parsing for this action happens inside the Runnable, so JSON errors are
                // caught by the inner try there, not by the outer handler.
                case 204: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject userDetails = json.getJSONObject(JsonKeys.userDetails);
                                // Only a reply for this header's profile sets its gift permission.
                                if (userDetails.optLong("utId") == userTableId) {
                                    giftPermission = userDetails.optInt("gftPrmsn", 25);
                                    if (giftPermission == 15 || giftPermission == 1) {
                                        giftSendButtonLayout.setVisibility(View.GONE);
                                    }
                                }

                                // applyProfileJson replaces profile only when the ids match. On a
                                // JSONException the method returns before the badge step.
                                applyProfileJson(json);
                            } catch (JSONException ex) {
                                ShareHelper.printStackTrace(TAG, ex);
                                return;
                            }

                            try {
                                if (!TextUtils.isEmpty(profile.getRoyalMemberImage())) {
                                    DrawableRequestBuilder load = Glide.with(App.getContext()).load(ServerUrls.getImageServerBaseUrl() + profile.getRoyalMemberImage());
                                    load.dontAnimate();
                                    load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                    load.into(vipBadgeImage);
                                    vipBadgeImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            // Only the message is logged; state changed before the exception was thrown is kept.
            ShareHelper.errorLog(TAG, "Json Parse Error - " + ex.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Registers again on every resume, which pairs with the removal in onDestroy.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        // Only the own profile is re-requested after a pause; another user's profile keeps
        // whatever it last received.
        if (paused && !isFriend) {
            paused = false;
            FriendRequestSender.sendProfileRequest(userTableId, false);
            FriendRequestSender.sendFriendOnlineOfflineStatus(userTableId, 1);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void loadProfile() {
        /*Check if to which profile the user opened it*/
        if (userTableId > 0 && UserSession.getInstance(App.getContext()).getUserProfile() != null) {
            if (UserSession.getInstance(App.getContext()).isMySelf(userTableId)) {
                profile = UserSession.getInstance(App.getContext()).getUserProfile();
                isFriend = false;
                if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                    pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                }
            } else {
                // May return null when the user is not cached; the placeholder branch then handles
                // it.
                profile = UserSession.getInstance(App.getContext()).getFriendProfile(userTableId);
                isFriend = true;
            }
        }

        if (isFriend) {
            friendsProfileLayout.setVisibility(View.VISIBLE);
            ownProfileActionContainer.setVisibility(View.GONE);
        } else {
            friendsProfileLayout.setVisibility(View.GONE);
            ownProfileActionContainer.setVisibility(View.VISIBLE);
        }

        if (profile != null) { // Profile is cached


            userIdentity = profile.getUserIdentity();
            updateCoverImage();
            updateProfileImages();

            if (isFriend) {
                ShareHelper.errorLog(TAG, "Profile ISFriend: " + userTableId);
                // With friendship status 1 the cached profile is drawn at once and the full
                // profile is requested. Any other status goes through requestShortDetails, which
                // may apply the fragment's cached JSON instead of asking the server.
                if (profile.getFriendShipStatus() == 1) {

                    updateFriendshipButtons();
                    updateNameViews();

                    FriendRequestSender.sendProfileRequest(userTableId, true);

                } else requestShortDetails();

                /*GET MUTUAL FRIENDS AND FRIENDS LIST*/
                FriendRequestSender.sendMutualFriendRequest(TAG, userTableId);
                try {
                    FriendRequestSender.sendFriendsContactListReq(userTableId, 0);
                } catch (Exception ex) {
                    ShareHelper.errorLog(TAG, ex.getMessage());
                }
            } else {

                mutualFriendsLayout.setVisibility(View.GONE);
                updateNameViews();

                // The own profile gets no mutual-friend row; its friend tile is filled from the
                // session friend map.
                FriendRequestSender.sendProfileRequest(userTableId, false);

                if (friendProfilesMap == null) {
                    friendProfilesMap = new HashMap<>();
                }

                if (UserSession.getInstance(activity).getFriendUtidMap().size() > 0) {
                    // A copy of the session map is taken, so later merges from 211 replies change
                    // only this header's map.
                    friendProfilesMap = new HashMap<>(UserSession.getInstance(activity).getFriendUtidMap());
                }

                updateFriendImages();
            }
        } else { // No profile has been cached

            ShareHelper.debugLog(TAG, "Profile NULL found " + userTableId);
            // The placeholder carries only the table id, so the id comparisons in
            // onReceivedMessage can match replies for this user.
            profile = new Profile();
            profile.setUserTableId(userTableId);
            requestShortDetails();

            /*GET MUTUAL FRIENDS AND FRIENDS LIST*/
            FriendRequestSender.sendMutualFriendRequest(TAG, userTableId);
            try {
                FriendRequestSender.sendFriendsContactListReq(userTableId, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Runs on every path so the page row and call charges reflect the state chosen above.
        updatePageName();
        updateCallCharges();
    }

    // Both headers are inflated and have their view fields set before they are added, first header
    // first, so the adapter lists them in that order.
    private void addHeaders() {
        initFirstHeader();
        initLastHeader();

        feedAdapter.addFeedHeader(new FeedHeaderItem(firstHeaderView));
        feedAdapter.addFeedHeader(new FeedHeaderItem(lastHeaderView));
    }

    @SuppressLint("InflateParams")
    private void initFirstHeader() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, since the adapter places the view later.
        firstHeaderView = inflater.inflate(R.layout.new_profile_first_header, null, false);

        vipBadgeImage = firstHeaderView.findViewById(R.id.img_view_vip);
        // The VIP badge starts hidden and is shown only by a royal image or a 199 reply.
        vipBadgeImage.setVisibility(View.GONE);

        profileImage = firstHeaderView.findViewById(R.id.bookHomeProfileImage);
        coverImage = firstHeaderView.findViewById(R.id.p_profileCoverPhoto);
        fullNameText = firstHeaderView.findViewById(R.id.p_txt_profile_full_big_name);
        ringIdText = firstHeaderView.findViewById(R.id.p_txt_ring_id);
        overlayView = firstHeaderView.findViewById(R.id.header_overlay_view);
        friendsProfileLayout = firstHeaderView.findViewById(R.id.p_trFriendsProfile);
        ownProfileActionContainer = firstHeaderView.findViewById(R.id.own_profile_action_container);
        friendshipStatusImage = firstHeaderView.findViewById(R.id.p_ring_id_friendship_status);
        followButtonImage = firstHeaderView.findViewById(R.id.p_ring_id_follow_unfollow_btn);
        // The follow button is hidden here; later updates change only its background resource.
        followButtonImage.setVisibility(View.GONE);

        addFriendButton = firstHeaderView.findViewById(R.id.add_friend_btn);
        cancelRequestButton = firstHeaderView.findViewById(R.id.cancel_request_btn);
        respondRequestButton = firstHeaderView.findViewById(R.id.respond_friend_request_btn);

        // These buttons are local, since only their clicks matter; onClick tells them apart by id.
        View callBtn = firstHeaderView.findViewById(R.id.p_ring_id_free_call);
        View smsBtn = firstHeaderView.findViewById(R.id.p_ring_id_free_sms);
        View mailBtn = firstHeaderView.findViewById(R.id.p_ring_id_mail);
        View infoBtn = firstHeaderView.findViewById(R.id.phoneContactInfoBtn);
        View myPageBtn = firstHeaderView.findViewById(R.id.p_ring_my_page);
        View otherPageBtn = firstHeaderView.findViewById(R.id.ll_others_page);
        View myCallCharge = firstHeaderView.findViewById(R.id.p_ring_my_call_charge);
        View walletBtn = firstHeaderView.findViewById(R.id.p_ring_wallet);
        View moreBtn = firstHeaderView.findViewById(R.id.p_ring_more);
        View chatBtn = firstHeaderView.findViewById(R.id.p_ring_chat);
        View callInvisibleBtn = firstHeaderView.findViewById(R.id.p_ring_call);
        View otherProMoreBtn = firstHeaderView.findViewById(R.id.p_ring_others_more);

        giftSendButton = firstHeaderView.findViewById(R.id.gift_send_btn);
        giftSendButtonLayout = firstHeaderView.findViewById(R.id.gift_send_btn_layout);


        profileImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        friendshipStatusImage.setOnClickListener(this);

        addFriendButton.setOnClickListener(this);
        cancelRequestButton.setOnClickListener(this);
        respondRequestButton.setOnClickListener(this);

        callBtn.setOnClickListener(this);
        smsBtn.setOnClickListener(this);
        mailBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        giftSendButton.setOnClickListener(this);
        myPageBtn.setOnClickListener(this);
        otherPageBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        callInvisibleBtn.setOnClickListener(this);
        myCallCharge.setOnClickListener(this);
        walletBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        otherProMoreBtn.setOnClickListener(this);

        updateFriendshipButtons();
    }

    @SuppressLint("InflateParams")
    private void initLastHeader() {
        LayoutInflater inflater = activity.getLayoutInflater();
        lastHeaderView = inflater.inflate(R.layout.new_profile_last_header, null, false);

        writePostPanel = lastHeaderView.findViewById(R.id.write_post_panel);

        headerNameText = lastHeaderView.findViewById(R.id.bookHomeProfileName);
        feedHeaderProfileImage = lastHeaderView.findViewById(R.id.feed_update_header_ProfileImage);

        followersLayout = lastHeaderView.findViewById(R.id.ll_followers);
        followersCountText = lastHeaderView.findViewById(R.id.pFollowersCount);

        followingLayout = lastHeaderView.findViewById(R.id.ll_following);
        myPageLayout = lastHeaderView.findViewById(R.id.ll_my_page);

        followersLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);
        myPageLayout.setVisibility(View.GONE);

        friendCallChargeLayout = lastHeaderView.findViewById(R.id.ll_friend_call_charge);
        nonFriendCallChargeLayout = lastHeaderView.findViewById(R.id.ll_non_friend_call_charge);

        friendCallChargeText = lastHeaderView.findViewById(R.id.friend_call_charge_tv);
        nonFriendCallChargeText = lastHeaderView.findViewById(R.id.non_friend_call_charge_tv);

        friendCallChargeLayout.setVisibility(View.GONE);
        nonFriendCallChargeLayout.setVisibility(View.GONE);

        followingCountText = lastHeaderView.findViewById(R.id.pFollowingCount);

        mutualFriendsLayout = lastHeaderView.findViewById(R.id.mId);
        mutualLabelText = lastHeaderView.findViewById(R.id.tvMutualFriend);
        mutualCountText = lastHeaderView.findViewById(R.id.totalNumber);

        placeNameText = lastHeaderView.findViewById(R.id.aboutPlaceName);
        placeText = lastHeaderView.findViewById(R.id.about_place_text);
        myPageNameText = lastHeaderView.findViewById(R.id.nplh_my_page_name_tv);

        View musicVideoBtn = lastHeaderView.findViewById(R.id.musicVediosBtn);

        // Slot 0 is the second-member view, slot 1 the third and slot 2 the first, so the fill
        // order runs in that sequence.
        mutualFriendImages[0] = (CircleImageView) lastHeaderView.findViewById(R.id.imgTagSecondMember);
        mutualFriendImages[1] = (CircleImageView) lastHeaderView.findViewById(R.id.imgTagThirdMember);
        mutualFriendImages[2] = (CircleImageView) lastHeaderView.findViewById(R.id.imgTagFirstMember);

        friendDefaultImages[0] = (ImageView) lastHeaderView.findViewById(R.id.friends_default_image1);
        friendDefaultImages[1] = (ImageView) lastHeaderView.findViewById(R.id.friends_default_image2);
        friendDefaultImages[2] = (ImageView) lastHeaderView.findViewById(R.id.friends_default_image3);
        friendDefaultImages[3] = (ImageView) lastHeaderView.findViewById(R.id.friends_default_image4);

        View photosBtn = lastHeaderView.findViewById(R.id.photosRectangle);
        photosDefaultImage = lastHeaderView.findViewById(R.id.photos_default_image);
        newPhotosDefaultImage = lastHeaderView.findViewById(R.id.new_photos_default_image);

        View aboutBtn = lastHeaderView.findViewById(R.id.aboutRectangle);
        aboutDefaultImage = lastHeaderView.findViewById(R.id.about_default_image);

        friendsLayout = lastHeaderView.findViewById(R.id.friendsRectangle);

        View newFriendsBtn = lastHeaderView.findViewById(R.id.newfriendsRectangle);
        noFriendImage = lastHeaderView.findViewById(R.id.noFriendImage);
        volunteerLayout = lastHeaderView.findViewById(R.id.volunteerDetailsLayout);
        volunteerText = lastHeaderView.findViewById(R.id.volunteerTextView);


        volunteerLayout.setOnClickListener(this);
        writePostPanel.setOnClickListener(this);

        followingLayout.setOnClickListener(this);
        mutualFriendsLayout.setOnClickListener(this);
        myPageLayout.setOnClickListener(this);

        musicVideoBtn.setOnClickListener(this);
        photosBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        newFriendsBtn.setOnClickListener(this);
        friendCallChargeLayout.setOnClickListener(this);
        nonFriendCallChargeLayout.setOnClickListener(this);
    }

    // Only sets the background; visibility is left to other code.
    private void updateFollowingIcon() {
        followButtonImage.setBackgroundResource(R.drawable.profile_following_icon);
    }

    // Runs only for the own profile. Each row becomes visible when its text is non-empty and is
    // not hidden again here.
    private void updateCallCharges() {
        if (!isFriend) {
            Spanned callCharge = ProfileJsonParser.getCallChargeTextProfile(activity, true);
            if (!TextUtils.isEmpty(callCharge)) {
                friendCallChargeText.setText(callCharge);
                friendCallChargeLayout.setVisibility(View.VISIBLE);
            }

            Spanned nonCallCharge = ProfileJsonParser.getCallChargeTextProfile(activity, false);
            if (!TextUtils.isEmpty(nonCallCharge)) {
                nonFriendCallChargeText.setText(nonCallCharge);
                nonFriendCallChargeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Needs friendProfilesMap to be non-null. An empty map shows the no-friend image instead of
    // the tile.
    private void updateFriendImages() {

        if (friendProfilesMap.size() > 0) {
            int imagePos = 0;
            ArrayList<Profile> profiles = new ArrayList<>(friendProfilesMap.values());
            noFriendImage.setVisibility(View.GONE);
            friendsLayout.setVisibility(View.VISIBLE);

            // Fills at most four slots in HashMap iteration order, which is not defined. Friends
            // without an image are skipped, so fewer slots may be filled, and unfilled slots keep
            // what they showed before.
            for (int i = 0; i < profiles.size(); i++) {
                if (imagePos < 4) {
                    if (profiles.get(i).getProfileImageWithProperCheck() != null && profiles.get(i).isHasImage()) {
                        ShareHelper.errorLog(TAG, "SEE -> " + profiles.get(i).getProfileImageWithProperCheck());
                        DrawableRequestBuilder load = Glide.with(App.getContext())
                                .load(profiles.get(i).getProfileImageWithProperCheck());
                        load.thumbnail(0.5f);
                        load.crossFade();
                        load.placeholder(R.drawable.about_icon);
                        load.error(R.drawable.about_icon);
                        load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                        load.into(friendDefaultImages[imagePos]);
                        imagePos++;
                    }
                } else {
                    break;
                }
            }
        } else {
            noFriendImage.setVisibility(View.VISIBLE);
            friendsLayout.setVisibility(View.GONE);
        }
    }

    // Draws the cover through FriendActions, passing isFriend and the profile's update time.
    private synchronized void updateCoverImage() {
        if (profile != null) {
            FriendActions.setCoverImageFromPrrofile(App.getContext(), coverImage, profile, isFriend, profile.getUpdateTime());
        }
    }

    // The following row shows only for a positive count; profile must be non-null.
    private void updateFollowingCount() {
        long followingCount = profile.getFollowingCount();
        if (followingCount > 0) {
            followingLayout.setVisibility(View.VISIBLE);
            followingCountText.setText(NumberFormatter.getFollowingPagesCountString(followingCount, activity));
        } else {
            followingLayout.setVisibility(View.GONE);
        }
    }

    // Acts only on another user's profile. All three request buttons are hidden first, so each
    // status shows at most one of them.
    private void updateFriendshipButtons() {
        if (profile != null) {
            if (isFriend) {
                addFriendButton.setVisibility(View.GONE);
                cancelRequestButton.setVisibility(View.GONE);
                respondRequestButton.setVisibility(View.GONE);
                int status = profile.getFriendShipStatus();
                switch (status) {
                    case 1:
                        // For status 1, a block value of 0 picks the block icon; any other value
                        // picks the friend icon.
                        if (profile.getBlockValue() == 0) {
                            friendshipStatusImage.setBackgroundResource(R.drawable.blockfriend);
                        } else {
                            friendshipStatusImage.setBackgroundResource(R.drawable.finalfriend);
                        }
                        writePostPanel.setVisibility(View.VISIBLE);

                        // The write-post hint is followed by the profile's first name.
                        headerNameText.setText(activity.getResources().getString(R.string.write_something_hint_profile) + " " + profile.getFirstName());
                        break;
                    case 2:
                        friendshipStatusImage.setBackgroundResource(R.drawable.acceptfriend);
                        respondRequestButton.setVisibility(View.VISIBLE);
                        writePostPanel.setVisibility(View.GONE);
                        break;
                    case 3:
                        friendshipStatusImage.setBackgroundResource(R.drawable.pendingfriend);
                        cancelRequestButton.setVisibility(View.VISIBLE);
                        writePostPanel.setVisibility(View.GONE);
                        break;
                    default:
                        addFriendButton.setVisibility(View.VISIBLE);
                        friendshipStatusImage.setBackgroundResource(R.drawable.addfriend);
                        writePostPanel.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }

    private void updateFollowButton() {
        // Chooses between the follow and following icons from the profile's flag; profile must be
        // non-null.
        if (!profile.isFollowing()) {
            followButtonImage.setBackgroundResource(R.drawable.profile_follow_icon);
        } else {
            updateFollowingIcon();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLocation() {
        // A null or empty city shows the "location not found" text and clears the place name.
        if (profile.getCurrentCity() != null && !profile.getCurrentCity().equalsIgnoreCase("") && profile.getCurrentCity().length() >= 1) {
            placeText.setText(activity.getResources().getString(R.string.lives_in_txt));
            placeNameText.setText(profile.getCurrentCity() + "");

        } else {
            placeText.setText(activity.getResources().getString(R.string.locationnotfound));
            placeNameText.setText("");
        }
    }

    private void updatePageName() {
        // The row is hidden whenever no page profile is set, so a later null pageProfile hides a
        // row shown earlier.
        if (pageProfile != null) {
            myPageLayout.setVisibility(View.VISIBLE);
            myPageNameText.setText(pageProfile.getFullName());
        } else {
            myPageLayout.setVisibility(View.GONE);
        }
    }

    // The about and main avatars come from the shown profile; the cropped path is used for the
    // main one.
    private synchronized void updateProfileImages() {
        if (profile != null) {
            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), aboutDefaultImage, profile.getProfileImageWithProperCheck(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());

            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), profileImage, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());

            // This local shadows the field: the feed-header avatar always uses the session user's
            // profile, whichever profile is shown.
            Profile profile = UserSession.getInstance(App.getContext()).getUserProfile();

            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), feedHeaderProfileImage, profile.getProfileImagePathCrop(), profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());
        }
    }

    private synchronized void updateNameViews() {
        // The identity line is set only when the formatted id is not null; the name line is always
        // set.
        String ringID = Profile.getNonProfileFormatedUid(profile.getUserIdentity());
        String name = profile.getFullName() + "";
        fullNameText.setText(name);
        if (ringID != null) {
            ringIdText.setText(activity.getResources().getString(R.string.profileIDWithRingId, ringID));
        }
    }

    // For example, count 3 gives the "volunteer of" line plus the plural text with quantity 2, and
    // count 1 gives the first line alone.
    private void updateVolunteerText() {
        if (volunteerProfile != null && volunteerCount > 0) {
            volunteerLayout.setVisibility(View.VISIBLE);
            Spanned first = Html.fromHtml(activity.getResources().getString(R.string.header_pro_volunteer_of, volunteerProfile.getFirstName()));
            Spanned other;
            if (volunteerCount >= 2) {
                other = Html.fromHtml(activity.getResources().getQuantityString(R.plurals.header_pro_volunteer_other_plural, volunteerCount - 1, volunteerCount - 1));
            } else {
                other = Html.fromHtml("");
            }

            volunteerText.setText(TextUtils.concat(first, other));

        } else {
            volunteerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param json Full profile json response to parse
     * @return the success flag of the response
     */
    private boolean applyProfileJson(JSONObject json) throws JSONException {
        boolean isSuccess = json.getBoolean(JsonKeys.success);
        if (isSuccess) {
            JSONObject userDetails = json.getJSONObject(JsonKeys.userDetails);
            Profile profile = Profile.getProfileFromJsonObject(TAG, userDetails);

            parsePageService(userDetails);

            if (profile != null && userTableId == profile.getUserTableId()) {

                parseVolunteerInfo(userDetails);

                this.profile = profile;
                if (json.has("nmf")) {
                    // "nmf" sets the common-friend count that the mutual-friends tap checks.
                    profile.setCommonFriend(json.getInt("nmf"));
                }

                this.userIdentity = profile.getUserIdentity();

                // Block replies return true after showing the dialog, so the view updates, album
                // request and listener call are skipped. These branches need the host activity to
                // be a NewProfileRecycle.
                if (json.has("bv") && json.optInt("bv") == 0) {
                    ((NewProfileRecycle) activity).showBlockDialog();
                    return true;
                } else if (json.has("mebv") && json.optInt("mebv") == 0) {
                    ((NewProfileRecycle) activity).showBlockMeDialog();
                    return true;
                }

                // A missing "isufhdn" reads as false and clears any earlier hidden flag.
                profile.setIsuserHidden(json.optBoolean("isufhdn"));

                updateLocation();
                refreshHeader();
                updateFollowingCount();
                updateFollowButton();
                updateNameViews();
                updateFriendshipButtons();
                updateCoverImage();
                updateProfileImages();
                updatePageName();
                updateVolunteerText();

                if (json.has("albId")) {
                    albumId = json.getString("albId");
                    FriendRequestSender.sendAllAlbumImageListRequestWithUtid(isFriend, userTableId, 0, albumId, "");
                }

                if (detailsListener != null) {
                    detailsListener.onProfileDetailsReceived(this.profile);
                }
            }
        }
        return isSuccess;
    }

    // Ties the overlay to the fragment's alpha value. For example, alpha 0.25 gives the overlay
    // 0.75.
    private void setupAlphaListener(ProfileFragment parent) {
        parent.setAlphaListener(new ProfileFragment.AlphaListener() {
            @Override
            public void alphaValueChange(float alphaValue) {
                overlayView.setAlpha(1 - alphaValue);
            }

            @Override
            public int getMarginToShowBg(int threshHold) {
                int height;
                // For a 600 px cover and a threshold of 100 the margin is 490. Before layout the
                // height is 0, and so is the result.
                if ((height = coverImage.getHeight()) > 0) {
                    return height - threshHold - 10;
                }
                return 0;
            }

        });
    }

    private void showPhotosPlaceholder(ArrayList<FeedImage> list) {
        photosDefaultImage.setVisibility(View.GONE);
        newPhotosDefaultImage.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void updateMutualFriends(ArrayList<Profile> mutualFriends, int count) {
        profile.setCommonFriend(count);

        // Hides slots from index 2 downward while the index is at least count, stopping before
        // index 0. For count 1, slots 2 and 1 are hidden; for count 0 the same two are hidden; for
        // count 3 or more none are.
        for (int i = 2; i >= count && i != 0; i--) {
            mutualFriendImages[i].setVisibility(View.INVISIBLE);
        }

        if (count == 0) {
            mutualCountText.setText("");
            mutualLabelText.setText(activity.getResources().getString(R.string.no_mutual_friend));
        } else if (count == 1) {
            mutualCountText.setText(String.valueOf(count));
            mutualLabelText.setText(activity.getResources().getString(R.string.mutual_friend));
        } else {
            mutualCountText.setText(String.valueOf(count));
            mutualLabelText.setText(activity.getResources().getString(R.string.mutual_friends));
        }

        int imagePos = 0;
        // At most three avatars are filled, in list order. Entries whose image path is null or not
        // longer than one character, or which have no image, are skipped.
        for (int i = 0; i < mutualFriends.size(); i++) {
            if (imagePos < 3) {
                if (mutualFriends.get(i).getProfileImageWithProperCheck() != null && mutualFriends.get(i).getProfileImageWithProperCheck().length() > 1
                        && mutualFriends.get(i).isHasImage()) {
                    String path = mutualFriends.get(i).getProfileImagePathCrop();

                    DrawableRequestBuilder load = Glide.with(App.getContext()).load(path);
                    load.thumbnail(0.5f);
                    load.crossFade();
                    load.placeholder(R.drawable.profile_image);
                    load.error(R.drawable.profile_image);
                    load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    load.into(mutualFriendImages[imagePos]);
                    imagePos++;
                }
            } else {
                break;
            }
        }
    }

    private void parsePageService(JSONObject object) {
        // pageProfile changes only when "svc" is present. The assignment happens only after the
        // parse returns, so a failure leaves the previous page in place.
        try {
            if (object.has("svc")) {
                pageProfile = ResponseParser.getPageProfileFromService(object.getJSONObject("svc"));
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    /**
     * @param jsonString Full profile json response to parse
     * @return the success flag of the response, <code>false</code> if it could not be parsed
     */
    private boolean applyProfileJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            return applyProfileJson(json);
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
        return false;
    }

    private void requestShortDetails() {
        // A request goes out when the cache is empty or fails to apply. A cached reply that
        // succeeds but belongs to another id still counts as applied, so no request is sent then.
        if (TextUtils.isEmpty(cachedProfileJson) || !applyProfileJsonString(cachedProfileJson)) {
            FriendRequestSender.newsPortalShortDetailsRequest(userTableId, 1, 0);
        }
    }

    private void parseVolunteerInfo(JSONObject object) {
        // The volunteer profile is created once and reused, so a field missing from a later reply
        // keeps its earlier value. The first name comes from the value under
        // JsonKeys.currencyCode, and the count is read independently of "vltrPg".
        try {
            if (object.has("vltrPg")) {
                if (volunteerProfile == null) {
                    volunteerProfile = new Profile();
                    volunteerCount = 0;
                }

                JSONObject volunteerPro = object.getJSONObject("vltrPg");
                if (volunteerPro.has(JsonKeys.currencyCode)) {
                    volunteerProfile.setFirstName(volunteerPro.getString(JsonKeys.currencyCode));
                }
                if (volunteerPro.has("utId")) {
                    volunteerProfile.setUserTableId(volunteerPro.getLong("utId"));
                }
                if (volunteerPro.has("pType")) {
                    volunteerProfile.setProfileType(volunteerPro.getInt("pType"));
                }
            }
            if (object.has("vltrPgCnt")) {
                volunteerCount = object.getInt("vltrPgCnt");
            }

        } catch (Exception ex) {
            // A parse failure clears both fields, which hides the volunteer row on the next
            // updateVolunteerText.
            volunteerProfile = null;
            volunteerCount = 0;
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    private void refreshHeader() {
    }
}
