/*
 * Holds the sub-views of one chat list row and binds them from its layout. Each find method looks
 * up the views of one message layout variant by resource id and stores them on the holder it is
 * given. Only the fields of the variants bound there are set, and the rest stay null. The
 * visibility helpers then show or hide those groups, so the matching find method must run before
 * them. For image rows the holder is also the map-ready callback: findImageMessage starts the
 * MapView, and onMapReady draws the location kept in that view's tag.
 */
package com.lantazo.messenger.common;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantazo.messenger.firework.FireWorksView;
import com.lantazo.messenger.progess.DonutProgress;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

/**
 * Implements OnMapReadyCallback so that initializeMapView can pass the holder itself to
 * getMapAsync and receive this row's map.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
    public ProfileImageView receiverUserImage;
    public ProfileImageView senderUserImage;
    public ProfileImageView giftUserImage;
    public ProfileImageView contactImage;
    public View senderDummy;
    public View receiverDummy;

    public TextView receiverName;
    public TextView senderName;
    public TextView contactName;
    public TextView contactId;

    public TextView timeSpent;
    public TextView seenText;
    public TextView unreadIndicator;

    public TextView giftMessage;
    public TextView loadMoreMessage;
    public TextView callMessage;
    public TextView groupMessage;

    public ImageView stickerProgress;

    public ImageView giftImageThumb;
    /**
     * Background of stickerProgress, cast and stored by findRemoteStickerView; null for rows not
     * bound as remote stickers.
     */
    public AnimationDrawable stickerAnimation;
    public DonutProgress videoProgress;
    public TextView videoSize;

    public RelativeLayout receiverFileContent;

    /**
     * Row view kept by setConvertView for later lookup through getConvertView; the constructor
     * does not set it.
     */
    private View convertView;
    private View itemView2;

    public TextView secretImageTag;

    public TextView audioNameText;

    public RelativeLayout rightMessageContent;

    public TextView linkReceiverDate;
    public TextView linkTitle;
    public TextView messageText;
    public TextView contactDate;
    public TextView audioTimeRight;
    public TextView captionText;
    public TextView youtubeTitle;
    public TextView youtubeChannel;
    public TextView youtubeVia;
    public TextView youtubeViewCount;
    public TextView stickerDate;
    public TextView stickerDownload;

    public DonutProgress imageProgress;
    public TextView imageDate;
    public TextView videoDate;
    public TextView receiverDate;
    public TextView locationText;
    public TextView linkDescription;
    public TextView youtubeDuration;
    public TextView youtubeReply;
    private RelativeLayout imageCell;
    public TextView audioLevelRight;
    public TextView officialDate;
    public TextView officialDescription;
    public TextView linkUrl;
    public TextView linkMessage;
    public TextView imageTag;

    public RelativeLayout contentLayout;
    public RelativeLayout audioMessageContent;
    public RelativeLayout youtubeDetails;

    private RelativeLayout videoCell;
    public RelativeLayout sentFileContent;

    public ImageView checkbox;
    public ImageView resendButton;
    public ImageView downloadStart;
    public ImageView chatImage;
    public ImageView chatFakeView;
    public ImageView thumbContainer;
    public ImageView thumbContainerFakeView;
    public ImageView videoPlaySender;
    public ImageView videoDownloadStart;
    public ImageView senderEye;

    public ImageView linkImage;
    public ImageView linkPlayImage;

    public ImageView playButtonRight;
    public ImageView pauseButtonRight;
    public ImageView youtubeThumb;
    public ImageView youtubePlay;
    public ImageView officialImage;

    public ImageView remoteStickerRight;

    public ImageView callIcon;
    public ImageView favoriteIcon;

    public TextView cancelDownloadButton;
    public DonutProgress secretProgress;
    public SeekBar audioSeekBar;
    public FireWorksView audioLikeView;
    public FireWorksView playerLikeView;

    public CardView officialCardView;
    public CardView linkCardView;

    public Button contactButton;
    public Button acceptButton;
    public Button rejectButton;
    public Button officialDetailsButton;

    /**
     * Set only by findImageMessage, which also starts it; layouts without this view leave it null,
     * and map setup is skipped.
     */
    public MapView mapView;
    /**
     * Null until onMapReady stores the map delivered by getMapAsync.
     */
    public GoogleMap googleMap;
    /**
     * Only hands the row view to RecyclerView.ViewHolder; every other field stays null until a
     * find method fills it.
     */
    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return this.convertView;
    }

    /**
     * Binds the common views of a receiver row: avatar, name, selection checkbox, time, unread
     * label, a dummy view and a fireworks view. Like every find method, it writes into the holder
     * argument rather than into this.
     */
    public void findReceiverView(MessageViewHolder holder, View convertView) {
        holder.receiverUserImage = convertView.findViewById(R.id.userImage);
        holder.checkbox = convertView.findViewById(R.id.msg_checkbox);
        holder.receiverName = convertView.findViewById(R.id.text_view_name_hidden_friends_chat_1);
        holder.timeSpent = convertView.findViewById(R.id.tvTimeSpent);
        holder.unreadIndicator = convertView.findViewById(R.id.tv_unread_indiCator);
        holder.receiverDummy = convertView.findViewById(R.id.view_receiver_dummy);
        holder.playerLikeView = convertView.findViewById(R.id.playerLikeFireWorksView);
    }

    /**
     * Binds the common views of a sender row, and also keeps the row view itself in itemView2.
     */
    public void findSendarView(MessageViewHolder holder, View convertView) {
        holder.itemView2 = convertView;
        holder.resendButton = convertView.findViewById(R.id.resendbutton);
        holder.seenText = convertView.findViewById(R.id.seen_txt_view);
        // The seen label starts hidden on every bind and must be shown again explicitly. The
        // layout must contain seen_txt_view, or this call throws a NullPointerException.
        holder.seenText.setVisibility(View.GONE);
        holder.senderName = convertView.findViewById(R.id.text_view_name_hidden_friends_chat);
        holder.senderUserImage = convertView.findViewById(R.id.userImage_second);
        holder.checkbox = convertView.findViewById(R.id.msg_checkbox);
        holder.timeSpent = convertView.findViewById(R.id.tvTimeSpent);
        holder.senderDummy = convertView.findViewById(R.id.view_sender_dummy);
    }

    /**
     * The sender and receiver file helpers each bind only the right or left content container.
     */
    public void findSendarFileView(MessageViewHolder holder, View convertView) {
        holder.sentFileContent = convertView.findViewById(R.id.ln_right_message_content);
    }

    public void findReceiverSendarFileView(MessageViewHolder holder, View convertView) {
        holder.receiverFileContent = convertView.findViewById(R.id.ln_left_message_content);
    }

    /**
     * Contact rows get date, avatar, name, id and the contact, accept and reject buttons. The
     * right content container goes into rightMessageContent, the field the official and link
     * helpers also fill.
     */
    public void findContactMessage(MessageViewHolder holder, View convertView) {
        holder.rightMessageContent = convertView.findViewById(R.id.ln_right_message_content);
        holder.contactDate = convertView.findViewById(R.id.tv_contact_receiver_date);
        holder.contactImage = convertView.findViewById(R.id.contact_image);
        holder.contactName = convertView.findViewById(R.id.tv_contact_name);
        holder.contactId = convertView.findViewById(R.id.tv_contact_id);
        holder.contactButton = convertView.findViewById(R.id.btn_contact);
        holder.acceptButton = convertView.findViewById(R.id.btn_accept);
        holder.rejectButton = convertView.findViewById(R.id.btn_reject);
    }

    /**
     * Gift rows look up the userImage_second id, which findSendarView stores as senderUserImage;
     * here it is stored as giftUserImage.
     */
    public void findGiftMessage(MessageViewHolder holder, View convertView) {
        holder.checkbox = convertView.findViewById(R.id.msg_checkbox);
        holder.giftImageThumb = convertView.findViewById(R.id.gift_image_thumb);
        holder.giftUserImage = convertView.findViewById(R.id.userImage_second);
        holder.giftMessage = convertView.findViewById(R.id.tv_gift_message);
        holder.unreadIndicator = convertView.findViewById(R.id.tv_unread_indiCator);
        holder.contentLayout = convertView.findViewById(R.id.re_content);
    }

    /**
     * Call, group-member and gift rows share the checkbox, unread indicator and re_content fields,
     * so a holder keeps whichever of these was bound last.
     */
    public void findCallMessage(MessageViewHolder holder, View convertView) {
        holder.callIcon = convertView.findViewById(R.id.iv_call_icon);
        holder.callMessage = convertView.findViewById(R.id.tv_call_message);
        holder.checkbox = convertView.findViewById(R.id.msg_checkbox);
        holder.unreadIndicator = convertView.findViewById(R.id.tv_unread_indiCator);
        holder.contentLayout = convertView.findViewById(R.id.re_content);
    }

    /**
     * Group-member rows add the group text and a load-more label to the shared checkbox, unread
     * and content fields.
     */
    public void findGroupMemMessage(MessageViewHolder holder, View convertView) {
        holder.checkbox = convertView.findViewById(R.id.msg_checkbox);
        holder.groupMessage = convertView.findViewById(R.id.tv_group_message);
        holder.loadMoreMessage = convertView.findViewById(R.id.tv_load_more_message);
        holder.unreadIndicator = convertView.findViewById(R.id.tv_unread_indiCator);
        holder.contentLayout = convertView.findViewById(R.id.re_content);
    }

    /**
     * Binds image rows, including the MapView used for location messages. The map is started right
     * away, and its GoogleMap arrives later through onMapReady.
     */
    public void findImageMessage(MessageViewHolder holder, View convertView) {
        holder.imageCell = convertView.findViewById(R.id.cell_sender_img);
        holder.imageProgress = convertView.findViewById(R.id.pr_status_update);
        holder.downloadStart = convertView.findViewById(R.id.download_start);
        holder.chatImage = convertView.findViewById(R.id.im_chat_image);
        holder.chatFakeView = convertView.findViewById(R.id.im_chat_fake_view);
        holder.senderEye = convertView.findViewById(R.id.im_sender_eye);
        holder.captionText = convertView.findViewById(R.id.tv_caption);
        holder.locationText = convertView.findViewById(R.id.tv_location_text);
        holder.imageDate = convertView.findViewById(R.id.tv_date_inside_image);
        holder.imageTag = convertView.findViewById(R.id.tvImage_tag);
        holder.mapView = convertView.findViewById(R.id.im_map_view);
        initializeMapView(holder.mapView);
    }

    /**
     * YouTube preview rows: title, thumbnail, channel, source, view count, duration, play icon,
     * reply label and details container.
     */
    public void findYoutubeMessageView(MessageViewHolder holder, View convertView) {
        holder.youtubeTitle = convertView.findViewById(R.id.tv_title);
        holder.youtubeThumb = convertView.findViewById(R.id.iv_thumb);
        holder.youtubeChannel = convertView.findViewById(R.id.tv_channel);
        holder.youtubeVia = convertView.findViewById(R.id.tv_via);
        holder.youtubeViewCount = convertView.findViewById(R.id.tv_view_count);
        holder.youtubeDetails = convertView.findViewById(R.id.youtube_details);
        holder.youtubePlay = convertView.findViewById(R.id.iv_play);
        holder.youtubeReply = convertView.findViewById(R.id.tv_reply);
        holder.youtubeDuration = convertView.findViewById(R.id.tv_duration);
    }

    /**
     * Official rows bind a card with description, date, image and details button, plus the right
     * content container.
     */
    public void findOfficialMessage(MessageViewHolder holder, View convertView) {
        holder.rightMessageContent = convertView.findViewById(R.id.ln_right_message_content);
        holder.officialCardView = convertView.findViewById(R.id.card_view);
        holder.officialDescription = convertView.findViewById(R.id.description);
        holder.officialDate = convertView.findViewById(R.id.tv_date);
        holder.officialImage = convertView.findViewById(R.id.im_official_image);
        holder.officialDetailsButton = convertView.findViewById(R.id.bt_details);

    }

    /**
     * Link preview rows. The card view is written to this holder's own field, while every other
     * view goes to the holder argument.
     */
    public void findLinkMessage(MessageViewHolder holder, View convertView) {
        linkCardView = convertView.findViewById(R.id.link_card_view);
        holder.rightMessageContent = convertView.findViewById(R.id.ln_right_message_content);
        holder.linkReceiverDate = convertView.findViewById(R.id.tv_link_receiver_date);
        holder.linkPlayImage = convertView.findViewById(R.id.play_image);
        holder.linkMessage = convertView.findViewById(R.id.link_message);
        holder.linkImage = convertView.findViewById(R.id.link_image);
        // The title id, like the message id in findPlainMessage, comes from the com.facebook R
        // class rather than the app's R.
        holder.linkTitle = convertView.findViewById(com.facebook.R.id.title);
        holder.linkDescription = convertView.findViewById(R.id.description);
        holder.linkUrl = convertView.findViewById(R.id.url);
        holder.favoriteIcon = convertView.findViewById(R.id.iv_is_favorite);
        // The link text stays selectable for copying but takes no focus, neither normally nor in
        // touch mode.
        holder.linkMessage.setTextIsSelectable(true);
        holder.linkMessage.setFocusable(false);
        holder.linkMessage.setFocusableInTouchMode(false);
    }

    public void findRemoteStickerView(MessageViewHolder holder, View convertView) {
        holder.remoteStickerRight = convertView.findViewById(R.id.remoteStickerRight);
        holder.stickerDownload = convertView.findViewById(R.id.stickerdownload);
        holder.stickerDate = convertView.findViewById(R.id.tv_date_inside_image_emo);
        holder.stickerProgress = convertView.findViewById(R.id.rightProgress_sticker);
        // The background is set before it is read back and cast, so custom_drawable must be an
        // AnimationDrawable; any other drawable type makes the cast throw a ClassCastException.
        holder.stickerProgress.setBackgroundResource(R.drawable.custom_drawable);
        holder.stickerAnimation = (AnimationDrawable) holder.stickerProgress.getBackground();
    }

    /**
     * Video rows: cell, progress ring, thumbnail with its fake overlay, play icon, date, download
     * icon and size label.
     */
    public void findVideoMessageView(MessageViewHolder holder, View convertView) {
        holder.videoCell = convertView.findViewById(R.id.cell_sender_video);
        holder.videoProgress = convertView.findViewById(R.id.pr_status_update_vidio);
        holder.thumbContainer = convertView.findViewById(R.id.thumb_container);
        holder.thumbContainerFakeView = convertView.findViewById(R.id.thumb_container_fake_view);
        holder.videoPlaySender = convertView.findViewById(R.id.vedio_preview_play_sender);
        holder.videoDate = convertView.findViewById(R.id.tv_date_inside_video);
        holder.videoDownloadStart = convertView.findViewById(R.id.download_start_video);
        holder.videoSize = convertView.findViewById(R.id.tv_size_inside_video);
    }

    /**
     * Binds both the text and audio parts of a plain row; the audio, secret, plain and status
     * visibility helpers all depend on these fields.
     */
    public void findPlainMessage(MessageViewHolder holder, View convertView) {
        holder.secretProgress = convertView.findViewById(R.id.secret_pr_status_update);
        // The normal content container is stored in rightMessageContent, the same field the
        // contact, official and link helpers fill from another id.
        holder.rightMessageContent = convertView.findViewById(R.id.ln_normal_message_content);
        holder.audioMessageContent = convertView.findViewById(R.id.ln_audio_message_content);
        holder.secretImageTag = convertView.findViewById(R.id.left_image_tag_secret);
        holder.receiverDate = convertView.findViewById(R.id.tv_receiver_date);
        holder.audioLevelRight = convertView.findViewById(R.id.audio_lvl_right);
        holder.audioNameText = convertView.findViewById(R.id.text_view_name_hidden_friends_chat_audio);
        holder.messageText = convertView.findViewById(com.facebook.R.id.message);
        holder.audioTimeRight = convertView.findViewById(R.id.audio_time_text_right);
        holder.playButtonRight = convertView.findViewById(R.id.play_btn_right);
        holder.pauseButtonRight = convertView.findViewById(R.id.pause_btn_right);
        holder.audioSeekBar = convertView.findViewById(R.id.audio_seekbar_right);
        // Same selectable-but-unfocusable setup as the link message text.
        holder.messageText.setTextIsSelectable(true);
        holder.messageText.setFocusable(false);
        holder.messageText.setFocusableInTouchMode(false);
        holder.audioLikeView = convertView.findViewById(R.id.audioLikeFireWorksView);
        holder.cancelDownloadButton = convertView.findViewById(R.id.cancel_download_btn);
        holder.favoriteIcon = convertView.findViewById(R.id.iv_is_favorite);
    }

    /**
     * Only 0, the value of View.VISIBLE, shows the image cell. Any other value, such as
     * View.INVISIBLE (4), hides it with GONE, so the cell never keeps its space while hidden.
     * findImageMessage must run first, since imageCell is null otherwise.
     */
    public void setImageViewVisibilty(MessageViewHolder holder, int visibility) {
        if (visibility == 0) {
            holder.imageCell.setVisibility(View.VISIBLE);
        } else {
            holder.imageCell.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping for the video cell bound by findVideoMessageView: 0 shows it, anything else
     * sets GONE.
     */
    public void setVedioViewVisibilty(MessageViewHolder holder, int visibility) {
        if (visibility == 0) {
            holder.videoCell.setVisibility(View.VISIBLE);
        } else {
            holder.videoCell.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the image and video helpers, this passes the value straight through, so
     * View.INVISIBLE keeps the audio controls' space.
     */
    public void setAudioViewVisibilty(MessageViewHolder holder, int visibility) {
        holder.playButtonRight.setVisibility(visibility);
        holder.pauseButtonRight.setVisibility(visibility);
        holder.audioSeekBar.setVisibility(visibility);
        holder.audioLevelRight.setVisibility(visibility);
        holder.audioTimeRight.setVisibility(visibility);
    }

    /**
     * Toggles the message text, date and secret tag together; the plain helper below does the same
     * minus the tag.
     */
    public void setSecretImageVisibilty(MessageViewHolder holder, int visibility) {
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
        holder.secretImageTag.setVisibility(visibility);
    }

    public void setPlainViewVisibilty(MessageViewHolder holder, int visibility) {
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
    }

    /**
     * Applies one visibility to every view that the audio and secret helpers touch, all of them
     * bound by findPlainMessage.
     */
    public void setMessageViewStatus(MessageViewHolder holder, int visibility) {
        holder.playButtonRight.setVisibility(visibility);
        holder.pauseButtonRight.setVisibility(visibility);
        holder.audioSeekBar.setVisibility(visibility);
        holder.audioLevelRight.setVisibility(visibility);
        holder.audioTimeRight.setVisibility(visibility);
        holder.secretImageTag.setVisibility(visibility);
        holder.messageText.setVisibility(visibility);
        holder.receiverDate.setVisibility(visibility);
    }

    /**
     * Does nothing for a null view, which covers image layouts that have no map.
     */
    public void initializeMapView(MapView mapView) {
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            mapView.getMapAsync(this);

        }
    }

    /**
     * Centres the map on the location at zoom 16 and adds one titled marker there with its info
     * window open. Nothing happens when the map is null or the location is invalid. Any exception,
     * including one from a null data, is swallowed.
     */
    public static void setMapLocation(GoogleMap map, FeedLocationInfo data) {
        try {
            if (map != null && data.hasValidLocation()) {
                // Clearing first removes a marker from an earlier location, so the map shows only
                // the current one.
                map.clear();
                LatLng location = data.getLocationMapsModel();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f));
                // Turns off the toolbar the Maps library offers after a marker tap.
                map.getUiSettings().setMapToolbarEnabled(false);
                MarkerOptions mark = new MarkerOptions();
                mark.position(data.getLocationMapsModel());
                mark.title(data.getLocationName());
                // An anchor of 0.5, 0.5 places the info window at the centre of the marker image.
                mark.infoWindowAnchor(0.5f, 0.5f);
                Marker m = map.addMarker(mark);
                // Opens the info window at once, so the location name shows without a tap.
                m.showInfoWindow();
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by the Maps library once the getMapAsync request from initializeMapView delivers the
     * map. The location must already sit in the map view's tag as a FeedLocationInfo. A null tag
     * leaves the map empty, and a tag of another type throws and is ignored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initialises the Maps library with the view's context before any camera or marker factory
        // is used.
        MapsInitializer.initialize(mapView.getContext());
        this.googleMap = googleMap;
        try {
            FeedLocationInfo data = (FeedLocationInfo) mapView.getTag();
            if (data != null) {
                setMapLocation(this.googleMap, data);
            }
        } catch (Exception e) {
        }
    }
}
