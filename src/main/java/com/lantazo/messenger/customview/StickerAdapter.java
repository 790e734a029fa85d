/*
 * Shows the stickers of one category in a RecyclerView and sends the chosen one to a listener.
 * Each cell first loads the sticker from local storage with Glide. If that fails, it loads the
 * sticker from a market URL built from the category id and queues a download of it into the local
 * sticker folder. Clicks are throttled by counters shared by all cells. Each accepted click adds
 * the sticker to the recent list, creating the recent category with id 0 when it is missing, and
 * then hands a MediaPickResult to the listener.
 */
package com.lantazo.messenger.customview;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.core.chat.event.ActivityNotifier;
import app.core.chat.event.MediaPickResult;
import app.chat.info.ChatUtils;
import app.messaging.DataPacketQueueProcessor;
import core.app.market.prefs.PrefsReset;
import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;
import app.core.sticker.data.StickerImageDownloader;
import app.core.sticker.db.StickerImageDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the square sticker view found by id item in the inflated cell.
     */
    private final class StickerViewHolder extends RecyclerView.ViewHolder {
        private StickerSquareImageView imageView;

        public StickerViewHolder(View convertView) {
            super(convertView);
            imageView = (StickerSquareImageView) convertView.findViewById(R.id.item);
        }
    }

    private ArrayList<StickerImage> stickers;
    public ActivityNotifier.AudioRecordListener clickListener;
    /**
     * Written into every sticker before its market URL and download folder are built.
     */
    int categoryId = 1;
    /**
     * Shared by all cells, so the throttle counts clicks on any sticker, not per sticker.
     */
    private long lastClickTime;
    private int clickCount;

    public StickerAdapter(int categoryId, ArrayList<StickerImage> stickers, ActivityNotifier.AudioRecordListener clickListener) {
        LayoutInflater inflater = LayoutInflater.from(App.getContext());
        this.stickers = stickers;
        this.clickListener = clickListener;
        this.categoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // The cast holds because onCreateViewHolder only creates StickerViewHolder.
        StickerViewHolder rowHolder = (StickerViewHolder) holder;
        final StickerImage sticker = stickers.get(position);
        final String strImageUrl = ChatUtils.getStickerRootPath(App.getContext()) + "/" + sticker.getImage_Path();

        // falls back to loading the sticker from the market when the local file can't be loaded
        final ViewTarget target = new ViewTarget<StickerSquareImageView, GlideDrawable>(rowHolder.imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Clears the cell, then fetches the sticker from the market and queues its
                // download.
                rowHolder.imageView.setImageDrawable(errorDrawable);
                loadStickerImage(sticker, rowHolder.imageView);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                rowHolder.imageView.setImageDrawable(resource.getCurrent());
            }
        };

        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(strImageUrl);
        // A transparent color is shown on failure, and DiskCacheStrategy.SOURCE keeps the original
        // file data in Glide's disk cache.
        request.error(R.color.transparent);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.into(target);
        rowHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // at most 5 quick clicks, then a 3 second pause is required
                if (clickCount < 5) {
                    // Example: clicks one to five go through and stamp the time. A sixth click
                    // within 3000 ms of the fifth only shows the toast. A click at 3000 ms or
                    // later resets the count to 0 and is sent, and the next five clicks pass
                    // again.
                    clickCount++;
                    onStickerClicked(sticker);
                    lastClickTime = System.currentTimeMillis();
                } else if (((System.currentTimeMillis() - lastClickTime) >= 3000)) {
                    clickCount = 0;
                    onStickerClicked(sticker);
                } else {
                    ToastHelper.showShort(App.getContext(), R.string.please_wait);
                }


            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.emoticons_item_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    private void loadStickerImage(StickerImage sticker, StickerSquareImageView imageView) {
        sticker.setsClId(categoryId);
        // The URL is the market base followed by sClId/sCtId/imUrl.
        final String strImageUrl = PrefsReset.getRingMarketStickersURL(App.getContext()) + sticker.getsClId() + "/" + sticker.getsCtId() + "/" + sticker.getimUrl();
        // The download is queued apart from Glide, which fetches the same URL itself and caches
        // both source and result.
        downloadSticker(sticker, strImageUrl);
        DrawableRequestBuilder request = Glide.with(App.getContext()).load(strImageUrl);
        request.error(R.color.transparent);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(imageView);
    }

    /**
     * Synchronized on the adapter, so two calls never build the folder and queue a download at the
     * same time.
     */
    private synchronized void downloadSticker(StickerImage sticker, String strImageUrl) {
        StickerImageDownloader download = StickerImageDownloader.getInstance();
        String strImageName = PrefsReset.SaveImageNamewithoutExtension(sticker.getimUrl());
        String path = ChatUtils.getStickerRootPath(App.getContext());
        path = path + "/" + sticker.getsClId() + "/" + sticker.getsCtId() + "/";
        File sd = new File(path);
        File mediaStorageDir = null;
        // An empty .nomedia file keeps Android's media scanner out of the folder; a failure to
        // create it is only logged.
        mediaStorageDir = new File(path, ".nomedia");
        try {
            sd.mkdirs();
            mediaStorageDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The destination is the folder root/sClId/sCtId/ plus the name that
        // SaveImageNamewithoutExtension returns for imUrl.
        String mImageName = sd.toString() + "/" + strImageName;
        sticker.setDestinationFile(new File(mImageName));
        // A URL the downloader already reports as downloaded is not queued again.
        if (!download.isAlreadyDownloadedStage(strImageUrl)) {
            download.addStickerImageList(strImageUrl, sticker, false);
            download.saveImage("CategoryWiseStrickerDataAdapter");
        }
    }

    private void onStickerClicked(StickerImage sticker) {
        MediaPickResult result = new MediaPickResult();
        // Sticker type 1, with the local image path as the symbol.
        result.setStickerType(1);
        result.setSymbol(sticker.getImage_Path());
        try {
            StickerImageDatabase imDb = StickerImageDatabase.getStickerImageDatabase();
            // Only when addToRecent returns true and no category 0 exists is the recent category
            // created, marked as downloaded, and listeners told with code 5020.
            if (imDb.addToRecent(sticker)) {
                if (!imDb.isExistCategoryId(0)) {
                    Sticker recentCategory = new Sticker();
                    recentCategory.setsClId(0);
                    recentCategory.setsCtId(0);
                    recentCategory.setsctName("recent");
                    recentCategory.setDownloaded(true);
                    imDb.insertOrUpdateRingIdStickerList(recentCategory);

                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, PrefsReset.getOneDefaultStickerID());
                }
            }
        } catch (Exception e) {

        }

        clickListener.onClickMultimedia(1009, result);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list order changes.
        return position;
    }
}
