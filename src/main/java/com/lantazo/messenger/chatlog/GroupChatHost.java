/*
 * Builds a RecyclerView with a ChatLogAdapter for one owner id, taken from the arguments or else
 * from the session, and refills the whole adapter from ChatSmsDatabase. The packet listener is
 * added in onCreateView and removed in onDestroyView, so it exists only while the view does.
 */
package com.lantazo.messenger.chatlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;

import app.core.chat.db.ChatSmsDatabase;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * The chats tab of the home screen: the chat log of the signed-in account ("current_sender") from
 * the chat database, newest conversation first, reloaded when the packet code reports chat log
 * changes (local 6005, 6030-6032) and when the log asks for more (after a delete).
 */
public class GroupChatHost extends Fragment implements ChatLogAdapter.FetchMoreListener, ActionReceiveListener {

    private static final int[] LOCAL_ACTIONS = {6005, 6030, 6031, 6032};

    private RecyclerView recyclerView;
    private ChatLogAdapter adapter;
    private long ownerId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing argument and an explicit 0 are treated alike: both fall back to the session's
        // user table id.
        ownerId = args != null ? args.getLong("current_sender", 0) : 0;
        if (ownerId == 0) {
            ownerId = UserSession.getInstance(App.getContext()).getUserTableId();
        }
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(com.lantazo.vendor.R.id.chat_log_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ChatLogAdapter(getActivity(), this, ownerId, false);
        recyclerView.setAdapter(adapter);
        // Paired with the removal in onDestroyView; without it the processor would keep calling a
        // fragment whose view is gone.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(LOCAL_ACTIONS, this);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        // The same action array as at registration, so exactly the listeners that were added are
        // removed.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(LOCAL_ACTIONS, this);
        super.onDestroyView();
    }

    public ChatLogAdapter getAdapter() {
        return adapter;
    }

    /** Redraws the chat list after its rows changed (for example all marked read). */
    public void onlyNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchMoreData() {
        reload();
    }

    private void reload() {
        // The adapter is null before onCreateView. isAdded drops callbacks that arrive after the
        // fragment has left its activity.
        if (adapter != null && isAdded()) {
            // The whole list is replaced and redrawn each time, not diffed.
            adapter.setAdapterData(ChatSmsDatabase.getChatSmsDatabaseInstance().getChatLog(ownerId));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Server messages are ignored; only local actions trigger a reload.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
        // runOnUiThread runs the reload at once on the UI thread and posts it from any other
        // thread. With no activity, the event is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }
}
