/*
 * Binds a media link message, either a Tenor GIF or a YouTube video, into one shared preview card
 * and routes taps on it. addView stores the holder and calls bindTenorMessage for message type 25
 * or bindYoutubeMessage for any other type. It then sets background and padding and registers this
 * cell for clicks and long clicks on the card's views. Both binders set the visibility of the
 * details, reply, play and duration views, so the card's look depends only on the current message.
 * Taps go to the getNotifyDataSetChangeLisenar listener or open ImageViewActivity; long presses
 * always highlight.
 */
package com.lantazo.messenger.common.bubble;

import android.os.Build;
import android.view.View;

import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.messenger.multimedia.ImageViewActivity;
import com.lantazo.ring.App;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.chat.info.ChatUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MediaLinkMessageCell extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set by addView before the binders and setPadding read it.
	 */
	MessageViewHolder binding;

	/**
	 * Hides details, play and duration, and shows reply only from Lollipop (API 21) onward.
	 */
	private void bindTenorMessage () {
		binding.youtubeDetails.setVisibility(View.GONE);
		binding.youtubeVia.setText(R.string.sent_from_tenor_message);
		binding.youtubeReply.setText(R.string.reply);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			binding.youtubeReply.setVisibility(View.GONE);
		} else {
			binding.youtubeReply.setVisibility(View.VISIBLE);
		}

		binding.youtubePlay.setVisibility(View.GONE);
		binding.youtubeDuration.setVisibility(View.GONE);

		// Loads the URL that MessageUtils derives from the stored message text, with the GIF
		// placeholder shown until the load finishes.
		DrawableRequestBuilder request = Glide.with(App.getContext())
				.load(MessageUtils.getOriginalTenorUrl(getMessageDTO().getMessage()));

		request.placeholder(R.drawable.chat_gif_img);
		request.listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target,
					boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
					boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		});

		// SOURCE keeps only the original data in the disk cache.
		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
		request.into(binding.youtubeThumb);
	}

	private void bindYoutubeMessage () {
		// MessageUtils parses title, channel, view count and duration from the same message text.
		binding.youtubeTitle.setText(MessageUtils.getYoutubeMessageTitle(getMessageDTO().getMessage()));
		binding.youtubeChannel.setText(MessageUtils.getYoutubeMessageChannel(getMessageDTO().getMessage()));
		binding.youtubeViewCount.setText(MessageUtils.getYoutubeMessageViewCount(getMessageDTO().getMessage()));
		binding.youtubeDuration.setText(MessageUtils.getYoutubeMessageDuration(getMessageDTO().getMessage()));
		// Unlike the Tenor card, reply here reads as view and is shown on every API level.
		binding.youtubeReply.setText(R.string.view);
		binding.youtubeReply.setVisibility(View.VISIBLE);
		binding.youtubeVia.setText(R.string.sent_from_youtube_message);
		binding.youtubePlay.setVisibility(View.VISIBLE);
		binding.youtubeDetails.setVisibility(View.VISIBLE);
		binding.youtubeDuration.setVisibility(View.VISIBLE);

		DrawableRequestBuilder request = Glide.with(App.getContext()).load(
				MessageUtils.getYoutubeMessageThumb(getMessageDTO().getMessage()));

		request.placeholder(R.drawable.video_icon);
		request.listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
					boolean isFromMemoryCache, boolean isFirstResource) {
				return false;
			}
		});

		request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
		request.into(binding.youtubeThumb);
	}

	public void addNonSecretView (View secretView) {
		// Background comes from getMBackGrouondDrawable in the base class.
		binding.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
		setPadding();

	}

	@Override
	public int getItemType () {
		return 16;
	}

	@Override
	public void addView (MessageViewHolder holder, View secretView) {
		binding = holder;
		// message type 25 is a Tenor GIF, anything else a YouTube link
		if(getMessageDTO().getMessageType() == 25) {
			bindTenorMessage();
		} else {
			bindYoutubeMessage();
		}
		addNonSecretView(secretView);

		// Below Lollipop the via label is GONE, so its tap case in onClick cannot be reached
		// there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			binding.youtubeVia.setVisibility(View.GONE);
		} else {
			binding.youtubeVia.setVisibility(View.VISIBLE);
		}

		binding.youtubeDetails.setOnClickListener(this);
		binding.youtubeThumb.setOnClickListener(this);
		binding.youtubePlay.setOnClickListener(this);
		binding.youtubeVia.setOnClickListener(this);
		binding.youtubeReply.setOnClickListener(this);
		binding.checkbox.setOnClickListener(this);

		binding.youtubeDetails.setOnLongClickListener(this);
		binding.youtubeThumb.setOnLongClickListener(this);
		binding.youtubePlay.setOnLongClickListener(this);
		binding.youtubeVia.setOnLongClickListener(this);
		binding.youtubeReply.setOnLongClickListener(this);
		binding.checkbox.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick (View v) {
		getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
		return true;
	}

	@Override
	public void onClick (View v) {
		// Highlight mode handles every view before the id switch is consulted.
		if (ChatConstants.isDeliveredTimeShown) {
			getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
			return;
		}
		switch (v.getId()) {
			case R.id.tv_via: {
				getNotifyDataSetChangeLisenar().showGifYoutubeFragment(getMessageDTO().getMessageType());
				break;
			}
			// On a type 25 card, reply calls showGifYoutubeFragment with the type, the same as a
			// tap on via; other types open the YouTube player.
			case R.id.tv_reply: {
				if(getMessageDTO().getMessageType() == 25) {
					getNotifyDataSetChangeLisenar().showGifYoutubeFragment(getMessageDTO().getMessageType());
				} else {
					getNotifyDataSetChangeLisenar().openCustomYouTubePlayer(getMessageDTO());
				}
				break;
			}
			case R.id.youtube_details:
			case R.id.iv_thumb:
			case R.id.iv_play: {
				if(getMessageDTO().getMessageType() == 25) {
					// Passes 3 and the derived GIF URL to ImageViewActivity, using the activity
					// obtained from the tapped view.
					ImageViewActivity.startActivity(ChatUtils.getActivityCast(v), 3, MessageUtils.getOriginalTenorUrl(getMessageDTO().getMessage()));
				} else {
					getNotifyDataSetChangeLisenar().openCustomYouTubePlayer(getMessageDTO());
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Pads sentFileContent, the same container whose background addNonSecretView sets, truncating
	 * each value to int.
	 */
	public void setPadding () {
		binding.sentFileContent.setPadding((int) getPaddingLeft(),
				(int) getPaddingTop(), (int) getPaddingRight(),
				(int) getPaddingBottom());
	}
}
