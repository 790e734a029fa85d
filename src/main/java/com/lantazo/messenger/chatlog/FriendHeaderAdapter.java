package com.lantazo.messenger.chatlog;

import android.app.Activity;
import java.util.ArrayList;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FriendHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    private Object newRequestPosition;
    public int getNewRequestPosition() { return 0; }
    public void notifyDataSetChanged() {}
    public FriendHeaderAdapter(Activity arg0, ArrayList<HeaderItem> arg1) {
    }
}
