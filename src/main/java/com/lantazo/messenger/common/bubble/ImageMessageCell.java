/*
 * Binds an image message into a MessageViewHolder and routes its taps. addView records the holder,
 * switches the holder to the image layout and formats the date. It then calls addNonSecrateView,
 * which wires listeners and hands off to setNonSecrtSenderMsz. That method uses the file-down
 * status to decide whether to show a download or cancel badge and whether to load the picture.
 * generateAndShowBitmap loads the path from setmImagePath through Glide and shows the caption from
 * setmCapTion and setmVisibilityCaption, so those setters must run before addView for their values
 * to appear.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageMessageCell extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Model handed to Glide's load; set only through setmImagePath.
	 */
	String imagePath;
	Editable caption;

	/**
	 * Filled by addView before setNonSecrtSenderMsz copies it into imageDate; empty before the
	 * first bind.
	 */
	String dateText = "";
	/**
	 * The caption stays hidden unless setmVisibilityCaption changes this.
	 */
	int captionVisibility = View.GONE;
	/**
	 * Captured by addView; every other method reads it, so they all need addView to have run.
	 */
	MessageViewHolder binding;

	public void addNonSecrateView (View secretView) {

		// chatFakeView also gets this listener in setNonSecrtSenderMsz; setting it twice leaves
		// the same single listener.
		binding.chatImage.setOnClickListener(this);
		binding.chatFakeView.setOnClickListener(this);
		binding.chatImage.setOnLongClickListener(this);
		setNonSecrtSenderMsz();

	}

	public Editable getmCapTion () {
		return caption;
	}

	public String getmImagePath () {
		return imagePath;
	}

	public int getmVisibilityCaption () {
		return captionVisibility;
	}

	@Override
	public int getItemType () {
		return 2;
	}

	@Override
	public void addView (MessageViewHolder holder, View secretView) {

		binding = holder;
		holder.checkbox.setOnClickListener(this);

		holder.setVedioViewVisibilty(binding, View.GONE);
		holder.setImageViewVisibilty(binding, View.VISIBLE);

		holder.locationText.setVisibility(View.GONE);
		holder.videoProgress.setVisibility(View.GONE);
		holder.senderEye.setVisibility(View.GONE);

		// Must be assigned before addNonSecrateView, which writes dateText into imageDate.
		dateText = DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");

		addNonSecrateView(secretView);
		// Applied after setNonSecrtSenderMsz, and applied again when Glide reports a loaded image.
		binding.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
		holder.imageProgress.setVisibility(getmStatusUpdateProgressVis());

		// Progress is updated only while the bar is visible; a hidden bar keeps its previous
		// value.
		if (getmStatusUpdateProgressVis() == View.VISIBLE) {
			holder.imageProgress.setProgress(getMessageDTO().getPercentUploadOrDown());
		}
		holder.thumbContainerFakeView.setVisibility(View.GONE);
	}

	public void generateAndShowBitmap (int type) {

		// The placeholder shows until Glide finishes; both callbacks return false, so Glide still
		// puts the result or error into the ImageView itself.
		binding.captionText.setVisibility(getmVisibilityCaption());
		binding.captionText.setText(getmCapTion());

		binding.chatImage.setVisibility(View.VISIBLE);
		binding.chatFakeView.setVisibility(View.GONE);

		// message type 23 gets the GIF placeholder
		if (type == 23) {

			// Glide 3 builders change themselves and return this, so these calls take effect
			// without reassignment, and into must come last because it starts the request.
			DrawableRequestBuilder request = Glide.with(App.getContext()).load(getmImagePath());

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
					binding.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
					return false;
				}
			});

			// SOURCE stores only the original downloaded data on disk, not transformed results.
			request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
			request.into(binding.chatImage);

		} else {
			// Same request as the type 23 branch except for the static image placeholder.
			DrawableRequestBuilder request = Glide.with(App.getContext()).load(getmImagePath());
			request.placeholder(R.drawable.chat_img);
			request.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target,
						boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					binding.sentFileContent.setBackgroundResource(getMBackGrouondDrawable());
					return false;
				}
			});

			request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
			request.into(binding.chatImage);
		}
	}

	public void setNonSecrtSenderMsz () {
		// Read once and passed to generateAndShowBitmap, where it selects the placeholder.
		int messageType = getMessageDTO().getMessageType();
		binding.imageDate.setVisibility(View.VISIBLE);
		binding.downloadStart.setOnClickListener(this);
		binding.captionText.setOnClickListener(this);
		binding.senderEye.setOnClickListener(this);
		binding.chatFakeView.setOnClickListener(this);

		binding.captionText.setOnLongClickListener(this);
		binding.senderEye.setOnLongClickListener(this);
		binding.chatFakeView.setOnLongClickListener(this);

		// Every badge and the fake view start hidden, and the switch below shows only what the
		// current status needs.
		binding.imageDate.setText(dateText);
		binding.senderEye.setVisibility(View.GONE);
		binding.imageDate.setTextColor(Color.WHITE);
		binding.imageTag.setTextColor(Color.WHITE);
		binding.imageTag.setVisibility(View.GONE);
		binding.downloadStart.setVisibility(View.GONE);
		binding.chatFakeView.setVisibility(View.GONE);


		// Statuses 0, 1, 2, 5, 6, 7 and 16 only load; 4, 13 and 14 load and show the cancel badge;
		// 12 shows the cancel badge without loading, leaving chatImage untouched; 10 and 20 show
		// the download badge over the fake view and load; any other status shows only the date.
		switch (getMessageDTO().getFile_down_status()) {

			case 0:
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 16: {
				generateAndShowBitmap(messageType);
				break;
			}
			case 4:
			case 13:
			case 14: {
				generateAndShowBitmap(messageType);
				binding.downloadStart.setVisibility(View.VISIBLE);
				binding.downloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
				break;
			}
			case 12: {

				binding.downloadStart.setVisibility(View.VISIBLE);
				binding.downloadStart.setBackgroundResource(R.drawable.album_cross_update_feed);
				break;
			}
			case 10:
			case 20: {

				binding.downloadStart.setVisibility(View.VISIBLE);
				binding.downloadStart.setBackgroundResource(R.drawable.media_download);
				binding.chatFakeView.setVisibility(View.VISIBLE);
				generateAndShowBitmap(messageType);
				break;
			}
			default:
				break;
		}

	}


	public void setmCapTion (Editable caption) {
		this.caption = caption;
	}

	public void setmImagePath (String url) {
		this.imagePath = url;
	}

	public void setmVisibilityCaption (int captionVisibility) {
		this.captionVisibility = captionVisibility;
	}


	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			// Unless highlight mode is on: status 13 or 14 cancels the upload, 4 or 12 cancels the
			// download, and any other status redownloads with 0 as the second argument.
			case R.id.download_start: {
				if (ChatConstants.isDeliveredTimeShown) {
					getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				} else if (getMessageDTO().getFile_down_status() == 13
						|| getMessageDTO().getFile_down_status() == 14) {
					getNotifyDataSetChangeLisenar().startCancelUploading(getMessageDTO());
				} else if (getMessageDTO().getFile_down_status() == 4
						|| getMessageDTO().getFile_down_status() == 12) {
					getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
				} else
					getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
				break;
			}
			case R.id.msg_checkbox:
			case R.id.tv_caption:
			case R.id.im_sender_eye:
			case R.id.im_chat_image:
			case R.id.im_chat_fake_view: {
				if (ChatConstants.isDeliveredTimeShown) {
					getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				} else {
					// Status 10 or 20 redownloads; otherwise any type except 23 opens the image
					// viewer, so tapping a type 23 image does nothing.
					if (getMessageDTO().getFile_down_status() == 10
							|| getMessageDTO().getFile_down_status() == 20) {
						getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 0);
					} else if (getMessageDTO().getMessageType() != 23) {
						getNotifyDataSetChangeLisenar().viewImage(getMessageDTO());
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick (View v) {
		getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
		// Returning true consumes the long press, so Android does not also deliver onClick when
		// the finger lifts.
		return true;
	}


}
