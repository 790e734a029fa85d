/*
 * Plays one video full screen, with an overlay controller that shows the title, album and like,
 * comment and view counts, and lets the user like, comment, add the video to an album or browse
 * the album's playlist. onCreate registers this screen for a fixed set of server action codes,
 * reads the intent extras, finds the views and then asks the server for view count, content
 * details and the user's album list. Replies come back through onReceivedMessage, which changes
 * the fields and hands any view update to the UI thread. When there is no network, the counts come
 * from the offline store instead. Playback starts in onPostCreate, and onDestroy stops it and
 * removes the listener registration.
 */
package com.lantazo.ring.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.MediaAlbumListActivity;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.CommentFragmentHolder;
import com.lantazo.newsfeed.media.view.MediaHistoryManager;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.ring.App;
import com.lantazo.ring.AlbumDialogFragment;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaPlayerUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the controller's visibility listener so system bars follow the overlay, as the click
 * listener for every overlay control, and as the receiver for the server replies named in
 * actionCodes.
 */
public class RingVideoPlayerActivity extends LocalizedActivity implements ControlsVisibilityListener, View.OnClickListener, ActionReceiveListener {
    /**
     * Set only when the intent carries "media_list"; currentMedia is the entry at
     * mediaListPosition.
     */
    private ArrayList<MediaDTO> mediaList;
    /**
     * Built at the end of onCreate from mediaList and mediaListPosition; playNext and playPrevious
     * take their next item from it.
     */
    com.lantazo.ring.AudioPlayer.AudioPlaybackParams playlist;
    private int mediaListPosition;
    private RelativeLayout parentPanel;
    private RingVideoView videoView;
    private RingPlayerController playerController;
    private TextView commentsView;
    private TextView likesView;
    private TextView viewsView;
    private ImageView commentIcon;
    private ImageView addToAlbumIcon;
    private ImageView likeIcon;
    private ImageView playlistsIcon;
    private ImageView shareIcon;
    /**
     * Replaced by the "VIDEO_URL" extra or by the URL resolved for the current media, then passed
     * to the video view in onPostCreate.
     */
    private String streamUrl = "http://203.0.113.10:1935/vod/mp4:TinkerBellThePixieHollowGames2011.mp4/playlist.m3u8";
    private String logTag = "RingVideoPlayerActivity";
    private RelativeLayout likeNumberLayout;
    private RelativeLayout likeCommentViewLayout;
    LinearLayout likeCommentLayout;
    private TextView mediaNameView;
    private TextView albumNameView;
    private MediaDTO currentMedia;
    private long loggedInUserTableId;
    private String loggedInUserIdentity;

    public static int DEFAULT_COUNT = 5;
    /**
     * Keyed by album id and filled from 256 replies, so a repeated id replaces its entry; the
     * add-to-album picker lists these albums in insertion order.
     */
    private LinkedHashMap<String, MediaDTO> albumMediaMap;
    /**
     * Holds the media whose counts are shown; every writer clears it before adding, so
     * updateMediaInfo sees at most the one current item.
     */
    private ConcurrentSkipListSet<MediaDTO> mediaSet;
    private long userTableId;
    private ConcurrentSkipListSet<Long> likeUserIds;
    private ConcurrentSkipListSet<String> commentUserIds;
    private ConcurrentSkipListSet<Long> likeUserIdsSet;
    ImageButton backButton;
    private FireWorksView fireWorksView;
    /**
     * Set by updateMediaInfo from the media's isILike flag and read by a tap on the like area,
     * which chooses between like and unlike from it.
     */
    private boolean isLiked = false;
    /**
     * True from onCreate until onPause; a 262 reply updates the views only while this is true, and
     * onResume refreshes them only after a pause.
     */
    private boolean isResumed = false;
    /**
     * True when the selected media reports isLocal; it suppresses the network requests in onCreate
     * and hides the social counts in initViews.
     */
    private boolean isLocal = false;
    private String statusId;
    private String mediaId;
    /**
     * Default root content type, replaced only when the intent has "extRootContentType".
     */
    private int rootContentType = 1002;
    private int wallOwnerType;
    private int feedType;
    private int pvcType;
    /**
     * Static, but onCreate builds a new instance each time before readIntentExtras, which needs it
     * to look for a downloaded copy.
     */
    private static OfflineMediaStore offlineStore;

    /**
     * Posts to the UI thread, so server reply handlers can call it from any thread; any exception
     * while showing the toast is swallowed.
     */
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }
        });
    }

    // server actions this screen listens to
    private int[] actionCodes = new int[]{472, 1381, 1384, 184, 256, 253, 181, 1183, 1383, 262, 258};

    /**
     * Takes the album picked in MediaAlbumListActivity and asks the server to put the current
     * media into it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(logTag, "data " + data);
        // 1125 is the request code the add-to-album click passes when it starts the picker.
        if (resultCode == RESULT_OK && data != null && requestCode == 1125) {
            AlbumDTO albumDTO = (AlbumDTO) data.getSerializableExtra("rtrnAlbm");
            if (currentMedia != null && albumDTO != null) {
                MediaAlbumRequester.sendUpdateMediaAlbumRequest(logTag, currentMedia, albumDTO.getAlbId(), albumDTO.getAlbn(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the panel toggles the overlay controls.
        if (v.getId() == R.id.parent_panel) {
            if (playerController != null) {
                playerController.showHideControllers();
            }
        } else if (v.getId() == R.id.commentIV) {
            // The comment icon and the comment count both open the same comment screen for this
            // media.
            CommentFragmentHolder.showCommentFragmentFromMedia(this, userTableId, mediaId, pvcType, rootContentType, wallOwnerType, feedType, statusId, currentMedia, new UserRoleDto());
        }
        if (v.getId() == R.id.comments) {
            CommentFragmentHolder.showCommentFragmentFromMedia(this, userTableId, mediaId, pvcType, rootContentType, wallOwnerType, feedType, statusId, currentMedia, new UserRoleDto());
        }

        // A tap on the like count opens the list of users who liked this media.
        if (v.getId() == R.id.likes) {
            NewsfeedActions.startLikeActivityForMedia(this, statusId, "", mediaId, 0, new UserRoleDto());
        }
        // Without a connection the tap only shows a toast and sends nothing.
        if (v.getId() == R.id.mediaPlayerLikeNumberRL) {
            if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
                MediaPlayerUtils.playSound(this, R.raw.love_tone);
                // The last argument before the media type is 1 to like and 0 to unlike; liking
                // plays the fireworks, and the active icon is set only when updateMediaInfo later
                // sees isILike.
                if (isLiked) {
                    likeIcon.setImageResource(R.drawable.like_btn);
                    MediaAlbumRequester.sendLikeRequest(logTag, statusId, currentMedia.getAlbumId(), mediaId, 0, wallOwnerType, feedType, rootContentType, currentMedia.getMediaType(), 0);
                } else {
                    MediaAlbumRequester.sendLikeRequest(logTag, statusId, currentMedia.getAlbumId(), mediaId, 1, wallOwnerType, feedType, rootContentType, currentMedia.getMediaType(), 0);
                    fireWorksView.showFireWorks();
                }
            } else {
                toast(this, getResources().getString(R.string.no_internet));
            }
        }
        // Builds an AlbumDTO for the current media's album and opens the album dialog on it.
        if (v.getId() == R.id.video_playlistsIV) {
            if (currentMedia != null) {
                AlbumDTO albumDTO = new AlbumDTO(currentMedia.getMediaType());
                albumDTO.setAlbn(currentMedia.getAlbumName());
                albumDTO.setAlbId(currentMedia.getAlbumId());
                albumDTO.setAlbumOwnerId(currentMedia.getUtid());
                albumDTO.setAlbumType(currentMedia.getMediaType());
                albumDTO.setMediaCount(currentMedia.getTotalMediaCount());
                AlbumDialogFragment dlg = AlbumDialogFragment.newInstance(new AlbumListFragment(), albumDTO, new UserRoleDto());
                dlg.show(getFragmentManager(), "Diag");

            }
        }
        if (v.getId() == R.id.addToAlbumIV && currentMedia != null) {
            // The picker lists the user's own albums from the 256 reply; the chosen one comes back
            // to onActivityResult under 1125.
            ArrayList<AlbumDTO> albums = new ArrayList<AlbumDTO>();
            // Each stored album becomes an AlbumDTO typed with the current media's type; before
            // any 256 reply arrives the list is empty.
            for (MediaDTO album : albumMediaMap.values()) {
                AlbumDTO albumDTO = new AlbumDTO(currentMedia.getMediaType());
                albumDTO.setAlbId(album.getAlbumId());
                albumDTO.setAlbn(album.getAlbumName());
                albums.add(albumDTO);
            }
            MediaAlbumListActivity.startActivityForResult(this, loggedInUserTableId, currentMedia.getMediaType(), albums, 1125, false, new UserRoleDto());
        }
        if (v.getId() == R.id.palyerBackIB) {
        }
        if (v.getId() == R.id.shareMedia) {
            MyBookActivity.startActivityForSingleMediaShare(this, currentMedia);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the controller lay out its controls for the new orientation.
        playerController.updateControlsLayer(newConfig.orientation);
    }

    @Override
    public void onControlsVisibilityChange(boolean visible) {
        // Hides or shows the system bars together with the overlay.
        setSystemUiVisible(visible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_media_player);
        // Registered before any request goes out, so no reply can arrive while the screen is not
        // listening.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        loggedInUserTableId = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserTableId();
        loggedInUserIdentity = UserSession.getInstance(getApplicationContext()).getUserProfile().getUserIdentity();
        loadRecentHistory();
        // Marked resumed here, so the first onResume does not refresh the views before any data
        // has arrived.
        isResumed = true;
        String addExistsAlbumItem = getResources().getString(R.string.add_to_exist_album);
        String addNewAlbumItem = getResources().getString(R.string.add_to_new_album);
        String cancelItem = getResources().getString(R.string.cancel);
        // Each listener set is created if absent, otherwise emptied.
        ConcurrentSkipListSet<Long> likeUserIds = this.likeUserIds;
        if (likeUserIds == null) {
            this.likeUserIds = new ConcurrentSkipListSet<Long>();
        } else {
            likeUserIds.clear();
        }
        ConcurrentSkipListSet<String> commentUserIds = this.commentUserIds;
        if (commentUserIds == null) {
            this.commentUserIds = new ConcurrentSkipListSet<String>();
        } else {
            commentUserIds.clear();
        }
        ConcurrentSkipListSet<Long> likeUserIdsSet = this.likeUserIdsSet;
        if (likeUserIdsSet == null) {
            this.likeUserIdsSet = new ConcurrentSkipListSet<Long>();
        } else {
            likeUserIdsSet.clear();
        }
        if (mediaSet == null) {
            mediaSet = new ConcurrentSkipListSet<MediaDTO>();
        }
        if (albumMediaMap == null) {
            albumMediaMap = new LinkedHashMap<String, MediaDTO>();
            Collections.synchronizedMap(albumMediaMap);
        }
        // Created before readIntentExtras, because resolveStreamUrl in that method reads the store
        // to prefer a downloaded file.
        offlineStore = new OfflineMediaStore(App.getContext());
        // The order matters: initViews reads currentMedia, isLocal and userTableId set by
        // readIntentExtras, and bindControllerListeners needs the views that initViews found.
        readIntentExtras();
        initViews();
        bindControllerListeners();
        // Local media sends no requests; online media asks the server, and offline media shows the
        // counts stored with its offline record, looked up by stream URL.
        if (!isLocal && currentMedia != null) {
            if (NetworkUtils.isConnectedToInternet(getApplicationContext())) {
                loadMediaDetails();
            } else {
                if (offlineStore != null) {
                    MediaDTO mediaDTO = offlineStore.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), currentMedia.getStreamUrl());
                    mediaSet.clear();
                    mediaSet.add(mediaDTO);
                    updateMediaInfo(mediaSet);
                }
            }
        }
        // Built last, after the extras are read; mediaList is null if the intent had no
        // "media_list".
        playlist = new com.lantazo.ring.AudioPlayer.AudioPlaybackParams(mediaList, mediaListPosition, userTableId, statusId, 0, wallOwnerType, feedType, rootContentType, pvcType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the view's stop flag, then drops the listener registration made in onCreate with
        // the same code array.
        stopVideo();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        ShareHelper.errorLog(logTag, "OnPostCreate");
        ShareHelper.debugLog(logTag, " Strm URL onPost " + streamUrl);
        super.onPostCreate(savedInstanceState);
        // Playback starts here, after onCreate has resolved streamUrl and found the video view.
        videoView.setVideo(streamUrl, 0);
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    @Override
    public void onReceivedMessage(ServerMessage pk) {
        // Every reply is logged in full before it is parsed; any JSON failure drops into the catch
        // at the end.
        ShareHelper.debugLog(logTag, pk.getAction() + " " + pk.getJsonObject().toString());
        try {
            JSONObject jobjData = pk.getJsonObject();
            int action = pk.getAction();
            switch (action) {

                // These four codes share one rule: on success with actT 3 and a cntntId equal to
                // the shown media, the content details are requested again so the counts refresh.
                case 1183:
                case 1381:
                case 1383:
                case 1384:
                    if (jobjData.getBoolean(JsonKeys.success)) {
                        int type = jobjData.getInt("actT");
                        if (type == 3) {
                            String cntntId = jobjData.getString("cntntId");
                            if (mediaId.equals(cntntId)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaAlbumRequester.sendMediaContentDetailsRequest(logTag, mediaId, userTableId, 0);
                                    }
                                });
                            }
                        }
                    } else {
                        jobjData.has("mg");
                    }
                    break;
                // Unlike the group above, actT is read before success, so a reply without actT
                // goes straight to the catch.
                case 181:
                    int activityType = jobjData.getInt("actT");
                    if (activityType == 3) {

                        boolean succ = jobjData.getBoolean(JsonKeys.success);
                        if (succ) {
                            String cntntId = jobjData.getString("cntntId");
                            if (mediaId.equals(cntntId)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaAlbumRequester.sendMediaContentDetailsRequest(logTag, mediaId, userTableId, 0);
                                    }
                                });
                            }
                        } else {
                            jobjData.has("mg");
                        }
                    }
                    break;
                // Shows the view count from "loc" when the reply is for the shown media, e.g. loc
                // 42 shows "42 Views ".
                case 472:
                    boolean succ = jobjData.getBoolean(JsonKeys.success);
                    if (succ) {
                        String cntntId = jobjData.getString("cntntId");

                        if (mediaId.equals(cntntId)) {
                            final int viewCount = jobjData.getInt("loc");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareHelper.debugLog(logTag, "videoCount " + viewCount);
                                    viewsView.setText(viewCount + " Views ");
                                }
                            });
                        }

                    } else {
                        jobjData.has("mg");
                    }
                    break;
                // Confirms with a toast that the media was added to the album.
                case 258:
                    succ = jobjData.getBoolean(JsonKeys.success);
                    ShareHelper.debugLog(logTag, " Media Added ");
                    if (succ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareHelper.debugLog(logTag, " Media Added ");
                                toast(RingVideoPlayerActivity.this, getString(R.string.media_add_to_album_success));
                            }
                        });

                    } else {
                        jobjData.has("mg");
                    }
                    break;
                // Reads albId before checking success, so a reply without it ends in the catch.
                case 253:
                    succ = jobjData.getBoolean(JsonKeys.success);
                    String albumId = jobjData.getString("albId");
                    if (succ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    }
                    break;
                // Turns each entry of the album list into a MediaDTO holding the album's name, id
                // and media count, stored in albumMediaMap for the add-to-album picker.
                case 256:
                    succ = jobjData.getBoolean(JsonKeys.success);

                    if (succ) {
                        MediaDTO mediaDTO = null;
                        JSONArray dataArray = jobjData.getJSONArray(JsonKeys.mediaAlbumList);
                        int len = dataArray.length();
                        int albCount = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject albumObject = dataArray.getJSONObject(i);
                            mediaDTO = new MediaDTO(2);
                            String albumName;
                            albumId = albumObject.getString("albId");
                            albumName = albumObject.optString(JsonKeys.albumName);
                            albumObject.optInt("lstSl", 0);
                            if (albumObject.has(JsonKeys.messageCount)) {
                                albCount = albumObject.getInt(JsonKeys.messageCount);
                            }
                            mediaDTO.setAlbumName(albumName);
                            mediaDTO.setAlbumId(albumId);
                            mediaDTO.setTotalMediaCount(albCount);
                            albumMediaMap.put(albumId, mediaDTO);
                        }
                        jobjData.getInt("mdaT");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                    break;
                // Handled the same way as 181: actT 3 and a matching content id lead to a fresh
                // details request.
                case 184:

                    activityType = jobjData.getInt("actT");
                    if (activityType == 3) {
                        succ = jobjData.getBoolean(JsonKeys.success);
                        if (succ) {
                            String cntntId = jobjData.getString("cntntId");
                            if (mediaId.equals(cntntId)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaAlbumRequester.sendMediaContentDetailsRequest(logTag, mediaId, userTableId, 0);
                                    }
                                });
                            }
                        } else {
                            jobjData.has("mg");
                        }
                    }

                    break;
                // Copies the media details from "mdaCntntDTO" into currentMedia when cntntId
                // matches, makes it the only item in mediaSet and records it in media history.
                case 262:
                    succ = jobjData.getBoolean(JsonKeys.success);
                    if (succ) {
                        long mediaOwnerId = 0;
                        if (jobjData.has("utId")) {
                            mediaOwnerId = jobjData.getLong("utId");
                        }
                        JSONObject mediaObject = jobjData.getJSONObject("mdaCntntDTO");
                        if (jobjData.getString("cntntId").equals(currentMedia.getMediaId())) {
                            if (currentMedia == null) {
                                currentMedia = new MediaDTO(2);
                            }
                            currentMedia.setAlbumName(mediaObject.optString(JsonKeys.albumName));
                            currentMedia.setAlbumId(mediaObject.optString("albId"));
                            currentMedia.setTitle(mediaObject.optString("ttl"));
                            currentMedia.setThumbImageUrl(mediaObject.optString("thmbURL"));
                            currentMedia.setTotalComments(mediaObject.optInt(JsonKeys.totalComment));
                            currentMedia.setTotalLikes(mediaObject.optInt(JsonKeys.totalLike));
                            currentMedia.setTotalViews(mediaObject.optInt(JsonKeys.totalView));
                            currentMedia.setTotalShares(mediaObject.optInt(JsonKeys.totalShare));
                            currentMedia.setIsIShare(mediaObject.optInt(JsonKeys.iShare));
                            currentMedia.setIsIComment(mediaObject.optInt(JsonKeys.iComment));
                            currentMedia.setIsILike(mediaObject.optInt(JsonKeys.iLike));
                            currentMedia.setMediaPrivacy(mediaObject.optInt("mpvc"));
                            currentMedia.setUtid(mediaObject.optLong("utId"));
                        }
                        if (mediaSet != null && mediaSet.size() > 0) {
                            mediaSet.clear();
                        }
                        // The owner id from "utId" is only logged here; the media's own utId goes
                        // into currentMedia.
                        ShareHelper.debugLog(logTag, "262 " + mediaOwnerId);
                        mediaSet.add(currentMedia);
                        MediaHistoryManager.getInstance().addHistoryData(currentMedia, MediaHistoryManager.MEDIA_HISTORY_TYPE);
                        // Views are updated only while resumed; otherwise onResume shows the
                        // stored mediaSet later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isResumed) {
                                    updateMediaInfo(mediaSet);
                                }
                            }
                        });
                    } else {
                        jobjData.has("mg");
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            // org.json reports a missing key as "No value for <key>". A reply without a likes
            // field therefore counts as zero likes: the like state is cleared and the empty set's
            // size shows as "0 Like". Any other parse failure is only logged; the counts shown
            // stay as they were.
            if (e.getMessage() != null && e.getMessage().contains("No value for likes")) {
                isLiked = false;
                likeUserIdsSet.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLikeCommentInfo(true, likeUserIdsSet);
                    }
                });
            }
            // The stack trace is logged for every parse failure, including the missing-likes case
            // above.
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a pause, so returning to the screen shows any details that came in while
        // it was in the background.
        if (!isResumed) {
            updateMediaInfo(mediaSet);
            isResumed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The view drives the controller through play-state callbacks, and the controller reports its
     * visibility back to this activity.
     */
    private void bindControllerListeners() {
        playerController.setVisibilityListener(this);
        videoView.setMediaController(playerController);
        videoView.setOnPlayStateListener(playerController);
    }

    private void loadRecentHistory() {
        MediaHistoryManager.getInstance().getRecentSearchHistoryList(MediaHistoryManager.MEDIA_HISTORY_TYPE);
    }

    /**
     * Sends three requests whose replies come back through onReceivedMessage; it reads
     * currentMedia, so callers must have set it.
     */
    private void loadMediaDetails() {
        MediaAlbumRequester.sendMediaViewCountRequest(logTag, statusId, mediaId, 0);
        MediaAlbumRequester.sendMediaContentDetailsRequest(logTag, mediaId, userTableId, 0);
        ShareHelper.debugLog(logTag, "MediaType " + currentMedia.getMediaType());
        FriendRequestSender.sendMediaAlbumListRequest(logTag, loggedInUserTableId, currentMedia.getMediaType(), "", 10, 0);
    }

    /**
     * Reads the launch extras; when both "VIDEO_URL" and "media_list" are present, the URL
     * resolved from the list wins because it is read later.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("VIDEO_URL")) {
                streamUrl = bundle.getString("VIDEO_URL");
                ShareHelper.debugLog("RingVideoPlayerActivity", "vidurl " + streamUrl);
            }
            statusId = bundle.getString("extStatusId");
            wallOwnerType = bundle.getInt("extWallOwnerType", 0);
            feedType = bundle.getInt("extFeedType", 0);
            pvcType = bundle.getInt("pvcType", 0);

            if (bundle.containsKey("extRootContentType")) {
                rootContentType = bundle.getInt("extRootContentType", 1002);
            }
            if (bundle.containsKey("media_list")) {
                mediaList = (ArrayList<MediaDTO>) bundle.getSerializable("media_list");
                mediaListPosition = bundle.getInt("media_list_position");
                // The position must be a valid index into the list; the media id and local flag
                // come from this entry.
                currentMedia = mediaList.get(mediaListPosition);
                streamUrl = resolveStreamUrl(currentMedia);
                ShareHelper.debugLog(logTag, "videoUrl " + streamUrl);
                mediaId = currentMedia.getMediaId();
                if (currentMedia.isLocal()) {
                    isLocal = true;
                }
            }
            // Without "utid" userTableId stays 0; initViews compares it with the session user to
            // decide whether adding to an album is allowed.
            if (bundle.containsKey("utid")) {
                userTableId = bundle.getLong("utid");
            }
        }
    }

    /**
     * Asks the playlist for its next item with 1 (playPrevious passes 0), restarts the video at
     * the prefixed stream URL and requests that media's details.
     */
    public void playNext() {
        currentMedia = playlist.getNextMediaShouldPlay(1);
        mediaId = currentMedia.getMediaId();
        ShareHelper.debugLog(logTag, " Strm URL " + currentMedia.getStreamUrlWithPrefix() + " Position " + playlist.getCurrentPosition());
        ShareHelper.debugLog(logTag, " Strm URL Title " + currentMedia.getTitle() + " Album " + currentMedia.getAlbumName());
        videoView.setVideo(currentMedia.getStreamUrlWithPrefix(), 0);
        loadMediaDetails();
    }

    /**
     * Same steps as playNext, with 0 to step backwards through the playlist.
     */
    public void playPrevious() {
        currentMedia = playlist.getNextMediaShouldPlay(0);
        mediaId = currentMedia.getMediaId();
        ShareHelper.debugLog(logTag, " Strm URL prev " + currentMedia.getStreamUrlWithPrefix() + " Position " + playlist.getCurrentPosition());
        ShareHelper.debugLog(logTag, " Strm URL Title prev " + currentMedia.getTitle() + " Album " + currentMedia.getAlbumName());
        videoView.setVideo(currentMedia.getStreamUrlWithPrefix(), 0);
        loadMediaDetails();
    }

    /**
     * Only sets the view's stop flag; the view acts on it.
     */
    private void stopVideo() {
        videoView.setShouldStopFlag(true);
    }

    /**
     * Returns the downloaded file's path when the offline store has a record for this stream URL,
     * the file exists and its download state is 2; otherwise it returns the prefixed stream URL.
     * For example, a record in state 1 still streams from the network.
     */
    private String resolveStreamUrl(MediaDTO mediaDTO) {
        String strmUrl = mediaDTO.getStreamUrlWithPrefix();
        if (offlineStore != null) {
            MediaDTO offlineMediaDTO = offlineStore.getSingleOfflineMediaDto(UserSession.getInstance(App.getContext()).getUserTableId(), mediaDTO.getStreamUrl());
            if (offlineMediaDTO != null && AppUtils.isFileExists(offlineMediaDTO.getDowloadedLocalFilePath()) && offlineMediaDTO.getDownloadState() == 2) {
                strmUrl = offlineMediaDTO.getDowloadedLocalFilePath();
            }
        }
        return strmUrl;
    }

    /**
     * Most controls are found inside the controller view, not the activity layout, and all click
     * handling goes through onClick except the back button, which finishes the screen.
     */
    private void initViews() {
        parentPanel = (RelativeLayout) findViewById(R.id.parent_panel);
        parentPanel.setOnClickListener(this);
        videoView = (RingVideoView) findViewById(R.id.play_video_texture);
        playerController = (RingPlayerController) findViewById(R.id.play_video_controller);
        commentsView = (TextView) playerController.findViewById(R.id.comments);
        likesView = (TextView) playerController.findViewById(R.id.likes);
        likeCommentLayout = (LinearLayout) playerController.findViewById(R.id.likeCommentRL);
        likeCommentViewLayout = (RelativeLayout) playerController.findViewById(R.id.likeCommentViewRL);
        backButton = (ImageButton) findViewById(R.id.palyerBackIB);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mediaNameView = (TextView) playerController.findViewById(R.id.textMediaName);
        albumNameView = (TextView) playerController.findViewById(R.id.textAlbumName);
        // With no current media there is nothing to like or comment on, so both social rows are
        // hidden.
        if (currentMedia == null) {
            likeCommentLayout.setVisibility(View.GONE);
            likeCommentViewLayout.setVisibility(View.GONE);
        } else {
            mediaNameView.setText(currentMedia.getTitle());
            albumNameView.setText(currentMedia.getAlbumName());
            ShareHelper.debugLog(logTag, " Strm URL Title " + currentMedia.getTitle() + " Album " + currentMedia.getAlbumName());
            likeCommentLayout.setVisibility(View.VISIBLE);
            likeCommentViewLayout.setVisibility(View.VISIBLE);
        }
        viewsView = (TextView) playerController.findViewById(R.id.views);
        commentIcon = (ImageView) playerController.findViewById(R.id.commentIV);
        likeNumberLayout = (RelativeLayout) playerController.findViewById(R.id.mediaPlayerLikeNumberRL);
        likeIcon = (ImageView) playerController.findViewById(R.id.mediaPlayerLikeImage);
        fireWorksView = (FireWorksView) playerController.findViewById(R.id.playerLikeFireWorksView);
        playlistsIcon = (ImageView) playerController.findViewById(R.id.video_playlistsIV);
        addToAlbumIcon = (ImageView) playerController.findViewById(R.id.addToAlbumIV);
        shareIcon = (ImageView) playerController.findViewById(R.id.shareMedia);
        // The share icon is hidden even though it gets a click listener below.
        shareIcon.setVisibility(View.GONE);
        // For the session user's own content the add-to-album icon is disabled and gets no
        // listener.
        if (UserSession.getInstance(getApplicationContext()).isMySelf(userTableId)) {
            addToAlbumIcon.setEnabled(false);
        } else {
            addToAlbumIcon.setEnabled(true);
            addToAlbumIcon.setOnClickListener(this);
        }
        playlistsIcon.setOnClickListener(this);
        likeNumberLayout.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        likesView.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the layout space for local files, which have no social
        // counts.
        if (isLocal) {
            likeCommentLayout.setVisibility(View.INVISIBLE);
            likeCommentViewLayout.setVisibility(View.INVISIBLE);
            viewsView.setVisibility(View.INVISIBLE);
            likesView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run on the UI thread. Counts above 1 use the plural and 0 or 1 the singular: 2 likes
     * shows "2 Likes", 1 shows "1 Like" and 0 shows "0 Like". It also sets isLiked and both icons
     * from the media's own flags.
     */
    private void updateMediaInfo(ConcurrentSkipListSet<MediaDTO> mediaSet) {
        Iterator<MediaDTO> iterator = mediaSet.iterator();
        while (iterator.hasNext()) {
            MediaDTO mediaContentDTO = iterator.next();
            int comments = mediaContentDTO.getTotalComments();
            int likes = mediaContentDTO.getTotalLikes();
            int views = mediaContentDTO.getTotalViews();
            if (comments > 1) {
                commentsView.setText(comments + " Comments");
            } else {
                commentsView.setText(comments + " Comment");
            }
            if (likes > 1) {
                likesView.setText(likes + " Likes");
            } else {
                likesView.setText(likes + " Like");
            }
            if (views > 1) {
                viewsView.setText(views + " Views");
            } else {
                viewsView.setText(views + " View");
            }
            if (mediaContentDTO.isIComment()) {
                commentIcon.setImageResource(R.drawable.comment_btn__fill);
            } else {
                commentIcon.setImageResource(R.drawable.comment_btn);
            }
            ShareHelper.debugLog(logTag, " isILike " + mediaContentDTO.isILike());
            if (mediaContentDTO.isILike()) {
                isLiked = true;
                likeIcon.setImageResource(R.drawable.like_btn_active);
            } else {
                isLiked = false;
                likeIcon.setImageResource(R.drawable.like_btn);
            }
            mediaNameView.setText(mediaContentDTO.getTitle());
            albumNameView.setText(mediaContentDTO.getAlbumName());
        }
    }

    /**
     * With isLikeInfo the like count is the set's size; otherwise the comment icon is filled when
     * the logged-in identity is in commentUserIds, and the comment count is the size of the given
     * set.
     */
    private void updateLikeCommentInfo(boolean isLikeInfo, ConcurrentSkipListSet<Long> userIds) {
        if (isLikeInfo) {
            if (userIds.size() > 1) {
                likesView.setText(userIds.size() + " Likes");
            } else {
                likesView.setText(userIds.size() + " Like");
            }
        } else {
            if (commentUserIds.contains(loggedInUserIdentity)) {
                commentIcon.setImageResource(R.drawable.comment_btn__fill);
            } else {
                commentIcon.setImageResource(R.drawable.comment_btn);
            }
            if (userIds.size() > 1) {
                commentsView.setText(userIds.size() + " Comments");
            } else {
                commentsView.setText(userIds.size() + " Comment");
            }
        }
    }

    /**
     * Hidden mode adds fullscreen, hide-navigation and low-profile flags. Visible mode keeps only
     * the layout flags, so the content stays laid out behind the bars and does not jump.
     */
    @SuppressLint("InlinedApi")
    private void setSystemUiVisible(boolean visible) {
        ShareHelper.errorLog(logTag, "Visible value-->" + visible);
        int flags;
        if (!visible) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        ShareHelper.errorLog(logTag, "new Visible value-->" + flags);
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
        // Set again on every call, replacing the last listener; when the low-profile flag is gone,
        // for example after the system brings the bars back, the controller is shown again 300 ms
        // later.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ShareHelper.errorLog(logTag, "Visible value changed-->" + visibility);
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerController.show();
                        }
                    }, 300);
                }
            }
        });
    }

}
