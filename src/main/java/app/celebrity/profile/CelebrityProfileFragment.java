/*
 * Shows a celebrity page profile in a collapsing app bar, with a one-page pager holding the page's
 * posts, and handles taps on its header controls. onCreateView reads the page ids from the
 * arguments, builds the views, and registers for four server action codes. It then binds any
 * cached short-details JSON and asks the server for fresh short details. Server replies arrive in
 * onReceivedMessage, which parses them and posts view updates through runOnUiThread. bindProfile
 * is the shared step that stores the profile in celebrityProfile and fills the header, and the
 * listener registration is removed in onDestroy.
 */
package app.celebrity.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.mediaplayer.RingExoPlayerController;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.celebrity.CelebrityPostsFragment;
import com.lantazo.newsfeed.celebrity.CelebrityProfileDTO;
import com.lantazo.newsfeed.celebrity.RingCelebrityMainActivity;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.FollowListActivity;
import com.lantazo.ring.profile.ui.InviteFriendsFromPageActivity;
import com.lantazo.ring.profile.ui.NewProfileAboutActivity;
import com.lantazo.ring.profile.ui.NumberFormatter;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.ProfileMediaActivity;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.ring.profile.ui.helper.ProfileDataUtils;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.presentation.MarketCelebrityBasketMainActivity;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.celebrity.widget.AppBarStateChangeListener;
import app.chat.info.ChatLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header controls, the server message listener for the codes
 * in actionCodes, and the profile-details callback. All three roles read and write the same
 * fields, mainly celebrityProfile.
 */
public class CelebrityProfileFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener, ProfileDetailsCallback
{
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppCompatActivity activity;
    /**
     * Null until bindProfile runs, from cached JSON or from a short-details reply. Click handlers,
     * the options sheet and the follow reply all depend on it being set.
     */
    public CelebrityProfileDTO celebrityProfile = null;
    /**
     * Page user table id from the arguments, 0 when absent. Replies are matched against it by
     * utId, so with 0 no short-details reply carrying a real id is accepted.
     */
    private long celebrityUtId;
    /**
     * Copy of celebrityProfile.isFollowing() taken when a follow reply is applied, then read by
     * the posted UI runnable.
     */
    private boolean following = false;
    private ImageView playPauseButton, vipImage;
    private TextView ringIdText, categoryText, volunteerText, fundDetailText, collectorText, contributorText;
    private Button donateButton;
    private ImageView nameRightIcon;
    private ImageView verifiedIcon;
    private ImageView myPageIcon;
    private TextView followUnfollowText;
    private RelativeLayout messageHolder, donationHolder;
    private LinearLayout followingHolder;
    /**
     * Empty until the arguments supply EXTRA_PROFILE_ID; it is passed to the posts tab when the
     * pager is built.
     */
    private String celebrityProfileId = "";
    /**
     * Album id recorded by parseCelebrityProfile. Album image replies are accepted only when their
     * albId matches it, ignoring case. While it is empty, a reply without albId falls back to
     * "noAlbum" and does not match.
     */
    private String albumId = "";
    /**
     * Null until a live short-details reply arrives. loadProfileIfNeeded sends a request while it
     * is null.
     */
    private ArrayList<String> professions;
    /**
     * Audio media from the last short-details reply, used by the play/pause button and the audio
     * player holder; null before that reply.
     */
    private MediaDTO mediaDto;
    private ImageView coverPhoto;
    private ProfileImageView profileImage;
    private TextView nameText;
    private TextView followCountText;
    private TextView professionText;
    private LinearLayout audioPlayerHolder;
    private TextView actionBarTitle;
    private TextView actionBarCategory;
    private View freeSmsButton;
    private View pageCallButton;

    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private View writePostPanel;
    private LinearLayout firstLayout;
    private View followersLayout;
    private TextView followersCountText;
    private View followingLayout;
    private TextView followingCountText;
    private TextView aboutPlaceText;
    private TextView aboutPlaceNameText;
    private View photosRectangle;
    private ImageView photosDefaultImage;
    private View newPhotosDefaultImage;
    private View aboutRectangle;
    private ProfileImageView aboutDefaultImage;

    /**
     * The four server action codes this fragment listens for, each with a case in
     * onReceivedMessage. The same array is passed to both add and remove, so registration and
     * removal cover the same codes.
     */
    private int[] actionCodes = {199, 1063, 204, 97};

    /**
     * Looks views up under rootView, so it works only after onCreateView has inflated the layout.
     */
    private View findViewById(int id){
        return rootView.findViewById(id);
    }
    
    /**
     * Builds the pager from celebrityUtId and celebrityProfileId, so it must run after those are
     * read from the arguments.
     */
    private void initUI(){
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if(viewPager  != null){
            setupViewPager(viewPager);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        // activity is cached before super.onAttach; getActivity already returns the host here.
        // initViews and every click handler rely on this cast to AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
        super.onAttach(context);
    }

    @Override protected void onVisible() {}

    @Override protected void onInvisible() {}

    /**
     * Dispatches on view id; most profile-dependent actions do nothing while celebrityProfile is
     * null.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.play_pause_btn:
                // The icon is set opposite to the player's current isResume state before start is
                // called. A resuming player gets the play icon, and anything else, including no
                // player, gets the pause icon. mediaDto may still be null if no short-details
                // reply has arrived.
                if(RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
                    playPauseButton.setImageResource(R.drawable.play_icon_radio_player);
                } else {
                    playPauseButton.setImageResource(R.drawable.pause_icon_radio_player);
                }
                RingExoPlayerController.start(activity, mediaDto);
                break;

            case R.id.musicRectangle:
                if(celebrityProfile != null) {
                    // Opens the basket screen with only the page id and the cover image path
                    // filled in.
                    CelebrityBasketDto basket = new CelebrityBasketDto();
                    basket.setUtId(celebrityProfile.getUserTableId());
                    basket.setImgUrl(celebrityProfile.getCoverImagePathWithOutPrefix());
                    MarketCelebrityBasketMainActivity.start(activity,basket);
                }
                break;

            case R.id.aboutRectangle:
                if(celebrityProfile != null) {
                    NewProfileAboutActivity.startActivity(getActivity(), celebrityProfile, null);
                }
                break;

            case R.id.photosRectangle:
                if(celebrityProfile != null) {
                    // Passes the owner id as EXTRA_UT_ID and the page id as EXTRA_PAGE_UT_ID, plus
                    // identity, shortened name and image path. The role extra is a freshly built
                    // UserRoleDto.
                    Intent intent = new Intent(getActivity(), ProfileMediaActivity.class);
                    intent.putExtra(ProfileLauncher.EXTRA_UT_ID, celebrityProfile.getPageOwnerUtId());
                    intent.putExtra(ProfileLauncher.EXTRA_PAGE_UT_ID, celebrityProfile.getUserTableId());
                    intent.putExtra(ProfileMediaActivity.EXTRA_USER_IDENTITY, celebrityProfile.getUserIdentity());
                    intent.putExtra(ProfileMediaActivity.EXTRA_NAME, celebrityProfile.getEllipsizedName());
                    intent.putExtra(ProfileMediaActivity.EXTRA_IMAGE_PATH, celebrityProfile.getImagePathWithOutPrefix());
                    intent.putExtra("extRoleDto", new UserRoleDto());
                    getActivity().startActivity(intent);
                }
                break;

            // The followers row and the header follower count open the same list, where the last
            // argument true selects followers. The following row passes false.
            case R.id.ll_followers:
            case R.id.lpfh_followCount_TV:
                if (celebrityProfile != null)
                    FollowListActivity.startActivity(getActivity(), celebrityProfile, null, true);
                break;

            case R.id.ll_following:
                if (celebrityProfile != null)
                    FollowListActivity.startActivity(getActivity(), celebrityProfile, null, false);

                break;

            case R.id.actionBar_backBtn:
                activity.onBackPressed();
                break;

            case R.id.followUnfollowTV:
                if (celebrityProfile != null)
                {
                    // This button only follows; when already following it shows a toast, and
                    // unfollowing goes through the options sheet. The new state is applied later,
                    // when the follow reply reaches onReceivedMessage, not here.
                    if (NetworkUtils.isConnectedToInternet(getActivity())) {
                        if (!celebrityProfile.isFollowing()) {
                            FriendRequestSender.FOLLOW_UNFOLLOW_CELEBRITY(true, celebrityUtId);
                        } else {
                            Toast toast = Toast.makeText(getActivity(),
                                    getString(R.string.already_following),
                                    Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    } else {
                        ShareHelper.toastShort(getActivity(), getString(R.string.connect_internet));
                    }

                }
                break;

            case R.id.p_ring_id_free_sms:
                // Reachable only when bindProfile left the button enabled, which needs
                // getChatEnabled() to return 1.
                if (celebrityProfile != null) {
                    ChatLauncher.startSingleFriendChatActivity(activity, celebrityUtId, celebrityProfile.getFullName(), true, false,UserSession.getInstance(App.getContext()).getUserTableId(), celebrityProfile.getProfileType());
                }
                break;

            case R.id.p_ring_id_page_call:
                // bindProfile disables this button unless getCallEnabled() returns 1. The call
                // targets the page's user table id and profile type.
                if (celebrityProfile != null) {
                    ShareHelper.debugLog("CelebrityProfileFragment","i am person calling a PAGE");
                    CallHelper.startFriendCallActivity(0L,celebrityProfile.getFullName(), activity, 0L, 0, celebrityProfile.getUserTableId(), celebrityProfile.getProfileType());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Null until onCreateOptionsMenu finds the item; the app bar listener checks for null before
     * changing its icon.
     */
    private MenuItem optionMenuItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {

            // If the item is missing, the null dereference is caught and logged, and
            // optionMenuItem stays null.
            optionMenuItem = menu.findItem(R.id.item_option);
            optionMenuItem.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root layout params from the XML are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.celebrity_profile_fragment, null);

        if (getArguments() != null)
        {
            // Missing extras fall back to 0 and the empty string.
            celebrityUtId = getArguments().getLong(ProfileLauncher.EXTRA_UT_ID, 0);
            celebrityProfileId = getArguments().getString(ProfileLauncher.EXTRA_PROFILE_ID, "");
            ShareHelper.debugLog("CelebrityProfileFragment", "getArguments() != null worked :) celebUtid " + celebrityUtId + " celebrityProfileID " + celebrityProfileId);

        }

        ShareHelper.debugLog("CelebrityProfileFragment", "Celebrity Profile ID: " + celebrityProfileId);

        // Order matters here. initUI needs the ids read above, initViews needs activity from
        // onAttach, and bindListeners needs the views initViews found. The listener is registered
        // before loadProfileIfNeeded, so a fast reply is not missed.
        setHasOptionsMenu(true);
        initUI();
        initViews();
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        bindListeners();

        // Cached short details, when passed, are bound at once on the main thread through
        // loadProfileFromJson.
        if (getArguments() != null) {
            String json = getArguments().getString("bundle_extra_short_details_json", null);
            if (json != null) {
                loadProfileFromJson(json);
            }
        }
        // This runs after the cached JSON is applied. A profile bound from the arguments still
        // sends the network request until professions and audio media arrive from a live reply.
        // Without that JSON, a request goes out whenever there is a connection.
        loadProfileIfNeeded();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Uses the same array as the registration, so all four codes are removed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Showing the options sheet returns false, so the selection is reported as not consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.onBackPressed();
                return true;

            case R.id.item_option:
                showOptionsSheet();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the short-details request for celebrityUtId when online and either the profile or the
     * profession list is missing. Offline, it only shows the network toast. The reply is handled
     * by the page short details case in onReceivedMessage.
     */
    private void loadProfileIfNeeded() {
        if (NetworkUtils.isConnectedToInternet(App.getContext())) {
            if (celebrityProfile == null || professions == null) {
                FriendRequestSender.newsPortalShortDetailsRequest(celebrityUtId, 10, 0);
            }
        } else {
            AppUtils.checkNetworkToast(App.getContext());
        }
    }

    private void bindListeners() {
        followUnfollowText.setOnClickListener(this);
        followCountText.setOnClickListener(this);
        freeSmsButton.setOnClickListener(this);
        pageCallButton.setOnClickListener(this);

        // A COLLAPSED state sets the dark back arrow, the navigation bar text color and the plain
        // option icon. Every other state sets the white variants of all three.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_custom);
                    actionBarTitle.setTextColor(ContextCompat.getColor(activity, R.color.navigation_bar_text_color));
                    if (optionMenuItem != null)
                        optionMenuItem.setIcon(R.drawable.profile_exclamatory_icon);
                } else {
                    activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_custom_white);
                    actionBarTitle.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    if (optionMenuItem != null)
                        optionMenuItem.setIcon(R.drawable.profile_exclamatory_icon_white);
                }
            }
        });
    }

    @Override
    public void onReceivedMessage(ServerMessage message)
    {
        JSONObject jsonObject;
        // Each case checks success and the target id before touching fields, and view changes are
        // posted with runOnUiThread. An exception is logged by the outer catch or by the case's
        // own catch, except in the VIP case, which drops it.
        try {
            int action = message.getAction();
            jsonObject = message.getJsonObject();
            switch (action) {

                // VIP status of the page owner
                case 199:
                    try {

                        boolean success = jsonObject.getBoolean(JsonKeys.success);
                        long utid = jsonObject.optLong("futId");
                        // Applies only to the owner of the loaded page, and only when no royal
                        // member image is set, since bindProfile shows that image in the same
                        // vipImage. If no profile is bound yet, the id comparison throws and the
                        // empty catch drops the message.
                        if (success && utid == celebrityProfile.getPageOwnerUtId() && TextUtils.isEmpty(celebrityProfile.getRoyalMemberImage())) {

                            final int vipStatus = jsonObject.optInt("vipSts");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // vipSts values 2, 3, 4 and 5 select the vip, vvip, silver and
                                    // bronze drawables. Any other value hides the icon, including
                                    // a missing key, which optInt reads as 0.
                                    if (vipStatus == 2) {
                                        vipImage.setImageResource(R.drawable.profile_vip_new_icon);
                                        vipImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 3) {
                                        vipImage.setImageResource(R.drawable.profile_vvip_new_icon);
                                        vipImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 4) {
                                        vipImage.setImageResource(R.drawable.profile_icon_silver);
                                        vipImage.setVisibility(View.VISIBLE);
                                    } else if (vipStatus == 5) {
                                        vipImage.setImageResource(R.drawable.profile_icon_bronze);
                                        vipImage.setVisibility(View.VISIBLE);
                                    } else {
                                        vipImage.setVisibility(View.GONE);
                                    }


                                }
                            });
                        }

                    } catch (Exception e) {
                    }

                    break;

                // page short details
                case 204:

                    try {
                        boolean success = jsonObject.getBoolean(JsonKeys.success);
                        long utid = jsonObject.getLong("utId");
                        jsonObject.optBoolean("isufhdn");

                        // professions and mediaDto are replaced on the receiving thread before the
                        // runnable is posted. parseCelebrityProfile may also record albumId and
                        // request the album images here.
                        if (success && celebrityUtId == utid) {
                            professions = new ArrayList<>();
                            ProfileDataUtils.parsePageProfessions(jsonObject, professions);
                            mediaDto = ProfileDataUtils.getMediaDtoForAudioStreaming(jsonObject);
                            final CelebrityProfileDTO profile = parseCelebrityProfile(jsonObject);
                            if (profile != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // bindProfile runs first so celebrityProfile is set before
                                        // setMediaPlayerData reads it. The online status request
                                        // is sent for the page owner's id.
                                        bindProfile(profile);
                                        FriendRequestSender.sendFriendOnlineOfflineStatus(profile.getPageOwnerUtId(), 1);
                                        ProfileDataUtils.updateProfessionText(professionText, professions);
                                        ProfileDataUtils.setMediaPlayerData(audioPlayerHolder, mediaDto, celebrityProfile == null ? null : celebrityProfile);
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        ShareHelper.printStackTrace("CelebrityProfileFragment", e);
                    }

                    break;

                // follow/unfollow result
                case 1063:
                    try {

                        boolean sucs = jsonObject.getBoolean(JsonKeys.success);
                        if (sucs) {
                            long utid = jsonObject.getLong("utId");
                            // Replies for other pages are ignored; if no profile is bound, the
                            // dereference throws and the catch logs it.
                            if (utid == celebrityProfile.getUserTableId()) {

                                ShareHelper.errorLog("CelebrityProfileFragment", "Sucs value: " + sucs + "UserTableId" + utid);
                                // Both follower fields take the same follow value, and following
                                // is read back from isFollowing() so the view matches the DTO.
                                celebrityProfile.setIsFollower(jsonObject.getBoolean("follow"));
                                celebrityProfile.setFollowerFlag(jsonObject.getBoolean("follow"));
                                following = celebrityProfile.isFollowing();

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The static flag on RingCelebrityMainActivity is raised
                                        // each time this page's follow state changes through a
                                        // reply.
                                        RingCelebrityMainActivity.followStateChanged = true;
                                        setFollowingState(following);
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        ShareHelper.printStackTrace("CelebrityProfileFragment", e);
                    }
                    break;

                // album image list
                case 97:
                    // Accepted only for the album recorded by parseCelebrityProfile. For example,
                    // with albumId "55", a reply carrying albId "55" passes, while one without
                    // albId is compared as "noAlbum" and fails.
                    if (jsonObject.optBoolean(JsonKeys.success) && jsonObject.optString("albId", "noAlbum").equalsIgnoreCase(albumId)) {
                        // newsfeedById is cleared before parsing. The list shown afterwards is
                        // read from the shared static SettingsConstants.newsfeedList.
                        SettingsConstants.newsfeedById = null;
                        ProfileJsonParser.getAllImagesList(jsonObject, null, null);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNewPhotosPlaceholder(SettingsConstants.newsfeedList);
                            }
                        });
                    }
                    break;

                default: {
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("CelebrityProfileFragment", e);
        }

    }

    @Override
    public void onProfileDetailsReceived(Profile profileInfo) {
        ShareHelper.debugLog("CelebrityProfileFragment", "onProfileDetailsReceived worked "
                + profileInfo.getUserTableId() + " " + profileInfo.getUserIdentity() + " "
                + profileInfo.getFullName() + " " + profileInfo.getProfileType());
    }

    @Override
    public void onLocalDataReceived(int actionType, Object data) {
        //nothing to do
    }

    /**
     * Finds the about, photos and follower views and wires their clicks to onClick. The music
     * rectangle is forced visible, while the mId view, the music videos button, the new friends
     * rectangle, the write-post panel and the first layout are hidden.
     */
    private void initSecondaryViews() {
        writePostPanel = findViewById(R.id.write_post_panel);
        firstLayout = (LinearLayout) findViewById(R.id.nplh_first_LL);
        followersLayout = findViewById(R.id.ll_followers);
        followersCountText = (TextView) findViewById(R.id.pFollowersCount);
        followingLayout = findViewById(R.id.ll_following);
        followingCountText = (TextView) findViewById(R.id.pFollowingCount);
        aboutPlaceNameText = (TextView) findViewById(R.id.aboutPlaceName);
        aboutPlaceText = (TextView) findViewById(R.id.about_place_text);
        photosRectangle = findViewById(R.id.photosRectangle);
        photosDefaultImage = (ImageView) findViewById(R.id.photos_default_image);
        newPhotosDefaultImage = findViewById(R.id.new_photos_default_image);
        aboutRectangle = findViewById(R.id.aboutRectangle);
        aboutDefaultImage = (ProfileImageView) findViewById(R.id.about_default_image);

        View musicRectangle = findViewById(R.id.musicRectangle);
        musicRectangle.setVisibility(View.VISIBLE);
        findViewById(R.id.mId).setVisibility(View.GONE);

        findViewById(R.id.musicVediosBtn).setVisibility(View.GONE);
        findViewById(R.id.newfriendsRectangle).setVisibility(View.GONE);

        writePostPanel.setVisibility(View.GONE);
        writePostPanel.setOnClickListener(this);
        followersLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        musicRectangle.setOnClickListener(this);
        photosRectangle.setOnClickListener(this);
        aboutRectangle.setOnClickListener(this);
        firstLayout.setVisibility(View.GONE);
    }

    private void showOptionsSheet() {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.bottomsheet_option_menu);

        // The invite case reads celebrityProfile without a null check. The sheet is shown only
        // when celebrityProfile is set, so the field is non-null whenever an item can be tapped.
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case R.id.item_invite_frends:

                        // Copies only identity, table id, profile type and first name into a
                        // Profile for the invite screen.
                        Profile profile = new Profile();
                        profile.setUserIdentity(celebrityProfile.getUserIdentity());
                        profile.setUserTableId(celebrityProfile.getUserTableId());
                        profile.setProfileType(celebrityProfile.getProfileType());
                        profile.setFirstName(celebrityProfile.getFirstName());

                        InviteFriendsFromPageActivity.startInviteFriendActivity(activity, profile);
                        break;

                    case R.id.item_unfollow:
                        if (celebrityProfile != null) {
                            if (NetworkUtils.isConnectedToInternet(getActivity())) {
                                // Unfollowing asks for confirmation through ProfileUtils; the
                                // resulting state arrives later as a follow reply.
                                if (celebrityProfile.isFollowing()) {

                                    ProfileUtils.showUnfollowDialogForCelebrity(getActivity(), celebrityUtId, celebrityProfile.getFullName());
                                } else {
                                    Toast.makeText(getActivity(), "You have already unfollowed", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ShareHelper.toastShort(getActivity(), getString(R.string.connect_internet));
                            }

                        }
                        break;

                    default:
                        break;
                }
            }
        });
        BottomSheet sheet = builder.build();

        // The unfollow item is offered only while following, and nothing is shown before a profile
        // is bound.
        if (celebrityProfile != null) {
            if (celebrityProfile.isFollowing()) {
                sheet.getMenu().findItem(R.id.item_unfollow).setVisible(true);
            } else {
                sheet.getMenu().findItem(R.id.item_unfollow).setVisible(false);
            }
            sheet.show();
        }
    }

    /**
     * Sets the toolbar as the support action bar with a white back arrow and looks up the header
     * views. It hides every optional header element until bindProfile decides what to show.
     */
    private void initViews()
    {
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_custom_white);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionBarTitle.setTextColor(ContextCompat.getColor(activity, R.color.navigation_bar_text_color));

        vipImage = (ImageView) findViewById(R.id.img_view_vip);
        vipImage.setVisibility(View.GONE);
        actionBarCategory = (TextView) findViewById(R.id.actionbar_txt_category);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        coverPhoto = (ImageView) findViewById(R.id.p_profileCoverPhoto);
        profileImage = (ProfileImageView) findViewById(R.id.p_profilePhoto);
        freeSmsButton = findViewById(R.id.p_ring_id_free_sms);
        pageCallButton = findViewById(R.id.p_ring_id_page_call);
        followUnfollowText = (TextView) findViewById(R.id.followUnfollowTV);
        nameText = (TextView) findViewById(R.id.lpfh_name);
        professionText = (TextView) findViewById(R.id.txt_profession);
        ringIdText = (TextView) findViewById(R.id.txt_ringID_no);
        followCountText = (TextView) findViewById(R.id.lpfh_followCount_TV);
        audioPlayerHolder = (LinearLayout) findViewById(R.id.audio_player_holder);

        playPauseButton = (ImageView) findViewById(R.id.play_pause_btn);
        playPauseButton.setOnClickListener(this);
        // The starting icon reflects the shared player: pause when it reports isResume, play
        // otherwise, including when there is no player.
        if(RingExoPlayerController.getPlayer() != null && RingExoPlayerController.getPlayer().isResume()) {
            playPauseButton.setImageResource(R.drawable.pause_icon_radio_player);
        } else {
            playPauseButton.setImageResource(R.drawable.play_icon_radio_player);
        }

        verifiedIcon = (ImageView) findViewById(R.id.lpfh_verified_icon);
        myPageIcon = (ImageView) findViewById(R.id.lpfh_my_page_icon);
        categoryText = (TextView) findViewById(R.id.lpfh_category_TV);
        followingHolder = (LinearLayout) findViewById(R.id.lpfh_following_LL);

        volunteerText = (TextView) findViewById(R.id.lpfh_volunteer_TV);
        fundDetailText = (TextView) findViewById(R.id.lpfh_fund_detail_TV);
        nameRightIcon = (ImageView) findViewById(R.id.lpfh_name_right_icon);

        donateButton = (Button) findViewById(R.id.lpfh_donate_TV);
        donationHolder = (RelativeLayout) findViewById(R.id.lpfh_follow_message_donation_holder_RL);
        messageHolder = (RelativeLayout) findViewById(R.id.lpfh_follow_message_holder_RL);

        collectorText = (TextView) findViewById(R.id.lpfh_colletor_TV);
        contributorText = (TextView) findViewById(R.id.lpfh_contributor_TV);

        // Of these, bindProfile later shows myPageIcon, categoryText when a category exists, and
        // one of followingHolder or followUnfollowText. No code in this class shows the others
        // again.
        myPageIcon.setVisibility(View.GONE);
        categoryText.setVisibility(View.GONE);
        followingHolder.setVisibility(View.GONE);
        followUnfollowText.setVisibility(View.GONE);
        volunteerText.setVisibility(View.GONE);
        fundDetailText.setVisibility(View.GONE);
        nameRightIcon.setVisibility(View.GONE);
        donateButton.setVisibility(View.GONE);
        collectorText.setVisibility(View.GONE);
        contributorText.setVisibility(View.GONE);

        initSecondaryViews();
    }

    /**
     * Shows the following row with the raw count only when it is above zero. For example, 12 shows
     * "12", while 0 or a negative count hides the row.
     */
    private void updateFollowingCount(CelebrityProfileDTO celebrity) {
        long count = celebrity.getFollowingCount();
        if (count > 0) {
            followingLayout.setVisibility(View.VISIBLE);
            followingCountText.setText(String.valueOf(count));
        } else {
            followingLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLocation(CelebrityProfileDTO celebrity) {
        // An empty or null location shows the not-found string and clears the name. Otherwise the
        // label becomes the lives-in string and the name becomes the formatted city and country.
        if (TextUtils.isEmpty(celebrity.getFormattedCityCountryText())) {
            aboutPlaceText.setText(activity.getResources().getString(R.string.locationnotfound));
            aboutPlaceNameText.setText("");
        } else {
            aboutPlaceText.setText(activity.getResources().getString(R.string.lives_in));
            aboutPlaceNameText.setText("" + celebrity.getFormattedCityCountryText());
        }
    }

    /**
     * Stores the DTO first, so every later read of celebrityProfile, here and in the click
     * handlers, sees the new profile. It then fills the title, name, id, category, images and
     * counts, and sets the chat and call buttons from their enabled flags. It is called on the
     * main thread, from loadProfileFromJson or from the posted runnable.
     */
    private void bindProfile(final CelebrityProfileDTO celebrity) {
        this.celebrityProfile = celebrity;

        actionBarTitle.setText(activity.getResources().getString(R.string.nameWithPage, celebrity.getNameTillFirstSpace()));
        nameText.setText(celebrity.getFullName());
        ringIdText.setText(activity.getResources().getString(R.string.pageIDWithPageId, celebrityProfile.getFormatedUId()));
        myPageIcon.setVisibility(View.VISIBLE);
        actionBarCategory.setText("");
        actionBarCategory.setVisibility(View.GONE);

        // An empty category hides the label; otherwise it shows the category string.
        if (TextUtils.isEmpty(celebrity.getCategoryString())) {  //  category not set
            categoryText.setText("");
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setText(celebrity.getCategoryString());
            categoryText.setVisibility(View.VISIBLE);
        }

        // The about image and the header image use different path getters of the same profile,
        // each given the name, color and update time.
        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), aboutDefaultImage, celebrity.getProfileImageWithProperCheck(), celebrity.getFullName(), celebrity.getProfileColor(), celebrity.getUpdateTime());
        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), profileImage, celebrity.getProfileImagePathCrop(), celebrity.getFullName(), celebrity.getProfileColor(), celebrity.getUpdateTime());
        MediaHelper.setImage(App.getContext(), coverPhoto, celebrity.getCoverImagePathCrop(), false, 10 , false);
        try {
            // A royal member image, loaded from the image server base URL, takes over vipImage;
            // the VIP reply case skips itself when this is set. If setting up the load fails, the
            // error is ignored and the icon keeps its previous state.
            if (!TextUtils.isEmpty(celebrityProfile.getRoyalMemberImage())) {
                DrawableRequestBuilder lodr = Glide.with(App.getContext()).load(ServerUrls.getImageServerBaseUrl() + celebrity.getRoyalMemberImage());
                lodr.dontAnimate();
                lodr.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                lodr.into(vipImage);
                vipImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        setFollowingState(celebrity.isFollowing());
        updateFollowerCounts(celebrity);
        updateFollowingCount(celebrity);
        updateLocation(celebrity);

        setVerificationIcon(celebrity.getVerificationStatus());
        onProfileDetailsReceived(celebrityProfile);

        // Only a flag of exactly 1 enables a button. For example, 0 or 2 disables it and drops its
        // alpha to 0.4.
        if (celebrity.getChatEnabled() != 1) {
            freeSmsButton.setEnabled(false);
            freeSmsButton.setAlpha(0.4f);
        } else {
            freeSmsButton.setEnabled(true);
        }
        if (celebrity.getCallEnabled() != 1){
            pageCallButton.setEnabled(false);
            pageCallButton.setAlpha(0.4f);
        } else {
            pageCallButton.setEnabled(true);
        }
    }

    private void setVerificationIcon(int verificationStatus) {
        // Only status 1 shows the verified icon; 0 and every other value hide it.
        if (verificationStatus == 1) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else if (verificationStatus == 0) {
            verifiedIcon.setVisibility(View.GONE);
        } else {
            verifiedIcon.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Builds a one-page pager holding the posts fragment for this page, created from
        // celebrityProfileId and celebrityUtId. The tab strip is linked to the pager, given custom
        // tab views and hidden.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(CelebrityPostsFragment.newInstance(celebrityProfileId, celebrityUtId), "Posts");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.GONE);
        // Custom views are set after setupWithViewPager, which creates the tabs from the adapter's
        // titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, which stay aligned because addFragment
     * always appends to both.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Inflates a tab with its title and shows the divider on every tab except the last. For
         * example, with one fragment, position 0 is not below 0, so the divider is invisible.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(activity).inflate(R.layout.media_custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.media_custom_text);

            tv.setText(titles.get(position));

            if (position < fragments.size() - 1) {
                v.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.searchTabDivider).setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

    /**
     * Builds the DTO from the reply. When albId is present, it also stores it and requests that
     * album's images, so the album request goes out for both cached and live data. Any exception
     * returns null, which callers treat as nothing to bind.
     */
    private CelebrityProfileDTO parseCelebrityProfile(JSONObject jsonObject) {
        try {
            CelebrityProfileDTO celebrity = NumberFormatter.getCelebrityProfileDto("CelebrityProfileFragment", jsonObject, celebrityUtId);

            if (jsonObject.has("albId")){
                albumId = jsonObject.getString("albId");
                FriendRequestSender.sendAllAlbumImageListRequestWithUtid(true, celebrityUtId, 0, albumId, "");
            }

            return celebrity;

        } catch (Exception e) {
            ShareHelper.errorLog("CelebrityProfileFragment", e.toString());
            return null;
        }
    }

    /**
     * Applies the cached short details with the same success and utId checks as the live reply.
     * Bad JSON or missing keys are logged, and nothing is bound.
     */
    private void loadProfileFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean(JsonKeys.success);
            long utid = jsonObject.getLong("utId");
            jsonObject.optBoolean("isufhdn");

            if (success && celebrityUtId == utid) {
                CelebrityProfileDTO profile = parseCelebrityProfile(jsonObject);
                if (profile != null) {
                    bindProfile(profile);
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("CelebrityProfileFragment", e);
        }
    }

    /**
     * Exactly one of the following badge and the follow button is visible at a time.
     */
    private void setFollowingState(boolean isFollowing) {
        if (isFollowing) {
            followingHolder.setVisibility(View.VISIBLE);
            followUnfollowText.setVisibility(View.GONE);
        } else {
            followingHolder.setVisibility(View.GONE);
            followUnfollowText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The followers row shows the raw count, while the header shows NumberFormatter's string for
     * it. For example, 0 hides both, and any positive count shows both.
     */
    private void updateFollowerCounts(CelebrityProfileDTO celebrity) {
        long followersCount = celebrity.getFollowerCount();
        if (followersCount > 0) {
            followersLayout.setVisibility(View.VISIBLE);
            followersCountText.setText(String.valueOf(followersCount));
        } else {
            followersLayout.setVisibility(View.GONE);
        }

        if (followersCount > 0) {
            followCountText.setVisibility(View.VISIBLE);
            followCountText.setText(NumberFormatter.getFollowerCountString(followersCount, activity));
        } else {
            followCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the default photos image for the new-photos placeholder.
     */
    private void showNewPhotosPlaceholder(ArrayList<FeedImage> feedImages) {
        photosDefaultImage.setVisibility(View.GONE);
        newPhotosDefaultImage.setVisibility(View.VISIBLE);
    }

 }
