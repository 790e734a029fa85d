/*
 * Binds a video chat message into a reused MessageViewHolder. It shows the send time and file
 * size, then setSenderView uses the message's file status code to choose the thumbnail source, the
 * progress bar and the download or cancel button. Taps go through the notify listener to
 * re-download, cancel an upload or download, or open ImageViewActivity with the file URL; the
 * global delivered-time flag turns every tap into a highlight, and a long press always highlights.
 * Thumbnails load with Glide, using a bitmap request with a video frame decoder below API 23 and a
 * plain drawable request otherwise. Each successful load reapplies the bubble background.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.chat.info.ChatConstants;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.CallSignaler;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

public class VideoMessageItem extends BaseMessageCell {

    /**
     * Set at the start of addView; setSenderView and the thumbnail loaders read it, including from
     * Glide callbacks that run later.
     */
    MessageViewHolder holder;

    @Override
    public void addView(MessageViewHolder holder, View convertView) {
        this.holder = holder;
        holder.setImageViewVisibilty(holder, View.GONE);
        holder.setVedioViewVisibilty(this.holder, View.VISIBLE);
        this.holder.imageProgress.setVisibility(View.GONE);
        // The time is also stored in the inherited dateString field; with the "hh:mm a" pattern a
        // 14:05 timestamp reads "02:05 PM".
        String date = dateString = DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");
        holder.videoDate.setText(date);
        // The value is passed to convertSizeWithUnit, so it is handled as a size. The size view
        // is shown only when the value is positive; for zero or less it is hidden.
        int duration = MessageUtils.getVideoSizeFromMessage(getMessageDTO().getMessage());
        if (duration > 0) {
            holder.videoSize.setText(CallSignaler.convertSizeWithUnit(duration));
            holder.videoSize.setTextColor(Color.WHITE);
            holder.videoSize.setVisibility(View.VISIBLE);
        } else {
            holder.videoSize.setVisibility(View.GONE);
        }

        // Passing this as listener compiles only because BaseMessageCell or one of its ancestors
        // implements the click and long-click listener interfaces that onClick and onLongClick
        // override.
        this.holder.videoDownloadStart.setOnClickListener(this);
        this.holder.videoPlaySender.setOnClickListener(this);
        this.holder.thumbContainer.setOnClickListener(this);
        holder.thumbContainerFakeView.setOnClickListener(this);
        this.holder.checkbox.setOnClickListener(this);

        this.holder.thumbContainer.setOnLongClickListener(this);
        this.holder.videoPlaySender.setOnLongClickListener(this);
        holder.thumbContainerFakeView.setOnLongClickListener(this);

        // Runs before the background is set here; the Glide callbacks it starts set the same
        // background again when a thumbnail arrives.
        setSenderView();
        this.holder.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.vedio_preview_play_sender:
            case R.id.msg_checkbox:
            case R.id.thumb_container:
                // The first three views share one branch; the fake view and the download button
                // have their own branches below.
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // Statuses 10 and 20 show the download button in setSenderView, so a tap on
                    // the thumbnail restarts the download, with 0 as second argument, instead of
                    // opening the viewer.
                    if (getMessageDTO().getFile_down_status() == 10
                            || getMessageDTO().getFile_down_status() == 20) {
                        getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                    } else {
                        // Any other status opens ImageViewActivity with the URL taken from the
                        // message text and type_action 9.
                        String urlString = MessageUtils.getOnlyUrlFromMessage(getMessageDTO().getMessage());
                        Intent intent = new Intent(App.getContext(), ImageViewActivity.class);
                        intent.putExtra("imageUrl", urlString);
                        intent.putExtra("type_action", 9);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(intent);
                    }
                }
                break;
            case R.id.thumb_container_fake_view:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // setSenderView makes the fake view visible only for statuses 10 and 20, so a
                    // tap on it restarts the download directly.
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                }
                break;
            case R.id.download_start_video:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                } else {
                    // The button serves as both cancel and download: 13 or 14 cancel an upload, 4
                    // or 12 cancel a download, and any other status restarts the download.
                    if (getMessageDTO().getFile_down_status() == 13
                            || getMessageDTO().getFile_down_status() == 14) {
                         /*uploading cancel*/
                        getNotifyDataSetChangeLisenar().startCancelUploading(getMessageDTO());
                    } else if (getMessageDTO().getFile_down_status() == 4
                            || getMessageDTO().getFile_down_status() == 12) {
                         /*downloading cancel*/
                        getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
                    } else {
                         /*re-download*/
                        getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Highlights on every long press regardless of the flag or file status; returning true
        // stops a click from following.
        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
        return true;
    }


    /* Shows the thumbnail, progress and download/cancel controls for the current file status. */
    public void setSenderView() {
        String thumb_url = MessageUtils.getOnlyUrlFromMessage(getMessageDTO().getMessage());
        // These three resets run on every bind because the holder is reused; each branch below
        // then turns on only the controls it needs.
        holder.thumbContainer.setVisibility(View.VISIBLE);
        holder.videoDownloadStart.setVisibility(View.GONE);
        holder.thumbContainerFakeView.setVisibility(View.GONE);
        // Statuses 2 and 7 hide the progress bar and load the bare URL from the message, with the
        // button left hidden.
        if (getMessageDTO().getFile_down_status() == 2
                || getMessageDTO().getFile_down_status() == 7) {

            holder.videoProgress.setVisibility(View.GONE);
            loadThumbnail(thumb_url);

        } else if (getMessageDTO().getFile_down_status() == 10
                || getMessageDTO().getFile_down_status() == 20) {
            holder.videoProgress.setVisibility(View.GONE);
            holder.videoDownloadStart.setVisibility(View.VISIBLE);
            holder.videoDownloadStart.setBackgroundResource(R.drawable.media_download);
            holder.thumbContainerFakeView.setVisibility(View.VISIBLE);
            // Statuses 1, 4, 10, 12 and 20 load a thumbnail URL built from getVideoThumbUrl with
            // FETCH_BASEURL in front. The other branches pass the bare URL taken from the message.
            String imageURL = ChatUrls.FETCH_BASEURL() + ChatUtils.getVideoThumbUrl(thumb_url);
            loadThumbnail(imageURL);
        } else if (getMessageDTO().getFile_down_status() == 1) {
            holder.videoProgress.setVisibility(View.GONE);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            String imageURL = ChatUrls.FETCH_BASEURL() + ChatUtils.getVideoThumbUrl(thumb_url);
            loadThumbnail(imageURL);

        } else if (getMessageDTO().getFile_down_status() == 4) {

            // For status 4 the bar shows getPercentUploadOrDown, and the button gets the cross
            // drawable, which a tap turns into startCancelDownLoading.
            holder.videoProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
            holder.videoProgress.setVisibility(View.VISIBLE);
            String imageURL = ChatUrls.FETCH_BASEURL() + ChatUtils.getVideoThumbUrl(thumb_url);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            loadThumbnail(imageURL);

            holder.videoDownloadStart.setVisibility(View.VISIBLE);
            holder.videoDownloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);

        } else if (getMessageDTO().getFile_down_status() == 5) {

            // Status 5 shows progress over the bare-URL thumbnail but leaves the button hidden.
            holder.thumbContainer.setVisibility(View.VISIBLE);
            holder.videoProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
            holder.videoProgress.setVisibility(View.VISIBLE);
            loadThumbnail(thumb_url);

        } else if (getMessageDTO().getFile_down_status() == 0) {
            // Statuses 0, 6 and 16 show only the bare-URL thumbnail, without progress or button.
            holder.videoProgress.setVisibility(View.GONE);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            loadThumbnail(thumb_url);
        } else if (getMessageDTO().getFile_down_status() == 6
                || getMessageDTO().getFile_down_status() == 16) {
            holder.videoProgress.setVisibility(View.GONE);
            holder.thumbContainer.setVisibility(View.VISIBLE);
            loadThumbnail(thumb_url);
        } else if (getMessageDTO().getFile_down_status() == 13
                || getMessageDTO().getFile_down_status() == 14) {
            // Statuses 13 and 14 show progress and the cross button, which a tap turns into
            // startCancelUploading.
            holder.videoProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
            holder.videoProgress.setVisibility(View.VISIBLE);
            holder.videoDownloadStart.setVisibility(View.VISIBLE);
            holder.videoDownloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
            loadThumbnail(thumb_url);
        } else if (getMessageDTO().getFile_down_status() == 12) {
            holder.videoProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
            holder.videoDownloadStart.setVisibility(View.VISIBLE);
            holder.videoDownloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
            holder.videoProgress.setVisibility(View.VISIBLE);
            String imageURL = ChatUrls.FETCH_BASEURL() + ChatUtils.getVideoThumbUrl(thumb_url);
            loadThumbnail(imageURL);
        } else if (getMessageDTO().getFile_down_status() == 11) {
            // Status 11 and any unlisted status only hide the progress bar and load no thumbnail.
            holder.videoProgress.setVisibility(View.GONE);
        } else {
            holder.videoProgress.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemType() {
        // Returns the same constant for every instance, whatever the file status.
        return 2;
    }


    private void loadThumbnail(String url) {

        // Below API 23 a bitmap request with an explicit video decoder is tried first; API 23 and
        // above go straight to loadImageInto.
        if (Build.VERSION.SDK_INT < 23) {
            BitmapPool bitmapPool = Glide.get(App.getContext()).getBitmapPool();
            // Glide's VideoBitmapDecoder takes the frame time in microseconds, so this asks for
            // the frame about six seconds into the video.
            VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);

            // Wraps the frame decoder so frames are decoded from a file descriptor into ARGB_8888
            // bitmaps drawn from Glide's shared bitmap pool.
            FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

            BitmapTypeRequest<String> request = Glide.with(App.getContext())
                    .load(url)
                    .asBitmap();
            request.placeholder(R.drawable.video_icon);
            request.videoDecoder(videoDecoder);
            // Bounds the thumbnail to 250 dp square in pixels; loadImageInto uses the same bound.
            request.override(AppUtils.dpToPx(250), AppUtils.dpToPx(250));

            request.listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the same URL is retried as a plain drawable load into the same
                    // view.
                    loadImageInto(url, holder.thumbContainer, holder.sentFileContent);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    holder.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
                    return false;
                }
            });
            // RESULT caches the decoded, resized bitmap on disk rather than the source file.
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.into(holder.thumbContainer);

        } else {
            loadImageInto(url, holder.thumbContainer, holder.sentFileContent);
        }
    }

    /**
     * Loads url as a drawable into imageView with the video icon placeholder and resets the
     * container's background when the image arrives; returning false from both callbacks leaves
     * the success and error display to Glide.
     */
    private void loadImageInto(String url, final ImageView imageView, final RelativeLayout container) {
        DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(url);
        request.placeholder(R.drawable.video_icon);
        request.override(AppUtils.dpToPx(250), AppUtils.dpToPx(250));

        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                container.setBackgroundResource(getMBackGrouondDrawable());
                return false;
            }
        });
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.into(imageView);
    }
}
