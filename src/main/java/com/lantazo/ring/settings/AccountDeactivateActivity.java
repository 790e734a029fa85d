/*
 * Shows what deactivating the account affects and lets the user choose a reason. onCreate
 * registers for action 321 packets, loads the groups the session user owns from the local group
 * store, binds the views and, when online, asks the server for the deactivate warning.
 * onReceivedMessage parses that reply into friend profiles, channels and reasons, then switches to
 * the UI thread to fill the reason list and the friend and channel avatar rows. The tapped reason
 * is kept in selectedReason and sent with the deactivate request once onActivityResult receives a
 * verified result for request code 1001 or 1002.
 */
package com.lantazo.ring.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.settings.adapter.DeactivateReasonAdapter;
import com.lantazo.ring.settings.model.DeactivateReason;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.helper.ScrollLessLinearLayout;
import com.lantazo.widgets.ProfileImageView;
import com.lantazo.widgets.RectProfileImageView;

import core.media.image.ImageLoader;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.chat.database.GroupChatDao;
import app.core.chat.entity.group.GroupChatInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountDeactivateActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener,
        DeactivateReasonAdapter.OnReasonSelectedListener {

    private ImageView backButton;
    public TextView titleText;
    private LinearLayout friendPanel, channelPanel, groupPanel;
    private TextView friendNotContactText, friendDetailsText, channelText, channelDetailsText;
    private ArrayList<ProfileImageView> friendImageViews;
    private ArrayList<RectProfileImageView> channelImageViews;
    private ArrayList<Profile> friendProfiles;
    private ArrayList<DeactivateReason> deactivateReports;
    private ArrayList<ChannelDTO> channelList;
    private RecyclerView deactivateRecyclerView;
    private DeactivateReasonAdapter deactivateAdapter;

    private GroupChatDao groupManager;
    private ArrayList<GroupChatInfo> activeGroups;
    private ArrayList<GroupChatInfo> ownedGroups;
    private String logTag = "AccountDeactivateActivity";
    // 321: deactivate warning action
    private int[] actions = new int[]{321};
    /**
     * Stays -1 until the user taps a reason in the list.
     */
    private int selectedReason = -1;


    private void setupActionBar() {
        backButton = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(R.string.deactivate_acc);
    }

    /**
     * The panels and avatars start hidden and are shown only as reply data arrives. This needs
     * channelImageViews to exist already, since initChannelImages adds to it.
     */
    private void initViews() {
        setupActionBar();
        friendPanel = (LinearLayout) findViewById(R.id.user_frnd_panel_LL);
        channelPanel = (LinearLayout) findViewById(R.id.user_channel_panel_LL);
        groupPanel = (LinearLayout) findViewById(R.id.user_grp_panel_LL);
        friendPanel.setVisibility(View.GONE);
        channelPanel.setVisibility(View.GONE);
        groupPanel.setVisibility(View.GONE);
        friendNotContactText = (TextView) findViewById(R.id.deact_frnds_TV);
        friendDetailsText = (TextView) findViewById(R.id.deact_frnds_details_TV);
        channelText = (TextView) findViewById(R.id.deact_channel_TV);
        channelDetailsText = (TextView) findViewById(R.id.deact_channel_details_TV);
        deactivateRecyclerView = (RecyclerView) findViewById(R.id.deactivate_rv);
        // Scrolling is turned off on the reason list's layout manager.
        ScrollLessLinearLayout llm = new ScrollLessLinearLayout(this, LinearLayout.VERTICAL, false);
        llm.setScrollEnabled(false);
        deactivateRecyclerView.setLayoutManager(llm);

        friendImageViews = new ArrayList<>();
        friendImageViews.add((ProfileImageView) findViewById(R.id.user_frnd_IV_1));
        friendImageViews.add((ProfileImageView) findViewById(R.id.user_frnd_IV_2));
        friendImageViews.add((ProfileImageView) findViewById(R.id.user_frnd_IV_3));
        friendImageViews.add((ProfileImageView) findViewById(R.id.user_frnd_IV_4));
        friendImageViews.add((ProfileImageView) findViewById(R.id.user_frnd_IV_5));

        for (int i = 0; i < friendImageViews.size(); i++) {
            friendImageViews.get(i).setVisibility(View.GONE);
        }

        initChannelImages();
    }

    private void initChannelImages() {
        // Adds to the list created in onCreate, so calling this a second time would append five
        // more views.
        channelImageViews.add((RectProfileImageView) findViewById(R.id.user_channel_IV_1));
        channelImageViews.add((RectProfileImageView) findViewById(R.id.user_channel_IV_2));
        channelImageViews.add((RectProfileImageView) findViewById(R.id.user_channel_IV_3));
        channelImageViews.add((RectProfileImageView) findViewById(R.id.user_channel_IV_4));
        channelImageViews.add((RectProfileImageView) findViewById(R.id.user_channel_IV_5));
        for (int i = 0; i < channelImageViews.size(); i++) {
            channelImageViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both lists from the local group store on each call. A group counts as owned when
     * its owner's member identity equals the session's user table id; groups without an owner
     * record are skipped.
     */
    private void loadOwnedGroups() {
        ownedGroups = new ArrayList<>();
        groupManager = new GroupChatDao();
        activeGroups = groupManager.getAllActiveGroups();

        for (int i = 0; i < activeGroups.size(); i++) {
            long gId = activeGroups.get(i).getTid();
            MemberDTO memberDTO = groupManager.getGroupOwner(gId);
            if (memberDTO != null) {
                ShareHelper.debugLog(logTag, "getUserGroupList == " + activeGroups.get(i).getTgn() + " " + memberDTO.getMemberIdentity() + " == " + UserSession.getInstance(this).getUserTableId());

                if (memberDTO.getMemberIdentity() == UserSession.getInstance(this).getUserTableId()) {
                    ShareHelper.debugLog(logTag, " SAME owner found ++ ");
                    ownedGroups.add(activeGroups.get(i));
                }
            }
        }
    }


    private void requestDeactivateWarning() {
        // When offline, no request is sent and no reply arrives, so the panels stay hidden.
        if (!NetworkUtils.isConnectedToInternet(this)) return;
        FriendRequestSender.sendAccountDeactivateWarningRequest();
    }

    /**
     * A count of zero or less leaves the friend panel hidden. At 5 or more, the first pass shows
     * one image with a "+count" badge built from an empty Profile and stops at index 0, so no
     * names are listed and the remainder equals the whole count. Below 5, each received profile
     * gets an image and its first name, joined by ", " with " and " after the last name.
     */
    private void updateFriendList(int totalCount) {
        if (totalCount <= 0) return;
        friendPanel.setVisibility(View.VISIBLE);
        StringBuilder frndText = new StringBuilder();
        Profile profile = new Profile();
        int index = 0;

        for (index = 0; index <= friendProfiles.size(); index++) {
            if (totalCount >= 5) {
                friendImageViews.get(index).setVisibility(View.VISIBLE);
                ProfileUtils.showCountWithProfileImage(
                        ImageLoader.with(this),
                        friendImageViews.get(index), "",
                        "+" + (totalCount - index),
                        profile.getProfileColor(),
                        profile.getUpdateTime());
                break;
            }
            if (index >= friendProfiles.size()) break;

            friendImageViews.get(index).setVisibility(View.VISIBLE);
            profile = friendProfiles.get(index);
            frndText.append(profile.getFirstName());
            if (friendProfiles.size() > (index + 1)) frndText.append(", ");
            else if (friendProfiles.size() == (index + 1)) frndText.append(" and ");

            ProfileUtils.setImageFromProfile(ImageLoader.with(this),
                    friendImageViews.get(index),
                    profile.getImagePath().trim(),
                    profile.getFullName(),
                    profile.getProfileColor(),
                    profile.getUpdateTime());
        }
        // The header shows the full count sent by the server, not the number of profiles received.
        String tempString = getString(R.string.deact_friend_not_contact, totalCount);
        friendNotContactText.setText(tempString);

        // Example: totalCount 4 with friends A, B and C leaves index at 3, so the text is "A, B, C
        // and" followed by 1 and the singular message. A remainder of 2 or more picks the plural
        // string.
        int remainings = (totalCount - index);
        if (remainings > 1) {
            tempString = frndText + " " + remainings + " " + getString(R.string.deact_frnds_details_msg);
        } else {
            tempString = frndText + " " + remainings + " " + getString(R.string.deact_frnd_details_msg);
        }
        friendDetailsText.setText(tempString);

    }

    /**
     * Each channel takes the image view at the same index, so this relies on the list holding no
     * more entries than the five views. With no channels it returns early and the panel stays
     * hidden.
     */
    private void updateChannelList() {
        if (channelList.size() <= 0) return;
        channelPanel.setVisibility(View.VISIBLE);
        for (int i = 0; i < channelList.size(); i++) {
            channelImageViews.get(i).setVisibility(View.VISIBLE);
            ChannelDTO dto = channelList.get(i);

            ShareHelper.debugLog(logTag, "updateChannelList == " + dto.getChannelTitle() + " " + dto.getChannelDescription() + " " + dto.getChannelId());
            // Spaces in the stored path are encoded as %20 before the path is joined to the image
            // server base url.
            String profileImgUrl = ServerUrls.getImageServerBaseUrl() + dto.getProfileImageUrl().replaceAll(" ", "%20");
            ShareHelper.debugLog(logTag, " updateChannelList = profileImgUrl = " + profileImgUrl + " " + dto.getProfileImageUrl());
            ProfileUtils.setRectImageFromProfile(
                    ImageLoader.with(this),
                    channelImageViews.get(i),
                    profileImgUrl,
                    dto.getChannelTitle(),
                    Profile.getProperProfileColor(dto.getChannelOwnerId(), ""),
                    dto.getCreationTime());
        }
    }


    private void setupReasonAdapter() {
        // The activity is passed twice: once as the context and once as the listener that receives
        // onReasonSelected.
        deactivateAdapter = new DeactivateReasonAdapter(this, deactivateReports, this);
        deactivateRecyclerView.setAdapter(deactivateAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.debugLog(logTag, " onActivityResult -- " + requestCode + " res " + resultCode);

        // -1 is Activity.RESULT_OK. Any other result, request code, missing data or unverified
        // flag sends nothing.
        if (resultCode == -1 && (requestCode == 1001 || requestCode == 1002)) {
            if (data != null) {
                boolean isVerified = data.getBooleanExtra("returnISVerified", false);
                ShareHelper.debugLog(logTag, "onActivityResult == RETURN_EXTRA_IS_VERIFIED " + isVerified);
                if (isVerified) {
                    // If no reason was picked, selectedReason is still -1 here.
                    FriendRequestSender.sendAccountDeactivateRequest(selectedReason, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_back_selectionIV:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_deactivate_activity);
        // Registering before requestDeactivateWarning runs means the reply already has a listener
        // when it comes back.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actions, this);
        // Both lists must exist before initViews and the reply handler use them.
        friendProfiles = new ArrayList<>();
        channelImageViews = new ArrayList<>();

        // Must run before the log below, which reads activeGroups.
        loadOwnedGroups();
        ShareHelper.debugLog(logTag, "mActiveGroups == " + activeGroups.size());

        initViews();

        requestDeactivateWarning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same action array, so the activity stops receiving packets once it
        // is destroyed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actions, this);
    }

    @Override
    public void onReasonSelected(int reason) {

        selectedReason = reason;
        ShareHelper.debugLog(logTag, "onReasonSelected == " + reason);
    }


    /**
     * Parsing happens on the calling thread; only the view updates are posted to the UI thread
     * through runOnUiThread.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject jsonObject = message.getJsonObject();
        int action = message.getAction();
        try {


            ShareHelper.debugLog(logTag, "deact jsonObject " + message.getJsonObject().toString());
            // Other actions and unsuccessful replies are ignored.
            if (action == 321 && jsonObject.optBoolean(JsonKeys.success)) {
                ShareHelper.debugLog(logTag, "ACTION_DEACTIVATE_WARNING +++");
                // getJSONArray throws when a key is missing. The catch below then logs the error
                // and posts nothing to the UI.
                JSONArray jArray = jsonObject.getJSONArray(JsonKeys.friends);
                friendProfiles = new ArrayList<>();
                for (int x = 0; x < jArray.length(); x++) {
                    JSONObject obj = (JSONObject) jArray.get(x);
                    Profile profileDTO = new Profile();
                    profileDTO.setUserTableId(obj.optLong("utId"));
                    profileDTO.setUserIdentity(obj.optString(JsonKeys.userUid));
                    profileDTO.setFirstName(obj.optString(JsonKeys.firstName));
                    profileDTO.setImagePath(obj.optString(JsonKeys.profileImage));
                    friendProfiles.add(profileDTO);
                }
                // Declared final so the Runnable below can capture it.
                final int totalFriends = jsonObject.optInt(JsonKeys.totalFriends);
                ShareHelper.debugLog(logTag, "mFrndsProfileList = " + friendProfiles.size() + " totalFrnds " + totalFriends);

                JSONArray channelArray = jsonObject.getJSONArray(JsonKeys.channelList);
                channelList = new ArrayList<>();
                for (int x = 0; x < channelArray.length(); x++) {
                    ChannelDTO dto = new ChannelDTO();
                    JSONObject obj = (JSONObject) channelArray.get(x);
                    dto.setChannelId(obj.optString(JsonKeys.channelId));
                    dto.setChannelTitle(obj.optString(JsonKeys.title));
                    dto.setProfileImageUrl(obj.optString(JsonKeys.channelProfileImage));
                    channelList.add(dto);
                }
                // totalChannels is only logged; the channel row shows one image per parsed
                // channel.
                final int totalChannels = jsonObject.optInt(JsonKeys.totalChannels);
                ShareHelper.debugLog(logTag, "mChannelList = " + channelList.size() + " totalChannels " + totalChannels);

                JSONArray reasonArray = jsonObject.getJSONArray(JsonKeys.reasons);
                deactivateReports = new ArrayList<>();
                for (int x = 0; x < reasonArray.length(); x++) {
                    DeactivateReason deactivateReport = new DeactivateReason();
                    JSONObject obj = (JSONObject) reasonArray.get(x);
                    deactivateReport.setDeactivateId(obj.optInt(JsonKeys.idValue));
                    deactivateReport.setDeactivateTitle(obj.optString(JsonKeys.descriptionDetail));
                    deactivateReports.add(deactivateReport);
                }
                ShareHelper.debugLog(logTag, "deactivateReportDTOs = " + deactivateReports.size());

                // The reason list is set up first, and the three updates read the fields just
                // replaced above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupReasonAdapter();
                        updateFriendList(totalFriends);
                        updateChannelList();
                    }
                });
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * This screen does not handle local data.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {

    }
}
