/*
 * Feeds a RecyclerView of chat background thumbnails for one chat, identified by targetId,
 * optionally followed by a trailing tile that asks the listener for more background options. The
 * caller hands over the list with setAdapterData and the number to show with setDisplayCount.
 * getItemCount and getItemViewType both derive from displayCount, so the list must hold at least
 * that many entries. A type 1 row loads its image through Glide and, when tapped, stores the
 * chosen URL as the chat background and notifies the listener. The type 2 row only forwards a
 * request for more options.
 */
package com.lantazo.messenger.chatsetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.customview.SquareImageView;
import com.lantazo.messenger.groupchat.activity.GroupChatSettingsActivity;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.chat.info.ChatUtils;

import com.bumptech.glide.request.target.ViewTarget;

import java.util.ArrayList;

public class ChatBackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BackgroundItem> items = new ArrayList<>();
    /**
     * Number of background tiles to show; it starts at 0, so until setDisplayCount is called the
     * adapter shows only the trailing tile at position 0.
     */
    private int displayCount = 0;
    private ChatBackgroundListener listener;
    /**
     * Chat whose background is updated when a background tile is tapped.
     */
    private long targetId;
    private Context context;

    public ChatBackgroundAdapter(Context context, ChatBackgroundListener listener, long targetId) {
        this.listener = listener;
        this.context = context;
        this.targetId = targetId;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    /**
     * Replaces the list reference and calls no notify method, so the RecyclerView is not refreshed
     * here.
     */
    public void setAdapterData(ArrayList<BackgroundItem> items) {
        this.items = items;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    @Override
    public int getItemCount() {
        // With displayCount 3 this gives 3 + 1 = 4 rows; with displayCount 4 it gives 4 + 0 = 4
        // rows.
        return getDisplayCount() + getExtraItemCount();
    }

    // One extra "more" tile is shown unless four backgrounds are displayed.
    private int getExtraItemCount() {
        if (getDisplayCount() == 4)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be type 2, and only when the extra tile exists: with
        // displayCount 3, position 3 is type 2, while with displayCount 4 every position is type
        // 1.
        if (getExtraItemCount() == 1 && position == getItemCount() - 1)
            return 2;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 2: {
                NoChatViewHolder noChatViewHolder = (NoChatViewHolder) holder;
                noChatViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets a static mode flag on the settings activity before asking the
                        // listener for more backgrounds.
                        GroupChatSettingsActivity.photoMode = 0;
                        listener.moreBackgorundOption(context.getResources().getString(R.string.more_background), false);
                    }
                });
                return;
            }
            case 1: {
                final BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) holder;
                String imageUrl = items.get(position).getFullurl();
                // The first background carries the check mark; every other tile hides it, which
                // also clears a check left on a recycled holder.
                if (position == 0) {
                    backgroundViewHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    backgroundViewHolder.checkView.setVisibility(View.GONE);
                }
                // The custom target puts each Glide callback's drawable directly on the holder's
                // image, so the placeholder, the error drawable and the loaded result all land on
                // the same view.
                ViewTarget<SquareImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable> target = new ViewTarget<SquareImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(backgroundViewHolder.image) {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        backgroundViewHolder.image.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        backgroundViewHolder.image.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        backgroundViewHolder.image.setImageDrawable(resource.getCurrent());
                    }
                };
                com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext()).load(imageUrl);
                // Caches on disk and shows the same white drawable both while loading and on
                // failure.
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                request.placeholder(R.drawable.select_chat_background_white);
                request.error(R.drawable.select_chat_background_white);
                request.into(target);
                backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the URL again at click time using the bound position; every
                        // occurrence of "thumb" is removed, so "bg/thumbimg.jpg" becomes
                        // "bg/img.jpg" before it is saved for targetId.
                        String imgUrl = items.get(position).getFullurl();
                        if (imgUrl.contains("thumb")) {
                            imgUrl = imgUrl.replace("thumb", "");
                        }
                        ChatUtils.updateChatBackground(targetId, imgUrl);
                        listener.setBackgroundOption();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                View itemView = layoutInflater.inflate(R.layout.chat_background_selected, parent, false);
                return new BackgroundViewHolder(itemView);
            }
            case 2: {
                View itemView = layoutInflater.inflate(R.layout.no_chat_with_more, parent, false);
                return new NoChatViewHolder(itemView);
            }
        }
        return null;
    }

    public static class NoChatViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout noChatContainer;

        public NoChatViewHolder(View itemview) {
            super(itemview);
            noChatContainer = (RelativeLayout) itemView.findViewById(R.id.no_chat_with_more);
        }
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public final SquareImageView image;
        public final FrameLayout checkView;

        public BackgroundViewHolder(View itemview) {
            super(itemview);
            image = (SquareImageView) itemView.findViewById(R.id.imageView1);
            checkView = (FrameLayout) itemView.findViewById(R.id.checkView);
        }
    }

}
