/*
 * Loads an album's media list and a user's profile from the server and publishes each through its
 * own LiveData as loading, success or error. A request method sends a packet, stores its packet id
 * in a PacketSequenceTracker and arms a 10-second timeout message. onReceivedMessage keeps only
 * replies whose client packet id matches that tracker, gathers multi-part media replies in
 * pendingMedia, and posts the result once every part has arrived. Each tracker must be reset
 * before its next request can go out, whether by a final reply, an error reply or the timeout.
 */
package com.lantazo.mediaplayer.album.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.baseclasses.ResponseException;
import com.lantazo.baseclasses.Resource;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.utils.JsonKeys;

import app.core.user.session.FriendRequestSender;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with DataPacketQueueProcessor for the given action types on construction and
 * unregistered in dispose, so it gets server replies for as long as it lives.
 */
public class AlbumMediaLoader implements ActionReceiveListener {

    /**
     * Tag passed to ShareHelper's error and stack-trace logging in this class.
     */
    private static String logTag = "b";
    /**
     * Handles the timeout messages: what 1 resets the media tracker and what 2 resets the profile
     * tracker, so a request left without a reply stops blocking the next one.
     */
    Handler.Callback messageCallback;
    /**
     * Packet id of the last media request sent; written in getVideosListByUser.
     */
    private String lastMediaRequestId = "";
    /**
     * Album id sent with each media request and replaced by the "albId" of every successful media
     * reply, so the first request goes out with the initial empty value.
     */
    private String currentAlbumId = "";
    private MutableLiveData<Resource<ArrayList<MediaDTO>>> mediaLiveData;
    private MutableLiveData<Resource<Profile>> profileLiveData;
    /**
     * Track the packet id and the parts received for the request in flight, one tracker for media
     * and one for the profile.
     */
    private PacketSequenceTracker mediaSequences = new PacketSequenceTracker();
    private PacketSequenceTracker profileSequences = new PacketSequenceTracker();
    /**
     * Replaced in the constructor by a handler built on messageCallback, so the timeout messages
     * reach that callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids of every media item already published or seeded through addExistingMediaToMap; replies
     * skip ids found here, so an item never appears twice.
     */
    private Set<String> loadedMediaIds;
    // The parts of a multi-part reply, gathered until the last one arrives.
    private ArrayList<MediaDTO> pendingMedia = new ArrayList<>();

    /**
     * The handler is built with Handler(Callback), which binds it to the looper of the thread
     * running this constructor, so the object must be created on a looper thread such as the main
     * thread.
     */
    public AlbumMediaLoader(int[] actionType) {

        mediaLiveData = new MutableLiveData<>();
        profileLiveData = new MutableLiveData<>();
        loadedMediaIds = new HashSet<>();
        messageCallback = msg -> {
            try {
                switch (msg.what) {
                    case 1:
                        ShareHelper.debugLog("MutipleServerCallTracking", "Request Reseted " + msg.what);
                        mediaSequences.resetSequencesWithPacketId();
                        break;
                    case 2:
                        ShareHelper.debugLog("MutipleServerCallTracking", "Request Reseted " + msg.what);
                        profileSequences.resetSequencesWithPacketId();
                        break;
                }
            } catch (Exception e) {
                ShareHelper.errorLog(logTag, " ");
            }
            // Returning false lets the handler's own handleMessage run as well.
            return false;
        };
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionType, this);
        handler = new Handler(messageCallback);
    }

    /**
     * Seeds the duplicate filter with items the caller already shows, so later pages don't add
     * them again.
     */
    public void addExistingMediaToMap(ArrayList<MediaDTO> mediaDTOArrayList) {

        for (MediaDTO mediaDTO: mediaDTOArrayList) {
            loadedMediaIds.add(mediaDTO.getMediaId());
        }
    }

    /**
     * Unregisters for the given action types; callers should pass the same array given to the
     * constructor so the listener is really removed.
     */
    public void dispose(int[] actionsType) {

        mediaLiveData = null;
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionsType, this);
    }

    public MutableLiveData<Resource<ArrayList<MediaDTO>>> getMediDtoLiveData() {
        return mediaLiveData;
    }

    public MutableLiveData<Resource<Profile>> getProfileLiveData() {
        return profileLiveData;
    }

    /**
     * Sends a profile request only when no earlier one is in flight; a second call before the
     * reply or the timeout does nothing. setValue needs the main thread, and the timeout message 2
     * resets the tracker after 10000 ms = 10 seconds if no reply ends it first.
     */
    public void getUserProfile(long id) {
        if (profileSequences.isPackedIdReseted()) {
            ShareHelper.debugLog("MutipleServerCallTracking", "fetching profile data from album: ");
            profileLiveData.setValue(Resource.loading());
            String packetId = FriendRequestSender.sendUserDetailsRequest(id);
            profileSequences.setPacketId(packetId);
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessageDelayed(msg, 10000);
        }

    }

    /**
     * Requests the next page of up to 10 items after pivot, with the same in-flight guard and
     * 10-second timeout as getUserProfile but message 1. pendingMedia starts empty here, so the
     * parts of this reply don't mix with those of an earlier one.
     */
    public void getVideosListByUser(long id, String pivot) {

        if (mediaSequences.isPackedIdReseted()) {
            ShareHelper.debugLog("MutipleServerCallTracking", "fetching media data from album: ");
            mediaLiveData.setValue(Resource.loading());
            String packetId = FriendRequestSender.getAllMediaFrom_all_Album(currentAlbumId, pivot, 10, id);
            lastMediaRequestId = packetId;
            mediaSequences.setPacketId(packetId);
            pendingMedia = new ArrayList<>();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 10000);
        }
    }

    /**
     * Replies may arrive on a background thread, which is why results go out through postValue
     * rather than setValue.
     */
    @Override
    public void onReceivedMessage(ServerMessage messageFromServer) {

        try {

            int action = messageFromServer.getAction();

            // Packets whose check byte is above 1 are dropped before any parsing.
            if (messageFromServer.getCheckByte() > 1) {
                return;
            }

            JSONObject jsonObject = messageFromServer.getJsonObject();

            String sequece = "";

            switch (action) {
                // media contents of an album
                case 265: {

                    try {

                        // Drops stale replies: only the packet id of the request in flight is
                        // accepted, so a reply that arrives after its timeout is ignored.
                        if (!mediaSequences.getPacketId().equals(messageFromServer.getClientPacketID())) {
                            return;
                        }

                        // A failed reply cancels the timeout and resets the tracker so the next
                        // request can go out at once, then posts the server's "mg" text as the
                        // error.
                        if (!jsonObject.optBoolean(JsonKeys.success, false)) {
                            handler.removeMessages(1);
                            mediaSequences.resetSequencesWithPacketId();
                            String message = jsonObject.optString("mg");
                            mediaLiveData.postValue(Resource.error(new ResponseException(message)));
                            return;
                        }

                        JSONArray contentsArray = jsonObject.getJSONArray("mdaCntntLst");
                        String albumName = jsonObject.optString(JsonKeys.albumName);
                        currentAlbumId = jsonObject.optString("albId");
                        int albumType = jsonObject.getInt("mdaT");
                        // Same list object as pendingMedia, so items from every part of a
                        // multi-part reply add up in one list.
                        ArrayList<MediaDTO> mediaList = pendingMedia;
                        // A reply without a sequence counts as single-part "1/1" and completes the
                        // request by itself.
                        sequece = jsonObject.optString(JsonKeys.sequence, "1/1");

                        String npuuid = jsonObject.optString("npuuid");
                        ShareHelper.debugLog("MutipleServerCallTracking", "nextPivotId: " + npuuid + " albnId: " + currentAlbumId + " seq: " + sequece);

                        for (int i = 0; i < contentsArray.length(); i++) {
                            JSONObject contentJSON = contentsArray.getJSONObject(i);
                            // Only contents whose album type is 2 become items; for any other type
                            // the reply still counts as a received part but adds nothing.
                            if (albumType == 2) {
                                MediaDTO mediaDTO = MediaAlbumRequester.processMediaContentJSON(contentJSON);
                                if (mediaDTO.getMediaType() == 0) {
                                    mediaDTO.setMediaType(albumType);
                                }
                                // Items with an empty id or an id seen before are skipped, so the
                                // posted page holds only new items.
                                if (!TextUtils.isEmpty(mediaDTO.getMediaId()) && !loadedMediaIds.contains(mediaDTO.getMediaId())) {
                                    loadedMediaIds.add(mediaDTO.getMediaId());
                                    mediaList.add(mediaDTO);
                                }
                            }
                        }

                        mediaSequences.processSequenceWithPacketId(messageFromServer.getClientPacketID(), sequece);
                        if (mediaSequences.checkIfAllSequenceAvailableWithPackedId()) {
                            mediaSequences.resetSequencesWithPacketId();
                            // A fresh pendingMedia keeps later requests from touching the list
                            // just posted, because mediaList still points to the old one.
                            pendingMedia = new ArrayList<>();
                            // npuuid is the next pivot; the caller passes it back to
                            // getVideosListByUser to load the following page.
                            mediaLiveData.postValue(Resource.success(mediaList, npuuid == null ? "" : npuuid));
                            handler.removeMessages(1);
                        }

                    } catch (Exception e) {
                        ShareHelper.printStackTrace(logTag, e);
                    }
                    break;
                }

                // user details
                case 204: {
                    try {
                        if (!profileSequences.getPacketId().equals(messageFromServer.getClientPacketID())) {
                            return;
                        }
                        if (jsonObject.getBoolean(JsonKeys.success)) {
                            JSONObject userDetailsJson = jsonObject.getJSONObject(JsonKeys.userDetails);
                            String userName = userDetailsJson.optString(JsonKeys.firstName);
                            sequece = jsonObject.optString(JsonKeys.sequence, "1/1");
                            long profileId = userDetailsJson.optLong("utId");
                            // The page owner falls back to the user's own id and the page type to
                            // 1 when the reply lacks them.
                            long pgOwnr = jsonObject.optLong("pgOwnr", profileId);
                            int pageType = jsonObject.optInt("pType", 1);
                            String profileImagePath = userDetailsJson.optString(JsonKeys.profileImage);

                            Profile profile = new Profile();
                            profile.setUserTableId(profileId);
                            profile.setFirstName(userName);
                            profile.setImagePath(profileImagePath);
                            profile.setProfileType(pageType);
                            profile.setFriendPageOwner(pgOwnr);
                            ShareHelper.debugLog("MutipleServerCallTracking", "fetching profile data complete: ");
                            profileSequences.processSequenceWithPacketId(messageFromServer.getClientPacketID(), sequece);
                            // The profile is posted only when every part has arrived; each part
                            // builds a fresh Profile, so the posted one comes from the last part.
                            if (profileSequences.checkIfAllSequenceAvailableWithPackedId()) {
                                profileSequences.resetSequencesWithPacketId();
                                profileLiveData.postValue(Resource.success(profile));
                                handler.removeMessages(2);
                            }
                        } else {
                            handler.removeMessages(2);
                            profileSequences.resetSequencesWithPacketId();
                            String message = jsonObject.optString("mg");
                            profileLiveData.postValue(Resource.error(new ResponseException(message)));
                        }
                    } catch (Exception e) {

                    }

                }
            }

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    @Override
    public void onLocalDataReceived(int actionType, Object data) {

    }
}
