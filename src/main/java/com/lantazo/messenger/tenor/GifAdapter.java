/*
 * Binds a list of GifItem entries into RecyclerView cells. Each cell's image is loaded with Glide
 * from the item's tiny URL, and the cell's progress bar is hidden once that image is ready.
 * Tapping a cell builds a message from the item's original and tiny URLs and passes it to the
 * hosting chat activity. The adapter reads the list it was given on every call, so the owner
 * changes that list in place and then notifies the adapter.
 */
package com.lantazo.messenger.tenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.vendor.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
    /**
     * Held by reference, not copied: TenorFragment adds to and clears this same list, and each
     * bind reads it directly.
     */
    private List<GifItem> gifItems;
    /**
     * Serves both as the Glide request context and as the target of tap callbacks, so it must be
     * the hosting chat activity.
     */
    private Context context;


    public GifAdapter(List<GifItem> gifItems, Context context) {
        this.gifItems = gifItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return gifItems.size();
    }

    @Override
    public void onBindViewHolder(final GifViewHolder holder, int position) {
        final GifItem gifItem = gifItems.get(position);

        final ProgressBar progressBar = holder.progressBar;

        DrawableRequestBuilder gifRequest = Glide.with(context).load(gifItem.getTinyUrl());
        // Both callbacks return false, so Glide carries on with its own handling; when a load
        // fails, the progress bar stays visible.
        gifRequest.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        });
        // SOURCE keeps the downloaded original data on the disk cache, so a recycled cell that is
        // bound again can read it from disk.
        gifRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        gifRequest.into(holder.gifImageView);

        final String tenorMessage = MessageUtils.makeTenorMessage(gifItem.getOriginalUrl(), gifItem.getTinyUrl());

        holder.gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context that is not a SingleFriendChatActivity goes through the
                // GroupChatActivity cast in the else branch.
                if (context instanceof SingleFriendChatActivity) {
                    ((SingleFriendChatActivity) context).sendTenorMessage(tenorMessage);
                }else {
                    ((GroupChatActivity) context).sendTenorMessage(tenorMessage);
                }
            }
        });
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View gifItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item_layout, parent, false);
        return new GifViewHolder(gifItem);
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView gifImageView;
        public ProgressBar progressBar;

        public GifViewHolder(View itemView) {
            super(itemView);
            gifImageView = (ImageView) itemView.findViewById(R.id.gif_image_view);
            progressBar = itemView.findViewById(R.id.pBar);
        }
    }

}
