/*
 * Binds a call-history entry into a chat bubble and routes taps on it. addView picks one of two
 * renderings from the message's file-down status and overwrites the message type on the message
 * object to match. It then appends a formatted time and registers this cell as the click and
 * long-click listener on the bubble views. onClick and onLongClick forward to the listener from
 * getNotifyDataSetChangeLisenar, either to highlight the message while
 * ChatConstants.isDeliveredTimeShown is set or to open call details.
 */
package com.lantazo.messenger.common.bubble;

import android.graphics.Typeface;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.MessageViewHolder;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.chat.info.LocationUtils;

public class CallMessageCell extends BaseMessageCell implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Returned unchanged by getItemType; nothing in this class reassigns it.
	 */
	private int itemType = 13;
	private Spannable timeSpan;

	/**
	 * Formats the message date with the pattern "hh:mm a" (12-hour clock plus AM/PM marker),
	 * colours it white through MessageUtils, keeps the span in timeSpan and appends it after the
	 * text already in tv, so it must run after the message text is set.
	 */
	private void appendTime (TextView tv) {
		String dateText = DateUtils.getDate(getMessageDTO().getMessageDate(),
				"hh:mm a");
		timeSpan =
				MessageUtils.makeSpannableString(dateText,
						R.color.white);
		tv.append(timeSpan);
	}

	@Override
	public int getItemType () {
		return itemType;
	}

	@Override
	public void addView (MessageViewHolder binding, View secretView) {

		// Status -8 shows the deleted-message text with no icon, in italic black on the incoming
		// bubble background; every other status draws the call icon and text through
		// LocationUtils.
		if (getMessageDTO().getFile_down_status() == -8) {
			binding.callIcon.setVisibility(View.GONE);
			binding.callMessage.setText("   " + App.getContext().getString(R.string.chat_deleted_both_receiver));
			binding.callMessage.setTypeface(binding.callMessage.getTypeface(), Typeface.ITALIC);
			binding.callMessage.setTextColor(App.getContext().getResources().getColor(R.color.black));
			binding.contentLayout.setBackgroundResource(R.drawable.shape_bg_incoming_main_bubble);
			// Both branches set alpha 255 (fully opaque), so the bubble is opaque whatever alpha
			// the drawable held before.
			binding.contentLayout.getBackground().setAlpha(255);

			// Overwrites the type on the message object (0 here, 16 in the other branch), so later
			// readers of getMessageType see the rendered form rather than the stored one.
			getMessageDTO().setMessageType(0);

		} else {
			binding.callIcon.setVisibility(View.VISIBLE);
			// A count above 1 goes to updateCallMessageCell, which also receives the count; a
			// count of 0 or 1 uses setCallMessage.
			if (getMessageDTO().getCallTypeCount() > 1) {
				LocationUtils.updateCallMessageCell(binding.callIcon, binding.callMessage,
						getMessageDTO().getCallTypeCount(), getMessageDTO().getMessage(), binding.contentLayout);

			} else {
				LocationUtils.setCallMessage(binding.callIcon, binding.callMessage,
						getMessageDTO().getMessage(), binding.contentLayout);
			}
			// Resets to normal style, undoing the italic that the -8 branch sets on this same
			// TextView.
			binding.callMessage.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			binding.contentLayout.getBackground().setAlpha(255);

			getMessageDTO().setMessageType(16);
		}

		// Runs after either branch has set the text, because appendTime appends rather than
		// replaces.
		appendTime(binding.callMessage);

		binding.contentLayout.setOnClickListener(this);
		binding.callMessage.setOnClickListener(this);
		binding.callMessage.setOnLongClickListener(this);
		binding.contentLayout.setOnLongClickListener(this);
		binding.checkbox.setOnClickListener(this);

	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {

			case R.id.tv_call_message:
			case R.id.re_content:
			case R.id.tv_receiver_date:
			case R.id.msg_checkbox: {
				if (ChatConstants.isDeliveredTimeShown) {
					getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				} else if (getMessageDTO().getFile_down_status() == -8) {
					// deleted call messages open nothing
				} else {
					getNotifyDataSetChangeLisenar().startCallDetailsActivity();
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
			case R.id.re_content:
			case R.id.tv_call_message:
			case R.id.tv_receiver_date: {
				getNotifyDataSetChangeLisenar().highlightChat(getMessageDTO());
				break;
			}
			default:
				break;
		}
		// Returns true for every view, unmatched ids included, so each long press is consumed.
		return true;
	}


}
