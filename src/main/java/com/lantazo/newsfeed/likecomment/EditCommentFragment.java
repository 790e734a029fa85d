/*
 * Shows a full-screen dialog for editing an existing comment, prefilled with its text and its
 * attached picture or sticker, and hands the edited comment back through a listener.
 * showCommentFragment puts the comment in the fragment arguments and keeps the listener in a
 * static field. onCreateView then reads the arguments and builds the views in initUI, where a text
 * watcher decides when the update button appears. Pressing update writes the new text and tags
 * into the CommentItem, calls the listener and dismisses. Dragging the content down fades it and
 * can dismiss the dialog, and the custom virtual keyboard or the system keyboard is hidden along
 * the way.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lantazo.baseclasses.Profile;
import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.newsfeed.CommentItem;
import com.lantazo.newsfeed.ConnectivityHelper;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.photolab.CustomViews.EmoticonEditText;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatUtils;
import e.core.keyboard.virtual.widget.KeyboardActivityDelegate;
import e.core.keyboard.virtual.widget.SoftInputUtils;
import e.core.keyboard.virtual.widget.VirtualKeyboardController;
import e.core.keyboard.virtual.widget.VirtualKeyboardLayoutManager;
import core.app.market.prefs.PrefsReset;
import app.core.user.session.UserSession;

import java.io.File;

public class EditCommentFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Used as the fragment manager tag in showCommentFragment, as the log tag, and as the first
     * argument when the comment text is prepared for editing.
     */
    private static String TAG = "RingEditCommentFragment";
    /**
     * Static because a Bundle only carries the serializable comment, so the listener cannot travel
     * in the arguments; each showCommentFragment call replaces it.
     */
    private static CommentListener.ActionListener actionListener;
    /**
     * The listener that was current when this instance built its view; onDestroy compares against
     * it before clearing the static field.
     */
    private CommentListener.ActionListener shownListener;
    private Button cancelButton;
    private CommentItem feedItem;
    private EmoticonEditText commentEditText;
    private Activity activity;
    private View rootView;
    private TextView updateButton;
    private ProfileImageView userPicView;
    private Profile userProfile;
    private ImageButton crossButton;
    private ConnectivityHelper connectionHelper;
    /**
     * Read from app preferences in initUI; onTouch uses it for both the dismiss threshold and the
     * fade rate.
     */
    private int screenHeight;
    /**
     * Raw Y of the last ACTION_DOWN; every ACTION_MOVE offset is measured from it.
     */
    private int touchStartY;

    private ImageView stickerView, playIconView;
    private CardView stickerHolder;

    private Bundle arguments;
    private FrameLayout virtualKeyboardLayout;
    private VirtualKeyboardController keyboardHelper;
    private VirtualKeyboardLayoutManager keyboardPopup;
    private KeyboardActivityDelegate keyboardCallback;
    private RingExoPlayerActivity exoPlayerActivity;

    /**
     * Tries the custom virtual keyboard first and falls back to the system soft input only when
     * the virtual keyboard was not showing, so only one of them is hidden per call.
     */
    private void hideKeyboardIfShown() {

        boolean isHidden = hideVirtualKeyboard(false);
        if (!isHidden) {
            SoftInputUtils.hideSoftInput(App.getContext(), commentEditText);
        }
    }

    private void finishFragment() {
        dismiss();
    }

    /**
     * Requires rootView, activity and feedItem to be set already, which onCreateView does through
     * inflation and loadArguments before calling this.
     */
    private void initUI() {
        updateButton = rootView.findViewById(R.id.edit_comment_update);
        updateButton.setOnClickListener(this);
        // The update button starts hidden and only the text watcher added at the end of this
        // method shows it.
        setUpdateButtonVisible(false);

        cancelButton = rootView.findViewById(R.id.edit_comment_cancel);
        cancelButton.setOnClickListener(this);

        crossButton = (ImageButton) rootView.findViewById(R.id.edit_comment_cross_ib);
        crossButton.setOnClickListener(this);

        stickerHolder = rootView.findViewById(R.id.edit_comment_sticker_holder);
        stickerView = rootView.findViewById(R.id.edit_comment_sticker);
        playIconView = (ImageView) rootView.findViewById(R.id.edit_comment_thumb_play_icon);
        commentEditText = (EmoticonEditText) rootView.findViewById(R.id.edit_comment_text);

        virtualKeyboardLayout = rootView.findViewById(R.id.vkb_layout);
        // Wires the virtual keyboard: the controller gets a layout manager anchored to the content
        // view, focused on the comment field and drawing into the vkb_layout frame.
        keyboardHelper = new VirtualKeyboardController(App.getContext());
        keyboardCallback = new KeyboardActivityDelegate(activity);
        keyboardPopup = new VirtualKeyboardLayoutManager(App.getContext(), keyboardCallback);
        keyboardPopup.setAnchorView(rootView.findViewById(R.id.content));
        keyboardPopup.setSoftInputFocusView(commentEditText);
        keyboardPopup.setVirtualKeyboardView(virtualKeyboardLayout);
        keyboardHelper.setLayoutManager(keyboardPopup);
        screenHeight = AppUtils.AppPreferences.getInstance(getActivity()).screenHeight;

        LinearLayout rootLayout = rootView.findViewById(R.id.root_view);
        // The root layout receives the drag gestures handled in onTouch.
        rootLayout.setOnTouchListener(this);

        userPicView = (ProfileImageView) rootView.findViewById(R.id.edit_comment_user_pic);
        // Picks the avatar source: the session's own profile when the comment is the user's, the
        // stored friend profile for a friend, otherwise the name and image carried on the comment
        // itself.
        if (feedItem != null) {
            if (UserSession.getInstance(activity).isMySelf(feedItem.getUserTableId())) {
                userProfile = UserSession.getInstance(activity).getUserProfile();
                ProfileUtils.setImageFromProfile(com.bumptech.glide.Glide.with(activity), userPicView, userProfile.getProfileImagePathCrop(), userProfile.getFullName(), userProfile.getProfileColor());
            } else if (UserSession.getInstance(activity).isFriend(feedItem.getUserTableId())) {
                userProfile = UserSession.getInstance(activity).getFriendProfile(feedItem.getUserTableId());
                ProfileUtils.setImageFromProfile(com.bumptech.glide.Glide.with(activity), userPicView, userProfile.getProfileImagePathCrop(), userProfile.getFullName(), userProfile.getProfileColor());
            } else {
                // For other users the avatar color comes from Profile.getProperProfileColor using
                // the comment's user table id.
                ProfileUtils.setImageFromProfile(com.bumptech.glide.Glide.with(activity), userPicView, feedItem.getProfileImagePathCrop(), feedItem.getFullName(), Profile.getProperProfileColor(feedItem.getUserTableId(), ""));
            }
            // The preview depends on uType: 0 hides the preview holder, 1 loads the comment url
            // from the image server base at its stored size, 5 and 6 load the video thumbnail with
            // the play icon, and 8 loads a sticker. Any other value leaves the holder as the
            // layout defines it.
            int uType = feedItem.getuType();
            switch (uType) {
                case 0:
                    stickerHolder.setVisibility(View.GONE);
                    break;
                case 1:
                    stickerHolder.setVisibility(View.VISIBLE);
                    playIconView.setVisibility(View.GONE);

                    // Sizes the preview view to the comment's own image width and height before
                    // loading, so the holder takes that size whatever drawable arrives.
                    setViewSize(stickerView, feedItem.getImageWidth(), feedItem.getImageHeight());
                    loadSticker(ServerUrls.getImageServerUploadBaseUrl() + feedItem.getUrl(), stickerView, feedItem.getuType());
                    break;
                case 5:
                case 6:
                    stickerHolder.setVisibility(View.VISIBLE);
                    playIconView.setVisibility(View.VISIBLE);
                    loadSticker(ServerUrls.getImageServerUploadBaseUrl() + feedItem.getVideoThumb(), stickerView, feedItem.getuType());
                    break;
                case 8:
                    stickerHolder.setVisibility(View.VISIBLE);
                    playIconView.setVisibility(View.GONE);
                    // Stickers are looked for first under the local sticker root path, joined with
                    // the comment url.
                    String fileLocation = ChatUtils.getStickerRootPath(App.getContext()) + File.separator + feedItem.getUrl();
                    try {
                        File stickerFile = new File(fileLocation);
                        if (stickerFile.exists()) {
                            loadSticker(fileLocation, stickerView, feedItem.getuType());
                        } else {
                            // When the sticker file is not on disk, it is fetched from the market
                            // sticker base URL plus the trimmed comment url.
                            String stickerBaseUrl = PrefsReset.getRingMarketStickersURL(App.getContext());
                            String finalImageUrl = stickerBaseUrl + feedItem.getUrl().trim();
                            loadSticker(finalImageUrl, stickerView, feedItem.getuType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        if (feedItem != null) {
            // Emoticons in the existing text are drawn at twice the text size. The keyboard is
            // then opened, and the cursor is moved to the end of the text so typing continues
            // after it.
            commentEditText.setTextForEditable(NewsfeedActions.prepareTaggedTextWithEmoticon(TAG, activity, feedItem.getComment(), (int) (commentEditText.getTextSize() * 2f)));
            AppUtils.showKeyboardInWindow(activity.getApplicationContext(), commentEditText);
            commentEditText.setSelection(commentEditText.getText().toString().length());
        }


        // Added after the initial text is set, so prefilling the field does not run this watcher
        // and the update button stays hidden until the user edits.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int characterLength = editable.length();
                    if (feedItem != null) {

                        // With text present, the button is shown only when the text differs from
                        // the original status. For example, typing and then deleting one letter
                        // hides it again.
                        if (characterLength > 0) {
                            if (feedItem.getComment().getStatus().equals(commentEditText.getText().toString())) {
                                setUpdateButtonVisible(false);
                            } else {
                                setUpdateButtonVisible(true);
                            }
                        } else {
                            // An emptied field still allows an update when the comment carries an
                            // attachment, since uType is not 0; a text-only comment (uType 0)
                            // cannot be updated to nothing.
                            if (feedItem.getuType() != 0) {
                                setUpdateButtonVisible(true);
                            } else {
                                setUpdateButtonVisible(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The activity must be a FragmentActivity because of the cast below; the comment is passed in
     * the arguments so it survives recreation of the fragment.
     */
    public static void showCommentFragment(Activity activity, CommentItem commentFeed, CommentListener.ActionListener listener) {
        EditCommentFragment fragment = new EditCommentFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(LikeCommentBaseFragment.COMMENT_FEED_KEY, commentFeed);
        fragment.setArguments(arguments);
        actionListener = listener;
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Cancel and the cross button both just dismiss; nothing is written back to the comment.
        if (id == R.id.edit_comment_cancel || id == R.id.edit_comment_cross_ib) {
            finishFragment();
        } else if (id == R.id.edit_comment_update) {
            // Without a connection the dialog stays open with a toast, so the edit is not lost.
            if (!connectionHelper.isConnectedToInternet()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            hideSoftInput();
            TaggedFriendsDto taggedFriendsDto = commentEditText.getStatusAndTaggedFriendsDto();
            if (feedItem != null) {
                // Replaces the comment's content with the edited status and tagged friends before
                // the listener gets the same CommentItem object through performAction.
                feedItem.setComment(taggedFriendsDto);
                if (actionListener != null) {
                    actionListener.performAction(9, "", feedItem, true);
                }
            }
            // Dismissed after an update even when feedItem is null.
            finishFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses an already inflated view when onCreateView runs again on the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ring_edit_comment_layout, container, false);
        }
        activity = getActivity();
        // Captures the listener current at creation so onDestroy can tell whether a newer dialog
        // has replaced it since.
        shownListener = actionListener;
        // Window features must be requested before the dialog's content is added, which is why
        // this happens here and not in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        connectionHelper = new ConnectivityHelper(activity);
        try {
            if (activity instanceof RingExoPlayerActivity) {
                exoPlayerActivity = (RingExoPlayerActivity) getActivity();
                if (null != exoPlayerActivity) {
                    // inside the player the dialog needs a window type that shows above it
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                    } else {
                        int dialogWindowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        getDialog().getWindow().setType(dialogWindowType);
                    }
                }
            }
        } catch (ClassCastException e) {

        }
        // loadArguments must run before initUI, since initUI reads feedItem to fill the preview,
        // the avatar and the text.
        loadArguments();
        initUI();
        return rootView;
    }

    /**
     * Runs after super.onStart and stretches the dialog window to the full width and height, so
     * the transparent background set in onCreateView spans the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it is still the one this instance captured and the
        // activity is not being recreated. A newer dialog's listener therefore survives, and after
        // a rotation the recreated dialog still finds its listener.
        if (actionListener == shownListener && (activity == null || !activity.isChangingConfigurations())) {
            actionListener = null;
        }
    }

    // Dragging the content down fades it out and dismisses the dialog past a threshold
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer index bits, so the switch matches on the plain action.
        int actionCode = motionEvent.getAction();
        int action = actionCode & MotionEvent.ACTION_MASK;
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                int prevTopMargin = downParams.topMargin;
                // Only the start position is needed later; the drag offset is always measured from
                // this raw screen Y.
                touchStartY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Dismisses once the drag reaches three eighths of the screen height; for
                // screenHeight 1600 that is 800 minus 200, so a release at topMargin 600 or more
                // closes the dialog.
                if (upParams.topMargin >= (screenHeight / 2) - (screenHeight / 8)) {
                    getDialog().dismiss();
                } else {
                    // A short drag snaps back: margins are reset and the content becomes fully
                    // opaque again.
                    upParams.topMargin = 0;
                    upParams.bottomMargin = 5;
                    view.setAlpha(1);
                    view.setLayoutParams(upParams);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams moveParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Raw coordinates are used so the offset is not skewed by the view itself moving
                // as its margins change.
                int topMargin = rawY - touchStartY;
                moveParams.topMargin = rawY - touchStartY;
                if (topMargin > 0) {
                    // Alpha falls linearly with the drag distance: at topMargin 400 on a 1600
                    // pixel screen it is 1 minus 0.25 times 1.4, which is 0.65. The negative
                    // bottom margin moves the content down without squeezing its height.
                    float alpha = 1 + (((float) topMargin / screenHeight) * -1.4f);
                    moveParams.bottomMargin = -(topMargin);

                    view.setAlpha(alpha);
                    if (getDialog().isShowing()) {
                        // Any keyboard is hidden as soon as a downward drag starts, while the
                        // dialog is still showing.
                        hideKeyboardIfShown();
                    }
                    view.setLayoutParams(moveParams);
                } else {
                    // Upward drags are not followed; the content stays pinned at the top and fully
                    // opaque.
                    moveParams.topMargin = 0;
                    view.setAlpha(1);
                    view.setLayoutParams(moveParams);
                }
                break;
        }
        // Returning true consumes every touch on the root layout, so the gesture keeps receiving
        // the move and up events.
        return true;
    }

    /**
     * Hides the system keyboard through the comment field's window token; failures are only
     * logged.
     */
    private void hideSoftInput() {

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }


    }

    /**
     * feedItem stays null when the key is absent, and initUI then skips the preview, the avatar
     * and the prefilled text.
     */
    private void loadArguments() {
        arguments = getArguments();
        if (arguments.containsKey(LikeCommentBaseFragment.COMMENT_FEED_KEY)) {
            feedItem = (CommentItem) arguments.getSerializable(LikeCommentBaseFragment.COMMENT_FEED_KEY);
        }
    }

    /**
     * Returns whether the virtual keyboard was showing, which tells hideKeyboardIfShown whether
     * the system keyboard still needs hiding; the flag is passed on to the controller unchanged.
     */
    private boolean hideVirtualKeyboard(boolean b) {
        if (keyboardHelper.isVirtualKeyboardShown()) {
            keyboardHelper.hideVirtualKeyboard(b);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the width and height as raw layout values into the view's existing layout params.
     */
    private void setViewSize(View view, int width, int height) {

        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            params.width = width;
            view.setLayoutParams(params);
        }

    }

    private void setUpdateButtonVisible(boolean visible) {
        if (!visible) {
            updateButton.setVisibility(View.GONE);
        } else {
            updateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placeholder resource depends on the comment type: type 6 uses dark gray, type 5 a music
     * icon, and every other type the light gray default.
     */
    private void loadSticker(String url, ImageView imageView, final int type) {
        int placeHolder = R.color.rng_gray_lite;
        switch (type) {
            case 6:
                placeHolder = R.color.dark_gray;
                break;
            case 5:
                placeHolder = R.drawable.media_music_default_icon;
                break;
            case 0:
            case 1:
            case 8:
                placeHolder = R.color.rng_gray_lite;
                break;
        }
        final int placeholder = placeHolder;

        // The custom target shows the chosen placeholder resource both while loading and on
        // failure, ignoring the drawables Glide passes in. On success it shows the drawable's
        // current frame.
        final com.bumptech.glide.request.target.ViewTarget drawableImageTarget = new com.bumptech.glide.request.target.ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(imageView){
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                imageView.setImageResource(placeholder);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                imageView.setImageResource(placeholder);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                imageView.setImageDrawable(resource.getCurrent());
            }
        };

        // Spaces in the URL are percent-encoded before loading, so "a b.png" is requested as
        // "a%20b.png".
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(App.getContext()).load(url.replaceAll(" ", "%20"));
        request.placeholder(placeHolder);
        // RESULT caches the decoded, transformed image rather than the original download.
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
        request.into(drawableImageTarget);

    }

}
