/*
 * Plays a locally stored ad video full-screen, fires the tracking URLs that the AdModel from the
 * launching intent supplies, and returns the watched seconds and a completion flag as the activity
 * result. onCreate reads the model and builds the views; surfaceCreated points the player at the
 * video file and prepares it asynchronously; onPrepared sizes the surface, starts playback, fires
 * impressions once and starts two timers. One timer fires start and quartile events and the other
 * drives the countdown and detects a stalled video. Completion, player errors, stalls and a
 * confirmed back press all set the result through doFinishTasks and then close through finishVAST.
 */
package com.lantazo.adSdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lantazo.adSdk.adtypes.rewardedad.VideoAdCompletionListener;
import com.lantazo.adSdk.model.AdModel;
import com.lantazo.adSdk.model.TRACKING_EVENTS_TYPE;
import com.lantazo.adSdk.other.AdConstants;
import com.lantazo.adSdk.other.CircularProgressView;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for every MediaPlayer and SurfaceHolder callback it registers,
 * so all playback state lives in the fields below and is shared between the UI thread, timer
 * threads and the helper threads started in onCompletion and processImpressions.
 */
@SuppressWarnings("deprecation")
public class AdPlayerActivity extends LocalizedActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private static String TAG = "AdPlayerActivity";
    /**
     * Static, so it must be set before the activity is launched; onCompletion calls it at most
     * once and then clears it, so each registration reports a single completed view.
     */
    private static VideoAdCompletionListener videoAdCompletionListener;
    private RelativeLayout mOverlay;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    public static void setVideoAdCompletionListener(VideoAdCompletionListener videoAdCompletionListener) {
        AdPlayerActivity.videoAdCompletionListener = videoAdCompletionListener;
    }

    private RelativeLayout mRootLayout;
    private String mCallBackResponse;

    /**
     * Taken from the model in onCreate; a type with no entry yields null, which fireUrls only
     * logs.
     */
    private HashMap<TRACKING_EVENTS_TYPE, List<String>> mTrackingEventMap;
    private Timer mStartVideoProgressTimer;
    private Timer mTrackingEventTimer;
    /**
     * Sliding window of recent player positions, sampled by the progress timer and recreated each
     * time that timer starts, so a paused stretch is never compared against later samples.
     */
    private LinkedList<Integer> mVideoProgressTracker = null;
    /**
     * The window is checked at 19 entries spaced 250 ms apart, so the oldest and newest samples
     * are 18 ticks, or 4.5 seconds, apart.
     */
    private final int mMaxProgressTrackingPoints = 20;

    /**
     * Four ticks per second, which is why the countdown only moves on every fourth tick.
     */
    private static final long VIDEO_PROGRESS_TIMER_INTERVAL = 250;
    private static final long QUARTILE_TIMER_INTERVAL = 250;
    private static final double SKIP_INFO_SCALE = 0.15;
    private static final double SKIP_INFO_PADDING_SCALE = 0.10;

    private int mScreenWidth, mScreenHeight;
    /**
     * Saved in surfaceDestroyed and sought to in onPrepared, so playback resumes where it stopped
     * after the surface and player are rebuilt.
     */
    private int mCurrentVideoPosition;
    private int mVideoWidth, mVideoHeight;

    private MediaPlayer mMediaPlayer;

    private AdModel mAdModel = null;

    private ProgressBar mProgressBar;
    private boolean mIsVideoPaused = false;
    private boolean mIsPlayBackError = false;
    private boolean mIsProcessedImpressions = false;
    private boolean mIsCompleted = false;
    /**
     * Index of the next event to fire: 0 is start, 1 to 3 are the quartiles; it survives timer
     * restarts, so an event already sent is not sent again.
     */
    private int mQuartile = 0;
    private boolean mIsActivityPaused = false;
    /**
     * Seconds left on the countdown, set from the ad duration in onCreate and decremented on the
     * UI thread; doFinishTasks subtracts it from the duration to get the watched time.
     */
    private int mTimeRemaining;
    private CircularProgressView mCPView;
    /**
     * Counts progress-timer ticks; only every fourth one updates the countdown.
     */
    private int timeDivider;


    /**
     * Scales the video by the smaller of the two screen-to-video ratios so it fits inside the
     * screen without distortion. Example: a 1080x1920 screen and a 1280x720 video give ratios
     * 0.84375 and 2.667, so the surface becomes 1080x607, centred.
     */
    private void calculateAspectRatio() {
        ShareHelper.debugLog(TAG, "entered calculateAspectRatio");

        // Until a non-zero size has arrived through onVideoSizeChanged, the surface keeps the
        // full-screen layout it was created with.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            ShareHelper.debugLog(TAG, "mVideoWidth or mVideoHeight is 0, skipping calculateAspectRatio");
            return;
        }

        ShareHelper.debugLog(TAG, "calculating aspect ratio");

        double wRatio = 1.0 * (double) mScreenWidth / (double) mVideoWidth;
        double hRatio = 1.0 * (double) mScreenHeight / (double) mVideoHeight;
        double w, h;

        w = wRatio;
        h = hRatio;
        double minRatio = Math.min(w, h);
        int width = (int) ((double) mVideoWidth * minRatio);
        int height = (int) ((double) mVideoHeight * minRatio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
        // Sets the surface buffer to the same size as the view, so frames are not scaled a second
        // time.
        mSurfaceHolder.setFixedSize(width, height);
        ShareHelper.debugLog(TAG, " screen size: " + mScreenWidth + "x" + mScreenHeight);
        ShareHelper.debugLog(TAG, " video size:  " + mVideoWidth + "x" + mVideoHeight);
        ShareHelper.debugLog(TAG, " widthRatio:   " + wRatio);
        ShareHelper.debugLog(TAG, " heightRatio:   " + hRatio);
        ShareHelper.debugLog(TAG, "surface size: " + width + "x" + height);
    }

    /**
     * Releases the player first; both timer tasks tolerate a missing player, because the progress
     * task checks for null and the quartile task cancels itself when reading the position throws.
     */
    private void cleanActivityUp() {
        cleanUpMediaPlayer();
        stopQuartileTimer();
        stopVideoProgressTimer();
    }

    /**
     * Synchronized because it is reached from UI callbacks, from the progress timer thread and
     * from the thread started in onCompletion. Listeners are detached before release so no
     * callback arrives afterwards; if anything throws, the exception is dropped and the field is
     * left as it was.
     */
    private synchronized void cleanUpMediaPlayer() {
        ShareHelper.debugLog(TAG, "entered cleanUpMediaPlayer ");

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception aExe) {
            }
        }
    }

    /**
     * Also called from surfaceCreated to rebuild the player after surfaceDestroyed released it.
     */
    private void createMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Transparent layer added after the surface, so the countdown view it holds is drawn over the
     * video.
     */
    private void createOverlay(RelativeLayout.LayoutParams aRelativeLayoutParams) {
        mOverlay = new RelativeLayout(this);
        mOverlay.setLayoutParams(aRelativeLayoutParams);
        mOverlay.setPadding(0, 0, 0, 0);
        mOverlay.setBackgroundColor(Color.TRANSPARENT);
        mOverlay.setGravity(Gravity.TOP);
        mRootLayout.addView(mOverlay);
    }

    /**
     * Added after setContentView, so it is the topmost child; surfaceCreated shows it and
     * onPrepared hides it again.
     */
    private void createProgressBar() {
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar = new ProgressBar(this);
        mProgressBar.setLayoutParams(lParam);
        mRootLayout.addView(mProgressBar);
        mProgressBar.setVisibility(View.GONE);
    }

    private void createRootLayout(RelativeLayout.LayoutParams aRelativeLayoutParams) {
        mRootLayout = new RelativeLayout(this);
        mRootLayout.setLayoutParams(aRelativeLayoutParams);
        mRootLayout.setPadding(0, 0, 0, 0);
        mRootLayout.setBackgroundColor(Color.BLACK);
    }

    private void createSurface(RelativeLayout.LayoutParams aRelativeLayoutParams) {
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.setLayoutParams(aRelativeLayoutParams);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mRootLayout.addView(mSurfaceView);
    }

    /**
     * The countdown's maximum is the full ad duration in seconds, which needs mAdModel to be set
     * already.
     */
    private void createTimerTextView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCPView = new CircularProgressView(getApplicationContext());
        mCPView.setLayoutParams(layoutParams);
        mCPView.setPadding(0, 10, 10, 0);
        mCPView.setMaxProgress(getDurationTime());
        mOverlay.addView(mCPView);
    }

    /**
     * The root must exist before anything is added to it, the surface is added before the overlay
     * so the overlay draws above it, and the timer view needs mOverlay to exist.
     */
    private void createUIComponents() {
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        createRootLayout(lParam);
        createSurface(lParam);
        createMediaPlayer();
        createOverlay(lParam);
        createTimerTextView();
        int result = Math.min(mScreenWidth, mScreenHeight);
        setContentView(mRootLayout);
        createProgressBar();
    }

    /**
     * Puts the watched seconds and the completion flag on the launching intent and returns it.
     * Example: a 30-second ad closed with 12 seconds left reports 18; a completed ad reports 30.
     * Any exception is dropped, so the result may then be left unset.
     */
    private void doFinishTasks() {
        try {
            Intent intent = getIntent();
            if (mIsCompleted)
                intent.putExtra("i_v_e_time", getDurationTime());
            else
                intent.putExtra("i_v_e_time", getDurationTime() - mTimeRemaining);
            intent.putExtra("i_v_i_complete", mIsCompleted);
            setResult(Activity.RESULT_OK, intent);
            cleanActivityUp();
        } catch (Exception e) {

        }
    }

    /**
     * Skips finish when the activity is already finishing, since several paths such as onError, a
     * stall and onCompletion may each try to close it.
     */
    private void finishVAST() {
        try {
            if (!isFinishing()) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized so the impression thread and the timer thread send their requests one at a
     * time; a failing URL is skipped and the rest are still sent.
     */
    private synchronized void fireUrls(List<String> urlList) {
        ShareHelper.debugLog(TAG, "entered fireUrls");
        if (urlList != null) {
            for (String url : urlList) {
                ShareHelper.debugLog(TAG, "\tfiring url:" + url);
                try {
                    HttpRequestSender.sendHttpReq(url);
                } catch (Exception e) {

                }
            }
        } else {
            ShareHelper.debugLog(TAG, "\turl list is null");
        }
    }

    /**
     * Parses the model's duration as hours, minutes and seconds and returns total seconds.
     * Example: "00:01:30" gives 0*3600 + 1*60 + 30 = 90. Fewer than three colon-separated parts or
     * a non-integer part throws; parts after the third are ignored.
     */
    private int getDurationTime() {
        String[] split = mAdModel.getDuration().split(":");
        int sum = 0;
        for (int i = 0; i <= 2; i++) {
            int part = Integer.parseInt(split[i]);
            double pow = Math.pow(60, 2 - i);
            sum += part * pow;
        }
        return sum;
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * requestWindowFeature only works before content is set, which is why onCreate calls this
     * ahead of createUIComponents.
     */
    private void hideTitleStatusBars() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * This method should fire any error urls provided by VAST response
     */
    private void processErrorEvent() {
        ShareHelper.debugLog(TAG, "entered processErrorEvent");

        fireUrls(mAdModel.getErrorUrl());

    }

    /**
     * The list is looked up by event type; a missing entry becomes null and is only logged by
     * fireUrls.
     */
    private void processEvent(final TRACKING_EVENTS_TYPE aEventType) {
        ShareHelper.debugLog(TAG, "entered Processing Event: " + aEventType);

        List<String> eventUrlList = mTrackingEventMap.get(aEventType);
        fireUrls(eventUrlList);
    }

    /**
     * Sent on a new thread so onPrepared does not wait on network calls; the flag is set inside
     * that thread, and onPrepared checks it to avoid repeating impressions after the player is
     * rebuilt.
     */
    private void processImpressions() {
        ShareHelper.debugLog(TAG, "entered processImpressions");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    mIsProcessedImpressions = true;
                    List<String> impressionsList = mAdModel.getImpressions();
                    fireUrls(impressionsList);
                } catch (Exception exe) {

                }
            }
        }).start();
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Used to resume after the back dialog is dismissed or after onResume; with no player it does
     * nothing.
     */
    private void startMediaPlayerAndTimers() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            startQuartileTimer();
            startVideoProgressTimer();
        }
    }

    /**
     * Cancels any previous quartile timer so only one runs, and stays off once the video has
     * completed.
     */
    private void startQuartileTimer() {
        ShareHelper.debugLog(TAG, "entered startQuartileTimer");
        stopQuartileTimer();

        // if the video has been completed, don't track quartiles again
        if (mIsCompleted) {
            ShareHelper.debugLog(TAG, "ending quartileTimer becuase the video has been replayed");
            return;
        }
        // Captured once in milliseconds; every later percentage is relative to this value.
        final int videoDuration = mMediaPlayer.getDuration();

        mTrackingEventTimer = new Timer();
        mTrackingEventTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                int currentPosition;
                try {
                    currentPosition = mMediaPlayer.getCurrentPosition();

                    // A zero position means playback has not moved yet, so the start event waits
                    // for real progress.
                    if (currentPosition == 0) {
                        return;
                    }
                } catch (Exception exe) {
                    ShareHelper.debugLog(TAG, "mediaPlayer.getCurrentPosition exception: " + exe.getMessage());
                    cancel();
                    return;
                }

                int progress;
                // Integer percent, truncated. Example: a 20000 ms video at 5100 ms gives 25, which
                // meets 25 * 1 and fires the first quartile. At most one event fires per tick, so
                // a seek past several quartiles sends them on successive ticks.
                progress = (currentPosition * 100) / videoDuration;

                if (progress >= 25 * mQuartile) {

                    if (mQuartile == 0) {
                        ShareHelper.debugLog(TAG, "Video at start: (" + progress + "%)");
                        processEvent(TRACKING_EVENTS_TYPE.start);
                    } else if (mQuartile == 1) {
                        ShareHelper.debugLog(TAG, "Video at first quartile: (" + progress + "%)");
                        processEvent(TRACKING_EVENTS_TYPE.firstQuartile);
                    } else if (mQuartile == 2) {
                        ShareHelper.debugLog(TAG, "Video at midpoint: (" + progress + "%)");
                        processEvent(TRACKING_EVENTS_TYPE.midpoint);
                    } else if (mQuartile == 3) {
                        ShareHelper.debugLog(TAG, "Video at third quartile: (" + progress + "%)");
                        processEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
                        // After the third quartile the timer cancels itself; the complete event
                        // comes from onCompletion instead.
                        stopQuartileTimer();
                    }
                    mQuartile++;
                }

            }
        }, 0, QUARTILE_TIMER_INTERVAL);

    }

    /**
     * This method will start a Timer that will check the progress of the video
     */
    private void startVideoProgressTimer() {
        ShareHelper.debugLog(TAG, "entered startVideoProgressTimer");

        mStartVideoProgressTimer = new Timer();
        mVideoProgressTracker = new LinkedList<>();

        mStartVideoProgressTimer.schedule(new TimerTask() {
            // One less than the point count, so the window is compared before the new sample is
            // added.
            int maxAmountInList = mMaxProgressTrackingPoints - 1;

            @Override
            public void run() {
                if (mMediaPlayer == null) {
                    return;
                }

                // With a 250 ms interval, every fourth tick is one second; the view update and
                // decrement are posted to the UI thread because views may only be touched there.
                // The countdown view is hidden once it reaches zero.
                if (timeDivider % 4 == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCPView.updateProgress(mTimeRemaining);
                            if (mTimeRemaining <= 0) mCPView.setVisibility(View.GONE);
                            mTimeRemaining--;
                        }
                    });
                }
                timeDivider++;

                // When the window is full and the newest position is not past the oldest, the
                // video has not moved for about 4.5 seconds; this is treated as a playback error,
                // so error URLs fire, the result is set and the activity closes. Otherwise the
                // oldest entry is dropped and the add below keeps the window at 19.
                if (mVideoProgressTracker.size() == maxAmountInList) {
                    int first = mVideoProgressTracker.getFirst();

                    int last = mVideoProgressTracker.getLast();

                    if (last > first) {
                        mVideoProgressTracker.removeFirst();

                    } else {
                        ShareHelper.debugLog(TAG, "detected video hang");
                        // Setting the error flag stops onCompletion from counting this view as
                        // completed.
                        mIsPlayBackError = true;
                        stopVideoProgressTimer();
                        processErrorEvent();
                        doFinishTasks();
                        finishVAST();
                    }
                }

                // The player may be released between the null check and this call; a failed read
                // skips this sample.
                try {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mVideoProgressTracker.addLast(currentPosition);
                } catch (Exception ex) {
                    return;
                }
            }
        }, 0, VIDEO_PROGRESS_TIMER_INTERVAL);
    }

    /**
     * Pauses rather than stops, so startMediaPlayerAndTimers can continue from the same position.
     */
    private void stopMediaPlayerAndTimers() {
        try {
            mMediaPlayer.pause();
            stopQuartileTimer();
            stopVideoProgressTimer();
        } catch (Exception e) {
        }
    }

    private void stopQuartileTimer() {
        if (mTrackingEventTimer != null) {
            mTrackingEventTimer.cancel();
            mTrackingEventTimer = null;
        }
    }

    /**
     * The field is not cleared, and calling cancel on an already cancelled Timer has no effect.
     */
    private void stopVideoProgressTimer() {
        ShareHelper.debugLog(TAG, "entered stopVideoProgressTimer");
        if (mStartVideoProgressTimer != null) {
            mStartVideoProgressTimer.cancel();
        }
    }

    /**
     * Back never closes the activity directly: playback pauses and a confirmation dialog offers to
     * resume or to leave with a partial result. With no player present the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            stopMediaPlayerAndTimers();

            View.OnClickListener close = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startMediaPlayerAndTimers();
                }
            };
            View.OnClickListener ok = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doFinishTasks();
                    finishVAST();
                }
            };
            DialogUtils.showDialogWithDoubleBtn(this, getString(R.string.settings_confirmation), getString(R.string.ad_close_message),
                    getString(R.string.ad_close_left_btn), getString(R.string.ad_close_right_btn), close, ok, false);
        }
    }

    /**
     * Implement OnCompletionListener
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        ShareHelper.debugLog(TAG, "entered onCOMPLETION -- (MediaPlayer callback)");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mIsPlayBackError && !mIsCompleted) {
                    mIsCompleted = true;
                    if (videoAdCompletionListener != null) {
                        videoAdCompletionListener.onCompleted();
                        videoAdCompletionListener = null;
                    }
                    processEvent(TRACKING_EVENTS_TYPE.complete);
                }

                doFinishTasks();
                finishVAST();

            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle aBundle) {
        ShareHelper.debugLog(TAG, "in onCreate");
        super.onCreate(aBundle);

        int currentOrientation = getResources().getConfiguration().orientation;
        ShareHelper.debugLog(TAG, "currentOrientation:" + currentOrientation);

        Intent intent = getIntent();
        mAdModel = (AdModel) intent.getSerializableExtra("i_vm");

        if (mAdModel == null) {
            finishVAST();
            return;
        }

        if (mAdModel.getOrientation() == AdConstants.MEDIA_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mAdModel.getOrientation() == AdConstants.MEDIA_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        hideTitleStatusBars();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mTrackingEventMap = mAdModel.getTrackingUrls();
        createUIComponents();
        mTimeRemaining = getDurationTime();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Implement OnErrorListener
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ShareHelper.debugLog(TAG, "entered onError -- (MediaPlayer callback)");

        mIsPlayBackError = true;

        ShareHelper.debugLog(TAG, "Shutting down Activity due to Media Player errors: WHAT:" + what + ": EXTRA:" + extra + ":");

        processErrorEvent();
        doFinishTasks();
        finishVAST();

        return true; // We have handled the error
    }

    @Override
    protected void onPause() {
        ShareHelper.debugLog(TAG, "entered on onPause --(life cycle event)");
        super.onPause();

        mIsActivityPaused = true;
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                stopMediaPlayerAndTimers();
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Implement OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        ShareHelper.debugLog(TAG, "entered onPrepared called --(MediaPlayer callback) ....about to play");

        calculateAspectRatio();

        mMediaPlayer.start();

        hideProgressBar();

        if (mIsVideoPaused) {
            ShareHelper.debugLog(TAG, "pausing video");
            mMediaPlayer.pause();
        } else {
            startVideoProgressTimer();
        }

        ShareHelper.debugLog(TAG, "current location in video:" + mCurrentVideoPosition);
        if (mCurrentVideoPosition > 0) {
            ShareHelper.debugLog(TAG, "seeking to location:" + mCurrentVideoPosition);
            mMediaPlayer.seekTo(mCurrentVideoPosition);
        }

        if (!mIsProcessedImpressions) {
            processImpressions();
        }

        startQuartileTimer();

        if (!mMediaPlayer.isPlaying() && !mIsVideoPaused) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onResume() {
        ShareHelper.debugLog(TAG, "entered on onResume --(life cycle event)");

        super.onResume();

        if (mIsActivityPaused) {
            if (mMediaPlayer != null) {
                startMediaPlayerAndTimers();
            }
            mIsActivityPaused = false;
        }

    }

    /**
     * Implement OnVideoSizeChangedListener.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        ShareHelper.debugLog(TAG, "entered onVideoSizeChanged -- (MediaPlayer callback)");

        mVideoWidth = width;
        mVideoHeight = height;

        ShareHelper.debugLog(TAG, "video size: " + mVideoWidth + "x" + mVideoHeight);
    }

    /**
     * Implement SurfaceHolder.Callback
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        ShareHelper.debugLog(TAG, "entered surfaceChanged -- (SurfaceHolder callback)");
    }

    /**
     * Implement SurfaceHolder.Callback
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        ShareHelper.debugLog(TAG, "surfaceCreated -- (SurfaceHolder callback)");

        try {

            if (mMediaPlayer == null) {
                createMediaPlayer();
            }

            showProgressBar();
            mMediaPlayer.setDisplay(mSurfaceHolder);
            String mediaFileLocation = AdConstants.AD_VIDEO_LOCATION + "/" + mAdModel.getAdId() + ".mp4";
            ShareHelper.debugLog(TAG, "media file location:" + mediaFileLocation);
            mMediaPlayer.setDataSource(mediaFileLocation);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            ShareHelper.debugLog(TAG, e.getMessage());
            mIsPlayBackError = true;
            processErrorEvent();
            doFinishTasks();
            finishVAST();
        }
    }

    /**
     * Implement SurfaceHolder.Callback
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        ShareHelper.debugLog(TAG, "entered surfaceDestroyed -- (SurfaceHolder callback)");
        if (mMediaPlayer != null) {
            try {
                mCurrentVideoPosition = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }
        cleanUpMediaPlayer();
    }
}
