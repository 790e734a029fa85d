package app.core.chat.adapter;

import android.content.Context;

import com.lantazo.messenger.common.ChatItem;
import java.util.Vector;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new android.view.View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    private long count;
    public int getCount() { return 0; }
    public void setData(Vector<ChatItem> arg0, RecyclerView arg1, boolean arg2) {}
    public void removeItemDecorator(RecyclerView arg0) {}
    public void clearHeaderCache() {}
    public ChatMessageAdapter(android.content.Context arg0) {
    }
}
