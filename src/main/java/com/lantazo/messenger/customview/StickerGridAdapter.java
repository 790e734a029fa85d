/*
 * Shows sticker images from local storage in a RecyclerView grid and turns taps into sticker
 * picks; StickerCategoryPagerAdapter uses it for the recent category. onBindViewHolder loads each
 * file through Glide into a custom ViewTarget. It wires a tap to addToRecent, which is
 * rate-limited through two fields shared by all cells, and a long press to removeFromRecent, which
 * asks before deleting. Both paths write to StickerImageDatabase and announce changes through
 * DataPacketQueueProcessor notifications. A pick also goes to the AudioRecordListener.
 */
package com.lantazo.messenger.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import app.chat.info.ChatUtils;
import app.core.chat.event.MediaPickResult;
import app.core.chat.event.ActivityNotifier.AudioRecordListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.sticker.db.StickerImageDatabase;
import core.app.market.prefs.PrefsReset;
import app.core.sticker.data.Sticker;
import app.core.sticker.data.StickerImage;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StickerImage> stickers;
    public AudioRecordListener listener;
    Context context;
    /**
     * lastClickTime and clickCount are shared by every cell in this adapter, so fast taps on
     * different stickers count toward the same limit.
     */
    private long lastClickTime;
    private int clickCount;

    public StickerGridAdapter(Context context, ArrayList<StickerImage> stickers, AudioRecordListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position; the adapter does not declare stable ids.
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        holder.getItemViewType();

        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;

        final StickerImage sticker = stickers.get(position);
        // The on-disk path is the sticker root path, a "/", then the sticker's stored relative
        // path.
        String imagePath = ChatUtils.getStickerRootPath(App.getContext()) + "/" + sticker.getImage_Path();

        File file = new File(imagePath);
        // When the file is not on disk, no load is started and the cell's image is cleared.
        if (file.exists()) {
            final StickerViewHolder finalStickerViewHolder = stickerViewHolder;
            // A custom target that puts the drawable straight into the view. onLoadStarted does
            // nothing, so the cell keeps whatever it showed until the new result or the error
            // drawable arrives.
            ViewTarget bitmapImageViewTarget = new ViewTarget<StickerSquareImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(stickerViewHolder.stickerImage) {
                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    finalStickerViewHolder.stickerImage.setImageDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                    finalStickerViewHolder.stickerImage.setImageDrawable(resource.getCurrent());
                }
            };

            com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(imagePath);
            // A failed load leaves a transparent cell rather than a broken-image placeholder.
            request.error(R.color.transparent);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            request.into(bitmapImageViewTarget);
        } else {
            // Cancelling any pending request on a recycled view stops an earlier sticker's load
            // from landing in this cell later.
            Glide.clear(stickerViewHolder.stickerImage);
            stickerViewHolder.stickerImage.setImageDrawable(null);
        }

        stickerViewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // up to 5 quick picks, after that a 3 second pause is required
                if (clickCount < 5) {
                    clickCount++;
                    addToRecent(sticker);
                    lastClickTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastClickTime >= 3000) {
                    clickCount = 0;
                    addToRecent(sticker);
                } else {
                    ToastHelper.showShort(App.getContext(), R.string.please_wait);
                }
            }
        });


        stickerViewHolder.stickerImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so the tap listener does not also fire.
                removeFromRecent(context, sticker.getImage_Path());
                return true;
            }
        });

    }


    private final class StickerViewHolder extends RecyclerView.ViewHolder {
        private StickerSquareImageView stickerImage;

        public StickerViewHolder(View view) {
            super(view);
            stickerImage = view.findViewById(R.id.item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emoticons_item_sticker, parent, false);
        return new StickerViewHolder(inflatedView);
    }

    /**
     * Asks for confirmation, then deletes the path from the recent list. If no recent stickers
     * remain, it sends 5020 with a default sticker id; otherwise it sends 5022. The flag starts
     * true, so a failed removal (a negative result or an exception) still ends with 5022.
     */
    private void removeFromRecent(final Context context, final String imagePath) {
        DialogUtils.showDialogWithDoubleBtnNoTitle(context, context.getResources().getString(R.string.sticker_remove_recent), context.getResources().getString(R.string.yes), context.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerImageDatabase stickerImageDatabase = StickerImageDatabase.getStickerImageDatabase();
                boolean isRecentExistInSticker = true;
                try {
                    long removeFromRecent_ID = stickerImageDatabase.removeFromRecentStickerList(imagePath, "CategoryWiseStrickerDataAdapter");
                    if (removeFromRecent_ID >= 0) {
                        isRecentExistInSticker = stickerImageDatabase.isRecentCatExist();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    // The notification is sent before the Error is rethrown, so listeners still
                    // hear about the attempt.
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5022, null);
                    throw err;
                }

                if (!isRecentExistInSticker) {
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, PrefsReset.getOneDefaultStickerID());
                    return;
                }
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5022, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true);
    }


    /**
     * Builds a pick result of sticker type 1 carrying the image path and records the sticker as
     * recent. The first time the database accepts a recent sticker while category 0 does not
     * exist, it creates that category and sends 5020.
     */
    private void addToRecent(StickerImage sticker) {
        MediaPickResult image = new MediaPickResult();
        image.setStickerType(1);
        image.setSymbol(sticker.getImage_Path());

        try {
            StickerImageDatabase stickerImageDatabase = StickerImageDatabase.getStickerImageDatabase();
            if (stickerImageDatabase.addToRecent(sticker)) {
                if (!stickerImageDatabase.isExistCategoryId(0)) {

                    Sticker sticker1 = new Sticker();
                    sticker1.setsClId(0);
                    sticker1.setsCtId(0);
                    sticker1.setsctName("recent");
                    sticker1.setDownloaded(true);
                    stickerImageDatabase.insertOrUpdateRingIdStickerList(sticker1);
                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5020, PrefsReset.getOneDefaultStickerID());
                }
            }
        } catch (Exception ex) {

        }
        // Runs after the try block, so the pick reaches the listener even when updating the recent
        // list failed and its exception was swallowed.
        listener.onClickMultimedia(1009, image);
    }

}
