/*
 * Shows a full-screen dialog that lists, posts, edits, deletes, likes and reports comments on a
 * feed post, an image or a media item, along with a strip of who liked it. The static show methods
 * pack a Bundle that readArguments copies into inherited fields, and canShowFragment throttles how
 * often they open the dialog. onCreateView then runs readArguments, then initUI (which builds the
 * CommentAdapter), then registers for server packets and requests comments or feed details. The
 * privacyMode value decides which request family each send, edit, delete and like uses: 2 for
 * media, 3 for images, anything else for status posts. Picked media is held in previewData until
 * send. Non-sticker media goes through an upload placeholder, and onUploadState posts the comment
 * once the server URL is known.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.CommentItem;
import com.lantazo.newsfeed.ConnectivityHelper;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.GalleryImageDto;
import com.lantazo.newsfeed.MyAudioListActivity;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.ReportActivity;
import com.lantazo.newsfeed.album.AlbumListFragment;
import com.lantazo.newsfeed.helper.AudioDto;
import com.lantazo.newsfeed.helper.CommentFragmentHost;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.newsfeed.layout.FeedImageSize;
import com.lantazo.newsfeed.likecomment.mediaitem.CommentPreview;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.videoupload.VideoUploadActivity;
import com.lantazo.photolab.CustomViews.CommentBottomPanel;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.videoplayer.MediaAlbumRequester;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.ScreenUtils;
import com.lantazo.vendor.R;

import app.core.chat.event.MediaPickResult;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import core.app.market.prefs.PrefsReset;

import java.io.File;

public class CommentFragmentHolder extends LikeCommentBaseFragment implements CommentFragmentHost,
        ActionReceiveListener, CommentListener.CommentCallback, View.OnTouchListener, CommentListener.UploadListener {
    /**
     * Used as the fragment-manager tag in every show method, as the log tag, and as the first
     * argument of each request sent from here.
     */
    public static String TAG2 = "RingCommentsFragment";
    /**
     * Log tag used only by onUploadState.
     */
    public static String UPLOAD_MEDIA_TAG = "onUploadCommentMedia";
    /**
     * Static, so it is shared by every show method and every instance. It holds the time in
     * milliseconds of the last open request that was accepted, and finishFragment resets it to 0.
     */
    private static long lastShowTime;
    /**
     * canShowFragment rejects a second open request that comes 1000 ms or less after the last
     * accepted one.
     */
    private static int minShowIntervalMs = 1000;
    private TextView titleText;
    private LinearLayout commentDataHolder;
    private LinearLayout likeListHolder, rootView2;
    private LinearLayout backBtn, noContentHolder;
    private TextView beFirstLiker;
    /**
     * Started after each send. Its onFinish re-enables the bottom panel, and resetViewAfterPost
     * cancels it.
     */
    private CountDownTimer cooldownTimer;
    private RecyclerView ringLikeRecyclerView;
    private RelativeLayout likeRecyclerHolder, relativeArrowBtn, bookCommentBottomLayout;
    /**
     * Created fresh in initUI and only handed to the CommentAdapter constructors.
     */
    private AlbumListFragment commentDataSource;
    private TextView likeCommentNumber;
    private ImageView commentCancelSelection;
    /**
     * Checked at the start of onClickSendBtn, so nothing is posted while the device is offline.
     */
    private ConnectivityHelper connectivityHelper;
    /**
     * Set by performAction for like and edit, and cleared after an edit is sent or a delete is
     * confirmed.
     */
    private CommentItem selectedComment = null;

    /**
     * Lets code without a reference to the dialog close the one that is open. Resetting
     * lastShowTime to 0 means the next show call passes canShowFragment at once instead of waiting
     * out the interval. Nothing happens if no dialog is active.
     */
    public static void finishFragment() {
        if (activeFragment != null) {
            lastShowTime = 0;
            activeFragment.dismiss();
            activeFragment = null;
        }
    }

    /**
     * Picks the title and the like-strip visibility from isLoading (the "SHOW_STATUS" argument)
     * and privacyMode. For example, a notification opened with SHOW_STATUS true and no feed item
     * yet shows "likes and comments" with the strip hidden, because privacyMode is 4. After
     * updateUI(2) supplies the feed item, the title becomes the owner's post.
     */
    private void updateTitle() {
        // getResources needs the activity, so nothing is updated once it is gone.
        if (activity == null) {
            return;
        }
        if (isLoading) {
            // A loaded post in status mode gets the owner-name title, with the owner's ellipsized
            // name, and never shows the like strip.
            if (feedItem != null && privacyMode != 2 && privacyMode != 3) {
                titleText.setText(activity.getResources().getString(R.string.userName_post, feedItem.getPostOwner().getEllipsizedName()));
                likeListHolder.setVisibility(View.GONE);
                feedItem.getShowContinue();
            } else {
                titleText.setText(activity.getResources().getString(R.string.likesAndcomments));
                // privacyMode 4 is set only by showCommentFragmentFromNotification, and that mode
                // hides the like strip.
                if (privacyMode == 4) {
                    likeListHolder.setVisibility(View.GONE);
                } else {
                    likeListHolder.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without SHOW_STATUS, only media (2) and image (3) modes show likes; posts show the
            // plain comments title.
            if (privacyMode == 2 || privacyMode == 3) {
                titleText.setText(activity.getResources().getString(R.string.likesAndcomments));
                likeListHolder.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(activity.getResources().getString(R.string.comments));
                likeListHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the views and builds the CommentAdapter. It must run after readArguments, because the
     * adapter, updateTitle and updateDeleteFlag all read the fields readArguments fills.
     * updateDeleteFlag and setLike need commentAdapter, so they come after its construction.
     */
    private void initUI() {
        likeListHolder = (LinearLayout) rootView.findViewById(R.id.like_list_holder);
        likeRecyclerHolder = (RelativeLayout) rootView.findViewById(R.id.like_recycler_holder);
        relativeArrowBtn = (RelativeLayout) rootView.findViewById(R.id.relative_arrow_btn);
        commentDataHolder = (LinearLayout) rootView.findViewById(R.id.comment_data_holder);
        bottomPanel = (CommentBottomPanel) rootView.findViewById(R.id.comment_bottom_panel);

        noContentHolder = (LinearLayout) rootView.findViewById(R.id.no_content_holder);
        // Stays hidden until updateUI(11) reports that the content no longer exists.
        noContentHolder.setVisibility(View.GONE);
        bookCommentBottomLayout = (RelativeLayout) rootView.findViewById(R.id.book_comment_bottom_layout);

        commentDataSource = new AlbumListFragment();
        connectivityHelper = new ConnectivityHelper(activity);

        backBtn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        // Both this button and like_recycler_holder route to onClick, which dispatches on the view
        // id.
        backBtn.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.commentDialogTopTitle);
        // Needs titleText and likeListHolder, so it has to come after they are bound.
        updateTitle();
        likeCommentNumber = (TextView) rootView.findViewById(R.id.likeCommentNumber);

        previewImage = (ImageView) rootView.findViewById(R.id.comment_preview_img);
        playIcon = (ImageView) rootView.findViewById(R.id.preview_thumb_play_icon);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.comment_preview_cross_holder);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.comment_preview_layer);
        // The preview row stays hidden until a gallery, audio or video pick calls
        // showPreviewForMediaComment(true).
        previewContainer.setVisibility(View.GONE);
        commentCancelSelection = (ImageView) rootView.findViewById(R.id.comment_cancel_selection);
        commentCancelSelection.setOnClickListener(this);
        // previewWidth holds the screen height. onTouch uses it to scale the fade and to set the
        // dismiss threshold of the swipe gesture.
        previewWidth = ScreenUtils.ScreenMetrics.getInstance(getActivity()).screenHeight;

        rootView2 = (LinearLayout) rootView.findViewById(R.id.root_view);
        // Every touch on the root layout goes to onTouch, which implements the drag-down-to-close
        // gesture.
        rootView2.setOnTouchListener(this);

        commentRecyclerView = (RecyclerView) rootView.findViewById(R.id.comment_recyclerView);
        // With auto-measure off, fixed size set and no item animator, rows update in place without
        // change animations.
        layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setItemAnimator(null);
        mediaFrame = (FrameLayout) rootView.findViewById(R.id.fragment_layout);

        beFirstLiker = (TextView) rootView.findViewById(R.id.be_first_liker);
        ringLikeRecyclerView = (RecyclerView) rootView.findViewById(R.id.ring_like_recycler_view);

        // Built from the statusId, contentId, feedItem, isLoading and isRecording values that
        // readArguments just filled. onReceivedMessage builds one with the same arguments if none
        // exists.
        commentAdapter = new CommentAdapter(activity, commentRecyclerView, feedItem, statusId, contentId, isLoading, this, commentDataSource, this,
                wallOwnerType, commentText, userRole, isRecording);
        commentAdapter.setRequiredView(likeCommentNumber);
        // Decides whether the current user may delete any comment, which has to be known before
        // rows are shown.
        updateDeleteFlag();
        commentAdapter.setLike();
        commentAdapter.setLikeShowingView(beFirstLiker, ringLikeRecyclerView, likeRecyclerHolder, relativeArrowBtn);
        // Tapping the like strip opens the full likers list in media and image modes.
        likeRecyclerHolder.setOnClickListener(this);

        // The total of 100 ms is shorter than the 500 ms tick interval, so onFinish runs about 100
        // ms after start with no onTick in between. That is a short lock on the panel after each
        // send.
        cooldownTimer = new CountDownTimer(100L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                bottomPanel.setEnableAfterCountdown();
            }
        };

        // Overrides the dialog's back handling. Every back event that is not ACTION_DOWN is
        // consumed, so the dialog's own key-up back handling never runs. The dialog closes here
        // only when the panel's onBackPress returns true.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // A true result means the panel had nothing of its own to close, such as a
                    // keyboard or popup, so the dialog is dismissed.
                    if (onBackPressed()) {
                        ShareHelper.debugLog("BOOK_COMMENT", "onBackPressed true");
                        CommentFragmentHolder.this.dismiss();
                        return true;
                    } else {
                        ShareHelper.debugLog("BOOK_COMMENT", "onBackPressed elseeeeeeee");
                    }
                }
                return isConsumed;
            }
        });
    }

    /**
     * Delegates to the bottom panel; true means the dialog itself should close.
     */
    private boolean onBackPressed() {
        return bottomPanel.onBackPress();
    }


    /**
     * Opens the dialog for a feed post with actType 1. No "whichactivity" key is set, so
     * readArguments leaves privacyMode unassigned. With a null feedItem, the bundle carries only
     * the role and actType.
     */
    public static void showCommentFragment(Activity activity, FeedItem2 feedItem, UserRoleDto userRole) {
        if (!canShowFragment()) {
            return;
        }
        CommentFragmentHolder fragment = new CommentFragmentHolder();
        Bundle bundle = new Bundle();
        if (feedItem != null) {
            bundle.putString("extStatusIdForBook", feedItem.getStatusId());
            bundle.putLong("extwallOwnerId", feedItem.getWallOwner().getUserTableId());
            bundle.putSerializable("extHomeFeed", feedItem);
        }
        bundle.putParcelable("extRoleDto", userRole);
        bundle.putInt("actType", 1);
        fragment.setArguments(bundle);
        // The cast and the show call sit in the try, and any failure is swallowed. lastShowTime
        // has already been updated, so a retry within a second is still ignored.
        try {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG2);
        } catch (Exception e) {
        }
    }

    /**
     * Opens in image mode: whichactivity 3, actType 2. The album id becomes commentText, the image
     * id becomes contentId, and the like and comment counts come from imageDto. The tag argument
     * is only logged.
     */
    public static void showCommentFragmentFromImage(Activity activity, long imageAlbumId, String statusId, String albumId, FeedImage imageDto, int wallOwnerType,
                                                    int feedType, final int rootContentType, int privacyType, final UserRoleDto userRole, String tag) {
        ShareHelper.debugLog(TAG2, "fromWhere: " + tag);
        if (!canShowFragment()) {
            return;
        }
        CommentFragmentHolder fragment = new CommentFragmentHolder();
        final Bundle bundle = new Bundle();
        bundle.putLong("utid", imageAlbumId);

        // The wall owner is the image owner when known. Otherwise it is imageAlbumId; for example,
        // an owner id of 0 with imageAlbumId 42 stores 42.
        if (imageDto.getOwnerUtID() != 0) {
            bundle.putLong("extwallOwnerId", imageDto.getOwnerUtID());
        } else {
            bundle.putLong("extwallOwnerId", imageAlbumId);
        }
        bundle.putString("extStatusIdForBook", statusId);
        bundle.putInt("extWallOwnerType", wallOwnerType);
        bundle.putInt("extFeedType", feedType);
        bundle.putString("albumId", albumId);
        bundle.putString("contentId", imageDto.getImageId());
        bundle.putInt("totalLikes", imageDto.getNumberOfLikes());
        bundle.putInt("totalComments", imageDto.getNumberOfComments());
        bundle.putInt("rootContentType", rootContentType);
        bundle.putInt("pvcType", privacyType);
        bundle.putInt("whichactivity", 3);
        bundle.putInt("actType", 2);
        bundle.putParcelable("extRoleDto", userRole);

        fragment.setArguments(bundle);
        try {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG2);
        } catch (Exception e) {
        }
    }

    /**
     * Opens in media mode: whichactivity 2, actType 3. The mediaMime value goes in as extFeedType,
     * and the optional mediaDto later overrides album id, comment count and, in some cases,
     * privacy.
     */
    public static void showCommentFragmentFromMedia(Activity activity, long utid, String contentId, int pvcType, int rootConentType, int type,
                                                    int mediaMime, String mainStatusId, MediaDTO mediaDto, UserRoleDto userRoleDto) {
        if (!canShowFragment()) {
            return;
        }
        CommentFragmentHolder fragment = new CommentFragmentHolder();
        Bundle bundle = new Bundle();
        // With utid 0, "utid" is left out, so ownerTableId is not assigned by readArguments.
        // "extwallOwnerId" is still stored as 0.
        if (utid != 0)
            bundle.putLong("utid", utid);
        bundle.putLong("extwallOwnerId", utid);
        bundle.putString("contentId", contentId);
        bundle.putInt("pvcType", pvcType);
        bundle.putInt("rootContentType", rootConentType);
        bundle.putInt("extWallOwnerType", type);
        bundle.putInt("extFeedType", mediaMime);
        bundle.putString("extStatusIdForBook", mainStatusId);
        bundle.putInt("whichactivity", 2);
        bundle.putInt("actType", 3);
        bundle.putParcelable("extRoleDto", userRoleDto);

        if (mediaDto != null) {
            bundle.putSerializable("media_dto", mediaDto);
        }
        fragment.setArguments(bundle);
        try {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG2);
        } catch (Exception e) {
        }
    }

    /**
     * Opens from a notification with whichactivity 4. forceFeedFetch becomes isRecording and
     * feedFetch becomes isLoading, so the feed details can be fetched before any comments.
     */
    public static void showCommentFragmentFromNotification(Activity activity, String statusId, long wallOwnerId, boolean forceFeedFetch,
                                                           boolean feedFetch, UserRoleDto userRole) {
        if (!canShowFragment()) {
            return;
        }
        CommentFragmentHolder fragment = new CommentFragmentHolder();
        Bundle bundle = new Bundle();
        bundle.putString("extStatusIdForBook", statusId);
        bundle.putLong("extwallOwnerId", wallOwnerId);
        bundle.putBoolean("extFrcFdFtch", forceFeedFetch);
        bundle.putBoolean("SHOW_STATUS", feedFetch);
        bundle.putInt("actType", 1);
        bundle.putInt("whichactivity", 4);
        bundle.putParcelable("extRoleDto", userRole);
        fragment.setArguments(bundle);
        try {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG2);
        } catch (Exception e) {
        }
    }

    /**
     * Sets both force-fetch and show-status, so onCreateView requests the feed details first and
     * keeps the list hidden. feedItem is dereferenced here and must not be null.
     */
    public static void showCommentFragmentWithShowStatus(Activity activity, FeedItem2 feedItem, UserRoleDto userRole) {
        if (!canShowFragment()) {
            return;
        }
        CommentFragmentHolder fragment = new CommentFragmentHolder();
        Bundle bundle = new Bundle();
        bundle.putString("extStatusIdForBook", feedItem.getStatusId());
        bundle.putLong("extwallOwnerId", feedItem.getWallOwner().getUserTableId());
        bundle.putBoolean("extFrcFdFtch", true);
        bundle.putBoolean("SHOW_STATUS", true);
        bundle.putSerializable("extHomeFeed", feedItem);
        bundle.putInt("actType", 1);
        bundle.putParcelable("extRoleDto", userRole);
        fragment.setArguments(bundle);
        try {
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG2);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a thumbnail URL by replacing everything from the last dot onward with ".jpg". For
     * example, "v/clip.mp4" becomes "v/clip.jpg". A URL with no dot gives an empty string.
     * onUploadState uses it for video comments (type 6).
     */
    public String getVideoThumbImage(String url) {
        int lastDotPos = url.lastIndexOf('.');
        String imgUrl = "";
        if (lastDotPos != -1) {
            StringBuilder vidImgUrl = new StringBuilder(url);
            vidImgUrl.replace(lastDotPos, vidImgUrl.length(), ".jpg");
            imgUrl = vidImgUrl.toString();
            ShareHelper.debugLog(TAG2, "vidImgUrl " + imgUrl);
        }
        return imgUrl;
    }

    /**
     * Handles picker results only when they come back with RESULT_OK. Each case resets the
     * matching panel view before passing in the returned string, so an earlier selection of that
     * kind is replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(TAG2, "requestCode " + requestCode);
        if (activity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String actionResultArray;
            ShareHelper.debugLog(TAG2, "requestCode " + requestCode);
            // Clears the flag that openAudioPicker, openGalleryPicker and openSingleUpload set
            // while the dialog is hosted by the player activity.
            if (this.mediaPlayerActivity != null) {
                RingExoPlayerActivity.isCallFromComment = false;
            }
            switch (requestCode) {

                // Request code 11 is the one openAudioPicker starts with.
                case 11:
                    if (data != null) {
                        actionResultArray = getAudiosFromIntentData(data, MyAudioListActivity.AUDIO_LIST_KEY);
                        bottomPanel.resetMusicView();
                        bottomPanel.setAudioPathFromOutSide(actionResultArray);
                    }
                    break;

                case 1112:
                    int where = data.getExtras().getInt("whichSource");
                    // Results whose whichSource is 1 are ignored; any other source is read from
                    // "imgPaths".
                    if (where != 1) {
                        ShareHelper.debugLog(TAG2, "onActivity from GET_IMAGE_PATH_IDS");
                        actionResultArray = getImagesFromIntentData(data, "imgPaths");
                        bottomPanel.resetGalleryView();
                        bottomPanel.setImagePathFromOutSide(actionResultArray);
                    }
                    break;
                // Result of startActivityForSingleUpload, started by openSingleUpload.
                case VideoUploadActivity.REQUEST_CODE:
                    if (data != null) {
                        actionResultArray = getVideosFromIntentData(data, "vdo_list");
                        bottomPanel.resetVideoView();
                        bottomPanel.setVideoPathFromOutSide(actionResultArray);
                    }
                    break;
            }
        }
    }

    /**
     * Routes clicks for back, the like strip and cancelling a selected media preview.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            dismiss();
        } else if (id == R.id.like_recycler_holder) {
            if (privacyMode == 2) {
                // In media mode, the like count comes from mediaDto when present. Otherwise it is
                // pageIndex, which holds the "totalLikes" argument. Other modes do nothing on this
                // tap.
                LikeFragment.showLikeFragmentFromExoPlayer(activity, this.statusId, "", contentId, mediaDto == null ? pageIndex : mediaDto.getTotalLikes(), userRole,
                        wallType, feedType, rootContentType);
            } else if (privacyMode == 3) {
                NewsfeedActions.startLikeActivityFullScreen(activity, statusId, null, contentId, pageIndex, 0, true, userRole);
            }
        } else if (id == R.id.comment_cancel_selection) {
            previewFrame.setVisibility(View.GONE);
            previewContainer.setVisibility(View.GONE);
            bottomPanel.setVisibilityMultimedia(true);
            // A recorded audio clip (preview type 5) exists only as a local file for this comment,
            // so cancelling deletes it.
            if (previewData.getPreviewType() == 5 && previewData.isRecordedAudio()) {
                File file = new File(previewData.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
            previewData = null;
            // Cancels any pending Glide load into the preview, so a late image cannot reappear
            // after the preview is cleared.
            com.bumptech.glide.Glide.clear(previewImage);
            bottomPanel.resetView();
        }
    }

    /**
     * Only logs the action; media buttons are handled through bottomPanelListener.
     */
    @Override
    public void onClickMultimedia(int actionType, Object extras) {
        ShareHelper.debugLog(TAG2, "onClickMultimedia action: " + actionType);
    }

    /**
     * Order matters here. The window setup runs before content exists, readArguments runs before
     * initUI, and initUI runs before the panel wiring that uses mediaFrame. The listener is then
     * registered and the first request is sent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ring_comment_base_layout, container, false);

        activity = getActivity();
        // requestFeature must be called before the window's content is set, which is why it runs
        // while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This call replaces the mode set on the line above, adding ALWAYS_HIDDEN so the keyboard
        // does not open with the dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // Over the player activity, the dialog window gets a raised type: TYPE_SYSTEM_ERROR
            // below API 21, TYPE_PRIORITY_PHONE up to API 25, and TYPE_APPLICATION_OVERLAY from
            // API 26. The player is then told about the dialog through showDialog with the
            // dialog's string form.
            if (activity instanceof RingExoPlayerActivity) {
                dialog = this.getDialog();
                mediaPlayerActivity = (RingExoPlayerActivity) getActivity();
                if (mediaPlayerActivity != null) {
                    /*Up to api 20*/
                    if (Build.VERSION.SDK_INT < 21) {
                        getDialog().getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                    } else {
                        int WINDOW_TYPE = Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        getDialog().getWindow().setType(WINDOW_TYPE);
                    }
                    mediaPlayerActivity.showDialog(this.getDialog().toString());
                }
            }
        } catch (ClassCastException ce) {
        }
        // Recorded so the static finishFragment can dismiss this instance later.
        activeFragment = this;

        readArguments();
        initUI();

        // Needs mediaFrame from initUI and the field-initialized bottomPanelListener, which
        // receives all panel events.
        bottomPanel.setFrameLayout(activity, rootView.findViewById(R.id.content), mediaFrame, bottomPanelListener, getChildFragmentManager());
        // Any touch on the list closes the keyboard, camera or emoji popups. Returning false lets
        // the list still scroll.
        commentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomPanel.operateKeybCameraEmoPopupStatus();
                return false;
            }
        });
        // With the force-fetch flag ("extFrcFdFtch", held in isRecording), the feed details are
        // requested first and the comment list stays hidden. Otherwise the first page of comments
        // is requested at once. The listener is registered first, so a quick reply is not missed
        // before onResume.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        if (isRecording) {
            FriendRequestSender.sendNewsfeedDetailsRequest(this.statusId, userTableId, userRole.getRoleId());
            commentRecyclerView.setVisibility(View.GONE);
        } else {
            // Requests the first page of comments with a null id. performAction 7 makes the same
            // call with an id for further pages.
            sendProperCommentListRequest(null, 2);
        }
        return rootView;
    }

    /**
     * Releases the adapter's inner adapter before the fragment is torn down. commentAdapter is set
     * in initUI.
     */
    @Override
    public void onDestroy() {
        commentAdapter.getCommentAdapter().dispose();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open keyboard, camera or emoji popup when the dialog leaves the foreground.
        bottomPanel.operateKeybCameraEmoPopupStatus();
    }

    /**
     * Once the activity is gone, packets are dropped. Otherwise a missing adapter is built with
     * the same arguments as initUI, and the packet is passed to it for parsing and display.
     */
    @Override
    public void onReceivedMessage(ServerMessage packet) {
        if (activity == null) {
            return;
        }
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(activity, commentRecyclerView, feedItem, statusId, contentId, isLoading, this, commentDataSource, this,
                    wallOwnerType, commentText, userRole, isRecording);
        }
        commentAdapter.onReceivedMessage(packet);
    }

    /**
     * Grants are checked per request code. Codes 22 (single upload) and 10 (audio) need at least
     * two results, both granted. Code 5 (gallery) needs the first one. A denial shows a toast, and
     * a result array that is too short, as after a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ShareHelper.debugLog(TAG2, "requestCode:" + requestCode + " permissions:" + permissions);
        switch (requestCode) {
            case 22:
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openSingleUpload();
                    } else {
                        Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 10:
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openAudioPicker();
                    } else {
                        Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGalleryPicker();
                    } else {
                        Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Server packets reach this dialog only after it registers for actionCodes (the codes
        // the base class removes again in onDestroy).
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
    }

    /**
     * Only MediaItem extras are retried. This fragment is passed as the listener, so progress and
     * state come back to onUploadProgress and onUploadState.
     */
    @Override
    public void onRetryToUpload(Object extras) {
        if (extras != null && extras instanceof MediaItem) {
            MediaItem upDto = (MediaItem) extras;
            retryToUpload(upDto, this);
        }
    }

    /**
     * Once the dialog window exists, its layout is set to match the parent in both directions, so
     * the dialog fills the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // Swipe down to fade the panel out and dismiss the dialog
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are relative to the screen, so they stay stable while the dragged view
        // itself moves.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // previewHeight stores the finger's starting Y as the drag origin. The later casts
            // require the root layout's parent to use FrameLayout.LayoutParams.
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                int topMargin = lParams.topMargin;
                previewHeight = Y;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                // The top margin becomes the distance dragged downward from the origin.
                layoutParams.topMargin = Y - previewHeight;

                if (layoutParams.topMargin > 0) {
                    // Alpha falls by 1.4 per screen height of drag. For example, with previewWidth
                    // 2000 and a 500 px drag, alpha is 1 - 0.25 × 1.4 = 0.65, and it reaches 0 at
                    // about 1429 px. The negative bottom margin shifts the view down without
                    // shrinking it.
                    float alpha = 1.0f + (layoutParams.topMargin / (float) previewWidth) * (-1.4f);
                    layoutParams.bottomMargin = -(layoutParams.topMargin);
                    v.setAlpha(alpha);
                    if (getDialog().isShowing()) {
                        bottomPanel.operateKeybCameraEmoPopupStatus();
                    }
                    v.setLayoutParams(layoutParams);
                } else {
                    layoutParams.topMargin = 0;
                    v.setAlpha(1.0f);
                    v.setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams lParam2 = (FrameLayout.LayoutParams) v.getLayoutParams();
                // The threshold is three eighths of previewWidth, using integer division. For
                // example, with 2000 the threshold is 1000 - 250 = 750 px; a release at 750 px or
                // more closes the dialog, and anything less snaps back.
                if (lParam2.topMargin >= (previewWidth / 2 - (previewWidth / 8))) {
                    getDialog().dismiss();
                } else {
                    lParam2.topMargin = 0;
                    lParam2.bottomMargin = 5;
                    v.setAlpha(1.0f);
                    v.setLayoutParams(lParam2);
                }
                break;
        }
        // Consuming every event keeps the whole gesture, from down through move to up, on this
        // view.
        return true;
    }

    /**
     * The adapter refreshes the placeholder row whose id matches the upload's comment id.
     */
    @Override
    public void onUploadProgress(Object item) {
        if (item != null && item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            if (commentAdapter != null)
                commentAdapter.updateUploadProgress(mediaItem.getCommentId());
        }
    }

    /**
     * When an upload completes with a non-empty server URL, the comment is sent with that URL and
     * the placeholder's comment id. A failed upload marks its row as failed; other states are
     * ignored.
     */
    @Override
    public void onUploadState(Object item) {
        if (item != null && item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            if (mediaItem != null) {
                ShareHelper.debugLog(UPLOAD_MEDIA_TAG, " mediaUploadDto != null  ");
                if (mediaItem.getUploadingState() == MediaItem.STATE_COMPLETED) {
                    String pathUrl = mediaItem.getMediaServerUrl();
                    if (!TextUtils.isEmpty(pathUrl)) {
                        ShareHelper.debugLog(UPLOAD_MEDIA_TAG, " getPathUrl  " + pathUrl);
                        // For audio (type 5) the item's own thumbnail is used, and a recorded
                        // clip's local file is deleted once the comment is sent. Video (type 6)
                        // derives its thumbnail from the server URL; other types send none.
                        if (mediaItem.getuType() == 5) {
                            sendMultiMediaComment(mediaItem.getAndTaggedFriendsDto(), pathUrl, mediaItem.getuType(), mediaItem.getMediaImageThumbUrl(),
                                    mediaItem.getDuration(), mediaItem.getCommentId());
                            if (mediaItem.isRecordedAudio()) {
                                File file = new File(mediaItem.getMediaLocalUrl());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } else if (mediaItem.getuType() == 6) {
                            sendMultiMediaComment(mediaItem.getAndTaggedFriendsDto(), pathUrl, mediaItem.getuType(), getVideoThumbImage(pathUrl), mediaItem.getDuration(), mediaItem.getCommentId());
                        } else {
                            sendMultiMediaComment(mediaItem.getAndTaggedFriendsDto(), pathUrl, mediaItem.getuType(), "",
                                    mediaItem.getDuration(), mediaItem.getCommentId());
                        }
                    }
                    // The multimedia buttons come back after any completed upload, even when the
                    // URL was empty and nothing was sent.
                    bottomPanel.setVisibilityMultimedia(true);
                } else if (mediaItem.getUploadingState() == MediaItem.STATE_FAILED) {
                    commentAdapter.updateFailedUIStatusComment(mediaItem.getCommentId());
                }
            } else {
                ShareHelper.debugLog(UPLOAD_MEDIA_TAG, " mediaUploadDto == null  ");
            }
        } else {
            ShareHelper.debugLog(UPLOAD_MEDIA_TAG, " another instance");
        }
    }

    /**
     * Dispatches actions raised by the adapter: 5 toggles a comment like, 7 loads more comments, 9
     * sends an edit, 10 deletes, 8 opens a comment's likers and 12 reports a comment.
     */
    @Override
    public void performAction(int actionType, String id, Object object, boolean isSuccess) {
        switch (actionType) {
            case 5:
                selectedComment = (CommentItem) object;
                if (selectedComment != null) {
                    boolean iLike = selectedComment.getiLike();
                    // The request carries the opposite of the current state. For example, a
                    // comment with iLike true sends 0 (unlike), and one with iLike false sends 1.
                    int likecmnt = (!iLike) ? 1 : 0;
                    sendProperLikeUnlikeCommentRequest(selectedComment.getCmnId(), selectedComment.getUserTableId(), likecmnt);
                }
                break;

            case 7:
                if (id != null) {
                    sendProperCommentListRequest(id, 2);
                }
                break;

            case 9:
                selectedComment = (CommentItem) object;
                if (selectedComment != null) {
                    sendEditedComment(selectedComment.getCmnId(), selectedComment.getComment());
                }
                break;

            case 10:
                if (object == null) {
                    return;
                } else if (object instanceof CommentItem) {
                    CommentItem deleteCommentDto = (CommentItem) object;
                    confirmDeleteComment(deleteCommentDto.getCmnId());
                } else if (object instanceof MediaItem) {
                    MediaItem uploadDto = (MediaItem) object;
                    commentAdapter.deleteUIStatusComment(uploadDto.getCommentId());
                }
                break;
            case 8:
                CommentItem commentItem = (CommentItem) object;
                // Media mode opens the media likers screen. Image mode passes contentId with type
                // 2, and posts pass a null contentId with type 1.
                if (privacyMode == 2) {
                    NewsfeedActions.startLikeActivityForMedia(this.activity, id, commentItem.getCmnId(), contentId, commentItem.getTotalLikes(), userRole);
                } else if (privacyMode == 3) {
                    NewsfeedActions.startLikeActivity(this.activity, id, commentItem.getCmnId(), contentId, commentItem.getTotalLikes(),
                            0, 2, userRole);
                } else {
                    NewsfeedActions.startLikeActivity(this.activity, id, commentItem.getCmnId(), null, commentItem.getTotalLikes(),
                            0, 1, userRole);
                }
                break;
            case 12:
                if (object instanceof CommentItem) {
                    CommentItem commentItem1 = (CommentItem) object;
                    // An explicit contentId wins. Otherwise feed type 2 uses the first album image
                    // id, types 5 and 8 use the first media id, and any other type uses statusId.
                    // The get(0) calls expect a non-empty list.
                    if (contentId == null) {
                        if (null != feedItem) {
                            if (feedItem.getType() == 2) {
                                if (null != feedItem.getAlbumDetail().getImageList()) {
                                    commentContentId = feedItem.getAlbumDetail().getImageList().get(0).getImageId();
                                }
                            } else if ((feedItem.getType() != 5) && (feedItem.getType() != 8)) {
                                commentContentId = statusId;
                            } else if (null != feedItem.getAlbumDetail().getMediaDTOs()) {
                                commentContentId = feedItem.getAlbumDetail().getMediaDTOs().get(0).getMediaId();
                            }
                        }
                    } else {
                        commentContentId = contentId;
                    }
                    ShareHelper.errorLog(TAG2, "cmntCntnID " + commentContentId + " contentId " + contentId + " statusId " + statusId);
                    // Without a content id, the report is filed with only the comment id.
                    if (TextUtils.isEmpty(commentContentId)) {
                        ReportActivity.startActivityForReport(this.activity, 8, commentItem1.getCmnId());
                    } else {
                        ReportActivity.startActivityForReportComment(this.activity, 8, commentItem1.getCmnId(), commentContentId);
                    }
                }
                break;
        }
    }

    /**
     * Called through updateUI(1) after a post. Cancelling the timer skips its onFinish, and the
     * multimedia buttons are re-enabled directly.
     */
    public synchronized void resetViewAfterPost() {
        cooldownTimer.cancel();
        bottomPanel.setVisibilityMultimedia(true);
    }

    /**
     * Sends a comment whose body is a media path or sticker id. Null tags become an empty
     * TaggedFriendsDto built from "". A blank path after trimming sends nothing. The request goes
     * out on the path privacyMode selects; in status mode it needs feedItem.
     */
    protected void sendMultiMediaComment(TaggedFriendsDto andTaggedFriendsDto, String mediaPath, int uType, String thumbImage,
                                         long duration, String commentId) {
        String packetId = "";
        // Stickers (type 8) get PrefsReset.MEDIA_MARKER appended. The contains check keeps the
        // marker from being added twice.
        if (uType == 8) {
            if (!mediaPath.contains(PrefsReset.MEDIA_MARKER)) {
                mediaPath += PrefsReset.MEDIA_MARKER;
            }
        }
        if (andTaggedFriendsDto == null) {
            andTaggedFriendsDto = TaggedFriendsDto.getStatusAndTaggedFriendsDto("");
        }
        String status = mediaPath.trim();
        if (status != null && status.trim().length() > 0) {
            if (privacyMode == 2) {
                // Without mediaDto, feedType stands in for the media type.
                packetId = MediaAlbumRequester.sendMediaCommentRequest(TAG2, statusId, commentText, andTaggedFriendsDto, contentId, status,
                        uType, thumbImage, duration, wallType, feedType, rootContentType, mediaDto == null ? feedType : mediaDto.getMediaType(), this.privacyType, this.ownerTableId,
                        commentId, userRole.getRoleId());
            } else if (privacyMode == 3) {
                packetId = MediaAlbumRequester.sendImageCommentRequest(TAG2, statusId, commentText, andTaggedFriendsDto, contentId, status,
                        uType, thumbImage, duration, wallType, feedType, rootContentType, 3, this.privacyType, this.ownerTableId,
                        commentId, userRole.getRoleId());
            } else {
                if (feedItem != null) {
                    packetId = FriendRequestSender.sendPostCommentRequest(TAG2, this.statusId, andTaggedFriendsDto, status, uType,
                            thumbImage, duration, this.getWallOwnerType(), this.getFeedType(), this.getContentId(), feedItem.getFeedPrivacy(),
                            feedItem.getPostOwner().getUserTableId(), commentId, userRole.getRoleId());
                }
            }
            // The adapter's pendingCommentMap keys the tags by packet id, which lets the reply be
            // tied back to the tags.
            if (packetId != null) {
                commentAdapter.pendingCommentMap.put(packetId, andTaggedFriendsDto);
            }
        }
    }

    /**
     * likeValue is 1 to like and 0 to unlike. Media mode sends only when mediaDto exists, image
     * mode sends content type 3, and posts send the owner and privacy from feedItem, or nothing
     * when feedItem is null.
     */
    public void sendProperLikeUnlikeCommentRequest(String commentId, long userTableId, int likeValue) {
        if ((privacyMode == 2)) {
            if (mediaDto != null) {
                FriendRequestSender.sendLikeUnlikeCommentUpdate(TAG2, likeValue, activityType, this.ownerTableId, userTableId,
                        commentId, mediaDto.getMediaType(), this.rootContentType, this.statusId, this.privacyType, this.commentText,
                        userRole.getRoleId(), this.contentId);
            }
        } else if (privacyMode == 3) {
            FriendRequestSender.sendLikeUnlikeCommentUpdate(TAG2, likeValue, activityType, this.ownerTableId, userTableId,
                    commentId, 3L, this.rootContentType, this.statusId, this.privacyType, this.commentText,
                    userRole.getRoleId(), this.contentId);
        } else {
            if (feedItem != null) {
                FriendRequestSender.sendLikeUnlikeCommentUpdate(TAG2, likeValue, FeedParser.getActivityType(0),
                        feedItem.getPostOwner().getUserTableId(), userTableId, commentId, 0, 0, this.statusId,
                        feedItem.getFeedPrivacy(), null, userRole.getRoleId(), this.contentId);
            }
        }
    }

    /**
     * Reacts to adapter callbacks: 1 after a post, 2 when feed details arrive, 11 when the content
     * is missing, and 3 to reload the first page of comments.
     */
    @Override
    public void updateUI(int type) {
        switch (type) {
            case 1:
                resetViewAfterPost();
                break;
            case 2:
                if (commentAdapter != null) {
                    // After a forced feed fetch, the adapter holds the feed item. Its comment
                    // count goes into wallOwnerType and the title is rebuilt.
                    feedItem = commentAdapter.getHomeFeed();
                    wallOwnerType = feedItem.getNumberOfComments();
                }
                updateTitle();
                break;
            case 11:
                if (activity == null) {
                    return;
                }
                // The content is gone, so the no-content view replaces the list, the input panel
                // and any preview.
                titleText.setText(activity.getResources().getString(R.string.content_not_found));
                noContentHolder.setVisibility(View.VISIBLE);
                commentDataHolder.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                if (previewFrame.getVisibility() == View.VISIBLE) {
                    previewFrame.setVisibility(View.GONE);
                }
                break;
            case 3:
                sendProperCommentListRequest(null, 2);

                break;
        }
    }

    /**
     * Copies the bundle into inherited fields. A key that is absent leaves its field untouched,
     * and the getter defaults apply only to a present key of the wrong type. Mode-specific keys
     * are read only for media (2) and image (3) modes.
     */
    private void readArguments() {
        arguments = getArguments();
        // The role is loaded first; it is logged next and later sent with every request.
        userRole = RoleUtils.loadRoleIdFromBundle(userRole, arguments);
        ShareHelper.debugLog(TAG2, "ROLEID: " + userRole.toString());
        if (arguments.containsKey("extStatusIdForBook")) {
            this.statusId = arguments.getString("extStatusIdForBook");
            ShareHelper.debugLog(TAG2, "statusId: " + statusId);
        }
        if (arguments.containsKey("extwallOwnerId")) {
            // The "extwallOwnerId" value becomes userTableId, the wall owner used by post-mode
            // requests and updateDeleteFlag.
            userTableId = arguments.getLong("extwallOwnerId", -1);
            ShareHelper.debugLog(TAG2, "wallOwnerId: " + userTableId);
        }
        if (arguments.containsKey("actType")) {
            activityType = arguments.getInt("actType", 1);
            ShareHelper.debugLog(TAG2, "activityType: " + activityType);
        }
        if (arguments.containsKey("extFrcFdFtch")) {
            // isRecording carries the force-feed-fetch flag, and isLoading below carries the
            // show-status flag.
            isRecording = arguments.getBoolean("extFrcFdFtch", false);
            ShareHelper.debugLog(TAG2, "forceFeedFetch: " + isRecording);
        }
        if (arguments.containsKey("SHOW_STATUS")) {
            isLoading = arguments.getBoolean("SHOW_STATUS", false);
            ShareHelper.debugLog(TAG2, "isShowStatus: " + isLoading);
        }
        if (arguments.containsKey("extHomeFeed")) {
            feedItem = (FeedItem2) arguments.getSerializable("extHomeFeed");
            // wallOwnerType holds the comment count here; "totalComments" and mediaDto can
            // overwrite it later.
            wallOwnerType = feedItem.getNumberOfComments();
        }
        if (arguments.containsKey("whichactivity")) {
            privacyMode = arguments.getInt("whichactivity", 0);
        }
        if (privacyMode == 2 || privacyMode == 3) {
            if (arguments.containsKey("utid")) {
                ownerTableId = arguments.getLong("utid", -1);
            }
            if (arguments.containsKey("contentId")) {
                contentId = arguments.getString("contentId");
                ShareHelper.debugLog(TAG2, "contentId: " + contentId);
            }
            if (arguments.containsKey("totalComments")) {
                wallOwnerType = arguments.getInt("totalComments");
            }
            if (arguments.containsKey("pvcType")) {
                // A present privacy type overrides any earlier value; mediaDto may replace it
                // again below.
                privacyType = arguments.getInt("pvcType", 25);
                ShareHelper.debugLog(TAG2, "privacyType: " + privacyType);
            }
            if (arguments.containsKey("totalLikes")) {
                // pageIndex holds the total like count, which onClick passes to the likers screen.
                pageIndex = arguments.getInt("totalLikes", 0);
                ShareHelper.debugLog(TAG2, "total likes: " + pageIndex);
            }
            if (arguments.containsKey("rootContentType")) {
                rootContentType = arguments.getInt("rootContentType", 1002);
            }
            if (arguments.containsKey("extWallOwnerType")) {
                wallType = arguments.getInt("extWallOwnerType", 0);
            }
            if (arguments.containsKey("extFeedType")) {
                feedType = arguments.getInt("extFeedType", 0);
            }
            if (arguments.containsKey("albumId")) {
                // commentText carries the album id in media and image modes and is sent with their
                // requests.
                commentText = arguments.getString("albumId");
            }
            // mediaDto takes over the album id and comment count. Its privacy replaces pvcType
            // only when rootContentType is 1002 and the privacy is positive. An exception is
            // printed, and fields assigned before it keep their values.
            if (arguments.containsKey("media_dto")) {
                try {
                    mediaDto = (MediaDTO) arguments.getSerializable("media_dto");
                    commentText = mediaDto.getAlbumId();
                    wallOwnerType = mediaDto.getTotalComments();
                    if (rootContentType == 1002 && mediaDto.getMediaPrivacy() > 0) {
                        privacyType = mediaDto.getMediaPrivacy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Ignores repeated open requests within the minimum interval
    private static boolean canShowFragment() {
        // The check uses a strict greater-than. For example, with lastShowTime at 10000 a call at
        // 10800 is rejected and nothing is stored, while one at 11001 passes and becomes the new
        // lastShowTime.
        long time = System.currentTimeMillis();
        if ((time - lastShowTime) > minShowIntervalMs) {
            lastShowTime = time;
            return true;
        }
        return false;
    }

    /**
     * The media list activity opens with SELECT_MEDIA_TYPE 1 and request code 11, and
     * onActivityResult case 11 receives the result. In the player, the static isCallFromComment
     * flag is set until that result arrives.
     */
    private void openAudioPicker() {
        if (this.mediaPlayerActivity != null) {
            RingExoPlayerActivity.isCallFromComment = true;
        }
        Intent intent = new Intent(activity, RingCommentsMediaListActivity.class);
        intent.putExtra(MultimediaConstants.SELECT_MEDIA_TYPE, 1);
        startActivityForResult(intent, 11);
    }

    /**
     * Sets the same player flag, then delegates to the inherited gallery setup.
     */
    private void openGalleryPicker() {
        if (this.mediaPlayerActivity != null) {
            RingExoPlayerActivity.isCallFromComment = true;
        }
        setUpCustomImageGalleryForComment();
    }

    /**
     * Starts the single video upload screen with a slide-in transition. Its result returns through
     * VideoUploadActivity.REQUEST_CODE.
     */
    private void openSingleUpload() {
        if (this.mediaPlayerActivity != null) {
            RingExoPlayerActivity.isCallFromComment = true;
        }
        startActivityForSingleUpload();
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    /**
     * The owner id from "utid" is checked first, then the wall owner id; 0 and -1 count as absent.
     * If the current user is that owner or their page, any comment may be deleted. With neither id
     * present, the flag is left as it was.
     */
    private void updateDeleteFlag() {
        if (ownerTableId != -1 && ownerTableId != 0) {
            if (UserSession.getInstance(activity).isMySelfOrPage(ownerTableId)) {
                commentAdapter.setAnyCommentDeleteFlag(true);
            } else {
                commentAdapter.setAnyCommentDeleteFlag(false);
            }
        } else if (userTableId != -1 && userTableId != 0) {
            if (UserSession.getInstance(activity).isMySelfOrPage(userTableId)) {
                commentAdapter.setAnyCommentDeleteFlag(true);
            } else {
                commentAdapter.setAnyCommentDeleteFlag(false);
            }
        }
    }

    /**
     * A field initializer, so the listener exists before onCreateView passes it to
     * bottomPanel.setFrameLayout.
     */
    CommentBottomPanel.BottomPanelListener bottomPanelListener = new CommentBottomPanel.BottomPanelListener() {
        @Override
        public void onPressSticker(String stickerId, boolean canFetchData) {
            // When canFetchData is true, the sticker goes through getStickerData. Otherwise the id
            // is posted straight away as a type 8 comment with no tags.
            if (canFetchData) {
                getStickerData(stickerId);
            } else {
                sendMultiMediaComment(null, stickerId, 8, "", 0, null);
            }
        }

        @Override
        public void onClickGalleryBtn() {
            openGalleryPicker();
        }

        @Override
        public void onCLickAudioBtn() {
            openAudioPicker();
        }

        @Override
        public void onClickVideoBtn() {
            openSingleUpload();
        }

        @Override
        public void onRemoveView() {
            // The panel removed its media view, so the preview row is hidden as well.
            showPreviewForMediaComment(false);
        }

        @Override
        public void onTextChange(boolean hasText) {
            // The send button shows while there is text or a visible media preview.
            if (hasText) {
                bottomPanel.sendBtnVisibility(true);
            } else if (previewContainer.getVisibility() == View.VISIBLE) {
                bottomPanel.sendBtnVisibility(true);
            } else {
                bottomPanel.sendBtnVisibility(false);
            }
        }

        // Offline sends only show a toast. An empty dto needs a preview: a type 8 preview is
        // posted directly, and any other goes to addUploadingDummyView, whose upload ends in
        // onUploadState. With text and no preview, a plain comment is sent.
        @Override
        public void onClickSendBtn(TaggedFriendsDto taggedFriendsDto, boolean recordedAudio, String thumbImage) {
            if (!connectivityHelper.isConnectedToInternet()) {
                commentAdapter.toast(activity, activity.getResources().getString(R.string.no_internet));
                return;
            }
            {
                if (taggedFriendsDto.isEmpty()) {
                    if (previewData == null) {
                        commentAdapter.toast(activity, activity.getResources().getString(R.string.nothing_to_comment));
                    } else {
                        if (previewData.getPreviewType() == 8) {
                            sendPreviewedMedia(taggedFriendsDto, recordedAudio);
                        } else {
                            addUploadingDummyView(CommentFragmentHolder.this, thumbImage, taggedFriendsDto);
                        }
                        // The empty-text path starts the cooldown but does not disable the panel
                        // first, unlike the text path below.
                        cooldownTimer.start();
                    }
                } else {
                    try {
                        if (previewData == null) {
                            sendNewComment(taggedFriendsDto);
                        } else if (previewData.getPreviewType() == 8) {
                            sendPreviewedMedia(taggedFriendsDto, recordedAudio);
                        } else {
                            addUploadingDummyView(CommentFragmentHolder.this, thumbImage, taggedFriendsDto);
                        }
                        cooldownTimer.start();
                        // The panel stays disabled until cooldownTimer.onFinish, about 100 ms
                        // later, calls setEnableAfterCountdown.
                        bottomPanel.setDisableBeforeCountdown();
                        bottomPanel.operateKeybCameraEmoPopupStatus();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onSendImageFromGallery(GalleryImageDto galleryImageDto, String thumbUrl, TaggedFriendsDto dto) {
            // Reuses the existing preview object, filling it with a new random id and the image's
            // path and size. Clearing the thumbnail bitmap and the recorded flag keeps values from
            // an earlier pick from leaking into this one.
            if (previewData == null) {
                previewData = new CommentPreview();
            }
            previewData.setPreviewId(SettingsConstants.getRandromPacketId());
            previewData.setPreviewType(1);
            previewData.setDuration(0);
            previewData.setFilePath(galleryImageDto.getUrl());
            previewData.setImageWidth(galleryImageDto.getImageWidth());
            previewData.setImageHeight(galleryImageDto.getImageHeight());
            previewData.setThumbImageAudioVideo("");
            previewData.setThumbBitmap(null);
            previewData.setRecordedAudio(false);
            LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + previewData.getFilePath(), R.color.transparent);
            playIcon.setVisibility(View.GONE);

            showPreviewForMediaComment(true);
        }

        @Override
        public void onSendAudioFromGallery(AudioDto audioDto, String thumbImage, TaggedFriendsDto dto) {
            if (previewData == null) {
                previewData = new CommentPreview();
            }
            previewData.setPreviewId(SettingsConstants.getRandromPacketId());
            // Audio is preview type 5, the type onClick checks before deleting a recorded clip.
            // The preview size falls back to the maximum feed image size.
            previewData.setPreviewType(5);
            previewData.setDuration(audioDto.getDuration());
            previewData.setFilePath(audioDto.getUrl());
            previewData.setThumbImageAudioVideo(audioDto.getThumbImageUrl());
            previewData.setImageWidth(FeedImageSize.maxImageWidth);
            previewData.setImageHeight(FeedImageSize.maxImageHeight);
            playIcon.setVisibility(View.VISIBLE);
            LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + previewData.getThumbImageAudioVideo(), R.drawable.media_music_default_icon);
            showPreviewForMediaComment(true);
        }

        @Override
        public void onSendVideoFromGallery(VideoMediaItem mediaItem, String thumbImage, TaggedFriendsDto dto) {
            if (previewData == null) {
                previewData = new CommentPreview();
            }
            previewData.setPreviewId(SettingsConstants.getRandromPacketId());
            // Video is preview type 6, and the play icon overlays the thumbnail.
            previewData.setPreviewType(6);
            previewData.setDuration(mediaItem.getDuration());
            previewData.setFilePath(mediaItem.getUrl());
            previewData.setThumbImageAudioVideo(mediaItem.getThumbImageUrl());

            // Width and height come from the generated thumbnail when one can be made, not from
            // the video file.
            previewData.setThumbBitmap(ThumbnailUtils.createVideoThumbnail(previewData.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND));
            // A null bitmap falls back to the maximum feed image size and clears the preview
            // image.
            if (previewData.getThumbBitmap() != null) {
                previewData.setImageWidth(previewData.getThumbBitmap().getWidth());
                previewData.setImageHeight(previewData.getThumbBitmap().getHeight());
            } else {
                previewData.setImageWidth(FeedImageSize.maxImageWidth);
                previewData.setImageHeight(FeedImageSize.maxImageHeight);
            }
            previewImage.setImageBitmap(previewData.getThumbBitmap());
            playIcon.setVisibility(View.VISIBLE);
            showPreviewForMediaComment(true);
        }

        @Override
        public void onSendRecordedAudio(MediaPickResult comment) {
            // Recorded clips go to the inherited getRecordedAudio instead of through the preview
            // setters above.
            getRecordedAudio(comment);
        }
    };

    /**
     * Posts the previewed path as a type 8 comment, with the tags only when recordedAudio is true,
     * then hides and clears the preview. The caller must ensure previewData is not null.
     */
    private void sendPreviewedMedia(TaggedFriendsDto andTaggedFriendsDto, boolean recordedAudio) {
        if (recordedAudio) {
            sendMultiMediaComment(andTaggedFriendsDto, previewData.getFilePath(), 8, "", 0, null);
        } else {
            sendMultiMediaComment(null, previewData.getFilePath(), 8, "", 0, null);
        }
        previewFrame.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        com.bumptech.glide.Glide.clear(previewImage);
        previewData = null;
    }

    /**
     * Sends the delete only after the user confirms with the right-hand (OK) button; cancel does
     * nothing. privacyMode is passed on to the dialog builder.
     */
    private void confirmDeleteComment(String commentId) {
        if (activity == null) {
            return;
        }
        DialogUtils.DialogButtonListener listener = new DialogUtils.DialogButtonListener() {
            @Override
            public void onRightButtonClick(View view) {
                sendDeleteComment(commentId);
                selectedComment = null;
            }

            @Override
            public void onLeftButtonClick(View view) {
            }
        };
        DialogUtils.showDialogWithDoubleBtn(activity, activity.getString(R.string.delete_comment),
                activity.getString(R.string.delete_comment_message), activity.getString(R.string.cancel),
                activity.getString(R.string.ok), listener, false, privacyMode).show();
    }

    /**
     * Stores the new text in the adapter's edited map under the comment id before the request goes
     * out, then sends on the path for the current mode.
     */
    private void sendEditedComment(String commentId, TaggedFriendsDto andTaggedFriendsDto) {
        commentAdapter.getEditedCommentMap().put(commentId, andTaggedFriendsDto);

        if (privacyMode == 2) {
            // Without mediaDto, the album id and media type come from the arguments.
            MediaAlbumRequester.sendMediaCommentEditRequest(TAG2, andTaggedFriendsDto, statusId, contentId, commentId, mediaDto == null ? commentText : mediaDto.getAlbumId(),
                    rootContentType, feedType, wallType, mediaDto == null ? feedType : mediaDto.getMediaType(), this.privacyType, userRole.getRoleId(), this.userTableId);
        } else if (privacyMode == 3) {
            FriendRequestSender.sendEditImageCommentUpdate(andTaggedFriendsDto, statusId, contentId, commentText, commentId,
                    rootContentType, feedType, wallType, 3, this.privacyType, userRole.getRoleId(), this.userTableId);
        } else {
            FriendRequestSender.sendEditStatusCommentUpdate(TAG2, statusId, commentId, andTaggedFriendsDto,
                    this.getContentId(), this.getWallOwnerType(), this.getFeedType(), this.getPrivacyType(),
                    userRole.getRoleId(), this.getUserTableId());
        }
        selectedComment = null;
    }

    /**
     * Sends a text-only comment: empty media path, type 0, no thumbnail, zero duration and a null
     * comment id. A returned request id maps to the tags in the adapter's post map, and a null id
     * stores nothing.
     */
    private void sendNewComment(TaggedFriendsDto andTaggedFriendsDto) {
        String requestId = null;
        if (privacyMode == 2) {
            // Without mediaDto, the album id, media type and owner come from the arguments.
            requestId = MediaAlbumRequester.sendMediaCommentRequest(TAG2, statusId, mediaDto == null ? commentText : mediaDto.getAlbumId(), andTaggedFriendsDto, contentId,
                    "", 0, "", 0, wallType, feedType, rootContentType,
                    mediaDto == null ? feedType : mediaDto.getMediaType(), this.getPrivacyType(), mediaDto == null ? this.ownerTableId : mediaDto.getOwnerId(), null, userRole.getRoleId());
            if (requestId != null) {
                commentAdapter.getPostCommentMap().put(requestId, andTaggedFriendsDto);
            }
        } else if (privacyMode == 3) {
            requestId = FriendRequestSender.sendPostImageCommentUpdate(andTaggedFriendsDto, statusId, contentId, commentText, "", 0,
                    "", 0, wallType, feedType, rootContentType,
                    this.getPrivacyType(), this.ownerTableId, null, userRole.getRoleId());
            if (requestId != null) {
                commentAdapter.getPostCommentMap().put(requestId, andTaggedFriendsDto);
            }
        } else {
            requestId = FriendRequestSender.sendPostCommentRequest(TAG2, statusId, andTaggedFriendsDto,
                    "", 0, "", 0, this.getWallOwnerType(), this.getFeedType(), this.getContentId(), this.getPrivacyType(),
                    this.getUserTableId(), null, userRole.getRoleId());
            if (requestId != null) {
                commentAdapter.getPostCommentMap().put(requestId, andTaggedFriendsDto);
            }
        }
    }

    /**
     * Media mode sends only with a mediaDto, deriving the activity type from its media type. Image
     * mode uses activityType and content type 3, and post mode uses the wall owner from
     * userTableId.
     */
    private void sendDeleteComment(String commentId) {
        if (privacyMode == 2) {
            if (mediaDto != null) {
                FriendRequestSender.sendDeleteCommentUpdate(TAG2, FeedParser.getActivityType(mediaDto.getMediaType()),
                        this.ownerTableId, commentId, mediaDto.getMediaType(), rootContentType, statusId, feedType,
                        this.privacyType, contentId, commentText, userRole.getRoleId());
            }
        } else if (privacyMode == 3) {
            FriendRequestSender.sendDeleteCommentUpdate(TAG2, activityType, this.ownerTableId, commentId,
                    3L, rootContentType, statusId, feedType, this.privacyType, contentId, commentText,
                    userRole.getRoleId());
        } else {
            // This local variable shadows the contentId field for the post-mode request.
            String contentId = this.getContentId();
            FriendRequestSender.sendDeleteCommentUpdate(TAG2, FeedParser.getActivityType(0), this.getUserTableId(), commentId, 0,
                    0, statusId, this.getFeedType(), this.getPrivacyType(), contentId, null,
                    userRole.getRoleId());
        }
    }

    @Override
    public int onFeedEvent(int eventType, Object data) {
        return 0;
    }

    @Override
    public void onLocalDataReceived(int dataType, Object data) {
    }

    @Override
    public void onReceivedAction(int action, Object data) {
    }
}
