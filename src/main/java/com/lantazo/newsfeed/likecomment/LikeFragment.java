/*
 * Opens a dialog listing who liked something. Every static entry point funnels into show, which
 * packs the ids into fragment arguments. onCreateView builds the views in code, creates a
 * LikeActionController over them, registers it for action 92 and only then sends the like-list
 * request. onDestroyView unregisters that same controller with the same action array, so later
 * replies stop reaching a view that has gone.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem;
import com.lantazo.vendor.R;

import org.json.JSONObject;

import app.core.user.session.FriendRequestSender;
import app.messaging.DataPacketQueueProcessor;

/**
 * The people who liked a post, picture or medium (92), listed by a LikeActionController; asks the
 * server for them when shown.
 */
public class LikeFragment extends DialogFragment implements LikeActionController.LikeActionListener {

    /**
     * One array is used both to add and to remove the listener, so the two calls cover the same
     * actions.
     */
    private static final int[] ACTIONS = {92};
    private LikeActionController controller;

    private static void show(Activity activity, String statusId, String albumId, String contentId, int totalLikes,
                             int wallOwnerType, int type, UserRoleDto role) {
        // Without a FragmentActivity there is no support fragment manager, and the call returns
        // without showing anything.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreateView; only stId, cntntId, total, type and role are
        // read there.
        args.putString("stId", statusId);
        args.putString("albId", albumId);
        args.putString("cntntId", contentId);
        args.putInt("total", totalLikes);
        args.putInt("wOnrTp", wallOwnerType);
        args.putInt("type", type);
        args.putParcelable("role", role);
        fragment.setArguments(args);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "LikeFragment");
    }

    public static void showLikeFragment(Activity activity, String statusId, String albumId, String imageId, int totalLikes,
                                        int wallOwnerType, int type, UserRoleDto role) {
        show(activity, statusId, albumId, imageId, totalLikes, wallOwnerType, type, role);
    }

    public static void showLikeFragmentForMedia(Activity activity, String statusId, String albumId, String mediaId, int totalLikes, UserRoleDto role) {
        // Media likes pass 0 for both the wall owner type and the type.
        show(activity, statusId, albumId, mediaId, totalLikes, 0, 0, role);
    }

    public static void showLikeFragmentFullScreen(Activity activity, String statusId, String albumId, String imageId, int totalLikes,
                                                  int wallOwnerType, boolean full, UserRoleDto role) {
        // Always passes 0 as the type.
        show(activity, statusId, albumId, imageId, totalLikes, wallOwnerType, 0, role);
    }

    public static void showLikeFragmentForStatus(Activity activity, FeedItem feedItem, UserRoleDto role) {
        // A status has no album or content id, so the later like-list request is sent with a null
        // content id.
        show(activity, feedItem.getStatusId(), null, null, feedItem.getNumberOfLikes(), feedItem.getWallOwnerType(), feedItem.getType(), role);
    }

    public static void showLikeFragmentFromExoPlayer(Activity activity, String statusId, String albumId, String mediaId, int totalLikes,
                                                     UserRoleDto role, int wallOwnerType, int feedType, int rootContentType) {
        show(activity, statusId, albumId, mediaId, totalLikes, wallOwnerType, feedType, role);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are expected to be set; show sets them every time, and a fragment made without
        // them fails below.
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(inflater.getContext());
        empty.setText(R.string.no_likes_yet);
        empty.setVisibility(View.GONE);
        // Added in the order loading, empty text, list, stacked vertically; the empty text starts
        // hidden.
        ProgressBar loading = new ProgressBar(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(loading);
        root.addView(empty);
        root.addView(list);
        String statusId = args.getString("stId");
        String contentId = args.getString("cntntId");
        UserRoleDto role = (UserRoleDto) args.getParcelable("role");
        // A null role becomes an empty UserRoleDto for the controller, while the request below
        // sends role id 0.
        controller = new LikeActionController(getActivity(), list, contentId, role == null ? new UserRoleDto() : role, args.getInt("type"));
        controller.setRequiredIdValue(statusId, null, null, args.getInt("total"), contentId);
        controller.setRequiredView(empty, loading, this);
        // Registering before the request goes out means a reply cannot come back before a receiver
        // is listening.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, controller);
        FriendRequestSender.sendLikeListRequest(statusId, contentId, role == null ? 0 : role.getRoleId());
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is torn down, so no reply is handled against a view that is
        // gone.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, controller);
        super.onDestroyView();
    }

    @Override
    public void processClientPacketId(String clientPacketId, String uuid, JSONObject jsonObject) {
    }

    @Override
    public void isLoading(boolean loading) {
    }
}
