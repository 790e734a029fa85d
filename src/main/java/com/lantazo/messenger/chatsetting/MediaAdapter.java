package com.lantazo.messenger.chatsetting;

import java.util.Vector;

import java.util.ArrayList;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    private boolean selected;
    public void setSelected(boolean selected) { this.selected = selected; }
    private ArrayList<String> selectedPacketId;
    public ArrayList<String> getSelectedPacketId() { return selectedPacketId; }
    public MediaAdapter(MediaHistoryActivity arg0, MediaHistoryActivity arg1, Vector arg2, Vector<MediaItem> arg3, androidx.recyclerview.widget.GridLayoutManager arg4, long arg5) {
    }
}
