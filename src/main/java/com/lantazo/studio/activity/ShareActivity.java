/*
 * Shows a just-captured video or image from the path in the launching intent, posts it to the
 * user's feed, and then shares it. onCreate registers this activity for action codes 177 and 5011,
 * and readIntentExtras reads the path and image flag, sets up the Facebook dialog for images and
 * then calls init to wire the views. A share tap runs MediaLoadTask, which builds media items off
 * the UI thread and starts ImageUploaderService. A successful 177 reply yields a share link: for a
 * video it opens a chooser limited to the Facebook app, while an image goes straight to the
 * Facebook share dialog. A 5011 update that reports a failed upload brings the buttons back.
 */
package com.lantazo.studio.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedItem;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;
import com.lantazo.newsfeed.helper.UploadProgressTracker;
import com.lantazo.newsfeed.helper.VideoMediaItem;
import com.lantazo.ring.App;
import com.lantazo.ring.GalleryUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import app.core.model.ServerMessage;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.ActionReceiveListener;
import app.core.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareActivity extends LocalizedActivity implements ActionReceiveListener, View.OnClickListener {

    /**
     * Path of the media being shared, read by init, the click handlers, the close button and both
     * background tasks. It is static, so every instance shares it and it outlives the activity. It
     * is set only when the intent carries VIDEO_PATH_EXTRA; otherwise it keeps the last value.
     */
    public static String videoPath;
    public static String VIDEO_PATH_EXTRA = "RECORDED_VIDEO_PATH";
    /**
     * Absent from the intent means a video share, because isImageShare then stays false.
     */
    public static String IS_IMAGE_SHARE_EXTRA = "is_image_share";
    private static String TAG = "ShareActivity";
    /**
     * Passed unchanged to the upload service in MediaLoadTask.onPostExecute; nothing in this class
     * reassigns it.
     */
    int shareType = 0;
    /**
     * True while the share bar and close button are on screen. show and hideControls act only when
     * the flag differs from the target state, so repeated taps do not replay the animations.
     */
    private boolean controlsVisible = true;
    private Handler handler;
    private VideoView videoView;
    private ImageView playButton;
    private RelativeLayout loadingLayout;
    /**
     * Empty until a successful 177 reply builds it. The share button checks it to choose between
     * uploading first and opening the chooser at once.
     */
    private String shareLink;
    private FeedItem newsFeed;
    private ImageView shareButton;
    private ImageView previewImage;
    private boolean isImageShare;
    private RelativeLayout shareHolder;
    private RecyclerView shareRecyclerView;
    private ImageView closeButton;
    /**
     * Kept for the Facebook callbacks and the Glide load in the background task, where this refers
     * to an anonymous class rather than the activity.
     */
    private Activity activity;
    // server reply to the posted feed and local upload progress updates
    private int actionCodes[] = {177, 5011};
    /**
     * Created only for image shares in readIntentExtras; for videos both stay null, which
     * onActivityResult checks before forwarding.
     */
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        videoView = (VideoView) findViewById(R.id.ViewVideo);
        playButton = (ImageView) findViewById(R.id.imageView);
        playButton.setOnClickListener(this);

        previewImage = (ImageView) findViewById(R.id.capture_image_preview);
        previewImage.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.relative_loading);
        shareButton = (ImageView) findViewById(R.id.all_share);
        shareButton.setOnClickListener(this);
        shareHolder = (RelativeLayout) findViewById(R.id.share_holder);
        closeButton = (ImageView) findViewById(R.id.closeBtn);

        if (isImageShare) {
            loadingLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);

            loadImage("file://" + videoPath, previewImage);
        } else {
            loadingLayout.setVisibility(View.GONE);
            // A full-screen frame is set as the VideoView background so the preview shows a
            // picture before playback; onClick clears it when playback starts.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            BitmapDrawable bDrawable = new BitmapDrawable(thumb);
            videoView.setBackground(bDrawable);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the captured file before finishing; the result of delete is not
                // checked.
                new File(videoPath).delete();
                finish();
            }
        });

        shareRecyclerView = (RecyclerView) findViewById(R.id.shareRV);
        // Kept hidden, though show and hideControls still animate its translationY.
        shareRecyclerView.setVisibility(View.GONE);

        if (!isImageShare) {
            // Loads the URI and seeks 150 ms in, so a frame is shown before the user presses play.
            prepareVideo();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The seek listener removes itself before seeking again, so its own
                    // seekTo(150) does not fire it a second time and loop.
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            mediaPlayer.setOnSeekCompleteListener(null);

                            try {
                                if (videoView != null) {
                                    videoView.seekTo(150);
                                    videoView.requestFocus();
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                }
            });

            // When playback ends while the controls are hidden, show brings back the bar and the
            // play icon.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!controlsVisible) {
                        show();
                    }
                }
            });
        }
    }

    public List<ResolveInfo> getResolveInfos(Intent share) {
        // Flags of 0 return every activity that can handle the intent.
        return getPackageManager().queryIntentActivities(share, 0);
    }

    public Intent getShareIntent(String shareLink) {
        // Plain-text send intent whose body is the link; subject and title are fixed.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "RingStudio");
        share.putExtra(Intent.EXTRA_TITLE, "RingStudio");
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
        return share;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Only Facebook request codes are passed on, to the callback manager the share dialog
        // registered on.
        if (callbackManager != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {

        // Play button: with controls visible it hides them, drops the thumbnail background and
        // starts playback from the file; otherwise it shows the controls and stops playback.
        switch (view.getId()) {
            case R.id.imageView:
                if (controlsVisible) {
                    hideControls();
                    videoView.setBackground(null);
                    videoView.setVideoURI(Uri.parse(videoPath));
                    videoView.start();
                } else {
                    show();
                    videoView.stopPlayback();
                }
                break;
            // For a video, the first tap (no link yet) starts the upload, and the 177 reply then
            // opens the chooser; a later tap with a link goes straight to the chooser. While an
            // upload is running (ImageUploaderService.currentInstance is non-null), a toast is
            // shown and no new upload starts.
            case R.id.all_share:
                if (!isImageShare) {
                    if (TextUtils.isEmpty(shareLink)) {
                        if (ImageUploaderService.currentInstance == null) {
                            playButton.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            shareViaRingId();
                        } else {
                            NewsfeedActions.toast(this, getResources().getString(R.string.img_upload_ongoing));
                        }
                    } else {
                        shareToFacebook(shareLink);
                    }
                } else {
                    // For an image, the upload and the Facebook photo dialog start together, so
                    // the photo goes to Facebook directly and does not wait for the link.
                    if (ImageUploaderService.currentInstance == null) {
                        shareViaRingId();
                        shareImageToFacebook();
                    } else {
                        NewsfeedActions.toast(this, getResources().getString(R.string.img_upload_ongoing));
                    }
                }
                break;
            // Tapping the image preview only toggles the controls.
            case R.id.capture_image_preview:
                if (controlsVisible) {
                    hideControls();
                } else {
                    show();
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        activity = this;
        // Registered before readIntentExtras, so no reply to an upload started from this screen
        // can arrive before the listener exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same code array, so the queue processor stops calling a destroyed
        // activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }

    @Override
    public void onLocalDataReceived(int amCode, Object object) {
        switch (amCode) {
            case 5011:
                UploadProgressTracker tracker = (UploadProgressTracker) object;

                if (!tracker.isUploadOngoing()) {
                    if (!tracker.isUploadSucceed()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                if (!isImageShare) {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage packet) {
        try {
            JSONObject json = packet.getJsonObject();
            switch (packet.getAction()) {
                case 177:
                    if (json.getBoolean(JsonKeys.success)) {
                        newsFeed = FeedParser.getFeedFromJson(TAG, json.getJSONObject("newsFeed"));
                        ArrayList<MediaDTO> mediaDTOs = newsFeed.getAlbumDetail().getMediaDTOs();
                        if (mediaDTOs != null && mediaDTOs.size() > 0) {
                            MediaDTO dto = mediaDTOs.get(0);
                            shareLink = AppUtils.getFbShareLinkWithPrefix(UserSession.getInstance(App.getContext()).getUserTableId(), dto.getMediaId());
                            ShareHelper.errorLog(TAG, newsFeed + " HomeFeed MediaDto linkWithPrefix " + " " + shareLink + " " + dto.getMediaId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    if (!isImageShare) {
                                        playButton.setVisibility(View.VISIBLE);
                                        shareToFacebook(shareLink);
                                    }
                                }
                            });
                        }
                    } else {
                        // On a failed post the play (for a video) and share buttons come back so
                        // the share can be tried again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isImageShare) {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                                loadingLayout.setVisibility(View.GONE);
                                shareButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;
            }

        } catch (Exception e) {
            ShareHelper.errorLog(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to 150 ms on return, so the paused VideoView shows a frame again; errors are
        // ignored.
        try {
            if (videoView != null) {
                videoView.seekTo(150);
                videoView.requestFocus();
            }
        } catch (Exception e) {
        }
    }

    //for initializing the RingID share type
    public void setRingIDShareType() {
        // From Honeycomb on, the thread-pool executor runs this task alongside
        // shareImageToFacebook, whose execute() uses the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new MediaLoadTask(videoPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new MediaLoadTask(videoPath).execute();
        }
    }

    /**
     * Reverses hideControls: animateControls(false) slides the bar and close button back, the list
     * rises from its height to 0 over 500 ms, and the play icon returns.
     */
    public void show() {
        if (!controlsVisible) {
            animateControls(controlsVisible);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shareRecyclerView, "translationY", shareRecyclerView.getHeight(), 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_btn));
            animatorSet.setDuration(500);
            animatorSet.start();
            controlsVisible = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void readIntentExtras() {
        if (getIntent().hasExtra(VIDEO_PATH_EXTRA)) {
            videoPath = getIntent().getStringExtra(VIDEO_PATH_EXTRA);
            ShareHelper.debugLog(TAG, videoPath + "");
        }
        if (getIntent().hasExtra(IS_IMAGE_SHARE_EXTRA)) {
            isImageShare = getIntent().getBooleanExtra(IS_IMAGE_SHARE_EXTRA, false);
        }
        if (isImageShare) {
            shareDialog = new ShareDialog(this);
            callbackManager = CallbackManager.Factory.create();

            registerFacebookCallback();
        }
        init();
    }

    private void prepareVideo() {
        // A seek failure here is ignored; the preview then shows whatever frame the view has.
        videoView.setVideoURI(Uri.parse(videoPath));
        try {
            videoView.seekTo(150);
        } catch (Exception e) {
        }
        videoView.requestFocus();
    }

    private void shareViaRingId() {
        setRingIDShareType();
    }

    private void registerFacebookCallback() {
        // Results reach this callback only through the forwarding in onActivityResult. The toast
        // texts are fixed English strings.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                Toast.makeText(activity, "Shared", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "Share Canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Toast.makeText(activity, "Share Unsuccessful", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void shareImageToFacebook() {
        // The spinner shows in onPreExecute and hides in onPostExecute, even if the load fails and
        // only a log line is written.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Gives the worker thread a Looper if it has none, before the Glide and dialog
                // calls run on it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // Integer.MIN_VALUE requests the image at its original size
                    Bitmap bitmap = Glide.with(activity)
                            .load("file://" + videoPath)
                            .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // get() blocks the worker thread until Glide has decoded the whole bitmap; the
                    // photo content is built from it and handed to the registered share dialog.
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    shareDialog.show(content);
                } catch (Exception e) {
                    ShareHelper.errorLog(TAG, e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingLayout.setVisibility(View.GONE);
            }
        }.execute();
    }

    private void shareWithApps(ArrayList<String> searchList) {
        // Finds every ACTION_SEND text/plain handler and keeps those whose package starts with a
        // prefix in searchList, each with its own link intent. Facebook activities whose class
        // name contains "saved" are skipped. The first kept intent becomes the chooser's main
        // target and the rest are extra targets; for example, two Facebook matches, one a "saved"
        // class, leave one target. If handlers exist but none match, remove(0) throws; the catch
        // logs it and nothing opens.
        try {
            List<Intent> targetedShare = new ArrayList<>();
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");

            ArrayList<ResolveInfo> shareList = new ArrayList<>(getResolveInfos(share));
            ShareHelper.errorLog(TAG, " shareList IsEmpty " + shareList.isEmpty());
            if (!shareList.isEmpty()) {
                for (final ResolveInfo info : shareList) {

                    String pkgName = info.activityInfo.packageName;
                    String clsName = info.activityInfo.name;

                    for (String search : searchList) {
                        if (pkgName.startsWith(search)) {
                            Intent targetShare = getShareIntent(shareLink);
                            // The component uses the prefix as its package name, while setPackage
                            // uses the real one; for an exact match they are equal.
                            targetShare.setComponent(new ComponentName(search, clsName));
                            targetShare.setPackage(pkgName);

                            ShareHelper.errorLog(TAG, " shareList pkgName " + clsName + " " + pkgName);

                            if (pkgName.contains("facebook")) {
                                if (!clsName.contains("saved")) {
                                    targetedShare.add(targetShare);
                                }
                            } else {
                                targetedShare.add(targetShare);
                            }

                        }
                    }
                }
                ShareHelper.errorLog(TAG, " shareList intentArraySize" + targetedShare.size());
                Intent chooserIntent = Intent.createChooser(targetedShare.remove(0), "Share with");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShare.toArray(new Parcelable[]{}));

                startActivity(chooserIntent);
            } else {
                // Reached only when no app on the device accepts plain-text sends.
                Toast.makeText(this, getResources().getString(R.string.no_sharable_app), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            ShareHelper.errorLog(TAG, e.toString());
        }
    }

    /**
     * Limits the chooser to packages starting with com.facebook.katana; shareWithApps reads the
     * link from the field.
     */
    private void shareToFacebook(String shareLink) {
        ArrayList<String> packages = new ArrayList<>();
        packages.add("com.facebook.katana");
        shareWithApps(packages);
    }

    /**
     * Slides the bar and close button out, clears any pending handler callbacks, removes the play
     * icon and lowers the list by its own height over 500 ms.
     */
    private void hideControls() {
        if (controlsVisible) {
            animateControls(controlsVisible);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            controlsVisible = false;
            playButton.setImageDrawable(null);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shareRecyclerView, "translationY", 0, shareRecyclerView.getHeight());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator);
            animatorSet.setDuration(500);
            animatorSet.start();

        }
    }

    /**
     * The argument is the current state: true hides, false shows. The share bar moves by its
     * height, and the close button moves up by its height plus 10 dp. For example, a 48 px button
     * with 10 dp at 30 px ends at -78. Both animations play together over 200 ms.
     */
    private void animateControls(boolean visibility) {
        if (visibility) {
            //hiding controls
            ObjectAnimator shareBarAnm = ObjectAnimator.ofFloat(shareHolder, "translationY", 0, shareHolder.getHeight());
            ObjectAnimator closeButtonAnm = ObjectAnimator.ofFloat(closeButton, "translationY", 0, -(closeButton.getHeight() + AppUtils.dpToPx(10)));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(closeButtonAnm);
            animatorSet.playTogether(shareBarAnm);
            animatorSet.setDuration(200);
            animatorSet.start();

        } else {
            //showing controls
            ObjectAnimator shareBarAnm = ObjectAnimator.ofFloat(shareHolder, "translationY", shareHolder.getHeight(), 0);
            ObjectAnimator closeButtonAnm = ObjectAnimator.ofFloat(closeButton, "translationY", -(closeButton.getHeight() + AppUtils.dpToPx(10)), 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(shareBarAnm);
            animatorSet.playTogether(closeButtonAnm);
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    /**
     * Shows the image without a placeholder or error drawable; a failed load leaves the view
     * unchanged. getCurrent sets the drawable's current frame.
     */
    private void loadImage(String url, final ImageView imageView) {

        ShareHelper.debugLog(TAG, "url:" + url);
        ViewTarget drawableImageTarget = new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource.getCurrent());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {

            }
        };

        // The application context ties the request to the app rather than to this activity; SOURCE
        // caches the original file data on disk.
        DrawableTypeRequest<String> requestBuilder = Glide.with(App.getContext()).load(url);
        requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        requestBuilder.into(drawableImageTarget);
    }

    /**
     * Builds the media list for upload on a worker thread and starts the upload service with it.
     * It is an inner class so it can read isImageShare and TAG.
     */
    public class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        ArrayList<MediaItem> mediaList;
        /**
         * The task's own copy of the path, taken when it is created; it shadows the static field.
         */
        private String videoPath;

        public MediaLoadTask(String qualityPath) {
            this.videoPath = qualityPath;
            mediaList = new ArrayList<MediaItem>();
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... voids) {
            ShareHelper.errorLog(TAG, "videoRecorderFilePath " + videoPath + " isImageShare " + isImageShare);
            ContentResolver cr;
            Cursor cur;
            String title, aritst;
            long duration;
            // For a video, MediaStore rows whose DATA column equals the path are read. A file the
            // media store has not indexed returns no rows, so the list stays empty.
            if (!isImageShare) {

                String[] proj = new String[]
                        {
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.ARTIST,
                        };

                String selection = MediaStore.Video.Media.DATA + " = ?";

                cr = App.getContext().getContentResolver();
                cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, new String[]{String.valueOf(videoPath)}, null);
                ShareHelper.debugLog(TAG, "Total Cursor: " + cur.getCount() + " videoRecorderFilePath:" + videoPath);
                try {
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            do {
                                VideoMediaItem media = new VideoMediaItem();
                                media.setUrl(cur.getString(0));
                                media.setMainUrl(cur.getString(0));
                                // Size and resolution come from the file itself through
                                // MediaHelper: index 0 gives height and index 1 gives width.
                                media.setVideoSize(MediaHelper.getVideoSize(cur.getString(0)));
                                media.setVideoHieght(MediaHelper.getVideoResolution(0, cur.getString(0)));
                                media.setVideoWidth(MediaHelper.getVideoResolution(1, cur.getString(0)));
                                int uiTitle = cur.getColumnIndex(MediaStore.Video.Media.TITLE);
                                int uiDuration = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
                                int uiArtist = cur.getColumnIndex(MediaStore.Video.Media.ARTIST);

                                title = cur.getString(uiTitle);
                                aritst = cur.getString(uiArtist);
                                // A file with no artist tag uses the logged-in user's full name.
                                if (aritst == null) {
                                    aritst = UserSession.getInstance(App.getContext()).getUserFullName();
                                }
                                duration = cur.getLong(uiDuration);
                                media.setTitle("ringID Frame");
                                media.setArtist(aritst);
                                // MediaStore stores duration in milliseconds; integer division
                                // gives whole seconds, so 15500 becomes 15.
                                media.setDuration(duration / 1000);
                                mediaList.add(media);
                            } while (cur.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareHelper.errorLog("MediaHelper", e.toString());
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            } else if (isImageShare) {
                // For an image, the gallery helper returns the upload item or null; on null the
                // list stays empty. The main URL is set back to the original path.
                MediaItem media = GalleryUtils.getRotatedImagePathForUpload1(videoPath, "fd");
                if (media != null) {
                    media.setMainUrl(videoPath);
                    mediaList.add(media);
                }
            }
            return mediaList;
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> uploadingVideoDtos) {
            super.onPostExecute(uploadingVideoDtos);
            ShareHelper.debugLog(TAG, "uploadingVideoDtos.size() " + uploadingVideoDtos.size());
            ImageUploaderService.startUploadService(ShareActivity.this,
                    TaggedFriendsDto.getStatusAndTaggedFriendsDto(""), null, 0, "", "",
                    uploadingVideoDtos, new HashMap<>(), null,
                    3, 1, shareType, null,
                    new ArrayList<>(), new ArrayList<>(), 25, null, new UserRoleDto());
        }
    }

}
