/*
 * Lists a post's sharers by handing a RecyclerView, an empty-text view and a progress bar to a
 * LikeActionController in mode 5. The controller is registered for action 250 with
 * DataPacketQueueProcessor before the share list request goes out. onDestroy unregisters it with
 * the same ACTIONS array.
 */
package com.lantazo.newsfeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.likecomment.LikeActionController;
import com.lantazo.vendor.R;

import org.json.JSONObject;

import app.core.user.session.FriendRequestSender;
import app.messaging.DataPacketQueueProcessor;

/** The people who shared a post (the like list in share mode, 5). */
public class BookShareListActivity extends AppCompatActivity implements LikeActionController.LikeActionListener {

    /**
     * The one action the controller listens for; the same array is passed to add and remove, so
     * both calls name the same actions.
     */
    private static final int[] ACTIONS = {250};
    private LikeActionController controller;

    public static void startActivityForStatusShareList(Activity activity, String statusId, int shareCount, UserRoleDto role) {
        activity.startActivity(new Intent(activity, BookShareListActivity.class).putExtra("stId", statusId).putExtra("count", shareCount)
                .putExtra("role", role));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText(R.string.no_shares_yet);
        ProgressBar loading = new ProgressBar(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(loading);
        root.addView(empty);
        root.addView(list);
        setContentView(root);
        String statusId = getIntent().getStringExtra("stId");
        UserRoleDto role = (UserRoleDto) getIntent().getParcelableExtra("role");
        // A missing role extra becomes a default UserRoleDto (role 0, roleId 0), so the controller
        // always gets a non-null role.
        controller = new LikeActionController(this, list, statusId, role == null ? new UserRoleDto() : role, 5);
        // The share count extra defaults to 0 when the caller gave none.
        controller.setRequiredIdValue(statusId, null, null, getIntent().getIntExtra("count", 0), null);
        controller.setRequiredView(empty, loading, this);
        // Registering before sending means the listener is in place when the reply to the request
        // arrives.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, controller);
        FriendRequestSender.sendShareListRequest(statusId);
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, controller);
        super.onDestroy();
    }

    /**
     * Left empty: this screen takes no action on either listener callback.
     */
    @Override
    public void processClientPacketId(String clientPacketId, String uuid, JSONObject jsonObject) {
    }

    @Override
    public void isLoading(boolean loading) {
    }
}
