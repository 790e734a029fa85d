/*
 * Binds a chat message that carries a map location into a reused MessageViewHolder and handles
 * taps on it. addView first stores the holder, then sets visibility, listeners, and the name and
 * date text, and calls showLocation. showLocation reads latitude and longitude from the message
 * and shows the map only when they give a valid location. Taps on the image, map, eye or checkbox
 * either highlight the message while the global delivered-time flag is set, or open
 * ChatMapActivity at the message's coordinates. A long press always highlights.
 */
package com.lantazo.messenger.common.bubble;

import android.content.Intent;
import android.text.Spannable;
import android.view.View;

import app.chat.info.ChatConstants;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.gps.ChatMapActivity;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

public class LocationMessageItem extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Set by addView and read by showLocation and setPadding, so those two must run only after a
     * bind.
     */
    MessageViewHolder holder;
    private String name = "";
    private Spannable dateText;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public void addView(MessageViewHolder holder, View convertView) {
        // Stored first because showLocation and setPadding read this field rather than the
        // parameter.
        this.holder = holder;
        holder.setImageViewVisibilty(holder, View.VISIBLE);
        holder.setVedioViewVisibilty(this.holder, View.GONE);
        this.holder.senderEye.setOnLongClickListener(this);
        this.holder.chatImage.setOnLongClickListener(this);

        this.holder.chatImage.setOnClickListener(this);
        this.holder.senderEye.setOnClickListener(this);
        this.holder.mapView.setOnClickListener(this);
        holder.checkbox.setOnClickListener(this);

        holder.senderEye.setVisibility(View.GONE);
        holder.captionText.setVisibility(View.GONE);
        this.holder.chatFakeView.setVisibility(View.GONE);
        holder.downloadStart.setVisibility(View.GONE);
        holder.imageDate.setTextColor(App.getContext().getResources().getColor(R.color.white));

        holder.imageTag.setVisibility(View.GONE);

        holder.locationText.setText(this.getmName());
        holder.imageDate.setVisibility(View.VISIBLE);
        holder.imageDate.setText(getmDate());

        this.showLocation();
        this.holder.receiverFileContent.setBackgroundResource(getMBackGrouondDrawable());
        setPadding();


        holder.imageProgress.setVisibility(View.GONE);
        holder.downloadStart.setVisibility(View.GONE);
        holder.videoProgress.setVisibility(View.GONE);
        holder.thumbContainerFakeView.setVisibility(View.GONE);
    }


    public Spannable getmDate() {
        return dateText;
    }

    public void setmDate(Spannable dateText) {
        this.dateText = dateText;
    }

    public String getmName() {
        return name;
    }

    public void setmName(String name) {
        this.name = name;
    }


    public void setPadding() {
        holder.receiverFileContent.setPadding((int) getPaddingLeft(), (int) getPaddingTop(), (int) getPaddingRight(), (int) getPaddingBottom());
    }

    public void showLocation() {
        this.holder.chatFakeView.setVisibility(View.GONE);
        this.holder.chatImage.setVisibility(View.GONE);

        double latitude = getMessageDTO().getLatitude();
        double longitude = getMessageDTO().getLongitude();

        // The + "" concatenation hands a String to getNamedLocation; with the default empty name
        // the label is empty.
        FeedLocationInfo feedLocationInfo = FeedLocationInfo.getNamedLocation(getmName() + "", latitude, longitude);

        if (feedLocationInfo != null && feedLocationInfo.hasValidLocation()) {
            // The tag is set on every valid bind and cleared otherwise, so a recycled holder never
            // keeps the previous message's location.
            this.holder.mapView.setTag(feedLocationInfo);
            if (this.holder.mapView != null) {

                MessageViewHolder.setMapLocation(this.holder.googleMap, feedLocationInfo);

            }
            this.holder.mapView.setVisibility(View.VISIBLE);
        } else {
            this.holder.mapView.setTag(null);
            this.holder.mapView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        double lat = getMessageDTO().getLatitude();
        double lng = getMessageDTO().getLongitude();

        // All four listened views share one branch, so which of them was tapped does not change
        // the outcome.
        switch (v.getId()) {

            case R.id.im_chat_image:
            case R.id.im_map_view:
            case R.id.im_sender_eye:
            case R.id.msg_checkbox:
                if (ChatConstants.isDeliveredTimeShown) {
                    getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());

                } else {
                    Intent intent = new Intent(App.getContext(), ChatMapActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    // Required because the activity is started from the application context rather
                    // than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                }
                break;


        }
    }

    @Override
    public boolean onLongClick(View v) {
        getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
