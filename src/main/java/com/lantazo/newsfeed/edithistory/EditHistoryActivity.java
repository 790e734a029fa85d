/*
 * Shows the edit history of one feed post. The post and a role id arrive through the intent, and
 * the screen asks the server for history entries in batches keyed by a pivot id. Replies for
 * action 1016 come back through the registered listener and are filtered to the shown post. They
 * are then parsed entry by entry into EditHistory objects and appended to the adapter on the UI
 * thread. The pivot from each reply is remembered, and a changed pivot arms one more request,
 * which the endless scroll listener sends when the list nears its end.
 */
package com.lantazo.newsfeed.edithistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditHistoryActivity extends LocalizedActivity implements ActionReceiveListener {
    private String TAG = "EditHistoryActivity";
    public static String EXTRA_STATUS_KEY = "edtHomeFeed";
    /**
     * Codes that the server sends in each entry's "acvtList" array; applyActivityType turns each
     * one into the matching add or remove flag on an EditHistory. The add and remove codes for the
     * same kind differ by one.
     */
    public static int ACTIVITY_ADD_IMG = 5, ACTIVITY_REMOVE_IMG = 6, ACTIVITY_ADD_MEDIA = 10, ACTIVITY_REMOVE_MEDIA = 11,
            ACTIVITY_ADD_TAG = 15, ACTIVITY_REMOVE_TAG = 16, ACTIVITY_ADD_LOCATION = 30, ACTIVITY_REMOVE_LOCATION = 31,
            ACTIVITY_ADD_LINK = 20, ACTIVITY_REMOVE_LINK = 21, ACTIVITY_ADD_MOOD = 25, ACTIVITY_REMOVE_MOOD = 26;
    private RecyclerView historyList;
    private EditHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FeedItem2 statusDto;
    private LinearLayout backButton;
    /**
     * Pivot of the latest reply. It starts at 0 for the first request and is sent back with the
     * next one. The message listener writes it and the scroll callback reads it, hence volatile.
     */
    private volatile long pivotId = 0;
    /**
     * True when a reply brought a pivot different from the stored one, so another batch may be
     * requested; it is cleared when that request is sent.
     */
    private volatile boolean needsRefresh = false;
    private UserRoleDto roleDto = new UserRoleDto();

    /**
     * Server actions this screen subscribes to; onReceivedMessage handles only 1016, the edit
     * history reply.
     */
    private int[] actionIds = new int[]{1016};

    /**
     * Entry point for callers. The post travels as a serializable extra that loadIntentData reads
     * back.
     */
    public static void startActivity(Context context, FeedItem2 feedItem2, long mRoleID) {
        Intent intent = new Intent(context, EditHistoryActivity.class);
        intent.putExtra(EXTRA_STATUS_KEY, feedItem2);
        intent.putExtra("extRoleID", mRoleID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_history_activity);
        // Registered before the first request so its reply cannot arrive unheard. initViews and
        // loadIntentData must run before requestEditHistory, because the request reads statusDto
        // and replies feed the adapter.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        initViews();
        loadIntentData();
        requestEditHistory(pivotId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same action ids, so the finished screen stops getting replies.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            int action = message.getAction();
            JSONObject jsonObject = message.getJsonObject();
            ShareHelper.errorLog(TAG, " DTO jsonObject  " + jsonObject + " action " + action);

            if (action == 1016) {
                if (jsonObject.getBoolean(JsonKeys.success)) {
                    final String statusID = jsonObject.getString(JsonKeys.newsFeedId);
                    long pivot = jsonObject.getLong("pvtid");
                    // Only a moved pivot arms another batch. A reply repeating the stored pivot
                    // leaves needsRefresh false after onLoadMore cleared it, so scrolling sends
                    // nothing further.
                    if (pivot != pivotId) {
                        pivotId = pivot;
                        needsRefresh = true;
                    }

                    // Replies for any other post id add no entries, though their pivot has already
                    // been stored above.
                    if (statusID.equals(statusDto.getStatusId())) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            final EditHistory history = new EditHistory();
                            history.setStId(statusID);
                            history.setPivotId(pivot);
                            parseJSON(jsonObject1, history);
                            // Each entry is posted to the UI thread on its own, since adapter
                            // changes and notifyItemInserted belong there; entries keep the order
                            // of the reply's list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addHistory(history);
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {
            ShareHelper.errorLog(TAG, e.toString());
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    /**
     * Fills one history entry from a list element; every key is optional. Any JSON error is logged
     * and ends parsing at that point, leaving later fields at their defaults, and the caller still
     * adds the entry.
     */
    public void parseJSON(JSONObject m, EditHistory history) {


        try {
            history.setWallOwner(statusDto.getWallOwner());
            if (m.has("acvtList")) {
                JSONArray tagArray = m.getJSONArray("acvtList");
                int typesize = tagArray.length();
                ShareHelper.errorLog(TAG, "activity Type arraysize " + typesize);
                for (int i = 0; i < typesize; i++) {
                    applyActivityType(history, tagArray.getInt(i));
                }
            }

            history.setStatusAndTaggedFriendsDto(FeedParser.getStatusAndTaggedFriendsDto(m));

            if (m.has("et")) {
                history.setEditedTime(m.getLong("et"));
            }

            if (m.has("fTgAddCnt")) {
                history.setTotalTaggedFriendCount(m.optInt("fTgAddCnt"));
            }

            if (m.has("fTgDelCnt")) {
                history.setTagDeleteCount(m.optInt("fTgDelCnt"));
            }

            // The image and media URL lists drive both the added count the adapter shows and its
            // thumbnail rows; deletions arrive only as counts.
            if (m.has("imgUrls")) {
                JSONArray image_urls = m.getJSONArray("imgUrls");
                ArrayList<String> imageURLS = new ArrayList<>();
                for (int i = 0; i < image_urls.length(); i++) {
                    imageURLS.add(image_urls.getString(i));
                }
                history.setImgURLS(imageURLS);
            }

            if (m.has("mmUrls")) {
                JSONArray image_urls = m.getJSONArray("mmUrls");
                ArrayList<String> mediaURLS = new ArrayList<>();
                for (int i = 0; i < image_urls.length(); i++) {
                    mediaURLS.add(image_urls.getString(i));
                }
                history.setMediaURLS(mediaURLS);
            }

            if (m.has("imgDelCnt")) {
                history.setImageDeleteCount(m.getInt("imgDelCnt"));
            }

            if (m.has("mmDelCnt")) {
                history.setMediaDeleteCount(m.getInt("mmDelCnt"));
            }

        } catch (Exception e) {
            ShareHelper.errorLog(TAG, e.toString());
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyList = findViewById(R.id.edit_history_recycleView);
        layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(layoutManager);
        historyList.setHasFixedSize(true);
        adapter = new EditHistoryAdapter(this);
        historyList.setAdapter(adapter);
        historyList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // needsRefresh is cleared just before the request, so further scroll callbacks
                // before the reply send no duplicate. The reply sets it again only if the pivot
                // moved.
                if (needsRefresh) {
                    needsRefresh = false;
                    requestEditHistory(pivotId);
                }
            }
        });
    }

    /**
     * Reads the role and the post. statusDto must be set before any request or reply handling,
     * because both read it.
     */
    private void loadIntentData() {
        roleDto = RoleUtils.loadRoleIdFromIntent(roleDto, getIntent());
        statusDto = (FeedItem2) getIntent().getSerializableExtra(EXTRA_STATUS_KEY);
    }

    private void requestEditHistory(long pivotId) {
        // Sends the post id, the current pivot, the loaded role id and a count of 10; the answer
        // comes back asynchronously as action 1016.
        FriendRequestSender.editHistoryList(statusDto.getStatusId(), pivotId, roleDto.getRoleId(), 10);
        ShareHelper.errorLog(TAG, " DTO mStatusId  " + statusDto.getStatusId());
    }

    /**
     * Each code is compared against every constant, so an unknown code sets nothing and a repeated
     * code sets the same flag again. Several codes in one entry set several flags.
     */
    private void applyActivityType(EditHistory history, int activityType) {

        ShareHelper.errorLog(TAG, "activity Type " + activityType);

        if (activityType == ACTIVITY_ADD_MOOD) {
            history.setAddMood(true);
        }
        if (activityType == ACTIVITY_REMOVE_MOOD) {
            history.setRemoveMood(true);
        }
        if (activityType == ACTIVITY_ADD_LINK) {
            history.setAddLLink(true);
        }
        if (activityType == ACTIVITY_REMOVE_LINK) {
            history.setRemoveLink(true);
        }

        if (activityType == ACTIVITY_ADD_LOCATION) {
            history.setAddLocation(true);
        }
        if (activityType == ACTIVITY_REMOVE_LOCATION) {
            history.setRemoveLocation(true);
        }
        if (activityType == ACTIVITY_ADD_TAG) {
            history.setAddTag(true);
        }
        if (activityType == ACTIVITY_REMOVE_TAG) {
            history.setRemoveTag(true);
        }
        if (activityType == ACTIVITY_ADD_MEDIA) {
            history.setAddMedia(true);
        }
        if (activityType == ACTIVITY_REMOVE_MEDIA) {
            history.setRemoveMedia(true);
        }
        if (activityType == ACTIVITY_ADD_IMG) {
            history.setAddImg(true);
        }
        if (activityType == ACTIVITY_REMOVE_IMG) {
            history.setRemoveImg(true);
        }
    }

}
