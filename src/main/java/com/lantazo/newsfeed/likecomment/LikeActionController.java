/*
 * Gathers the profiles who liked or shared a post, a comment or a content item from server push
 * messages and shows them in a RecyclerView list. The constructor binds the adapter to a list that
 * the class owns. The type flag chooses whether share messages or like messages are accepted,
 * while follow updates and refresh actions are handled either way. setRequiredIdValue supplies the
 * ids that incoming messages are matched against, and setRequiredView supplies the empty view, the
 * progress bar and the listener. Parsing happens on the calling thread, while list merging and
 * view changes are posted with runOnUiThread into updateUILikeList, which skips users already
 * added.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.comments.ProfileListAdapter;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.utils.JsonKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.model.ServerMessage;

public class LikeActionController extends BaseLikeController {

    /**
     * Used only as the log tag.
     */
    private String TAG = "LikeActionController";

    private Activity activity;
    private RecyclerView recyclerView;
    private ProfileListAdapter adapter;
    /**
     * The same list instance the adapter displays; updateUILikeList appends to it, so notifying
     * the adapter is enough to show new rows.
     */
    private ArrayList<Profile> profiles;
    private String statusId, commentId, parentId, mediaId,contentId;
    /**
     * Expected total used by updateUILikeList to decide whether the empty view may appear.
     */
    private int totalCount = 0;
    /**
     * success holds the result of the last message that read it; isCallFromShare is set once in
     * the constructor.
     */
    private boolean success,isCallFromShare;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private LikeActionListener listener;

    public LikeActionController(Activity context, RecyclerView recyclerView, String contentId, UserRoleDto userRoleDto, int type) {
        this.activity = context;
        this.recyclerView = recyclerView;
        profiles = new ArrayList<>();
        adapter = new ProfileListAdapter(context, profiles, userRoleDto);
        this.recyclerView.setAdapter(adapter);
        this.contentId = contentId;
        // Type 5 switches the controller to share lists: actions 115 and 250 are accepted, and
        // actions 92 and 1116 are ignored. Any other type does the opposite.
        isCallFromShare = (type == 5);
        ShareHelper.errorLog(TAG,"isCallFromShare : "+isCallFromShare);
    }

    /**
     * Any JSON error inside this method ends handling of that message with no change to the list,
     * because the catch below is empty.
     */
    public void onReceivedMessage(ServerMessage serverMessage) {

        try {
            final JSONObject jsonObject = serverMessage.getJsonObject();
            int action = serverMessage.getAction();

            if (activity == null) {
                return;
            }

            switch (action) {
                case 92:
                    if(isCallFromShare){
                        return;
                    }
                    // The assignment inside the condition also stores the result in the success
                    // field.
                    if (success = jsonObject.getBoolean(JsonKeys.success)) {
                        String statusOrContentId = "";

                        // a news feed id takes precedence over a content id
                        if (jsonObject.has("cntntId")) {
                            statusOrContentId = jsonObject.getString("cntntId");
                        }
                        if (jsonObject.has("nfId")) {
                            statusOrContentId = jsonObject.getString("nfId");
                        }
                        ShareHelper.debugLog(TAG,"statusId :"+statusId+" statusOrContentId:"+statusOrContentId+" mediaId: "+mediaId+" commentId: "+commentId+" contentId: "+contentId);
                        // A post-level like list is accepted only when the id matches the status,
                        // media or parent id and no comment id is set. With statusId "s1" and an
                        // empty commentId, a message for "s1" is shown; once commentId is "c7",
                        // comment likes come only through action 1116.
                        if ((statusOrContentId.equals(statusId) || statusOrContentId.equals(mediaId)
                                || statusOrContentId.equals(parentId)) && (commentId == null || commentId.length() == 0)) {
                            final ArrayList<Profile> profiles = new ArrayList<>();
                            // A success message without a likes array still posts an empty list,
                            // which hides the progress bar and may show the empty view.
                            if (jsonObject.has(JsonKeys.likes)) {
                                JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.likes);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    profiles.add(parseProfile(jsonArray.getJSONObject(i)));
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUILikeList(profiles);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        });
                    }
                    break;

                case 115:
                    if(!isCallFromShare){
                        return;
                    }
                    // Share lists match only the status id; this action's packet id and uuid go to
                    // the listener on the calling thread, before the UI update is posted.
                    success = jsonObject.getBoolean(JsonKeys.success);
                    String clientPacketId = serverMessage.getClientPacketID();
                    if (success) {
                        String nfId = jsonObject.getString(JsonKeys.newsFeedId);
                        if (nfId.equals(statusId)) {
                            ArrayList<Profile> profileList = new ArrayList<>();
                            // optString with a null fallback passes null to the listener when
                            // npuuid is missing.
                            final String uuid = jsonObject.optString("npuuid", null);
                            if (jsonObject.has("shares")) {
                                JSONArray shares = jsonObject.getJSONArray("shares");
                                for (int i = 0; i < shares.length(); i++) {
                                    profileList.add(parseProfile(shares.getJSONObject(i)));
                                }
                            }

                            if (clientPacketId != null && listener != null) {
                                listener.processClientPacketId(clientPacketId, uuid, jsonObject);
                            }

                            final ArrayList<Profile> finalProfileList = profileList;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUILikeList(finalProfileList);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        });
                    }
                    break;

                case 1116:
                    if(isCallFromShare){
                        return;
                    }
                    success = jsonObject.getBoolean(JsonKeys.success);
                    if (success) {
                        // Comment likes must match the exact comment id given in
                        // setRequiredIdValue.
                        String cmntId = jsonObject.getString(JsonKeys.commentId);
                        if (cmntId.equals(commentId)) {
                            JSONArray commenLikeArray = jsonObject.getJSONArray(JsonKeys.likes);
                            final ArrayList<Profile> profiles = new ArrayList<>();
                            for (int i = 0; i < commenLikeArray.length(); i++) {
                                profiles.add(parseProfile(commenLikeArray.getJSONObject(i)));
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUILikeList(profiles);
                                }
                            });
                        }

                    } else {
                        // On failure the server's "mg" text, when present, is shown as a toast
                        // after loading stops.
                        final String message = jsonObject.has("mg") ? jsonObject.getString("mg") : null;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                if (message != null) {
                                    NewsfeedActions.toast(activity, message);
                                }
                            }
                        });
                    }
                    break;

                case 1063:
                    // Updates a follow flag for a user in the list, reading "flw" first and then
                    // "follow", and treating a missing key as not following.
                    if (success = jsonObject.getBoolean(JsonKeys.success)) {
                        final long userTableId = jsonObject.optLong("utId");
                        ShareHelper.debugLog(TAG, "sucs: " + success + " utId: " + userTableId);

                        final boolean following;
                        if (jsonObject.has("flw")) {
                            following = jsonObject.optBoolean("flw", false);
                        } else if (jsonObject.has("follow")) {
                            following = jsonObject.optBoolean("follow", false);
                        } else {
                            following = jsonObject.optBoolean("flw", false);
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowStatus(userTableId, following);
                            }
                        });
                    } else {
                        int responseCode = jsonObject.optInt("rc");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    break;

                case 296:
                    // Here a user counts as followed only when subscType equals
                    // BreakingNewsFeed.FOLLOWED; a message without success or utId is ignored.
                    if (jsonObject.has(JsonKeys.success) && jsonObject.getBoolean(JsonKeys.success)
                            && jsonObject.has("utId")) {
                        final long userTableId = jsonObject.getLong("utId");
                        final int subscType = jsonObject.getInt("subscType");
                        ShareHelper.debugLog(TAG, "sucs: " + success + " utId: " + userTableId);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean following = subscType == BreakingNewsFeed.FOLLOWED;
                                updateFollowStatus(userTableId, following);
                            }
                        });
                    }
                    break;

                case 250:
                    if(!isCallFromShare){
                        return;
                    }
                    success = jsonObject.getBoolean(JsonKeys.success);
                    if (success) {
                        String sharePacketId = serverMessage.getClientPacketID();
                        String nfId = jsonObject.getString(JsonKeys.newsFeedId);
                        String cntntId = jsonObject.getString("cntntId");
                        // Unlike action 115, this share message must match both the status id and
                        // the content id given to the constructor.
                        if (nfId.equals(statusId) && cntntId.equals(contentId)) {
                            ArrayList<Profile> profileList = new ArrayList<>();
                            final String uuid = jsonObject.optString("npuuid", null);
                            if (jsonObject.has("shares")) {
                                JSONArray shares = jsonObject.getJSONArray("shares");
                                for (int i = 0; i < shares.length(); i++) {
                                    profileList.add(parseProfile(shares.getJSONObject(i)));
                                }
                            }

                            if (sharePacketId != null && listener != null) {
                                listener.processClientPacketId(sharePacketId, uuid, jsonObject);
                            }

                            final ArrayList<Profile> finalProfileList = profileList;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUILikeList(finalProfileList);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        });
                    }
                    break;

                case 127:
                case 128:
                case 129:
                case 327:
                case 328:
                case 329:
                    // These actions only redraw the current rows; the list contents are not
                    // changed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Must be called before matching messages arrive; until then the ids are null, and the id
     * checks in actions 92, 115, 250 and 1116 never pass.
     */
    public void setRequiredIdValue(String statusId, String commentId, String parentId, int totalCount, String mediaId) {
        this.statusId = statusId;
        this.commentId = commentId;
        this.parentId = parentId;
        this.totalCount = totalCount;
        this.mediaId = mediaId;
    }

    /**
     * Must be called before any result reaches updateUILikeList or stopLoading, which use these
     * views directly.
     */
    public void setRequiredView(TextView emptyView, ProgressBar loadingBar, LikeActionController.LikeActionListener listener) {
        this.emptyView = emptyView;
        this.loadingBar = loadingBar;
        this.listener = listener;
    }

    /**
     * Merges by user table id through the base class's addedUserIds, so a user sent twice appears
     * once. It scrolls to the position equal to the number of added ids and then stops the loading
     * indicator.
     */
    public synchronized void updateUILikeList(ArrayList<Profile> profiles) {

        ShareHelper.debugLog(TAG, "updateUILikeList Called......");
        for (int i = 0; i < profiles.size(); i++) {
            if (!addedUserIds.contains(profiles.get(i).getUserTableId())) {
                addedUserIds.add(profiles.get(i).getUserTableId());
                this.profiles.add(profiles.get(i));
            }
        }
        recyclerView.scrollToPosition(addedUserIds.size());
        adapter.notifyDataSetChanged();
        // The empty view stays hidden while fewer profiles than totalCount are loaded. For
        // example, with totalCount 3 and 2 loaded it is hidden; with totalCount 0 and nothing
        // loaded it shows.
        if (this.profiles.size() < totalCount) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(this.profiles.isEmpty() ? View.VISIBLE : View.GONE);
        }

        stopLoading();
    }

    /**
     * Notifies the listener that loading ended, then hides the progress bar.
     */
    private void stopLoading() {
        if (listener != null) {
            listener.isLoading(false);
        }
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The full name is stored as the first name. utId is required and throws when absent, while
     * the image path, the profile type and the follower flag fall back to "", 0 and false.
     */
    private Profile parseProfile(JSONObject jsonObject) throws JSONException {
        Profile profile = new Profile();
        profile.setFirstName(jsonObject.getString(JsonKeys.fullName));
        profile.setUserTableId(jsonObject.getLong("utId"));
        profile.setImagePath(jsonObject.optString(JsonKeys.profileImage, ""));
        profile.setProfileType(jsonObject.optInt("pType"));
        profile.setFollowerFlag(jsonObject.optBoolean("isFlr", false));
        return profile;
    }

    /**
     * Changes the first profile whose user table id matches and refreshes the adapter; it does
     * nothing when the list is empty or no profile matches.
     */
    private void updateFollowStatus(long userTableId, boolean follow) {
        if (profiles == null || profiles.size() == 0) return;
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getUserTableId() == userTableId) {
                profiles.get(i).setFollowerFlag(follow);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * processClientPacketId receives the packet id, npuuid and raw JSON of a matched share
     * message; isLoading(false) is called whenever a result or failure ends a load.
     */
    public interface LikeActionListener {
        void processClientPacketId(String clientPacketId, String uuid, JSONObject jsonObject);

        void isLoading(boolean loading);
    }
}
