/*
 * Builds a vertical comment bar in code: a row of picture, audio and video buttons above a row
 * with the comment field and a hidden Send button. Clicks and text changes go to a
 * BottomPanelListener stored by setFrameLayout; until then the null checks drop them. Media paths
 * chosen elsewhere enter through the set...FromOutSide methods. These bundle each path with the
 * field's current text and tags and pass it straight on. The optional media frame is cleared by
 * back presses and the reset methods.
 */
package com.lantazo.photolab.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.core.chat.event.MediaPickResult;

import com.lantazo.newsfeed.GalleryImageDto;
import com.lantazo.newsfeed.helper.AudioDto;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.vendor.R;

/**
 * The bar under a comment list: buttons for a picture, an audio and a video, the comment field
 * and Send. What the user does goes to the BottomPanelListener; media chosen on other screens
 * come back through the set...FromOutSide methods.
 */
public class CommentBottomPanel extends LinearLayout {

    /**
     * Callbacks the host implements. This panel never calls onPressSticker, onRemoveView or
     * onSendRecordedAudio.
     */
    public interface BottomPanelListener {
        void onPressSticker(String stickerId, boolean canFetchData);

        void onClickGalleryBtn();

        void onCLickAudioBtn();

        void onClickVideoBtn();

        void onRemoveView();

        void onTextChange(boolean hasText);

        void onClickSendBtn(TaggedFriendsDto taggedFriendsDto, boolean recordedAudio, String thumbImage);

        void onSendImageFromGallery(GalleryImageDto galleryImageDto, String thumbUrl, TaggedFriendsDto dto);

        void onSendAudioFromGallery(AudioDto audioDto, String thumbImage, TaggedFriendsDto dto);

        void onSendVideoFromGallery(VideoMediaItem mediaItem, String thumbImage, TaggedFriendsDto dto);

        void onSendRecordedAudio(MediaPickResult comment);
    }

    private EmoticonEditText commentText;
    private Button sendButton;
    private LinearLayout multimediaButtons;
    private BottomPanelListener listener;
    /**
     * A frame owned by the host. It stays null until setFrameLayout runs, and the methods that use
     * it skip their work while it is null.
     */
    private FrameLayout mediaFrame;

    public CommentBottomPanel(Context context) {
        super(context);
        init(context);
    }

    public CommentBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The three media buttons and Send share this setup: a text resource and a click handler.
     */
    private Button button(Context context, int text, View.OnClickListener click) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(click);
        return button;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        multimediaButtons = new LinearLayout(context);
        multimediaButtons.addView(button(context, R.string.comment_picture, v -> {
            if (listener != null) listener.onClickGalleryBtn();
        }));
        multimediaButtons.addView(button(context, R.string.comment_audio, v -> {
            if (listener != null) listener.onCLickAudioBtn();
        }));
        multimediaButtons.addView(button(context, R.string.comment_video, v -> {
            if (listener != null) listener.onClickVideoBtn();
        }));
        addView(multimediaButtons);
        LinearLayout row = new LinearLayout(context);
        commentText = new EmoticonEditText(context);
        commentText.setId(R.id.comment_bottom_text);
        commentText.setHint(R.string.write_a_comment);
        // Width 0 with weight 1 lets the field take all the width left beside Send, and all of it
        // while Send is gone.
        row.addView(commentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = button(context, R.string.send, v -> {
            if (listener != null) {
                // A plain-text send: recordedAudio is false and no thumbnail is passed.
                listener.onClickSendBtn(commentText.getStatusAndTaggedFriendsDto(), false, null);
            }
        });
        sendButton.setId(R.id.comment_bottom_send);
        // Send starts hidden. The host shows it through sendBtnVisibility, for example after
        // onTextChange(true).
        sendButton.setVisibility(GONE);
        row.addView(sendButton);
        addView(row);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // The text is trimmed first, so "  " reports false and " hi " reports true.
                    listener.onTextChange(s.toString().trim().length() > 0);
                }
            }
        });
    }

    /**
     * Only mediaFrame and listener are kept. No button press reaches the host before this call.
     */
    public void setFrameLayout(Activity activity, View content, FrameLayout mediaFrame, BottomPanelListener listener, FragmentManager fragmentManager) {
        this.mediaFrame = mediaFrame;
        this.listener = listener;
    }

    public void sendBtnVisibility(boolean visible) {
        sendButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVisibilityMultimedia(boolean visible) {
        multimediaButtons.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Closes whatever popup (keyboard) is open. */
    public void operateKeybCameraEmoPopupStatus() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }
    }

    /** Back: true when it only closed the media frame. */
    public boolean onBackPress() {
        // Returns true only when the frame had content and was emptied, so the host can consume
        // the back press.
        if (mediaFrame != null && mediaFrame.getChildCount() > 0) {
            mediaFrame.removeAllViews();
            return true;
        }
        return false;
    }

    public void openAudioFragment() {
        if (listener != null) {
            listener.onCLickAudioBtn();
        }
    }

    /** The field is emptied after a comment went out. */
    public void resetView() {
        // Setting "" fires afterTextChanged, so the listener also gets onTextChange(false).
        commentText.setText("");
        sendBtnVisibility(false);
    }

    public void resetGalleryView() {
        if (mediaFrame != null) {
            mediaFrame.removeAllViews();
        }
    }

    /**
     * Music and video share the one media frame, so both resets clear it the same way.
     */
    public void resetMusicView() {
        resetGalleryView();
    }

    public void resetVideoView() {
        resetGalleryView();
    }

    /**
     * Ignored with no listener or a null path. The path serves as both the image and its
     * thumbnail.
     */
    public void setImagePathFromOutSide(String path) {
        if (listener != null && path != null) {
            listener.onSendImageFromGallery(new GalleryImageDto(path), path, commentText.getStatusAndTaggedFriendsDto());
        }
    }

    public void setAudioPathFromOutSide(String path) {
        if (listener != null && path != null) {
            // Audio and video are sent without a thumbnail (null).
            AudioDto audio = new AudioDto();
            audio.setUrl(path);
            listener.onSendAudioFromGallery(audio, null, commentText.getStatusAndTaggedFriendsDto());
        }
    }

    public void setVideoPathFromOutSide(String path) {
        if (listener != null && path != null) {
            VideoMediaItem video = new VideoMediaItem();
            video.setUrl(path);
            listener.onSendVideoFromGallery(video, null, commentText.getStatusAndTaggedFriendsDto());
        }
    }

    /** Send is locked while a comment goes out, and unlocked after the wait. */
    public void setDisableBeforeCountdown() {
        sendButton.setEnabled(false);
    }

    public void setEnableAfterCountdown() {
        sendButton.setEnabled(true);
    }
}
