/*
 * Reacts to a tap on one row of the forward contact list. Message forwards toggle the contact in a
 * multi-select list kept by ChatForwardActivity and update the send bar through the adapter. Every
 * other forward type marks the row and asks for confirmation in a dialog whose answer
 * ForwardDialogListener handles. The position used for redrawing is the one captured when the row
 * was bound.
 */
package com.lantazo.messenger.recent;

import android.view.View;
import android.widget.Toast;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;

class ForwardItemClickListener implements View.OnClickListener {

    final ForwardSearchFragment.ForwardContactAdapter adapter;
    final Profile profile;
    final ContactItem contactItem;
    final int position;

    ForwardItemClickListener(ForwardSearchFragment.ForwardContactAdapter adapter, Profile profile, ContactItem contactItem, int position) {
        this.adapter = adapter;
        this.profile = profile;
        this.contactItem = contactItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // When the block helper returns true for this user, the tap does nothing further.
        if(!new ChatBlockHelper(adapter.fragment.activity).generateBlockPanel((profile.getUserTableId()), profile.getFullName(), adapter.fragment.senderId)){
            if(adapter.fragment.forwardType == ChatConstants.forwardTypeMessage && adapter.fragment.chatMessage != null) {
                // Deselecting is checked first, so a selected contact can always be removed, even
                // when the limit of 5 has been reached.
                if (contactItem.setIsSelectedForForward()) {
                    contactItem.setIsSelectedForForward(false);
                    adapter.notifyItemChanged(position);
                    adapter.showForwardSendLayout(contactItem);
                } else if (((ChatForwardActivity) adapter.fragment.activity).getSelectedForwardDTOList().size() >= 5) {
                    String msg = String.format(adapter.fragment.activity.getString(R.string.chat_forward_limit), 5);
                    Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                } else if (((ChatForwardActivity) adapter.fragment.activity).checkIsSelectedForForward(profile.getUserTableId())) {
                    Toast.makeText(App.getContext(), adapter.fragment.getString(R.string.already_selected), Toast.LENGTH_SHORT).show();
                } else {
                    contactItem.setIsSelectedForForward(true);
                    adapter.notifyItemChanged(position);
                    adapter.showForwardSendLayout(contactItem);
                }
            } else {
                // The row is marked before the dialog appears so it shows as checked; choosing no
                // clears it again.
                contactItem.setIsSelectedForForward(true);
                adapter.notifyItemChanged(position);
                String tvHeader = adapter.fragment.activity.getResources().getString(R.string.media_sendTo_friend);
                // Type 3 and shared media each have their own header string; any other type keeps
                // the media string.
                if(adapter.fragment.forwardType == 3){
                    tvHeader = adapter.fragment.activity.getResources().getString(R.string.gift_sendTo_friend);
                } else if(adapter.fragment.forwardType == ChatConstants.forwardTypeSharedMedia){
                    tvHeader = adapter.fragment.activity.getResources().getString(R.string.shared_media_sendTo_friend);
                }
                String tvDetails = String.format(adapter.fragment.activity.getResources().getString(R.string.chat_forward_to), profile.getFullName());
                DialogUtils.showDialogWithDoubleBtn(
                        adapter.fragment.activity,
                        tvHeader,
                        tvDetails,
                        adapter.fragment.activity.getString(R.string.no),
                        adapter.fragment.activity.getString(R.string.yes),
                        new ForwardDialogListener(this),
                        false
                );
            }
        }
    }
}
