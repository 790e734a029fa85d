/*
 * Shows a sticker message, whose text names the sticker image, and reacts to taps on it.
 * showSendarSticker looks for a matching file under the local sticker root. If the file is there,
 * it loads it through Glide; if not, it shows the download button, loads the image from the market
 * URL and shows progress. The custom Glide target stops the progress when the image arrives, and
 * for messages with a timeout it draws a shadowed copy of the image. Tapping while the download
 * button is visible parses ids from the message text and opens the single-sticker screen.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.stickermarket.activity.SingleStickerActivity;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.chat.info.ChatUtils;
import core.app.market.prefs.PrefsReset;

import java.io.File;

public class StickerMessageHolder extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

    MessageViewHolder stickerHolder;

    @Override
    public void addView(MessageViewHolder viewHolder, View convertView) {
        stickerHolder = viewHolder;
        // Hidden first so a recycled holder does not keep an old download button;
        // showSendarSticker shows it again when the file is missing.
        viewHolder.stickerDownload.setVisibility(View.GONE);
        stickerHolder.stickerDownload.setOnClickListener(this);
        stickerHolder.checkbox.setOnClickListener(this);
        stickerHolder.remoteStickerRight.setOnClickListener(this);
        stickerHolder.stickerDownload.setOnLongClickListener(this);
        stickerHolder.remoteStickerRight.setOnLongClickListener(this);

        DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");
        stickerHolder.stickerDate.setText("");
        stickerHolder.stickerDate.append(getmDateSpnable());
        stickerHolder.remoteStickerRight.setVisibility(View.VISIBLE);
        stickerHolder.sentFileContent.setBackgroundResource(R.color.transparent);
        showSendarSticker();
        stopProgress(viewHolder.stickerProgress, viewHolder.stickerAnimation);
    }

    public void downloadImageWithoutAsyncTask(String urlPath) {
        // A custom ViewTarget lets the code change the loaded image before putting it into the
        // view, instead of Glide setting it directly.
        ViewTarget<ImageView, GlideDrawable> drawableImageTarget = new ViewTarget<ImageView, GlideDrawable>(stickerHolder.remoteStickerRight) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The placeholder is the transparent colour set on the request, so a recycled view
                // stops showing the previous sticker while loading.
                stickerHolder.remoteStickerRight.setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(GlideDrawable loadedDrawable, GlideAnimation<? super GlideDrawable> transition) {
                stopProgress(stickerHolder.stickerProgress, stickerHolder.stickerAnimation);
                // With a timeout above zero, the view gets a new bitmap built by
                // ChatUtils.addShadowImage with the fixed colour, size and offsets shown; height
                // is passed before width.
                if (getMessageDTO().getTimeout() > 0) {
                    Bitmap bitmap = GlideBitmapDrawable.class.cast(loadedDrawable).getBitmap();
                    if (bitmap != null) {
                        bitmap = ChatUtils.addShadowImage(bitmap, bitmap.getHeight(), bitmap.getWidth(), 0xffff00ff, 12, 8.0f, 8.0f);
                        stickerHolder.remoteStickerRight.setImageBitmap(bitmap);
                    }
                } else {
                    // getCurrent gives the drawable for its current state, which is what gets set
                    // on the view.
                    stickerHolder.remoteStickerRight.setImageDrawable(loadedDrawable.getCurrent());
                }
            }
        };

        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(urlPath);
        request.placeholder(R.color.transparent);
        // SOURCE keeps the original download in the disk cache, so later binds of the same URL
        // skip the network.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.into(drawableImageTarget);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remoteStickerRight:
            case R.id.stickerdownload:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else if (stickerHolder.stickerDownload.getVisibility() == View.VISIBLE) {
                    try {
                        String message = getMessageDTO().getMessage();
                        // message is "<collection>/<category>/<image>"
                        if (message != null && message.contains("/")) {
                            // A missing part or a non-numeric id throws here. The catch below
                            // turns that into a download-failure toast. For example, "3/12/a.png"
                            // opens category 12 of collection 3.
                            String[] msgarry = message.split("/");
                            final int cateId = Integer.parseInt(msgarry[0].trim());
                            final int stickerId = Integer.parseInt(msgarry[1].trim());
                            SingleStickerActivity.startActivity(stickerId, cateId);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(App.getContext(), R.string.fail_to_download, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.msg_checkbox:
                // A checkbox tap acts only while the delivered-time flag is set.
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every long-click view highlights the message, and returning true consumes the press.
        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
        return true;
    }

    public void showSendarSticker() {
        // The local name is the message with the sticker prefix removed, placed under the sticker
        // root, while the remote URL uses the whole trimmed message. For example, a message
        // "7/2/a.png" with no prefix maps to "<root>/7/2/a.png".
        String naming = getMessageDTO().getMessage().replace(PrefsReset.stickerPrefix, "");
        String filesPath = ChatUtils.getStickerRootPath(App.getContext()) + "/" + naming;
        try {
            File stickerFile = new File(filesPath);
            if (stickerFile.exists()) {
                stopProgress(stickerHolder.stickerProgress, stickerHolder.stickerAnimation);
                downloadImageWithoutAsyncTask(filesPath);
            } else {
                // The button is shown before the remote load starts so a tap can open the sticker
                // screen even while the image is still downloading.
                stickerHolder.stickerDownload.setVisibility(View.VISIBLE);
                downloadImageWithoutAsyncTask(PrefsReset.getRingMarketStickersURL(App.getContext()) + getMessageDTO().getMessage().trim());
                // Progress is shown after the request starts; onResourceReady in the target stops
                // it when the image arrives.
                showProgess(stickerHolder.stickerProgress, stickerHolder.stickerAnimation);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemType() {
        // Item type 7 marks the sticker bubble.
        return 7;
    }

}
