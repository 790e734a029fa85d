/*
 * Shows a page's profile screen: a collapsing header with cover, avatar, name, category, follower
 * count, slogan and follow or unfollow buttons, above a feed list that comes from
 * NewsFeedBaseFragment. onCreateView registers for a fixed set of server action codes, reads the
 * arguments, binds views, sends the short-details, feature and breaking-news requests, and defers
 * the feed setup until the header has been measured. Replies come back through onReceivedMessage,
 * which switches on the action code, parses the JSON on the calling thread and posts view changes
 * with runOnUiThread. Short details update the shared profile object, and refreshProfileViews
 * redraws the header from it. The listener registered in onCreateView is removed in onDestroy
 * using the same code array.
 */
package com.lantazo.ring.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.helper.BreakingNewsItem;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.newsfeed.helper.PageFeedHeader;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.album.AlbumMediaCallback;
import com.lantazo.newsfeed.media.adapter.NewsPortalAdapter;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.morefeature.model.FeatureRow;
import com.lantazo.ring.news.portal.NewsPortalItem;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.profile.ui.UserProfileMediaAlbumListActivity;
import com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile;
import com.lantazo.ring.profile.ui.listener.ProfileDetailsCallback;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

/**
 * Acts as the click listener for the toolbar back button and both follow buttons, and as the
 * profile-details callback that refreshProfileViews invokes once parsed details exist.
 */
public class PageProfileFragment extends NewsFeedBaseFragment implements View.OnClickListener, ProfileDetailsCallback
{
    /**
     * Bundle keys shared by newInstance, which writes them, and readArguments, which reads them
     * back.
     */
    public static String userRoleDtoKey = "user_role_dto";
    public static String mediaListenerKey = "media_listener";
    /**
     * Used both as the log tag and as the sender tag passed to the request helpers.
     */
    private String tag = "PageProfileFragment";
    private ImageView coverImageView;
    private ImageView profileImageView;

    private RelativeLayout imagesLayout;
    private TextView pageNameView;
    private TextView categoryNameView;
    private TextView followerCountView;
    private TextView sloganView;
    private RelativeLayout musicVideosButton;
    private RelativeLayout followButton;
    private RelativeLayout unfollowButton;

    private CustomRecycleviewForProfile feedRecyclerView;
    private AlbumListFragment feedListener;

    private View headerContainer;
    private View headerOverlayView;
    private View toolbarBackground;
    /**
     * Running sum of scroll deltas from updateHeaderOnScroll; it drives the header's negative top
     * margin and is reset to 0 whenever the list reports a vertical offset of 0.
     */
    private int scrollOffset;
    /**
     * Measured height of the header container, set in the global layout callback; until then it
     * stays 0.
     */
    private int headerHeight;
    /**
     * Scroll distance at which the toolbar switches to its solid style; computed as headerHeight -
     * actionBarSize - 10, e.g. 600 - 168 - 10 = 422 pixels.
     */
    private int scrollThreshold;
    /**
     * Pixel height of the theme's action bar; it stays 0 if the theme attribute does not resolve.
     */
    private int actionBarSize;

    /**
     * Assigned in the layout callback right after the scroll listener is attached;
     * updateHeaderOnScroll changes its topMargin and writes it back to the header.
     */
    private RelativeLayout.LayoutParams headerLayoutParams;

    private PageFeedHeader pageFeedHeader;
    private Profile profile;
    /**
     * Points to the same object as profile, so the starting follow state is kept only in
     * originalFollowing.
     */
    private Profile originalProfile;
    /**
     * Follow state captured when the arguments are read; goBack compares it with the current state
     * to decide whether to return the profile as a result.
     */
    private boolean originalFollowing;
    /**
     * Full profile parsed from the short-details reply; refreshProfileViews forwards it to
     * onProfileDetailsReceived whenever it is set.
     */
    private Profile receivedProfileDetails;
    /**
     * Short-details JSON passed in the arguments; loadShortDetails applies it first and only asks
     * the server when it is empty or not applied.
     */
    private String shortDetailsJson;
    /**
     * Chooses between the animated exit and a plain finish in goBack; it defaults to true when the
     * argument is absent.
     */
    private boolean animateBack;

    /**
     * While this is 0, reaching the top of the list re-enables pull-to-refresh; any other value
     * keeps it disabled.
     */
    int scrollRefreshState = 0;
    /**
     * The action codes this fragment listens for; the same array is used for registration and
     * removal, so both must stay in step.
     */
    private int[] actionCodes = {110, 296, 701, 302, 204, 405};
    private UserRoleDto userRoleDto;
    /**
     * Client packet id returned by the feature request; a 405 reply whose packet id differs is
     * ignored. Starts as an empty string.
     */
    private String packetId;

    /**
     * Breaking-news items keyed by page feed id; insertion order is kept, and a repeated id
     * replaces the value in its original position. It is null until readProfileFromArguments
     * creates it.
     */
    private LinkedHashMap<String, NewsPortalItem> breakingNewsMap;
    private BreakingNewsItem breakingNewsItem;
    private NewsPortalAdapter breakingNewsAdapter;

    /**
     * Sends the breaking-news request only when the map exists, is still empty, and the profile
     * type is 20, so a second call after items have arrived sends nothing.
     */
    private void loadBreakingNews(){
        if(breakingNewsMap != null && breakingNewsMap.size() == 0){
            if (profile != null && profile.getProfileType() == 20) {
                FriendRequestSender.sendBreakingNewsFeedRequest(15, profile.getUserTableId());
            }
        }
    }

    /**
     * Stores the returned packet id so onReceivedMessage can match the 405 reply to this request.
     */
    private void loadMoreFeatures(){
        packetId = FriendRequestSender.moreFeatureRequestWithSubCat(tag, 405, 0L, profile.getUserTableId());
    }

    private void setClickListeners() {
        followButton.setOnClickListener(this);
        unfollowButton.setOnClickListener(this);
    }

    /**
     * Redraws every header field from profile. Follow and unfollow buttons are mutually exclusive.
     * A count of 0 or 1 is shown as the raw number with the singular string; larger counts go
     * through coolFormat with the plural string. Empty category or slogan hides that view with
     * INVISIBLE, which keeps its space in the layout.
     */
    private void refreshProfileViews() {
        if (profile != null) {
            if (profile.isFollowing()) {
                followButton.setVisibility(View.GONE);
                unfollowButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                unfollowButton.setVisibility(View.GONE);
            }

            if(profile.getFollowerCount() <= 1){
                followerCountView.setText(profile.getFollowerCount() + " " + App.getContext().getString(R.string.follower_single));
            }
            else{
                followerCountView.setText(NewsfeedActions.coolFormat(profile.getFollowerCount(), 0) + " " + App.getContext().getString(R.string.follower_multiple));
            }

            pageNameView.setText(profile.getFirstName());
            if (TextUtils.isEmpty(profile.getCategoryName())) {
                categoryNameView.setVisibility(View.INVISIBLE);
            } else {
                categoryNameView.setVisibility(View.VISIBLE);
                // Appending an empty string turns the category into a String before it is set on
                // the view.
                categoryNameView.setText(profile.getCategoryName() + "");
                // Selecting the text view lets it run marquee scrolling if the layout enables it.
                categoryNameView.setSelected(true);
            }

            if (TextUtils.isEmpty(profile.getSlogan())) {
                sloganView.setVisibility(View.INVISIBLE);
            } else {
                sloganView.setVisibility(View.VISIBLE);
                sloganView.setText(profile.getSlogan());
            }

            // Both images are reloaded on each refresh, using the crop paths and the profile type.
            MediaHelper.setImage(this, profileImageView, profile.getProfileImagePathCrop(), true, profile.getProfileType(), true);
            MediaHelper.setImage(this, coverImageView, profile.getCoverImagePathCrop(), false, profile.getProfileType(), false);

        }

        // Passes the parsed details on each time the views are refreshed, not only the first time.
        if (receivedProfileDetails != null) {
            onProfileDetailsReceived(receivedProfileDetails);
        }
    }

    /**
     * Builds the fragment with the role object and media callback in its arguments; the profile,
     * short-details JSON and animate-back flag are read from the same bundle but are not written
     * here.
     */
    public static PageProfileFragment newInstance(UserRoleDto userRoleDto, AlbumMediaCallback callback){
        PageProfileFragment pageProfileFragment = new PageProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(userRoleDtoKey, userRoleDto);
        bundle.putSerializable(mediaListenerKey, callback);
        pageProfileFragment.setArguments(bundle);
        return pageProfileFragment;
    }

    /**
     * Sets defaults that readArguments and readProfileFromArguments may replace; the empty
     * packetId means no 405 reply matches before loadMoreFeatures runs.
     */
    public PageProfileFragment() {
        userRoleDto = new UserRoleDto();
        packetId = "";

        scrollOffset = 0;
        headerHeight = 0;
        scrollThreshold = 0;
    }

    public void onBackPressed() {
        goBack();
    }

    /**
     * When the follow state changed during this visit, the updated profile is put in the activity
     * result so the caller can update its own copy; the result is set before the exit so it is
     * delivered.
     */
    private void goBack(){
        if(null != profile && null != originalProfile && originalFollowing != profile.isFollowing()){
            Intent data = new Intent();
            data.putExtra(ProfileLauncher.EXTRA_PROFILE, profile);
            activity.setResult(Activity.RESULT_OK, data);
        }

        // The animated exit goes through AnimUtils; otherwise the activity is finished directly.
        if (animateBack) {
            AnimUtils.stopAnim(activity, AnimUtils.TransitionType.LEFT_TO_RIGHT);
        } else {
            activity.finish();
        }
    }

    /**
     * Handles the back button and both follow buttons; the media button has its own listener in
     * setupMediaButton.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back_btn:
                goBack();
                break;

            case R.id.pageFollowBtn: {
                // Without a connection no request is sent and only the network toast is shown.
                if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                    // Types 20 and 7 always follow directly; other types show the category dialog
                    // when the profile's load-category flag is set, and follow directly otherwise.
                    if (profile.getProfileType() == 20 || profile.getProfileType() == 7) {
                        FriendRequestSender.sendNewsportalFollowCatagoryIds(tag, null, null,
                                profile.getUserTableId(), 2, profile.getProfileType(), userRoleDto.getRoleId());
                    } else {
                        if (profile.isLoadCatForFollowUnfollow()) {
                            // The dialog receives the profile, the shared category list on
                            // FeedItem2 and the role, and is shown under the tag "PAGE_CAT_LIST".
                            CallStateManager pageCategoryDialog = new CallStateManager(profile, FeedItem2.categoryList, userRoleDto);
                            pageCategoryDialog.show(activity.getFragmentManager(), "PAGE_CAT_LIST");
                        } else {
                            FriendRequestSender.sendNewsportalFollowCatagoryIds(tag, null, null,
                                    profile.getUserTableId(), 2, profile.getProfileType(), userRoleDto.getRoleId());
                        }
                    }
                } else {
                    AppUtils.checkNetworkToast(App.getContext());
                }
                break;
            }

            case R.id.pageUnfollowBtn: {
                // Unfollowing is delegated to a confirmation dialog built from the page name, ids,
                // type and role.
                ProfileUtils.showUnfollowDialogForNewsAndMusicPage(tag, activity, profile.getFirstName(),
                        profile.getUserTableId(), profile.getProfileType(), userRoleDto.getRoleId());
                break;
            }

        }
    }

    /**
     * The order matters: the listener is registered before any request is sent so replies are not
     * missed; readArguments runs before readProfileFromArguments because the latter updates the
     * userRoleDto the former sets; views are bound before setupMediaButton, setClickListeners and
     * setupHeaderLayout use them; and the loaders run last because they need profile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ShareHelper.infoLog("PageProfileFragment : onCreateView");
        rootView = inflater.inflate(R.layout.page_profile_fragment, container, false);

        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        readArguments();
        bindViews();

        readProfileFromArguments();
        setupMediaButton();
        setClickListeners();
        // The feed list itself is only set up later, from the header's layout callback inside this
        // call.
        setupHeaderLayout();

        loadShortDetails();
        loadMoreFeatures();
        loadBreakingNews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Uses the same action array as onCreateView so exactly the registered codes are removed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only logs the received details; the header views are filled by refreshProfileViews.
     */
    @Override
    public void onProfileDetailsReceived(Profile receivedProfileDetails) {
        ShareHelper.debugLog(tag, "onProfileDetailsReceived worked " + receivedProfileDetails.getUserTableId()
                + " " + receivedProfileDetails.getUserIdentity() + " " + receivedProfileDetails.getFullName() + " " + receivedProfileDetails.getProfileType());
    }

    // Actions handled here (other than 405) are not passed on to the base fragment
    @Override
    public void onReceivedMessage(final ServerMessage serverMessage) {
        ShareHelper.errorLog(tag,"action = " + serverMessage.getAction() + " ====" + serverMessage.getJsonObject().toString());

        try {
            final JSONObject jsonData = serverMessage.getJsonObject();
            // Actions 110, 302, 296 and 204 return after handling; 405 breaks out of the switch
            // and reaches super; any other code falls through to super too.
            switch (serverMessage.getAction()) {
                case 110: // page feed list
                    try {
                        final ArrayList<FeedItem2> newsPortalFeedList = new ArrayList<>();
                        boolean success = jsonData.getBoolean(JsonKeys.success);
                        String message = "";
                        long utId = 0L;
                        if (success) {
                            long wallOwnerId = jsonData.getLong("wOnrId");
                            // Replies for a different wall owner are dropped without touching the
                            // UI.
                            if (profile.getUserTableId() == wallOwnerId) {
                                // A missing scale factor counts as 2; a value of 1 routes the
                                // sequence to newsFeedSequence and any other value to
                                // newsPortalSequence.
                                final int scalingFactor = jsonData.optInt(JsonKeys.scaleFactor, 2);
                                // The list is parsed only when a non-empty sequence string is
                                // present; without it only the rc check below runs.
                                if (!TextUtils.isEmpty(jsonData.optString(JsonKeys.sequence, ""))) {
                                    JSONArray jsonArray = jsonData.getJSONArray(JsonKeys.newsFeedList);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject feedJsonObj = jsonArray.getJSONObject(i);
                                        UUID statusUUID;
                                        FeedItem2 hf = FeedParser.getFeedFromJson(tag, feedJsonObj);
                                        if (hf != null) {
                                            statusUUID = hf.getStUUID();
                                            // For a shared post, the pivot uses the first sharer's
                                            // status UUID instead of the post's own.
                                            if (hf.getWhoshared() != null && hf.getWhoshared().size() > 0) {
                                                statusUUID = hf.getWhoshared().get(0).getStUUID();
                                            }
                                            newsPortalFeedList.add(hf);
                                        } else {
                                            // When a feed cannot be parsed, its status id is still
                                            // read so the pivot keeps advancing past it.
                                            statusUUID = FeedParser.getStatusIdOnlyFromJson(tag, feedJsonObj);
                                            ShareHelper.debugLog(tag, "onRec hf = null | statusUUID " + statusUUID);
                                        }

                                        if (statusUUID != null) {
                                            setFallBackFeedPivot(statusUUID);
                                        }
                                    }

                                    // A missing npuuid is logged and 0L is passed in its place to
                                    // the same sequence call.
                                    if (jsonData.has("npuuid")) {
                                        UUID npuuid = UUID.fromString(jsonData.getString("npuuid"));
                                        if (scalingFactor == 1) {
                                            newsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonData.getString(JsonKeys.sequence), npuuid);
                                        } else {
                                            newsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonData.getString(JsonKeys.sequence), npuuid);
                                        }
                                    } else {
                                        ShareHelper.errorLog(tag, "missing npuuid at action " + serverMessage.getAction());
                                        if (scalingFactor == 1) {
                                            newsFeedSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonData.getString(JsonKeys.sequence), 0L);
                                        } else {
                                            newsPortalSequence.processSequenceWithPacketId(serverMessage.getClientPacketID(), jsonData.getString(JsonKeys.sequence), 0L);
                                        }
                                    }

                                    // List updates are posted to the main thread because this
                                    // handler runs on the thread that delivered the message.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                callOnrefreshComplete();
                                                hideAllFooter();
                                                updateUI(newsPortalFeedList, scalingFactor);
                                            } catch (Exception e) {
                                                ShareHelper.printStackTrace(tag, e);
                                            }
                                        }
                                    });
                                }

                                // An rc of 18 with scale factor 2 triggers updateUIOnNoMoreData;
                                // this check runs even when no sequence was present.
                                if (jsonData.has("rc") && jsonData.getInt("rc") == 18
                                        && scalingFactor == 2) {
                                    updateUIOnNoMoreData();
                                }
                                return;
                            } else {
                                ShareHelper.errorLog(tag, "at pid mile naaaaiii :( ");
                                return;
                            }
                        } else {
                            // On failure, the feed sequence is marked failed when this reply
                            // answers its packet. The portal sequence is marked only when rc is
                            // not 18, because the rc-18 branch returns first after showing the
                            // no-more-feed footer.
                            if (serverMessage.getClientPacketID().equals(newsFeedSequence.getPacketId())) {
                                newsFeedSequence.setSuccessFalse();
                            }

                            if (jsonData.has("rc") && jsonData.getInt("rc") == 18) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            showNoMoreFeedFooter();
                                            callOnrefreshComplete();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                return;
                            }

                            if (serverMessage.getClientPacketID().equals(newsPortalSequence.getPacketId())) {
                                newsPortalSequence.setSuccessFalse();
                            }

                            // The server message and owner id are captured for the toast below;
                            // absent keys give an empty message and owner 0.
                            message = (jsonData.has("mg")) ? jsonData.getString("mg") : "";
                            utId = (jsonData.has("wOnrId")) ? jsonData.getLong("wOnrId") : 0L;
                        }

                        final String toastText = message;
                        final long ownerId = utId;
                        // Reached only on failure, since the success path always returns earlier;
                        // it clears the footers and ends the refresh.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideAllFooter();
                                    callOnrefreshComplete();
                                    // The toast is shown only for this page's owner id and a
                                    // non-empty message, so a missing owner id (0) never matches a
                                    // real page.
                                    if (profile.getUserTableId() == ownerId && toastText.length() > 0) {
                                        toast(toastText);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;

                case 405: // more features for the feed header
                    // Ignores feature replies that do not answer the request sent by
                    // loadMoreFeatures.
                    if (!packetId.equalsIgnoreCase(serverMessage.getClientPacketID())) {
                        return;
                    }
                    try {
                        // optBoolean treats a missing success key as false, so such replies add
                        // nothing.
                        if (jsonData.optBoolean(JsonKeys.success)) {
                            final ArrayList<FeatureRow> features = new ArrayList<>();

                            // Rows are built in a fixed order (featured, rect, circle), each
                            // becoming one FeatureRow with its own view type (5, 1, 0) and a
                            // number (4, 3, 2) passed to convertJsonToData.
                            if (jsonData.has("featured")) {
                                ArrayList<HodgePodgeItem> hodgePodgeItems = new ArrayList<>(HodgePodgeItem.convertJsonToData(jsonData, "featured", 4).getHodgePodgeItemMap().values());
                                if (hodgePodgeItems.size() > 0) {
                                    FeatureRow featureRow = new FeatureRow();
                                    featureRow.setViewType(5);
                                    featureRow.setHodgePodgeItemArrayList(hodgePodgeItems);

                                    features.add(featureRow);
                                }
                            }

                            if (jsonData.has("rect")) {
                                ArrayList<HodgePodgeItem> hodgePodgeItems = new ArrayList<>(HodgePodgeItem.convertJsonToData(jsonData, "rect", 3).getHodgePodgeItemMap().values());
                                if (hodgePodgeItems.size() > 0) {
                                    FeatureRow featureRow = new FeatureRow();
                                    featureRow.setViewType(1);
                                    featureRow.setHodgePodgeItemArrayList(hodgePodgeItems);
                                    features.add(featureRow);
                                }
                            }

                            if (jsonData.has("circle")) {
                                ArrayList<HodgePodgeItem> hodgePodgeItems = new ArrayList<>(HodgePodgeItem.convertJsonToData(jsonData, "circle", 2).getHodgePodgeItemMap().values());

                                // Unlike the other two sections, the circle row is added even when
                                // it has no items.
                                FeatureRow featureRow = new FeatureRow();
                                featureRow.setViewType(0);
                                featureRow.setHodgePodgeItemArrayList(hodgePodgeItems);
                                features.add(featureRow);
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The header receives the rows only when at least one was
                                    // built.
                                    if (features.size() > 0) {
                                        pageFeedHeader.addPageFeedHeaderItem(features);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        ShareHelper.errorLog(tag, e.toString());
                    }
                    // Break rather than return, so the message also goes to the base fragment.
                    break;

                case 302: // breaking news
                    try {
                        boolean success = jsonData.getBoolean(JsonKeys.success);
                        if (success) {
                            // Each breaking item is stored under its page feed id, so a repeated
                            // id updates the existing entry rather than adding one; the whole map
                            // is then pushed to the UI.
                            JSONArray arrayBreakingFeed = jsonData.getJSONArray("brNPFeeds");
                            for (int i = 0; i < arrayBreakingFeed.length(); i++) {
                                JSONObject jobject = arrayBreakingFeed.getJSONObject(i);
                                NewsPortalItem newsPortalItem = parseNewsPortalItem(jobject);
                                breakingNewsMap.put(newsPortalItem.getPageFeedId(), newsPortalItem);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        hideAllFooter();
                                        callOnrefreshComplete();
                                        updateBreakingNewsUI(breakingNewsMap);
                                    } catch (Exception e) {
                                        ShareHelper.printStackTrace(tag, e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(tag, e);
                    }
                    return;

                case 296: // follow result
                    try {
                        // The reply counts only when it succeeded and its utId and pType match
                        // this page; the short details are then requested again, and their 204
                        // reply redraws the buttons and follower count.
                        final boolean success = jsonData.getBoolean(JsonKeys.success);
                        final int pageType = jsonData.getInt("pType");
                        final long utId = jsonData.getLong("utId");
                        final String message = jsonData.getString("msg");

                        if (success && profile != null && utId == profile.getUserTableId() && profile.getProfileType() == pageType) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(App.getContext(), "" + message, Toast.LENGTH_SHORT).show();
                                    if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                                        FriendRequestSender.newsPortalShortDetailsRequest(profile.getUserTableId(), pageType, userRoleDto.getRoleId());
                                    } else {
                                        AppUtils.checkNetworkToast(activity);
                                    }
                                }
                            });
                        } else {
                            // Any other case only shows the server's msg text, if the key is
                            // present.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (jsonData.has("msg")) {
                                        try {
                                            String message = "" + jsonData.getString("msg");
                                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (final Exception e) {
                        ShareHelper.printStackTrace(tag, e);
                    }
                    return;

                case 204: // page short details
                    try {
                        // The whole short-details apply runs on the main thread because it ends by
                        // updating views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    applyShortDetails(jsonData);
                                } catch (JSONException e) {
                                    ShareHelper.printStackTrace(tag, e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        ShareHelper.printStackTrace(tag, e);
                    }
                    return;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
        }
        super.onReceivedMessage(serverMessage);
    }

    /**
     * Tab and scrolling type are not used; every request is for this page's own ids and profile
     * type, and the helper's return value is handed back to the base fragment.
     */
    @Override
    public String sendProperFeedRequest(FeedRequestParams requestParams, int tab, int scrollingType) {
        return FriendRequestSender.sendSingleNewsPortalFeedRequest(true, requestParams, profile.getUserTableId(),
                profile.getPageOwnerUtId(), 2, profile.getProfileType());
    }

    /**
     * This page reports pivot type 0 to the base fragment.
     */
    @Override
    public int getFeedPivotType(){
        return 0;
    }

    // Shows or removes the breaking news row in the feed
    public void updateBreakingNewsUI(Map<String, NewsPortalItem> map) {
        // Only a non-empty map replaces the adapter data, so an empty map leaves earlier items in
        // place.
        ArrayList<NewsPortalItem> tempList = new ArrayList<>(map.values());
        ShareHelper.debugLog(tag, "Breaking News size " + tempList.size());

        if(tempList.size() > 0) {
            breakingNewsAdapter.setDataToNotify(tempList);
        }

        // The row item is created once and reused, so later add and remove calls act on the same
        // instance.
        if (breakingNewsItem == null) {
            breakingNewsItem = new BreakingNewsItem(0, 2, breakingNewsAdapter, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The row is added when the adapter holds items, and the scroll position is adjusted for
        // the returned index; otherwise the row is removed.
        if (breakingNewsAdapter.getItemCount() > 0) {
            ShareHelper.debugLog(tag, "updateTrendingFeedUI mMediaTrendingAdpater.getItemCount()");
            int tempPos = feedAdapterManager.addDynamicItemWithNotifyChanged(breakingNewsItem);
            updateScrollPositionIfPositionInUp(tempPos);
        } else {
            feedAdapterManager.removeDynamicItemWithNotify(breakingNewsItem);
        }
    }

    /**
     * Attaches the header that later receives the 405 feature rows; nothing is attached when the
     * factory returns null.
     */
    private void initFeedHeader(){
        pageFeedHeader = PageFeedHeader.getPageProfileFeedHeader(activity);
        if(null != pageFeedHeader) {
            feedAdapterManager.addFeedHeader(pageFeedHeader);
        }
    }

    /**
     * Created only for profile types 15 and 20 in readProfileFromArguments; updateBreakingNewsUI
     * relies on it existing.
     */
    private void initTrendingAdapter() {
        breakingNewsAdapter = new NewsPortalAdapter(activity, 1, userRoleDto);
    }

    /**
     * Only type 20 shows the media button, which opens the album list with the page's ids and the
     * role; bindViews has already hidden it for every other type.
     */
    private void setupMediaButton() {
        if (profile != null && profile.getProfileType() == 20) {
            musicVideosButton.setVisibility(View.VISIBLE);
            musicVideosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UserProfileMediaAlbumListActivity.class);
                    intent.putExtra(ProfileLauncher.EXTRA_USER_TABLE_ID, profile.getUserTableId());
                    intent.putExtra(ProfileLauncher.EXTRA_PAGE_OWNER_UT_ID, profile.getPageOwnerUtId());
                    intent.putExtra("extRoleDto", userRoleDto);
                    startActivity(intent);
                }
            });
        } else {
            musicVideosButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the header's layout callback, after the profile has been read. The base setup
     * comes first because the lines after it use the inherited recyclerView and
     * feedAdapterManager, and the cast requires that view to be a CustomRecycleviewForProfile.
     */
    private void initFeedView(){
        ShareHelper.debugLog(tag, "Aise initPosVars");

        initBase(tag, PageProfileFragment.this, R.id.swipeTorefresh, R.id.recycle_page_feed, feedListener, false, false);
        feedAdapterManager.setPageId(profile.getUserTableId());
        feedRecyclerView = (CustomRecycleviewForProfile) recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle at the top, pull-to-refresh follows scrollRefreshState; anywhere lower
                // it is disabled, so a pull inside the list does not trigger a refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        ShareHelper.errorLog(tag, "Hello if");
                        if(scrollRefreshState == 0)
                            swipeRefresh.setEnabled(true);
                        else
                            swipeRefresh.setEnabled(false);
                    } else {
                        ShareHelper.errorLog(tag, "Hello I am else");
                        swipeRefresh.setEnabled(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll delta moves the collapsing header.
                updateHeaderOnScroll(dy);
            }
        });
        initFeedHeader();
    }

    /**
     * Looks up all header views in the inflated layout; the media button starts hidden until
     * setupMediaButton decides.
     */
    private void bindViews() {
        pageNameView = (TextView) rootView.findViewById(R.id.page_Name_TV);
        coverImageView = (ImageView) rootView.findViewById(R.id.page_cover_img);
        profileImageView = (ImageView) rootView.findViewById(R.id.page_pro_img);
        categoryNameView = (TextView) rootView.findViewById(R.id.page_cat_name_TV);
        followerCountView = (TextView) rootView.findViewById(R.id.page_sub_count_TV);
        sloganView = (TextView) rootView.findViewById(R.id.page_slogan_TV);
        musicVideosButton = (RelativeLayout) rootView.findViewById(R.id.musicVediosBtn);
        musicVideosButton.setVisibility(View.GONE);
        unfollowButton = (RelativeLayout) rootView.findViewById(R.id.pageUnfollowBtn);
        followButton = (RelativeLayout) rootView.findViewById(R.id.pageFollowBtn);
        imagesLayout = (RelativeLayout) rootView.findViewById(R.id.page_imgs_RL);
        headerOverlayView = rootView.findViewById(R.id.header_overlay_view);
    }

    /**
     * Resolves the action bar height in pixels from the theme, then waits for the header's first
     * layout, because its height sets both the list padding and the collapse threshold.
     */
    private void setupHeaderLayout() {
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        rootView.findViewById(R.id.tb_back_btn).setOnClickListener(this);
        toolbarBackground = rootView.findViewById(R.id.toolbar_bg);
        headerContainer = rootView.findViewById(R.id.header_container);
        // The listener removes itself on its first call, so the feed is set up only once; the two
        // removal methods cover older and newer API levels.
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                headerHeight = headerContainer.getHeight();
                // For example, a 600 px header with a 168 px action bar gives a threshold of 422
                // px.
                scrollThreshold = headerHeight - actionBarSize - 10;
                initFeedView();

                // The list is padded by the header height so its first item starts below the
                // header.
                feedRecyclerView.setPadding(0, headerHeight, 0, 0);

                headerLayoutParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams(); // get my layout params from the view
                feedRecyclerView.setBackGroundChildView(headerContainer);
            }
        });
    }

    /**
     * Applies a short-details reply to profile only when its utId and pType match this page, then
     * refreshes the views. It returns the reply's success flag even when the ids do not match, so
     * a successful reply for another page still counts as applied. Missing success or pType keys
     * throw JSONException.
     */
    private boolean applyShortDetails(JSONObject jsonData) throws JSONException{
        final boolean success = jsonData.getBoolean(JsonKeys.success);
        if (success) {
            final int pageType = jsonData.getInt("pType");
            final long profileId = jsonData.optLong("utId");
            if (profile != null && profile.getUserTableId() == profileId && profile.getProfileType() == pageType) {
                JSONObject userObj = jsonData.getJSONObject(JsonKeys.userDetails);

                if (userObj.has("npDTO")) {
                    JSONObject npDetailsObj = userObj.getJSONObject("npDTO");

                    if (profile != null) {
                        // Only the fields present under npDTO are copied; opt getters give empty,
                        // 0 or false for absent keys, overwriting the earlier values.
                        profile.setFirstName(npDetailsObj.optString(JsonKeys.currencyCode));
                        profile.setImagePath(npDetailsObj.optString(JsonKeys.profileImage));
                        profile.setCoverImagePath(npDetailsObj.optString(JsonKeys.coverImage));
                        profile.setFollowerCount(npDetailsObj.optInt("subCount"));
                        profile.setFollowerFlag(npDetailsObj.optBoolean("subsc"));
                        profile.setSlogan(npDetailsObj.optString("nPslgn"));
                        profile.setLoadCatForFollowUnfollow(jsonData.optBoolean("ldCatFlUfl"));
                    }
                }

                try {
                    // If parsing fails, the earlier receivedProfileDetails stays in place.
                    receivedProfileDetails = Profile.getProfileFromJsonObject(tag, userObj);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(tag, e);
                }
                refreshProfileViews();
            }
        }
        return success;
    }

    /**
     * Collapses the header as the list scrolls. Scrolling down while the header is not fully
     * hidden sets topMargin to -scrollOffset; at or past the threshold the toolbar turns solid;
     * below it the overlay alpha equals scrollOffset / scrollThreshold, e.g. 211 / 422 = 0.5.
     * Scrolling up moves the header back while the offset is at most headerHeight, and at or below
     * the threshold restores the transparent toolbar and recomputes the alpha.
     */
    private void updateHeaderOnScroll(int dy) {
        scrollOffset += dy;
        // Resetting when the list reports offset 0 keeps the summed deltas from drifting away from
        // the true position at the top.
        if (feedRecyclerView.computeVerticalScrollOffset() == 0) {
            scrollOffset = 0;
        }
        if (headerLayoutParams.topMargin > -headerHeight && dy > 0) {
            headerLayoutParams.topMargin = -scrollOffset;
            headerContainer.setLayoutParams(headerLayoutParams);

            if (scrollOffset >= scrollThreshold) {
                toolbarBackground.setVisibility(View.VISIBLE);
                toolbarBackground.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.navigation_bar_color));
                pageNameView.setTextColor(ContextCompat.getColor(activity, R.color.navigation_bar_text_color));
                ((ImageView) rootView.findViewById(R.id.tb_back_btn)).setImageResource(R.drawable.back_custom);
                ((ImageView) rootView.findViewById(R.id.tb_back_btn)).setBackgroundResource(R.drawable.rng_gray_selector);
            } else {
                headerOverlayView.setAlpha(1 - ((float) (scrollThreshold - scrollOffset) / (float) scrollThreshold));
            }
        } else if (dy < 0) {
            if (scrollOffset <= headerHeight) {
                headerLayoutParams.topMargin = -scrollOffset;
                headerContainer.setLayoutParams(headerLayoutParams);

                if (scrollOffset <= scrollThreshold) {
                    toolbarBackground.setVisibility(View.VISIBLE);
                    toolbarBackground.setBackgroundResource(R.drawable.titlebar_bg);
                    pageNameView.setTextColor(ContextCompat.getColor(App.getContext(), R.color.white));
                    ((ImageView) rootView.findViewById(R.id.tb_back_btn)).setImageResource(R.drawable.back_custom_white);
                    ((ImageView) rootView.findViewById(R.id.tb_back_btn)).setBackgroundResource(R.drawable.trns_white_selector);

                    headerOverlayView.setAlpha(1 - ((float) (scrollThreshold - scrollOffset) / (float) scrollThreshold));
                }
            }
        }
    }

    /**
     * Reads the role and media listener; any failure is ignored, which leaves the constructor
     * defaults in place.
     */
    private void readArguments() {
        if (getArguments() != null) {
            try {
                userRoleDto = getArguments().getParcelable(userRoleDtoKey);
                feedListener = (AlbumListFragment) getArguments().getSerializable(mediaListenerKey);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Reads the profile, optional short-details JSON and animate-back flag from the arguments. If
     * the profile is missing, the follow-state read fails inside the inner catch, and the type
     * check then throws into the outer catch after breakingNewsMap has already been created.
     */
    private void readProfileFromArguments() {
        try {
            userRoleDto = RoleUtils.loadRoleIdFromBundle(userRoleDto, getArguments());
            profile = (Profile) getArguments().getSerializable(ProfileLauncher.EXTRA_PROFILE);
            shortDetailsJson = getArguments().getString("bundle_extra_short_details_json", null);
            // A present key is read with true as the fallback; an absent key also gives true.
            if (getArguments().containsKey(ProfileLauncher.EXTRA_ANIMATE_BACK)) {
                animateBack = getArguments().getBoolean(ProfileLauncher.EXTRA_ANIMATE_BACK, true);
            } else {
                animateBack = true;
            }

            try {
                originalProfile = profile;
                originalFollowing = profile.isFollowing();
            } catch (Exception ignore) {
            }

            // Created here so loadBreakingNews and the 302 handler have a map to fill.
            breakingNewsMap = new LinkedHashMap<>();

            // The breaking-news adapter is created only for profile types 15 and 20.
            if (profile.getProfileType() == 15 || profile.getProfileType() == 20) {
                initTrendingAdapter();
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
        }
    }

    /**
     * Builds a breaking-news item from one JSON entry. When both pId and utId are positive, utId
     * is applied last and is the id kept. A missing uuid stops parsing at that point, and the item
     * is still returned with the fields set before it.
     */
    private NewsPortalItem parseNewsPortalItem(JSONObject jobject) {
        NewsPortalItem item = new NewsPortalItem();
        try {
            if (jobject.has("pId") && jobject.getLong("pId") > 0) {
                item.setPageId(jobject.getLong("pId"));
            }
            if (jobject.has("utId") && jobject.getLong("utId") > 0) {
                item.setPageId(jobject.getLong("utId"));
            }
            item.setPageFeedId(jobject.getString("uuid"));
            item.setPageProfileImage(jobject.optString(JsonKeys.profileImage));
            item.setPageShortDsCrtn(jobject.optString("nSDctn"));
            item.setPageName(jobject.optString("nTtl"));
            item.setSubCount(jobject.optLong("subCount"));
            item.setSubscribed(jobject.optBoolean("subsc"));
            item.setPageTitle(jobject.optString("pttl"));
        } catch (Exception e) {
            ShareHelper.errorLog(tag, e.toString());
        }
        return item;
    }


    /**
     * The preloaded JSON is tried first; a network request is sent only when it is empty or not
     * applied, and its reply arrives as action 204.
     */
    private void loadShortDetails() {
        if (TextUtils.isEmpty(shortDetailsJson) || !tryApplyShortDetails(shortDetailsJson)) {
            if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                FriendRequestSender.newsPortalShortDetailsRequest(profile.getUserTableId(), profile.getProfileType(), userRoleDto.getRoleId());
            } else {
                AppUtils.checkNetworkToast(App.getContext());
            }
        }
    }

    /**
     * Any parse or apply error is logged and reported as false, so the caller falls back to a
     * server request.
     */
    private boolean tryApplyShortDetails(String shortDetailsJson) {
        try {
            JSONObject jsonData = new JSONObject(shortDetailsJson);
            return applyShortDetails(jsonData);
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
        }
        return false;
    }

    /**
     * Local data callbacks are ignored; this screen updates only from server messages routed
     * through onReceivedMessage.
     */
    @Override
    public void onLocalDataReceived(int type, Object data) {
    }
}
