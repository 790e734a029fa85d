/*
 * Shows one chat message's text in a full-screen dialog, together with when it was delivered and
 * seen. The caller hands in the message with setMessageDTO and passes "packet_id", "timeout" and
 * "friendId" as arguments, all before the view is created. onCreateView reads those arguments and
 * binds the text and the chat background. onStart then looks up the status times by packet id and
 * falls back to the formatted timeout. Taps on links, e-mail addresses or phone numbers in the
 * text come back through the ContentClickListener methods and go to the hosting single or group
 * chat activity.
 */
package app.chat.info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.DownloadManager;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.common.listener.ContentClickListener;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.vendor.R;

import app.core.chat.settings.ChatBackgroundStore;

public class ChatInfoDialog extends DialogFragment implements View.OnClickListener, ContentClickListener {
    TextView seenTimeView;
    TextView deliveredTimeView;
    RecyclerView photoGalleryView;
    RelativeLayout infoLayout;
    ImageView chatBgView;

    ChatItem messageDto;
    TextView messageView;
    TextView messageInfoView;

    /**
     * Read from the fragment arguments in onCreateView. The packet id keys the status lookup, and
     * friendId keys the background image.
     */
    String packetId;
    long timeoutMillis;
    long friendId;

    ChatStatusManager chatStatusManager;

    /**
     * Only finds views and wires them up. The message itself is bound later in bindMessage.
     */
    private void initViews(View view) {

        deliveredTimeView = view.findViewById(R.id.tv_delivered_time);
        photoGalleryView = view.findViewById(R.id.photo_gallery_rec);
        seenTimeView = view.findViewById(R.id.tv_seen_time);
        infoLayout = view.findViewById(R.id.rr_info_layout);
        messageView = view.findViewById(com.facebook.R.id.message);

        messageInfoView = view.findViewById(R.id.tv_message_info);
        messageInfoView.setText(App.getContext().getString(R.string.message_detail));
        chatBgView = view.findViewById(R.id.imgParentBg);

        view.findViewById(R.id.actionBar_backBtn).setOnClickListener(this);

        view.findViewById(R.id.fakeView).setVisibility(View.GONE);

        // Without a movement method the clickable spans built in bindMessage would not react to
        // taps, so the ContentClickListener callbacks below would never fire.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        // The back button is the only view registered with this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.actionBar_backBtn:
                dismiss();
                break;
        }
    }
    @Override
    public void onClickEmail(String text) {
        // The fragment may already be detached when a span is tapped. In that case the tap is
        // dropped.
        if(getActivity()==null){
            return;
        }
        // Hosts other than these two activities ignore the tap.
        if (getActivity() instanceof SingleFriendChatActivity) {
            ((SingleFriendChatActivity) getActivity()).showEmailAddress(text);
        } else if (getActivity() instanceof GroupChatActivity) {
            ((GroupChatActivity) getActivity()).showEmailAddress(text);
        }

    }

    @Override
    public void onClickPhoneNumber(String text) {
        if(getActivity()==null){
            return;
        }
        if (getActivity() instanceof SingleFriendChatActivity) {
            ((SingleFriendChatActivity) getActivity()).showCallLinkify(text);
        } else if (getActivity() instanceof GroupChatActivity) {
            ((GroupChatActivity) getActivity()).showCallLinkify(text);
        }
    }

    @Override
    public void onClickWebLink(String text) {
        if(getActivity()==null){
            return;
        }
        if (getActivity() instanceof SingleFriendChatActivity) {
            ((SingleFriendChatActivity) getActivity()).showWebLinkLinkify(text,true);
        } else if (getActivity() instanceof GroupChatActivity) {
            ((GroupChatActivity) getActivity()).showWebLinkLinkify(text,true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_info, container, false);
        // Window features have to be requested before the dialog's content is set, so this runs in
        // onCreateView ahead of any content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        initViews(view);

        // Missing keys fall back to the Bundle defaults: null for the packet id and 0 for the
        // longs.
        Bundle bundle = getArguments();
        packetId = bundle.getString("packet_id");
        timeoutMillis = bundle.getLong("timeout");
        friendId = bundle.getLong("friendId");

        // Created here and read in onStart, which runs after onCreateView, so it is set by then.
        chatStatusManager = new ChatStatusManager();

        // Runs after friendId is read, because bindMessage uses it for the background lookup. If
        // setMessageDTO was never called, only the gallery is hidden.
        bindMessage(messageDto);

        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window is available by then. MATCH_PARENT in both
            // directions makes the dialog fill the screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

        // Null when no delivered or seen times are recorded for this packet id.
        ChatStatusTime chatStatusTime = chatStatusManager.getChatStatusTime(packetId);

        if (chatStatusTime != null) {
            deliveredTimeView.setText(chatStatusTime.getDeliveredTimeStr());
            seenTimeView.setText(chatStatusTime.getSeenTimeStr());
        }

        if(chatStatusTime == null){
            // No recorded status: show the message time for both fields
            String timeStr = DateUtils.getDate(timeoutMillis, "dd MMM yy hh:mm aaa");
            deliveredTimeView.setText(timeStr);
            seenTimeView.setText(timeStr);
        }
    }

    /**
     * Must be called before the dialog is shown, because onCreateView binds whatever is stored
     * here at that moment.
     */
    public void setMessageDTO(ChatItem messageDto) {
        this.messageDto = messageDto;
    }

    /**
     * Messages of type 5 carry the JSON body built by LinkPreviewCallback, so only the link is
     * pulled out and shown. Other types are converted whole. Passing this as the listener routes
     * span taps back to the onClick methods above. The date spannable is appended after the text.
     * The background is set even when no text could be built.
     */
    private void bindMessage(ChatItem messageDto) {
        if (messageDto != null) {
            photoGalleryView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            Editable editable;
            if (messageDto.getMessageDTO().getMessageType() == 5) {
                String filteredMessage= MessageUtils.getOnlyLinkFromMessage(messageDto.getMessageDTO().getMessage());
                editable = DownloadManager.convertStringToEditableWithEmoticonForMore(filteredMessage, ChatConstants.chatEmoticonFontSize, this, true);
            } else {
                editable = DownloadManager.convertStringToEditableWithEmoticonForMore(messageDto.getMessageDTO().getMessage(), ChatConstants.chatEmoticonFontSize, this, false);
            }
            if (editable != null) {
                messageView.setText(editable);
                if (messageDto.getmMessageContent().getDateSpannableWithinMsz() != null) {
                    messageView.append(messageDto.getmMessageContent().getDateSpannableWithinMsz());
                }
            }

            String bgurl = ChatBackgroundStore.getChatBg(friendId);
            ChatUtils.setImageWithAnimWithBitmap(chatBgView, bgurl, R.drawable.select_chat_background_white);
        } else {
            // With no message the text view keeps its layout state and no background is loaded.
            photoGalleryView.setVisibility(View.GONE);
        }
    }
}
