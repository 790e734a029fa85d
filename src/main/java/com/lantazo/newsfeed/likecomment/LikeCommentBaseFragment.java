/*
 * Backs the comment dialogs for a feed item: subclasses supply the views, and this class stages
 * one picked or recorded media item as a preview, turns it into a placeholder comment row and
 * uploads it. Each picker method fills the shared previewData and shows the preview strip.
 * addUploadingDummyView then copies previewData into a MediaItem, hands it to the adapter, clears
 * previewData and starts a CommentUploadTask. retryToUpload re-sends an existing item. The getters
 * choose between stored fields, used when privacyMode is 2 or 3, and values read from feedItem,
 * and sendProperCommentListRequest uses them to request a page of comments.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.mediaplayer.RingExoPlayerActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.GalleryImageDto;
import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.newsfeed.MyAudioListActivity;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.helper.AudioDto;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.newsfeed.likecomment.album.CommentUploadTask;
import com.lantazo.newsfeed.likecomment.listener.UploadListener;
import com.lantazo.newsfeed.likecomment.mediaitem.CommentPreview;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.media.CommentMediaSize;
import com.lantazo.newsfeed.videoupload.VideoUploadActivity;
import com.lantazo.photolab.CustomViews.CommentBottomPanel;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.CustomImageGalleryActivityForFeed;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;
import app.core.chat.event.MediaPickResult;

import java.util.ArrayList;

public abstract class LikeCommentBaseFragment extends DialogFragment implements ActionReceiveListener, View.OnClickListener {
    public static String TAG = "LikeCommentBaseFragment";
    public static String COMMENT_FEED_KEY = "commentFeed";
    /**
     * Static, so it is shared by every instance; onDetach and onDestroy both reset it to null.
     */
    protected static CommentFragmentHolder activeFragment;
    protected View rootView;
    protected RingExoPlayerActivity mediaPlayerActivity;
    protected Dialog dialog;
    protected LinearLayout containerLayout;
    protected RecyclerView commentRecyclerView;
    protected LinearLayoutManager layoutManager;
    protected CommentAdapter commentAdapter;
    protected int pageSize = 10;
    protected int pageIndex = 0;
    protected long lastRequestTime = 0;
    protected boolean isLoading;
    protected LinearLayout previewContainer;
    protected Bundle arguments;
    /**
     * Holds the one staged media item until it is sent. The pickers create it on demand, and
     * addUploadingDummyView sets it back to null once its values are copied.
     */
    protected CommentPreview previewData;
    protected CommentBottomPanel bottomPanel;
    protected FrameLayout mediaFrame;

    protected int previewWidth;
    protected int previewHeight;
    protected ImageView previewImage, playIcon;
    protected FrameLayout previewFrame;
    protected int feedType;
    protected String packetId, contentId;
    protected String statusId, commentContentId;
    protected int rootContentType;
    protected boolean isRecording;
    protected int wallOwnerType;
    protected long userTableId;
    protected String commentText;
    protected int activityType = 1;
    protected int privacyMode = 0;
    protected long ownerTableId = 0;
    protected UserRoleDto userRole = new UserRoleDto();
    protected int privacyType = 0;
    protected int commentCount = 0;
    protected int wallType = 0;
    protected String mainUrl;
    protected boolean hasOriginalPath = false;
    protected String originalPath;
    protected MediaDTO mediaDto;
    protected String pendingText;
    protected String filePath;
    protected FeedItem2 feedItem = null;

    /**
     * Bound to the looper of the thread that constructs the fragment. onDestroy clears it so a
     * pending delayed scroll cannot run after the views are gone.
     */
    protected Handler handler = new Handler();
    protected Activity activity;
    // Action codes whose responses this fragment listens for
    protected int actionCodes[] = new int[]{
            1116, 92, 127, 128, 129, 327, 328, 329, 296, 1381, 1323, 1383, 1183, 1123, 1084, 181, 178, 379,
            179, 187, 114, 184, 258, 138, 140, 139, 300, 1384, 378, 1063, 1384, 115, 250, 1189, 1389};

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing it here and again in onDestroy means whichever callback runs first drops the
        // static reference.
        if (activeFragment != null) {
            activeFragment = null;
        }

        try {
            ShareHelper.errorLog(TAG, "DisMissDialog");
            // Only a host that was already recorded as the player activity is told about the
            // dismissal, keyed by the dialog's toString. If the current host is not a
            // RingExoPlayerActivity, the cast throws and the exception is ignored.
            if (mediaPlayerActivity != null) {
                mediaPlayerActivity = (RingExoPlayerActivity) getActivity();
                mediaPlayerActivity.dialogDismiss(dialog.toString());
            }
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (activeFragment != null) {
            activeFragment = null;
        }

        // Must use the same actionCodes array the listener was registered with, or responses keep
        // arriving at a destroyed fragment.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    /**
     * Synchronized on the fragment, so two retries cannot interleave. The item goes back to the
     * waiting state before its task starts, and the adapter then finds the row by the comment id
     * given in addUploadingDummyView.
     */
    protected synchronized void retryToUpload(final MediaItem mediaItem, final UploadListener listener) {
        if (previewFrame.getVisibility() == View.VISIBLE) {
            previewFrame.setVisibility(View.GONE);
            previewContainer.setVisibility(View.GONE);
        }
        mediaItem.setUploadingState(MediaItem.STATE_WAITING);
        uploadComment(mediaItem, listener);
        commentAdapter.retryToUpload(mediaItem.getCommentId());
    }

    private void uploadComment(MediaItem mediaItem, UploadListener listener) {
        AsyncTask<String, Integer, String> mUploadTask = new CommentUploadTask(mediaItem, listener);
        // THREAD_POOL_EXECUTOR lets several comment uploads run at once instead of queuing behind
        // each other on AsyncTask's default serial executor. Older releases only have execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        } else {
            mUploadTask.execute(new String[]{});
        }
    }

    /**
     * Requires previewData to be non-null, since every field of the placeholder row is read from
     * it. The preview id becomes the comment id that retryToUpload later uses to find this row.
     */
    protected void addUploadingDummyView(UploadListener listener, String text, TaggedFriendsDto taggedFriendsDto) {
        previewFrame.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        bottomPanel.sendBtnVisibility(false);
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        MediaItem mediaItem = new MediaItem();
        // View type 201 marks the row as a local, still-uploading media comment in the adapter.
        mediaItem.setViewType(201);
        mediaItem.setMediaLocalUrl(previewData.getFilePath());
        mediaItem.setUploadingState(MediaItem.STATE_WAITING);

        mediaItem.setCommentId(previewData.getPreviewId());
        mediaItem.setName(UserSession.getInstance(App.getContext()).getUserFullName());
        mediaItem.setProfileUrl(UserSession.getInstance(App.getContext()).getUserProfile().getProfileImagePathMain());
        mediaItem.setCommentText(text);
        mediaItem.setDuration(previewData.getDuration());
        mediaItem.setRecordedAudio(previewData.isRecordedAudio());
        mediaItem.setImageHeight(previewData.getImageHeight());
        mediaItem.setImageWidth(previewData.getImageWidth());
        // Stamped with the local time of sending, because the server has not assigned one yet.
        mediaItem.setTm(System.currentTimeMillis());
        mediaItem.setuType(previewData.getPreviewType());
        mediaItem.setAndTaggedFriendsDto(taggedFriendsDto);
        mediaItem.setMediaImageThumbUrl(previewData.getThumbImageAudioVideo());
        mediaItem.setThumbBitmap(previewData.getThumbBitmap());

        ShareHelper.debugLog(TAG, "width: " + mediaItem.getImageWidth() + " height:" + mediaItem.getImageHeight());

        mediaItems.add(mediaItem);
        commentAdapter.updateUIOnMediaUploading(mediaItems);
        Glide.clear(previewImage);
        // Cleared only after every field is copied, so the next pick builds a fresh CommentPreview
        // instead of changing the item being uploaded.
        previewData = null;
        // Runs 500 ms after the row is added and scrolls to the last position, so the list ends on
        // the new placeholder. onDestroy drops it if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentRecyclerView.getLayoutManager().scrollToPosition(commentAdapter.getCommentAdapter().getItemCount() - 1);
            }
        }, 500);
        uploadComment(mediaItem, listener);
    }

    /**
     * Stages only the first picked image as preview (type 1, duration 0). Returns its original
     * path, or null when the extra is missing or empty, leaving previewData untouched. An existing
     * previewData is reused, with the thumb bitmap and the recorded-audio flag reset here.
     */
    protected String getImagesFromIntentData(Intent data, String loadKey) {
        String url = null;
        ArrayList<GalleryImageDto> imageDtos = (ArrayList<GalleryImageDto>) data.getSerializableExtra(loadKey);
        if (imageDtos != null && imageDtos.size() > 0) {
            if (previewData == null) previewData = new CommentPreview();
            GalleryImageDto imageDto = imageDtos.get(0);
            previewData.setPreviewId(SettingsConstants.getRandromPacketId());
            previewData.setPreviewType(1);
            previewData.setDuration(0);
            previewData.setFilePath(imageDto.getUrl());
            previewData.setImageWidth(imageDto.getImageWidth());
            previewData.setImageHeight(imageDto.getImageHeight());
            previewData.setThumbImageAudioVideo("");
            previewData.setThumbBitmap(null);
            previewData.setRecordedAudio(false);

            ShareHelper.debugLog("pathUri 11", previewData.getFilePath());

            LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + previewData.getFilePath(), R.color.transparent);

            playIcon.setVisibility(View.GONE);
            showPreviewForMediaComment(true);
            url = imageDto.getOriginalPath();
        }
        return url;
    }

    /**
     * Stages the first picked video (type 6). The thumbnail is built from the local file on the
     * calling thread, and the preview size comes from that bitmap when one could be built.
     */
    protected String getVideosFromIntentData(Intent data, String loadKey) {
        String url = null;
        ArrayList<VideoMediaItem> videoMediaItems = (ArrayList<VideoMediaItem>) data.getSerializableExtra(loadKey);
        if (videoMediaItems != null && videoMediaItems.size() > 0) {

            if (previewData == null) previewData = new CommentPreview();
            VideoMediaItem videoDto = videoMediaItems.get(0);
            previewData.setPreviewId(SettingsConstants.getRandromPacketId());
            previewData.setPreviewType(6);
            previewData.setDuration(videoDto.getDuration());
            previewData.setFilePath(videoDto.getUrl());
            previewData.setThumbImageAudioVideo(videoDto.getThumbImageUrl());

            previewData.setThumbBitmap(ThumbnailUtils.createVideoThumbnail(previewData.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND));
            if (previewData.getThumbBitmap() != null) {
                previewData.setImageWidth(previewData.getThumbBitmap().getWidth());
                previewData.setImageHeight(previewData.getThumbBitmap().getHeight());
            } else {
                previewData.setImageWidth(CommentMediaSize.maxImageWidth);
                previewData.setImageHeight(CommentMediaSize.maxImageHeight);
            }
            previewImage.setImageBitmap(previewData.getThumbBitmap());
            playIcon.setVisibility(View.VISIBLE);
            showPreviewForMediaComment(true);

            url = videoDto.getOriginalPath();
        }
        return url;
    }

    /**
     * An intent carrying MyAudioListActivity.STORE only reopens the audio picker in the bottom
     * panel and returns null, leaving previewData untouched. Otherwise the first audio becomes a
     * type 5 preview at the fixed maximum size. Unlike the image and video pickers, it returns the
     * audio's main URL rather than an original path.
     */
    protected String getAudiosFromIntentData(Intent data, String loadKey) {
        String url = null;
        if (data.hasExtra(MyAudioListActivity.STORE)) {
            if (bottomPanel != null) bottomPanel.openAudioFragment();
        } else {
            ArrayList<AudioDto> audioDtos = (ArrayList<AudioDto>) data.getSerializableExtra(loadKey);
            if (audioDtos != null && audioDtos.size() > 0) {
                if (previewData == null) previewData = new CommentPreview();
                AudioDto audioDto = audioDtos.get(0);
                previewData.setPreviewId(SettingsConstants.getRandromPacketId());
                previewData.setPreviewType(5);
                previewData.setDuration(audioDto.getDuration());
                previewData.setFilePath(audioDto.getUrl());
                previewData.setThumbImageAudioVideo(audioDto.getThumbImageUrl());

                previewData.setImageWidth(CommentMediaSize.maxImageWidth);
                previewData.setImageHeight(CommentMediaSize.maxImageHeight);
                playIcon.setVisibility(View.VISIBLE);

                // If the thumbnail path cannot be loaded, the failure callback shows the default
                // music icon instead.
                LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + previewData.getThumbImageAudioVideo(), R.drawable.media_music_default_icon);

                showPreviewForMediaComment(true);
                url = audioDto.getMainUrl();

                ShareHelper.debugLog(TAG, "tempDto.getMainUrl(): " + audioDto.getMainUrl());
            }
        }
        return url;
    }

    protected void getRecordedAudio(MediaPickResult result) {
        // A null result stages nothing.
        if (result == null) return;

        if (previewData == null) previewData = new CommentPreview();
        // The cast applies before the division, so the millisecond difference becomes whole
        // seconds with truncation. For example, 12,750 ms gives 12.
        int timeDiff = (int) result.getTimeDiff() / 1000;

        previewData.setPreviewId(SettingsConstants.getRandromPacketId());
        previewData.setPreviewType(5);
        previewData.setDuration(timeDiff);
        previewData.setFilePath(result.getFilePath().toString().trim());
        // The thumbnail path is the audio file itself. When Glide cannot decode it as an image,
        // the loader's failure callback leaves the music icon in place.
        previewData.setThumbImageAudioVideo(result.getFilePath());
        previewData.setImageWidth(CommentMediaSize.maxImageWidth);
        previewData.setImageHeight(CommentMediaSize.maxImageHeight);
        // Set to true here so that the placeholder row built later knows the audio was recorded
        // rather than picked.
        previewData.setRecordedAudio(true);

        playIcon.setVisibility(View.VISIBLE);

        LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + previewData.getThumbImageAudioVideo(), R.drawable.media_music_default_icon);

        showPreviewForMediaComment(true);
    }

    /**
     * Only the type (8) and the file path are written. The path holds just the sticker name, and
     * the full local file path is built only for the preview load.
     */
    protected void getStickerData(String stickerName) {
        if (previewData == null) previewData = new CommentPreview();
        previewData.setPreviewType(8);
        previewData.setFilePath(stickerName);
        LikeCommentsUtility.loadPreviewImage(previewImage, "file://" + ChatUtils.getStickerRootPath(App.getContext()) + "/" + previewData.getFilePath(),
                R.color.transparent);
        playIcon.setVisibility(View.GONE);
        showPreviewForMediaComment(true);
    }

    /**
     * Opens the gallery limited to one image under request code 1112, which matches
     * getImagesFromIntentData using only the first entry. Without a memory card, it shows a toast
     * instead.
     */
    protected void setUpCustomImageGalleryForComment() {
        if (AppUtils.checkMemoryCardAvailability()) {
            Intent intent = new Intent(activity, CustomImageGalleryActivityForFeed.class);
            intent.putExtra("workId", 1);
            intent.putExtra("maxImages", 1);
            startActivityForResult(intent, 1112);
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
            NewsfeedActions.toast(activity, "This feature require memory card availability");
        }
    }

    protected void startActivityForSingleUpload() {

        // A running ImageUploaderService instance blocks a new single upload, and the user gets
        // the "upload ongoing" message instead.
        if (ImageUploaderService.currentInstance == null) {
            Intent intent = new Intent(activity, VideoUploadActivity.class);
            intent.putExtra("extWorkId", VideoUploadActivity.SINGLE_UPLOAD_FROM_COMMENT);
            startActivityForResult(intent, VideoUploadActivity.REQUEST_CODE);
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
            NewsfeedActions.toast(activity, activity.getResources().getString(R.string.img_upload_ongoing));
        }
    }

    /**
     * The pageSize parameter hides the field of the same name. In privacy modes 2 and 3, the
     * request uses the stored contentId with an empty packet id and type 0, and a like-list fetch
     * is also sent whose exceptions are ignored. Other modes send packetId with the content id and
     * feed type derived from feedItem.
     */
    protected void sendProperCommentListRequest(String startTime, int pageSize) {

        if (privacyMode == 2 || privacyMode == 3) {
            ShareHelper.debugLog(TAG, "activityType == " + activityType);
            FriendRequestSender.sendCommentFeedRequest(TAG, "", startTime, pageSize, contentId, 0, activityType, userRole.getRoleId());
            try {
                FriendRequestSender.sendStatusLikeFetchRequest(packetId, contentId, feedType, 0, 2, activityType, userRole.getRoleId());
            } catch (Exception ex) {
            }
        } else {
            FriendRequestSender.sendCommentFeedRequest(TAG, packetId, startTime, pageSize, getContentId(), getFeedType(), activityType, userRole.getRoleId());
        }
    }

    /**
     * The getters below share one rule: privacy modes 2 and 3 return the stored field, and other
     * modes read feedItem, falling back when it is null (0 here, an empty string for the content
     * id, wallType for the owner type, 25 for privacy).
     */
    protected int getFeedType() {
        if (privacyMode == 3 || privacyMode == 2) {
            return feedType;
        } else {
            return feedItem == null ? 0 : feedItem.getType();
        }
    }

    protected String getContentId() {
        if (privacyMode == 3 || privacyMode == 2) {
            return contentId;
        } else {
            return feedItem == null ? "" : feedItem.getProperContentIdOrAlbumId();
        }
    }

    protected long getUserTableId() {
        // Ignores privacyMode: whenever a feedItem exists, its post owner's id wins over the
        // stored userTableId.
        return feedItem == null ? userTableId : feedItem.getPostOwner().getUserTableId();
    }

    protected int getWallOwnerType() {
        if (privacyMode == 3 || privacyMode == 2) {
            return wallType;
        } else {
            return feedItem == null ? wallType : feedItem.getWallOwnerType();
        }
    }

    protected int getPrivacyType() {
        if (privacyMode == 3 || privacyMode == 2) {
            ShareHelper.errorLog(TAG, "privacyType:" + privacyType);
            return privacyType;
        } else {
            return feedItem == null ? 25 : feedItem.getFeedPrivacy();
        }
    }

    /**
     * Empty hook that subclasses can override. showPreviewForMediaComment passes false while a
     * preview is shown, so a second media item cannot be picked.
     */
    protected void enableSelectMediaButton(boolean enable) {
    }

    protected void showPreviewForMediaComment(boolean show) {
        if (show) {
            previewContainer.setVisibility(View.VISIBLE);
            previewFrame.setVisibility(View.VISIBLE);
            bottomPanel.sendBtnVisibility(true);
        } else {
            previewContainer.setVisibility(View.GONE);
            bottomPanel.sendBtnVisibility(false);
        }
        enableSelectMediaButton(!show);
    }
}
