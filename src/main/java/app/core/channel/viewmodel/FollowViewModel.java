/*
 * Sends a follow or unfollow request for a channel and turns the matching server reply into a
 * FollowUnfollowResponse posted to LiveData. getFollowUnfollowData registers this object with
 * DataPacketQueueProcessor for action 2022 the first time it is called. It then sends the request
 * and returns the same LiveData every time. onReceivedMessage keeps only the reply whose client
 * packet id matches the latest request. dispose, which onCleared calls, unregisters the listener.
 */
package app.core.channel.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.services.model.FollowUnfollowResponse;
import com.lantazo.channel.utils.ChannelRequestBuilder;
import com.lantazo.utils.JsonKeys;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import org.json.JSONObject;

/**
 * Follows a channel the user does not follow, or unfollows it (2022), and publishes the reply as a
 * FollowUnfollowResponse.
 */
public class FollowViewModel extends ViewModel implements ActionReceiveListener {
    private static final int[] ACTIONS = {2022};
    private final MutableLiveData<Object> followUnfollowData = new MutableLiveData<>();
    /**
     * Empty until a request is sent, so replies that arrive earlier are ignored.
     */
    private String packetId = "";
    private boolean listening;

    public LiveData<Object> getFollowUnfollowData(ChannelDTO channel) {
        // The listening flag keeps repeat calls from registering the same listener twice.
        if (!listening) {
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
            listening = true;
        }
        // A channel with a subscription time greater than 0 gets 2, and any other channel gets 1;
        // for example, subscriptionTime 0 sends 1.
        packetId = ChannelRequestBuilder.followUnfollowChannel(channel.getChannelId(), channel.getSubscriptionTime() > 0 ? 2 : 1);
        return followUnfollowData;
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // Only the latest request counts: once a second request is sent, a late reply to the first
        // no longer matches and is dropped.
        if (!packetId.equals(message.getClientPacketID())) {
            return;
        }
        JSONObject json = message.getJsonObject();
        FollowUnfollowResponse response = new FollowUnfollowResponse();
        response.setSucs(json.optBoolean(JsonKeys.success));
        response.setChnlId(json.optString("chnlId"));
        response.setSubVal(json.optInt("subVal"));
        response.setErrorMessage(json.optString("msg"));
        // postValue lets this run on whatever thread delivers the message.
        followUnfollowData.postValue(response);
    }

    /**
     * Safe to call more than once; after it runs, the next getFollowUnfollowData registers again.
     */
    public void dispose() {
        if (listening) {
            DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
            listening = false;
        }
    }

    @Override
    protected void onCleared() {
        dispose();
    }
}
