/*
 * Binds a received image message into a shared MessageViewHolder and sends taps on it to the
 * listener returned by getNotifyDataSetChangeLisenar. The setters store the caption, image path,
 * tag and their visibilities, and they must be called before addView. addView records the holder,
 * formats the time, wires the click listeners and then calls setNonSecrtReceiverMsz. That method
 * uses the message's file download status to choose between three displays: the image loaded from
 * its path with Glide, the same image under the fake overlay view, or only a bundled placeholder
 * drawable. Message type 23 switches to the chat_gif_img placeholder and changes when a seen
 * request is sent.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import app.chat.info.ChatConstants;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.LogHelper;
import com.lantazo.vendor.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Implements both listener interfaces itself, so this one instance handles every tap and long
 * press on the views it wires.
 */
public class ReceiverImageMessageViewCreator extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

    Editable caption;
    String dateText = "";
    String imagePath;
    String imageTag;
    /**
     * Both visibilities start as View.GONE, so the caption and tag stay hidden unless a setter
     * makes them visible before binding.
     */
    int captionVisibility = View.GONE;
    int imageTagVisibility = View.GONE;
    /**
     * Set by the latest addView, and every other method reads views through it, so calling any of
     * them before addView dereferences null.
     */
    MessageViewHolder viewHolder;


    /**
     * Registers taps on the download button, eye, image, map view, overlay and caption. Long
     * presses go to only the eye, image, caption and overlay. The time text is written in white
     * before handing off to setNonSecrtReceiverMsz with the message's type.
     */
    public void addNonSecrateView() {
        int mType = getMessageDTO().getMessageType();
        viewHolder.downloadStart.setOnClickListener(this);
        viewHolder.senderEye.setOnClickListener(this);
        viewHolder.chatImage.setOnClickListener(this);
        viewHolder.mapView.setOnClickListener(this);
        viewHolder.chatFakeView.setOnClickListener(this);
        viewHolder.captionText.setOnClickListener(this);
        viewHolder.senderEye.setOnLongClickListener(this);
        viewHolder.chatImage.setOnLongClickListener(this);
        viewHolder.captionText.setOnLongClickListener(this);
        viewHolder.chatFakeView.setOnLongClickListener(this);
        viewHolder.imageDate.setTextColor(Color.WHITE);
        viewHolder.imageTag.setTextColor(Color.WHITE);
        viewHolder.imageDate.setVisibility(View.VISIBLE);
        viewHolder.imageDate.setText(dateText);
        setNonSecrtReceiverMsz(mType);
    }

    @Override
    public void addView(MessageViewHolder viewHolder, View view) {
        // Stored first because addNonSecrateView and the load methods it reaches read this field
        // rather than the parameter.
        this.viewHolder = viewHolder;
        viewHolder.setVedioViewVisibilty(viewHolder, View.GONE);
        viewHolder.setImageViewVisibilty(this.viewHolder, View.VISIBLE);
        viewHolder.videoProgress.setVisibility(View.GONE);
        viewHolder.locationText.setVisibility(View.GONE);
        // The pattern hh:mm a gives a 12-hour time with an AM/PM marker, such as 02:05 PM. It has
        // to be ready before addNonSecrateView writes it into imageDate.
        dateText = DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");
        addNonSecrateView();
        this.viewHolder.checkbox.setOnClickListener(this);
        this.viewHolder.receiverFileContent.setBackgroundResource(getMBackGrouondDrawable());
        viewHolder.thumbContainerFakeView.setVisibility(View.GONE);
    }

    /**
     * Shows the caption and the real image, with the overlay, map and eye hidden, then starts an
     * asynchronous Glide load of getmImagePath into chatImage. For type 23 the placeholder is
     * chat_gif_img and a seen request is sent once the resource is ready. Other types use chat_img
     * and send nothing from here. Both listeners return false, so Glide still sets the drawable or
     * error image itself.
     */
    public void generateAndShowBitmap(int mType) {
        viewHolder.captionText.setVisibility(getmVisibilityCaption());
        viewHolder.captionText.setText(getmCapTion());
        viewHolder.chatImage.setVisibility(View.VISIBLE);
        viewHolder.mapView.setVisibility(View.GONE);
        viewHolder.chatFakeView.setVisibility(View.GONE);
        viewHolder.senderEye.setVisibility(View.GONE);
        LogHelper.debugLog("ReceiverImageMessageViewCreator", "generateAndShowBitmap>>>imagePath:" + this.getmImagePath() + "");
        if (mType == 23) {
            final String imagePath = this.getmImagePath();
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(imagePath);
            request.placeholder(R.drawable.chat_gif_img);
            request.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable drawableWrapper, String model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                    // Runs on each successful load, cache hits included, so rebinding the row can
                    // send the seen request again.
                    getNotifyDataSetChangeLisenar().SendSeenReq(getMessageDTO());
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            // SOURCE keeps the original fetched data on disk rather than transformed copies.
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        } else {
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(getmImagePath());
            request.placeholder(R.drawable.chat_img);
            request.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable drawableWrapper, String model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        }
    }

    /**
     * Same load as generateAndShowBitmap, except that chatFakeView stays visible over the image
     * and the seen request is reversed: here only types other than 23 send it when the load
     * succeeds. setNonSecrtReceiverMsz uses this for statuses 10 and 20, with the download button
     * shown.
     */
    public void generateAndThumShowBitmap(int mType) {
        LogHelper.debugLog("ReceiverImageMessageViewCreator", "generateAndThumShowBitmap>>>imagePath:" + this.getmImagePath() + "");
        viewHolder.captionText.setVisibility(getmVisibilityCaption());
        viewHolder.captionText.setText(getmCapTion());
        viewHolder.chatImage.setVisibility(View.VISIBLE);
        viewHolder.chatFakeView.setVisibility(View.VISIBLE);
        viewHolder.mapView.setVisibility(View.GONE);
        viewHolder.senderEye.setVisibility(View.GONE);
        if (mType == 23) {
            final String imagePath = this.getmImagePath();
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(imagePath);
            request.placeholder(R.drawable.chat_gif_img);
            request.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable drawableWrapper, String model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        } else {
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(getmImagePath());
            request.placeholder(R.drawable.chat_img);
            request.listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onResourceReady(GlideDrawable drawableWrapper, String model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                    getNotifyDataSetChangeLisenar().SendSeenReq(getMessageDTO());
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        }
    }

    public Editable getmCapTion() {
        return caption;
    }

    public String getmIageTag() {
        return imageTag;
    }

    public String getmImagePath() {
        return imagePath;
    }

    public int getmVisibilityCaption() {
        return captionVisibility;
    }

    public int getmVisibilityImageTag() {
        return imageTagVisibility;
    }

    /**
     * While ChatConstants.isDeliveredTimeShown is set, every handled tap only highlights the
     * message. Otherwise the checkbox, image and eye cases have no break and fall into the caption
     * case. There, status 10, 20 or 11 restarts the download with argument 0, a type other than 23
     * opens the image through viewImage, and type 23 does nothing. Ids that match no case, such as
     * the map view's, are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_checkbox:
            case R.id.im_chat_image:
            case R.id.im_sender_eye:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                }
            case R.id.tv_caption:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                }
                if (getMessageDTO().getFile_down_status() == 10 || getMessageDTO().getFile_down_status() == 20 || getMessageDTO().getFile_down_status() == 11) {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                    return;
                } else if (getMessageDTO().getMessageType() != 23) {
                    getNotifyDataSetChangeLisenar().viewImage(getMessageDTO());
                    return;
                } else {
                    return;
                }
            // Cancels while the status is 4 or 12, the same statuses for which
            // setNonSecrtReceiverMsz shows the album_cross_update_feed icon. Any other status
            // restarts the download.
            case R.id.download_start:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                } else if (getMessageDTO().getFile_down_status() == 4 || getMessageDTO().getFile_down_status() == 12) {
                    getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
                    return;
                } else {
                    getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                    return;
                }
            // The overlay never opens the image; outside highlight mode it always restarts the
            // download.
            case R.id.im_chat_fake_view:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
                    return;
                }
                getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
                return;
        }

    }

    /**
     * Returns true to consume the press, so no click follows the highlight.
     */
    @Override
    public boolean onLongClick(View v) {
        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
        return true;
    }

    /**
     * Gives the tag a black shadow of radius 2 behind its white text and hides the download button
     * so that only the status cases below show it again. For a status with no case, no load
     * starts, and chatImage keeps whatever it already held.
     */
    public void setNonSecrtReceiverMsz(int mType) {
        viewHolder.imageTag.setVisibility(getmVisibilityImageTag());
        viewHolder.imageTag.setText(getmIageTag());
        viewHolder.imageTag.setShadowLayer(2, 0, 0, Color.BLACK);
        viewHolder.downloadStart.setVisibility(View.GONE);
        // The download status decides the overlay icon and which image is shown
        switch (getMessageDTO().getFile_down_status()) {
            case 1:
                generateAndShowBitmap(mType);
                break;
            // Status 2 sends a seen request at bind time, in addition to any sent by the loader's
            // listener.
            case 2:
                generateAndShowBitmap(mType);
                getNotifyDataSetChangeLisenar().SendSeenReq(getMessageDTO());
                break;
            case 4:
                generateAndShowBitmap(mType);
                viewHolder.downloadStart.setVisibility(View.VISIBLE);
                viewHolder.downloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
                break;
            case 20:
                viewHolder.downloadStart.setVisibility(View.VISIBLE);
                viewHolder.downloadStart.setBackgroundResource(R.drawable.media_download);
                generateAndThumShowBitmap(mType);
                break;
            case 10:
                viewHolder.downloadStart.setVisibility(View.VISIBLE);
                viewHolder.downloadStart.setBackgroundResource(R.drawable.media_download);
                generateAndThumShowBitmap(mType);
                break;
            // Statuses 11 and 12 never load the image path, only the bundled drawable.
            case 11:
                showDefaultBackground(mType);
                viewHolder.downloadStart.setVisibility(View.VISIBLE);
                viewHolder.downloadStart.setBackgroundResource(R.drawable.media_download);
                break;
            case 12:
                viewHolder.downloadStart.setVisibility(View.VISIBLE);
                viewHolder.downloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
                showDefaultBackground(mType);
                break;
            default:
                break;
        }
        // Progress is written only while getmStatusUpdateProgressVis makes the bar visible.
        viewHolder.imageProgress.setVisibility(getmStatusUpdateProgressVis());
        if (viewHolder.imageProgress.getVisibility() == View.VISIBLE) {
            viewHolder.imageProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
        }
    }

    /**
     * The setters only store values and do not touch the views, so a change made after addView
     * appears on the next bind.
     */
    public void setmCapTion(Editable text) {
        caption = text;
    }

    public void setmIageTag(String tag) {
        imageTag = tag;
    }

    public void setmImagePath(String path) {
        imagePath = path;
    }

    public void setmVisibilityCaption(int visibility) {
        captionVisibility = visibility;
    }

    public void setmVisibilityImageTag(int tagVisibility) {
        imageTagVisibility = tagVisibility;
    }

    /**
     * Loads a packaged drawable resource id instead of the image path: chat_gif_img for type 23
     * and chat_img otherwise. It sets no placeholder or listener, so no seen request comes from
     * this path.
     */
    public void showDefaultBackground(int mType) {
        LogHelper.debugLog("ReceiverImageMessageViewCreator", "showDefaultBackground>>>mt:" + mType);
        viewHolder.captionText.setVisibility(getmVisibilityCaption());
        viewHolder.captionText.setText(getmCapTion());
        viewHolder.chatImage.setVisibility(View.VISIBLE);
        viewHolder.mapView.setVisibility(View.GONE);
        viewHolder.chatFakeView.setVisibility(View.GONE);
        viewHolder.senderEye.setVisibility(View.GONE);
        if (mType == 23) {
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(Integer.valueOf(R.drawable.chat_gif_img));
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        } else {
            DrawableRequestBuilder request = Glide.with(App.getContext()).load(Integer.valueOf(R.drawable.chat_img));
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(viewHolder.chatImage);
        }
    }

    /**
     * Fixed value 3 for this cell; the sender text cell returns 0.
     */
    @Override
    public int getItemType() {
        return 3;
    }
}
