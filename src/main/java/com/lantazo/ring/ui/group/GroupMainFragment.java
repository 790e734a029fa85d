/*
 * Shows one group's page: a header with cover, name, up to five member avatars and a settings
 * menu, above a scrolling feed of the group's wall posts. init reads the group id from the host
 * activity's intent, subscribes to a fixed list of server actions, then asks the server for group
 * details and members. Replies arrive in onReceivedMessage, which parses JSON and posts every view
 * change through runOnUiThread. setupHeader waits for the first layout pass to measure the header,
 * then builds the feed list under it, and scroll events drive updateHeaderOffset to slide the
 * header. The fields filled from group details feed updateGroupInfo, the role-based settings menu
 * and postInCircle.
 */
package com.lantazo.ring.ui.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.NewsFeedBaseFragment;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.FeedRequestParams;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed fragment for a single group, extending the shared news-feed base with a collapsing header
 * and group-specific server message handling; it also listens for clicks on the member count,
 * settings icon and back button.
 */
public class GroupMainFragment extends NewsFeedBaseFragment implements View.OnClickListener {

    /**
     * Id of the group on show, read from the activity intent extra "StringGrpId" in init; stays 0
     * if the extra is absent. Every incoming message and feed is matched against it.
     */
    public long groupId = 0;
    /**
     * Receives content ids from action 258 replies through processOnReceive.
     */
    public AlbumListFragment packetProcessor;
    /**
     * Same object as the base class's recyclerView, cast so the header can be attached with
     * setBackGroundChildView; set only once setupRecyclerView has run.
     */
    public com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile profileRecycler;

    /**
     * Built in setupSettingsMenu once group details arrive; null before that, so onClick checks it
     * before showing.
     */
    public PopupMenu settingsMenu;
    /**
     * Snapshot of memberMap's values, rebuilt after each member-list reply and handed to
     * showMemberImages.
     */
    ArrayList<GroupMember> members;
    /**
     * Members keyed by user uid, so a uid seen again replaces the earlier entry instead of adding
     * a duplicate.
     */
    ConcurrentHashMap<String, GroupMember> memberMap;
    private ImageView coverImageView, settingsButton;
    private View headerView;
    private View toolbarBackground;
    private TextView memberCountView;
    private TextView groupNameView;
    private String circleName;
    /**
     * One slot per avatar view in the header; showMemberImages never fills more than these five.
     */
    private ProfileImageView memberImages[] = new ProfileImageView[5];
    private Activity activity;
    /**
     * Intent extra keys used when opening NewGroupMemberShow, not the group's id or name
     * themselves.
     */
    private String groupIdExtra = "groupid";
    private String groupName = "gname";
    /**
     * Member count from the group details reply; 0 until it arrives, which keeps postInCircle
     * blocked.
     */
    private long noOfmember = 0;

    /**
     * Identity of the group owner, compared case-insensitively with the signed-in user to pick the
     * owner menu.
     */
    public String ownerIdentity = "";
    public boolean isAdmin = false;
    private RelativeLayout.LayoutParams headerLayoutParams;
    /**
     * Action bar height in pixels, resolved from the theme in setupHeader.
     */
    private int toolbarHeight;
    // server actions this fragment listens to
    private int messageActions[] = {127, 129, 152, 154, 53, 158, 377, 352, 354, 356, 358, 198, 99, 177, 258, 52, 24};
    /**
     * The same array is passed to both add and remove listener calls, so registration and removal
     * cover the same actions.
     */
    private boolean removedFromGroup = false;
    /**
     * Running sum of vertical scroll deltas, used as the header's negative top margin; reset to 0
     * whenever the list is back at its top.
     */
    private int scrollOffset = 0;
    /**
     * headerHeight is the measured header height; scrollThreshold is the offset at which the
     * toolbar background appears, worked out in setupHeader.
     */
    private int headerHeight = 0, scrollThreshold = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; init then looks up all header views in this root, so it must
        // run after this assignment.
        rootView = inflater.inflate(R.layout.fragment_group_main, null);
        activity = getActivity();
        init();
        return rootView;
    }

    private void init() {

        // Registers for the server actions before the details and member requests below go out, so
        // their replies are not missed; removed again in onDestroyView.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(this.messageActions, this);
        coverImageView = rootView.findViewById(R.id.group_coverImage_id);
        settingsButton = rootView.findViewById(R.id.img_view_circle_settings);
        headerView = (LinearLayout) rootView.findViewById(R.id.new_header_profile);
        memberCountView = rootView.findViewById(R.id.tv_no_Of_GroupMember);
        memberCountView.setOnClickListener(this);
        groupNameView = rootView.findViewById(R.id.tv_gp_name);
        memberImages[0] = rootView.findViewById(R.id.gp_member_img_0);
        memberImages[1] = rootView.findViewById(R.id.gp_member_img_1);

        memberImages[2] = rootView.findViewById(R.id.gp_member_img_2);

        memberImages[3] = rootView.findViewById(R.id.gp_member_img_3);

        memberImages[4] = rootView.findViewById(R.id.gp_member_img_4);

        settingsButton.setOnClickListener(this);
        members = new ArrayList<>();
        memberMap = new ConcurrentHashMap<>();
        packetProcessor = new AlbumListFragment();

        ArrayList<FeedItem2> feeds = new ArrayList<FeedItem2>();
        HashMap<String, List<FeedItem2>> feedItemMap = new HashMap<String, List<FeedItem2>>();
        HashSet<HashMap<String, List<FeedItem2>>> feedList = new HashSet<HashMap<String, List<FeedItem2>>>();
        Intent intent = activity.getIntent();
        // Group id comes from the host activity's intent, not from fragment arguments.
        groupId = intent.getLongExtra("StringGrpId", 0);
        packetProcessor = new AlbumListFragment();

        // Both requests are answered asynchronously through onReceivedMessage: details fill the
        // name, count and role fields, and members fill the avatar row.
        FriendRequestSender.groupDetails(groupId);
        FriendRequestSender.getGroupmember(groupId, 0l, 10l);
        // Non-compact mode also wires the back button and toolbar background and, after layout,
        // builds the feed list.
        setupHeader(false);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_no_Of_GroupMember) {
            Intent intent = new Intent(activity, NewGroupMemberShow.class);
            intent.putExtra(groupIdExtra, groupId);
            // groupName here is the extra key "gname"; the value sent is circleName from the
            // details reply, null if details have not arrived yet.
            intent.putExtra(groupName, circleName);
            activity.startActivity(intent);
        } else if (id == R.id.img_view_circle_settings) {
            if (settingsMenu != null) {
                settingsMenu.show();
            }
        } else if (id == R.id.tb_back_btn) {
            activity.finish();
        }
    }

    @Override
    public int getFeedPivotType() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Must match the registration in init; otherwise server messages would keep reaching this
        // fragment after its views are gone.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(messageActions, this);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();

    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
        boolean canHandleIt = true;
        switch (action) {
            case 6006:
                // Action 6006 never reaches the base handler, even when the object is not a
                // FeedItem2.
                canHandleIt = false;
                if (object instanceof FeedItem2) {
                    FeedItem2 feed = (FeedItem2) object;
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (feed != null) {
                                // Only feeds whose wall owner has type 99 and whose table id
                                // equals groupId belong on this page; they are added as a one-item
                                // list with updateUI mode 1, the same mode used for action 177.
                                if (feed.getWallOwnerType() == 99 && feed.getWallOwner().getUserTableId() == groupId) {
                                    final ArrayList<FeedItem2> incomingFeedList = new ArrayList<FeedItem2>();
                                    incomingFeedList.add(feed);
                                    updateUI(incomingFeedList, 1);
                                }
                            }
                        }
                    });
                }
                break;
        }

        if (canHandleIt) {
            super.onLocalDataReceived(action, object);
        }

    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        boolean letBaseHandle = false;
        // Shared by the 198, 377 and 177 branches; it is final so the UI runnables can read it
        // after this method returns.
        final ArrayList<FeedItem2> feeds = new ArrayList<FeedItem2>();
        try {
            ShareHelper.errorLog("GroupMainFragment", "action = " + serverMessage.getAction() + " msg = " + serverMessage.getJsonObject().toString());
            final JSONObject jObject = serverMessage.getJsonObject();

            switch (serverMessage.getAction()) {
                case 52:
                    // On success, fills the count, owner identity, admin flag and name from the
                    // reply, then redraws the header and rebuilds the menu on the UI thread; on
                    // failure the user is told they are not a member and sent back.
                    if (jObject.getBoolean(JsonKeys.success)) {
                        noOfmember = jObject.getLong(JsonKeys.messageCount);
                        ownerIdentity = jObject.getString(JsonKeys.sponsoredAd);
                        isAdmin = jObject.getBoolean(JsonKeys.admin);
                        circleName = jObject.getString(JsonKeys.groupName);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateGroupInfo();
                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNotMemberDialog();
                            }
                        });

                    }
                    break;
                case 99:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        // Each entry becomes a GroupMember; the local groupId here is the entry's
                        // own group key and shadows the field.
                        JSONArray jArray = jObject.getJSONArray(JsonKeys.groupMembers);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject detailsObj = jArray.getJSONObject(i);
                            long groupId = detailsObj.getLong(JsonKeys.groupKey);
                            GroupMember hr = new GroupMember();
                            hr.setGroupId(groupId);
                            hr.setUserIdentity(detailsObj.getString(JsonKeys.userUid));
                            hr.setUserTableId(detailsObj.getLong("utId"));
                            hr.setFirstName(detailsObj.getString(JsonKeys.currencyCode));
                            if (detailsObj.has(JsonKeys.profileImage)) {
                                hr.setUrlImage(detailsObj.getString(JsonKeys.profileImage));
                            } else {
                                // An absent profileImage key is stored as an empty string rather
                                // than left unset.
                                hr.setUrlImage("");
                            }

                            memberMap.put(detailsObj.getString(JsonKeys.userUid), hr);
                        }

                        // ConcurrentHashMap values have no insertion order, so which five members
                        // get avatars is not tied to the server's order.
                        members = new ArrayList<GroupMember>(memberMap.values());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMemberImages(members);
                            }
                        });

                    }

                    break;

                case 358:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        JSONArray jArray = jObject.getJSONArray(JsonKeys.groupMembers);
                        long groupId = jObject.getLong(JsonKeys.groupKey);
                        String userId = "";
                        // After the loop userId holds the uid of the last entry, or stays empty
                        // when the array is empty.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject detailsObj = (JSONObject) jArray.get(i);
                            userId = detailsObj.getString(JsonKeys.userUid);

                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Admin Changed successfully", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The screen closes only when that uid is the signed-in user and the reply
                        // concerns this group.
                        if (UserSession.getInstance(activity).getUserIdentity().contentEquals(userId) && groupId == this.groupId) {
                            activity.finish();

                        }

                    }

                    break;
                case 53:
                    // A success for another group is ignored; for this one the user is returned to
                    // the circle list on tab 1, with CLEAR_TOP removing screens above it. A
                    // failure shows the server's "mg" text.
                    if (jObject.getBoolean(JsonKeys.success)) {
                        long groupId = jObject.getLong(JsonKeys.groupKey);
                        if (groupId == this.groupId) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "You left from circle " + circleName + " successfully.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(activity.getApplicationContext(), CircleParentActivity.class);
                                    intent.putExtra(CircleParentActivity.EXTRA_TAB, 1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    activity.finish();
                                }
                            });
                        }
                    } else {
                        runOnUiToast(jObject.getString("mg"));
                    }
                    break;
                case 198:
                    UUID statusUUID = null;
                    // Feed replies for other walls are skipped entirely, including their sequence
                    // bookkeeping.
                    if (jObject.getLong("wOnrId") == groupId) {
                        if (jObject.getBoolean(JsonKeys.success)) {
                            // scaleFactor defaults to 2, so any reply without it is routed to
                            // SequenceProcessorB below; only an explicit 1 goes to
                            // SequenceProcessorA.
                            int scaleFactor = jObject.optInt(JsonKeys.scaleFactor, 2);
                            JSONArray jArr = jObject.getJSONArray(JsonKeys.newsFeedList);
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject feedObj = jArr.getJSONObject(i);
                                FeedItem2 hf = FeedParser.getFeedFromJson("GroupMainFragment", feedObj);
                                if (hf != null) {
                                    ShareHelper.errorLog("GroupMainFragment", "action = " + serverMessage.getAction() + " ====" + serverMessage.getJsonObject().toString());
                                    // A shared post is pivoted on the first sharer's status UUID
                                    // instead of the post's own; when parsing fails only the
                                    // status id is pulled from the JSON, and any non-null id is
                                    // passed to setFallBackFeedPivot.
                                    statusUUID = hf.getStUUID();
                                    if (hf.getWhoshared() != null && hf.getWhoshared().size() > 0) {
                                        statusUUID = hf.getWhoshared().get(0).getStUUID();
                                    }


                                    feeds.add(hf);
                                } else {
                                    statusUUID = FeedParser.getStatusIdOnlyFromJson("GroupMainFragment", feedObj);
                                    ShareHelper.debugLog("GroupMainFragment", "onRec hf = null | statusUUID " + statusUUID);
                                }
                                if (statusUUID != null) {
                                    setFallBackFeedPivot(statusUUID);
                                }
                            }

                            // The next-page UUID comes from "npuuid"; without it the sequence is
                            // processed with 0 and the gap is logged.
                            if (jObject.has("npuuid")) {
                                UUID nextUUID = UUID.fromString(jObject.getString("npuuid"));
                                if (scaleFactor == 1) {
                                    SequenceProcessorA.processSequenceWithPacketId(serverMessage.getClientPacketID(), jObject.getString(JsonKeys.sequence), nextUUID);
                                } else {
                                    SequenceProcessorB.processSequenceWithPacketId(serverMessage.getClientPacketID(), jObject.getString(JsonKeys.sequence), nextUUID);
                                }
                            } else {
                                ShareHelper.errorLog("GroupMainFragment", "missing npuuid at action " + serverMessage.getAction());
                                if (scaleFactor == 1) {
                                    SequenceProcessorA.processSequenceWithPacketId(serverMessage.getClientPacketID(), jObject.getString(JsonKeys.sequence), 0);
                                } else {
                                    SequenceProcessorB.processSequenceWithPacketId(serverMessage.getClientPacketID(), jObject.getString(JsonKeys.sequence), 0);
                                }
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callOnrefreshComplete();
                                        hideAllFooter();
                                        // Runs after parsing so the whole page is added in one
                                        // updateUI call with mode 2; exceptions here are
                                        // swallowed.
                                        updateUI(feeds, 2);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            // On failure each processor is marked failed only when its stored
                            // packet id matches this reply's packet id.
                            if (serverMessage.getClientPacketID().equals(SequenceProcessorA.getPacketId())) {
                                SequenceProcessorA.setSuccessFalse();
                            }
                            // rc 18 shows the no-more-feed footer; other failures hide footers
                            // only when the reply carries "mg".
                            if (jObject.has("rc") && jObject.getInt("rc") == 18) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            showNoMoreFeedFooter();
                                            callOnrefreshComplete();
                                        } catch (Exception e) {
                                            ShareHelper.printStackTrace("GroupMainFragment", e);
                                        }
                                    }
                                });
                            } else {
                                if (serverMessage.getClientPacketID().equals(SequenceProcessorB.getPacketId())) {
                                    SequenceProcessorB.setSuccessFalse();
                                }
                                if (jObject.has("mg")) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                hideAllFooter();
                                                callOnrefreshComplete();
                                            } catch (Exception e) {
                                                ShareHelper.printStackTrace("GroupMainFragment", e);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;

                case 258:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        // The content id is handed to packetProcessor on the UI thread; an rc of
                        // 5009 instead passes null, on the receiving thread.
                        final String contentID = jObject.getString("cntntId");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                packetProcessor.processOnReceive(serverMessage.getClientPacketID(), contentID, activity);
                            }
                        });
                    } else {
                        if (jObject.has("rc") && jObject.getInt("rc") == 5009) {
                            packetProcessor.processOnReceive(serverMessage.getClientPacketID(), null, activity);
                        } else if (jObject.has("mg")) {
                        }
                    }
                    break;
                case 377:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        
                        // An updated post replaces its entry through updateUI mode 2, but only
                        // when it sits on this group's wall.
                        FeedItem2 hf = FeedParser.getFeedFromJsonUpdate("GroupMainFragment",jObject);
                        
                        if (hf != null) {
                            
                            if (hf.getWallOwnerType() == 99 && hf.getWallOwner().getUserTableId() == groupId) {
                                
                                feeds.add(hf);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateUI(feeds, 2);
                                        
                                    }
                                });
                                
                            }
                            
                        }
                        
                    }
                    break;
                    
                case 177:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        
                        // A new post on this group's wall is added with updateUI mode 1.
                        FeedItem2 hf = FeedParser.getFeedFromJsonAddStatusType1("GroupMainFragment",jObject);
                        
                        if (hf != null) {
                            
                            if (hf.getWallOwnerType() == 99 && hf.getWallOwner().getUserTableId() == groupId) {
                                
                                feeds.add(hf);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateUI(feeds, 1);
                                        
                                    }
                                });
                                
                            }
                            
                        }
                    }
                    break;
                case 158:
                    break;
                case 354:
                    break;

                case 352:
                    if (jObject.getBoolean(JsonKeys.success)) {
                        // If the group holder no longer lists this group, the user has been
                        // removed: the flag is set first so the UI runnable shows the removal
                        // dialog.
                        if (!SettingsConstants.groupHolder.getGrouplist().containsKey(groupId)) {
                            removedFromGroup = true;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (removedFromGroup) {
                                        showRemovedDialog();
                                    }
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Otherwise the page closes with a deletion toast when
                                        // groupId equals the long read from the reply's userUid
                                        // key; JSON errors here are ignored.
                                        if (groupId == jObject.getLong(JsonKeys.userUid)) {
                                            Intent intent = new Intent(activity, CircleParentActivity.class);
                                            intent.putExtra(CircleParentActivity.EXTRA_TAB, 1);
                                            Toast.makeText(activity, "Group successfully deleted.", Toast.LENGTH_SHORT).show();
                                            activity.finish();
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    
                                }
                            });
                        }


                    }

                    break;
                case 152:
                    // Only a successful reply for this group closes the page and opens the circle
                    // list on tab 1.
                    if (jObject.getBoolean(JsonKeys.success) && jObject.getLong(JsonKeys.groupKey) == groupId) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Your Circle " + circleName + " deleted successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(activity, CircleParentActivity.class);
                                intent.putExtra(CircleParentActivity.EXTRA_TAB, 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.finish();
                                startActivity(intent);

                            }
                        });

                    }
                    break;
                default:
                    letBaseHandle = true;
                    break;
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace("GroupMainFragment", e);
        }

        if (letBaseHandle) {
            super.onReceivedMessage(serverMessage);
        }
    }

    @Override
    public void onResume() {
        if (feedAdapterManager != null) {
            feedAdapterManager.notifyDataSetChanged();
            updateHeaderOffset(-1);
        }
        super.onResume();
    }

    @Override
    public String sendProperFeedRequest(FeedRequestParams requestParams, int arrayAccessAndAddHeader, int fallBackIndex) {
        // Every feed page for this screen is requested for groupId, whatever the base passes as
        // fallBackIndex.
        return FriendRequestSender.sendGroupFeedRequest(groupId, arrayAccessAndAddHeader, requestParams, 10);
    }

    private void showDeleteDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.delete_circle_title));

        // set dialog message
        alertDialogBuilder.setMessage(String.format(getString(R.string.delete_circle_message), circleName)).setCancelable(false).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {

                    FriendRequestSender.deleteGroupRequest(groupId);

                } catch (Exception e) {
                }

            }

        }).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();

    }

    private void showRemovedDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title
        alertDialogBuilder.setTitle("Warning!");

        // set dialog message
        alertDialogBuilder.setMessage("You have been deleted from this group.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(activity, CircleParentActivity.class);
                intent.putExtra(CircleParentActivity.EXTRA_TAB, 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                startActivity(intent);
            }

        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();

    }

    private void showNotMemberDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title
        alertDialogBuilder.setTitle("Warning!");

        // set dialog message
        alertDialogBuilder.setMessage("You are not a member of this group").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(activity, CircleParentActivity.class);
                intent.putExtra(CircleParentActivity.EXTRA_TAB, 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                startActivity(intent);
            }

        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();

    }

    private void updateGroupInfo() {

        groupNameView.setText(circleName);

        setupSettingsMenu();

        // The count label shows members beyond the five avatar slots: 8 members gives "+3", while
        // 5 or fewer leaves it blank.
        if (noOfmember > 5) {
            memberCountView.setText("+" + (noOfmember - 5));
        } else {
            memberCountView.setText("");
        }
    }

    private void setupSettingsMenu() {
        // Clicks are matched by item title against string resources, but visibility is set by item
        // index, so the order in menu_circle_setting_option matters.
        settingsMenu = new PopupMenu(getActivity(), settingsButton);
        MenuInflater inflater = settingsMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_circle_setting_option, settingsMenu.getMenu());
        Menu settingsMenuOptions = settingsMenu.getMenu();
        settingsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getResources().getString(R.string.update_circle))) {
                    // The static ShareHelper fields are set before AddGroupMemberActivity starts,
                    // alongside the id and name sent as extras.
                    ShareHelper.updatingGroupMembers = true;
                    ShareHelper.selectedGroupId = groupId;
                    Intent intent = new Intent(activity, AddGroupMemberActivity.class);
                    intent.putExtra(JsonKeys.groupKey, groupId);
                    intent.putExtra(JsonKeys.groupName, circleName);
                    startActivity(intent);
                    ShareHelper.debugLog("GroupMainFragment", " Clicked " + item.getTitle().toString());
                    ShareHelper.debugLog("GroupMainFragment", " Clicked " + item.getTitle().toString());
                } else if (item.getTitle().equals(getResources().getString(R.string.delete_circle))) {
                    showDeleteDialog();
                    ShareHelper.debugLog("GroupMainFragment", " Clicked " + item.getTitle().toString());
                } else if (item.getTitle().equals(getResources().getString(R.string.leave_circle))) {
                    showLeaveDialog();
                    ShareHelper.debugLog("GroupMainFragment", " Clicked " + item.getTitle().toString());
                }


                return true;
            }
        });
        // Only setVisible(true) is called: the owner gets items 2 and 0, an admin items 3 and 0,
        // and other members item 3; any other item keeps the visibility from the menu resource.
        if (ownerIdentity.equalsIgnoreCase(UserSession.getInstance(getActivity()).getUserIdentity())) {
            // owner
            settingsMenuOptions.getItem(2).setVisible(true);
            settingsMenuOptions.getItem(0).setVisible(true);
        } else if (isAdmin) {
            settingsMenuOptions.getItem(3).setVisible(true);
            settingsMenuOptions.getItem(0).setVisible(true);
        } else {
            settingsMenuOptions.getItem(3).setVisible(true);
        }
    }

    private void showLeaveDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.leave_circle));

        // set dialog message
        alertDialogBuilder.setMessage(String.format(getString(R.string.leave_circle_message), circleName)).setCancelable(false).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    FriendRequestSender.leaveGroupRequest(groupId);

                } catch (Exception e) {
                }

            }

        }).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.show();

    }

    private void setupRecyclerView() {
        // The host activity must be a GroupMainActivity, whose feedHeader is passed to initBase;
        // feedAdapterManager is used right after, so initBase has to come first.
        initBase("GroupMainFragment", this, R.id.swipeTorefresh, R.id.rvfeedList, ((GroupMainActivity) hostActivity).feedHeader, false, false);
        feedAdapterManager.setGroupId(groupId);
        RecyclerView feedList = recyclerView;

        // The list in this layout must be a CustomRecycleviewForProfile, or this cast fails.
        profileRecycler = (com.lantazo.ring.profile.ui.layoutsForProfile.CustomRecycleviewForProfile) feedList;

        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops away from the top, pull-to-refresh is turned off; at the
                // top it is turned back on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // canScrollVertically(-1) is false only at the very top, so pull-to-refresh
                    // works there and nowhere else.
                    if (!recyclerView.canScrollVertically(-1)) {
                        ShareHelper.errorLog("GroupMainFragment", "Hello if");
                        swipeRefresh.setEnabled(true);
                    } else {
                        ShareHelper.errorLog("GroupMainFragment", "Hello I am else");
                        swipeRefresh.setEnabled(false);
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll delta feeds the header position; dy is positive when the list moves
                // toward its end.
                updateHeaderOffset(dy);
            }
        });


    }

    private void setupHeader(final boolean isCompact) {
        // Converts the theme's action bar size to pixels, then wires the back button and toolbar
        // background; compact mode skips this.
        if (!isCompact) {
            TypedValue tv = new TypedValue();
            if (hostActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            rootView.findViewById(R.id.tb_back_btn).setOnClickListener(this);
            toolbarBackground = rootView.findViewById(R.id.toolbar_bg);
        }
        // Sizes are read only after the first layout pass, and the listener removes itself so the
        // setup below runs once; the older removal method covers API levels below Jelly Bean.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                headerHeight = headerView.getHeight();
                if (!isCompact) {
                    // For example, a 400 px cover with a 56 px toolbar gives 400 - 56 - 10 = 334,
                    // the offset at which the toolbar background appears.
                    scrollThreshold = coverImageView.getHeight() - toolbarHeight - 10;
                }
                if (!isCompact) {
                    // The feed list is built only now, because profileRecycler and
                    // headerLayoutParams need the measured header.
                    setupRecyclerView();
                    headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                    profileRecycler.setBackGroundChildView(headerView);
                }
                // Top padding equal to the header height keeps the first feed item below the
                // overlaid header.
                profileRecycler.setPadding(0, headerHeight, 0, 0);

            }
        });

    }

    private void updateHeaderOffset(int offset) {
        // Needs profileRecycler and headerLayoutParams from setupHeader's layout callback.
        // onResume passes -1, which nudges the sum and re-applies the margin.
        scrollOffset += offset;
        if (profileRecycler.computeVerticalScrollOffset() == 0) {
            scrollOffset = 0;
        }

        // Scrolling down moves the header up by the running sum; for example with headerHeight 600
        // and threshold 334, a total of 350 sets topMargin to -350 and shows the toolbar
        // background.
        if (headerLayoutParams.topMargin > -headerHeight && offset > 0) {
            headerLayoutParams.topMargin = -scrollOffset;
            headerView.setLayoutParams(headerLayoutParams);
            if (scrollOffset >= scrollThreshold) {
                toolbarBackground.setVisibility(View.VISIBLE);
            }

        } else if (offset < 0 && scrollOffset <= headerHeight) {

            headerLayoutParams.topMargin = -scrollOffset;
            headerView.setLayoutParams(headerLayoutParams);
            if (scrollOffset <= scrollThreshold) {
                toolbarBackground.setVisibility(View.GONE);
            }

        }
    }

    private void showMemberImages(ArrayList<GroupMember> memberList) {
        // Limits the count to the five avatar views: 3 members fill three slots, 8 members fill
        // all five.
        int size = memberList.size();
        if (size < 5) {
            size = memberList.size();
        } else {
            size = 5;
        }

        ShareHelper.debugLog("GroupMainFragment", "TOTal size " + size);
        for (int i = 0; i < size; i++) {
            // Each avatar takes the member's image path, name and a color derived from their user
            // identity.
            ProfileUtils.setImageFromProfile(ImageLoader.with(App.getContext()), memberImages[i], memberList.get(i).getImagePath(), memberList.get(i).getFullName(), Profile.getProperProfileColor(0l, memberList.get(i).getUserIdentity()));
        }
    }

    public void postInCircle() {
        // Posting needs more than one member; before the details reply noOfmember is 0, so a toast
        // is shown instead.
        if (noOfmember > 1) {
            MyBookActivity.startActivityForGroupPost(activity, groupId, circleName);
        } else {
            AppUtils.toast(activity, R.string.circle_add_member_to_post);
        }
    }

}
