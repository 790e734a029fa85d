/*
 * Renders a file message as a plain text bubble and handles taps that resend, redownload or cancel
 * a transfer. addView stores the holder in binding and switches the holder to its plain text
 * layout. It sets the cancel button from getmSecretDownVisibility, then calls
 * addNonSecrateViewFileDownFailed, which fills text, typeface, background and date from values the
 * base class supplies. setPadding and the fill method both read binding, so addView must run
 * before either. Taps go to the getNotifyDataSetChangeLisenar listener, with the action chosen
 * from the file-down status and the message status.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Typeface;
import android.view.View;

import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;

public class FileFailedMessageCell extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set only in addView and null before it runs, so the other methods depend on a prior bind.
	 */
	MessageViewHolder binding;


	@Override
	public void addNonSecrateViewFileDownFailed (View secretView) {

		// The cancel button's visibility set in addView is overwritten to GONE here, since this
		// runs afterwards.
		binding.imageProgress.setVisibility(View.GONE);
		binding.rightMessageContent.setVisibility(View.VISIBLE);
		binding.favoriteIcon.setVisibility(View.GONE);
		binding.cancelDownloadButton.setVisibility(View.GONE);
		binding.audioMessageContent.setVisibility(View.GONE);

		binding.rightMessageContent.setBackgroundResource(getMBackGrouondDrawable());

		binding.messageText.setText(getmMessageText());

		binding.messageText.setTypeface(Typeface.DEFAULT, getmMessageTypeFace());
		binding.rightMessageContent.setOnClickListener(this);
		binding.messageText.setOnClickListener(this);
		binding.rightMessageContent.setOnLongClickListener(this);
		binding.messageText.setOnLongClickListener(this);

		setPadding();

		binding.messageText.setVisibility(View.VISIBLE);
		binding.receiverDate.setVisibility(View.VISIBLE);
		// Cleared first so the date span is not appended after any existing text.
		binding.receiverDate.setText("");
		binding.receiverDate.append(getmDateSpan());
	}

	@Override
	public int getItemType () {
		// Returns 0 for every instance.
		return 0;
	}

	@Override
	public void addView (MessageViewHolder holder, View secretView) {
		binding = holder;
		holder.setMessageViewStatus(holder, View.GONE);
		holder.setPlainViewVisibilty(binding, View.VISIBLE);
		holder.cancelDownloadButton.setVisibility(getmSecretDownVisibility());
		holder.cancelDownloadButton.setOnClickListener(this);
		holder.checkbox.setOnClickListener(this);

		DateUtils.getDate(getMessageDTO().getMessageDate(), "hh:mm a");
		addNonSecrateViewFileDownFailed(secretView);

	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.ln_normal_message_content:
			case com.facebook.R.id.message:
			case R.id.msg_checkbox:

				// Highlight mode takes priority over every other action; otherwise onMessageClick
				// decides.
				if (ChatConstants.isDeliveredTimeShown) {
					getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				} else {
					onMessageClick();
				}
				break;
			case R.id.cancel_download_btn: {

				// Reached from the cancel button. Status 13/14 cancels an
				// upload, 4/12 cancels a download, and any other status does nothing.
				if (ChatConstants.isDeliveredTimeShown) {
					getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				} else if (getMessageDTO().getFile_down_status() == 13
						|| getMessageDTO().getFile_down_status() == 14) {
					getNotifyDataSetChangeLisenar().startCancelUploading(getMessageDTO());
				} else if (getMessageDTO().getFile_down_status() == 4
						|| getMessageDTO().getFile_down_status() == 12) {
					getNotifyDataSetChangeLisenar().startCancelDownLoading(getMessageDTO());
				}


				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick (View v) {
		switch (v.getId()) {

			case R.id.ln_normal_message_content: {
				getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				break;
			}
			case com.facebook.R.id.message:

				getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				break;
			default:
				break;
		}
		// Returns true for every long press, matched or not, consuming it.
		return true;
	}

	/**
	 * File-down status 17 redownloads, passing 2 as the second argument; otherwise file-down
	 * status 6, or message status 104 or 100, resends; any other combination does nothing. The 17
	 * check runs first, so a message with status 17 and message status 100 is redownloaded, not
	 * resent.
	 */
	public void onMessageClick () {


		if (getMessageDTO().getFile_down_status() == 17) {

			getNotifyDataSetChangeLisenar().startRedownloading(getMessageDTO(), 2);

		} else if (getMessageDTO().getFile_down_status() == 6
				|| getMessageDTO().getMessageStatus() == 104
				|| getMessageDTO().getMessageStatus() == 100) {

			getNotifyDataSetChangeLisenar().resendImage(getMessageDTO());

		}
	}

	@Override
	public void setPadding () {
		// Casts each padding value from the base class to int, truncating any fraction (7.9
		// becomes 7).
		binding.rightMessageContent.setPadding((int) getPaddingLeft(),
				(int) getPaddingTop(), (int) getPaddingRight(),
				(int) getPaddingBottom());

	}


}
