/*
 * Keeps one time-ordered comment list that the inner comments.CommentAdapter draws, and keeps it
 * in step with server replies. The constructor builds that inner adapter over the comments list
 * and registers this object as its edit/delete callback and controller, so row actions return
 * through performAction and go on to the CommentCallback. onReceivedMessage drops failed replies
 * and replies for other posts, then makes every list change on the UI thread. There it clears the
 * pending and posted maps by packet id and the edited map by comment id. Upload progress, failure
 * and removal find their row by comment id through indexOf.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.CommentItem;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.FeedItem;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.likecomment.listener.CommentActionCallback;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

/**
 * Keeps a post's (or medium's) comment list for the comment dialog: the comments the server sends
 * (1084 a page; for a post, picture or medium 181/1183/1381 a new one, 1123/1323/1383 an edit,
 * 187/1189/1389 a delete), those being posted or uploaded (kept
 * by packet or comment id until the server answers), and the like row of the post. The list is
 * drawn by the comments.CommentAdapter it holds.
 */
public class CommentAdapter implements CommentActionCallback {

    /**
     * Used both to tag logged stack traces and as the first argument of the older-comments
     * request.
     */
    private static final String TAG = "CommentController";

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final String statusId;
    private final String contentId;
    private final CommentListener.CommentCallback callback;
    /**
     * Handed to the inner adapter at construction; each change made here is followed by a notify
     * call on that adapter.
     */
    private final ArrayList<FeedItem> comments = new ArrayList<>();
    private final com.lantazo.newsfeed.comments.CommentAdapter adapter;
    private final UserRoleDto userRole;
    /**
     * May be null; setLike, setLikeShowingView and the new-comment reply all check it before use.
     */
    private FeedItem2 homeFeed;
    private TextView likeCountView;

    /** Comments sent and not answered yet, by packet id. */
    public final HashMap<String, TaggedFriendsDto> pendingCommentMap = new HashMap<>();
    /**
     * Entries leave this map by packet id when a new-comment reply comes back, whether it failed
     * or not; other code fills it through getPostCommentMap.
     */
    private final HashMap<String, TaggedFriendsDto> postCommentMap = new HashMap<>();
    /**
     * Keyed by comment id, not packet id; on an edit reply the text stored here wins over the text
     * the server sends back.
     */
    private final HashMap<String, TaggedFriendsDto> editedCommentMap = new HashMap<>();

    public CommentAdapter(Activity activity, RecyclerView recyclerView, FeedItem2 feedItem, String statusId, String contentId, boolean isLoading,
                          CommentListener.CommentCallback callback, AlbumListFragment dataSource, com.lantazo.newsfeed.helper.CommentFragmentHost host,
                          int wallOwnerType, String commentText, UserRoleDto userRole, boolean isRecording) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.homeFeed = feedItem;
        this.statusId = statusId;
        this.contentId = contentId;
        this.callback = callback;
        // A null role becomes an empty UserRoleDto, so userRole.getRoleId() in loadPreviousComment
        // never meets null.
        this.userRole = userRole == null ? new UserRoleDto() : userRole;
        adapter = new com.lantazo.newsfeed.comments.CommentAdapter(activity, comments, feedItem, statusId, false, host, dataSource, this.userRole, false);
        adapter.setCommentsEditOrDeleteCallback(this);
        adapter.setCommentsController(this);
        // With no RecyclerView the adapter is built but shown nowhere; a layout manager already
        // set is kept, and only a missing one is replaced by a vertical LinearLayoutManager.
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    public com.lantazo.newsfeed.comments.CommentAdapter getCommentAdapter() {
        return adapter;
    }

    public FeedItem2 getHomeFeed() {
        return homeFeed;
    }

    public HashMap<String, TaggedFriendsDto> getPostCommentMap() {
        return postCommentMap;
    }

    public HashMap<String, TaggedFriendsDto> getEditedCommentMap() {
        return editedCommentMap;
    }

    public void setAnyCommentDeleteFlag(boolean flag) {
        adapter.setAnyCommentDeleteFlag(flag);
    }

    public void toast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** The view that shows the post's like count. */
    public void setRequiredView(TextView likeCountView) {
        this.likeCountView = likeCountView;
    }

    /** Shows the post's like count. */
    public void setLike() {
        // Does nothing until setRequiredView has supplied the view.
        if (likeCountView != null && homeFeed != null) {
            likeCountView.setText(String.valueOf(homeFeed.getNumberOfLikes()));
        }
    }

    /** The like row: "be the first to like" when there are none, the likers' list otherwise. */
    public void setLikeShowingView(TextView beFirstLiker, RecyclerView likers, RelativeLayout likeHolder, RelativeLayout arrow) {
        // A missing feed counts as zero likes, so the "be the first" text shows.
        boolean none = homeFeed == null || homeFeed.getNumberOfLikes() == 0;
        beFirstLiker.setVisibility(none ? View.VISIBLE : View.GONE);
        likers.setVisibility(none ? View.GONE : View.VISIBLE);
    }

    /**
     * Linear scan that matches a CommentItem by getCmnId and a MediaItem by getCommentId,
     * returning the first match or -1. commentId must not be null, since equals is called on it.
     */
    private int indexOf(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            FeedItem item = comments.get(i);
            if (item instanceof CommentItem && commentId.equals(((CommentItem) item).getCmnId())) {
                return i;
            }
            if (item instanceof MediaItem && commentId.equals(((MediaItem) item).getCommentId())) {
                return i;
            }
        }
        return -1;
    }

    /** Media comments being uploaded are shown at the end until they are posted. */
    public void updateUIOnMediaUploading(ArrayList<MediaItem> items) {
        // Appended at the end whatever their time; a later page reply re-sorts them among the
        // others by added time.
        comments.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void updateUploadProgress(String commentId) {
        // An id not in the list is ignored; otherwise only that row is redrawn, so it reflects
        // whatever progress the item now holds.
        int index = indexOf(commentId);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    public void updateFailedUIStatusComment(String commentId) {
        // Failure and retry only redraw the row; the item itself carries the state that is drawn.
        updateUploadProgress(commentId);
    }

    public void retryToUpload(String commentId) {
        updateUploadProgress(commentId);
    }

    public void deleteUIStatusComment(String commentId) {
        int index = indexOf(commentId);
        if (index >= 0) {
            // Removing from the list before notifyItemRemoved keeps the adapter's positions the
            // same as the list's.
            comments.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /** The "previous comments" row goes while older comments are asked for. */
    public void deleteLoadMoreComment() {
        adapter.notifyDataSetChanged();
    }

    /** Asks for the page of comments older than the first one shown. */
    public void loadPreviousComment() {
        // Example: items added at 1000, 1500 and 1200 give oldest 1000, sent as "1000"; an empty
        // list leaves Long.MAX_VALUE, which is sent as "0". The page size asked for is 10.
        long oldest = Long.MAX_VALUE;
        for (FeedItem item : comments) {
            oldest = Math.min(oldest, item.getItemAddedTime());
        }
        app.core.user.session.FriendRequestSender.sendCommentFeedRequest(TAG, "", String.valueOf(oldest == Long.MAX_VALUE ? 0 : oldest), 10,
                contentId, 0, 1, userRole.getRoleId());
    }

    @Override
    public void performAction(int actionType, String statusId, Object comment, boolean success) {
        if (callback != null) {
            callback.performAction(actionType, statusId, comment, success);
        }
    }

    /**
     * Missing fields become "" or 0, except url, which stays null; "il" equal to 1 marks the
     * comment as liked by the current user.
     */
    private static CommentItem parse(JSONObject o) {
        CommentItem item = new CommentItem();
        item.setCmnId(o.optString("cmnId"));
        item.setUserTableId(o.optLong("utId"));
        item.setFullName(o.optString(JsonKeys.fullName));
        item.setComment(TaggedFriendsDto.getStatusAndTaggedFriendsDto(o.optString("cmn")));
        item.setTm(o.optLong("tm"));
        item.setTotalLikes(o.optInt("tl"));
        item.setiLike(o.optInt("il") == 1);
        item.setuType(o.optInt("uType"));
        item.setUrl(o.optString("url", null));
        return item;
    }

    private boolean mine(JSONObject json) {
        // newsFeedId is read first and cntntId is the fallback; a reply counts as this list's if
        // that id matches either the status id or the content id.
        String id = json.optString(JsonKeys.newsFeedId, json.optString("cntntId", ""));
        return id.equals(statusId) || id.equals(contentId);
    }

    public void onReceivedMessage(ServerMessage message) {
        try {
            final JSONObject json = message.getJsonObject();
            final int action = message.getAction();
            final String packetId = message.getClientPacketID();
            if (!json.optBoolean(JsonKeys.success) || !mine(json)) {
                // For the three new-comment actions, a failure toast shows only when the packet id
                // was awaited in one of the maps. Because || stops at the first map that held it,
                // the other map keeps any entry under the same id.
                if ((action == 181 || action == 1183 || action == 1381) && (pendingCommentMap.remove(packetId) != null || postCommentMap.remove(packetId) != null)) {
                    activity.runOnUiThread(() -> toast(activity, json.optString("mg", activity.getString(R.string.failed_to_post))));
                }
                return;
            }
            // Every list change and adapter notify runs here on the UI thread, as RecyclerView
            // adapters require.
            activity.runOnUiThread(() -> {
                try {
                    switch (action) {
                        case 1084: {
                            JSONArray list = json.optJSONArray("comments");
                            // Comments already listed are skipped by id. The whole list, uploading
                            // media included, is then sorted by added time in ascending order, so
                            // an older page such as times 400 and 600 lands above one at 1000.
                            for (int i = 0; list != null && i < list.length(); i++) {
                                CommentItem item = parse(list.getJSONObject(i));
                                if (indexOf(item.getCmnId()) < 0) {
                                    comments.add(item);
                                }
                            }
                            java.util.Collections.sort(comments, (a, b) -> Long.compare(a.getItemAddedTime(), b.getItemAddedTime()));
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case 181:
                        case 1183:
                        case 1381: {
                            // Both maps are cleared first, so the packet stops counting as awaited
                            // even if the comment is already shown. If a page reply listed it
                            // before this reply came, it is not added twice.
                            pendingCommentMap.remove(packetId);
                            postCommentMap.remove(packetId);
                            CommentItem item = parse(json.getJSONObject("comment"));
                            if (indexOf(item.getCmnId()) < 0) {
                                comments.add(item);
                                adapter.notifyItemInserted(comments.size() - 1);
                                if (recyclerView != null) {
                                    recyclerView.scrollToPosition(comments.size() - 1);
                                }
                            }
                            // updateUI(1) is called only when the comment's writer is the
                            // signed-in user.
                            if (homeFeed != null && json.getJSONObject("comment").optLong("utId") == UserSession.getInstance(activity).getUserTableId()) {
                                callback.updateUI(1);
                            }
                            break;
                        }
                        case 1123:
                        case 1323:
                        case 1383: {
                            String commentId = json.optString("cmnId");
                            int index = indexOf(commentId);
                            // The edited text is removed before the index check, so the entry is
                            // dropped even when the row is no longer in the list.
                            TaggedFriendsDto edited = editedCommentMap.remove(commentId);
                            if (index >= 0 && comments.get(index) instanceof CommentItem) {
                                ((CommentItem) comments.get(index)).setComment(edited != null ? edited
                                        : TaggedFriendsDto.getStatusAndTaggedFriendsDto(json.optString("cmn")));
                                adapter.notifyItemChanged(index);
                            }
                            break;
                        }
                        case 187:
                        case 1189:
                        case 1389:
                            // An id not in the list is ignored by deleteUIStatusComment.
                            deleteUIStatusComment(json.optString("cmnId"));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Errors while changing the list on the UI thread are logged here; the outer
                    // catch below covers reading the message before anything is posted.
                    ShareHelper.printStackTrace(TAG, e);
                }
            });
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
