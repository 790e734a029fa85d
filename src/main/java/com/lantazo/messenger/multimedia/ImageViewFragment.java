/*
 * Shows one image or video in a transparent, untitled dialog. It closes on a touch, the back key,
 * the end of a video, a timeout or a FINISH_ACTION broadcast. The caller sets the path and a
 * numeric media type through setBundleData before the dialog starts, and onStart picks the image
 * or video branch from that type. The finish receiver is registered in onStart and unregistered in
 * onDestroyView, so the two calls must stay paired. The timing fields default to zero or false,
 * which leaves the dialog open until the user closes it.
 */
package com.lantazo.messenger.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.vendor.R;

public class ImageViewFragment extends DialogFragment {
    private String mediaPath = "";
    private int mediaType = 0;
    private VideoView videoView;
    /**
     * Any sender can broadcast this action to close a showing instance; the receiver below matches
     * this exact string.
     */
    public static String FINISH_ACTION = "finish_action";
    ImageView imageView;
    TextView captionView;
    TextView timeSpentView;
    /**
     * Seconds before auto-dismiss, where 0 turns it off. keepOpen suppresses it for message images
     * and for the countdown, but not for video.
     */
    int displaySeconds = 0;
    /**
     * For video with a timeout: how many seconds before the end playback should begin.
     */
    int seekFromEndSeconds = 0;
    boolean keepOpen = false;
    boolean showTimer = false;

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FINISH_ACTION)) {
                dismissDialog();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content, and DialogFragment adds that
        // content after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.activity_image_view, container, false);
        view.setBackgroundResource(R.color.transparent);
        initUI(view);




        // This listener gets key events only while the view has focus. Back dismisses the dialog
        // and consumes the event.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) { //Handle the back button event
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(videoView.isPlaying()){
            videoView.stopPlayback();
        }
        // Pairs with the registration in onStart.
        getActivity().unregisterReceiver(finishReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Types 10 and 7 carry a message string holding a URL and a caption, 9 is a video path and
        // 23 closes the dialog at once. Any other value is treated as a plain image file path.
        if (mediaType == 10) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageFromMessage();
        } else if (mediaType == 23) {
            dismissDialog();
        } else if (mediaType == 7) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageFromMessage();
        } else if (mediaType == 9) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            captionView.setVisibility(View.GONE);
            playVideo();
        } else {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            showImageFile();
        }

        // With showTimer on, the counter shows only if setTimer runs; with it off, the counter is
        // hidden.
        if (showTimer) {
            if (displaySeconds > 0 && !keepOpen)
                setTimer(displaySeconds);
        } else {
            timeSpentView.setVisibility(View.GONE);
        }
        getActivity().registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
    }

    public void setBundleData(String path, int type) {
        this.mediaType = type;
        this.mediaPath = path;
    }

    /**
     * Splits the message into URL and caption through MessageUtils and decodes the image directly
     * from that path. It then schedules a dismiss after displaySeconds unless keepOpen is set. The
     * caption text gets %20 turned into spaces, but the caption view stays hidden in both
     * branches.
     */
    private void showImageFromMessage() {
        if (mediaPath != null) {
            String imagePath = MessageUtils.getOnlyUrlFromMessage(mediaPath).trim();
            String MediaName = MessageUtils.getOnlyCaptionFromMessage(mediaPath);
            if (MediaName == null || MediaName.equals("")) {
                captionView.setVisibility(View.GONE);
            } else {
                MediaName = MediaName.trim();
                MediaName = MediaName.replaceAll("%20", " ");
                captionView.setVisibility(View.GONE);
                captionView.setText(MediaName);
            }
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

            if (displaySeconds > 0 && !keepOpen) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismissDialog();
                    }
                }, displaySeconds * 1000);
            }
        }
    }

    private void showImageFile() {
        if (mediaPath != null) {
            captionView.setVisibility(View.GONE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(mediaPath));
        }

    }

    /**
     * A touch on the image or the video, or the end of playback, dismisses the dialog. The touch
     * listeners return false, so they do not consume the event.
     */
    private void initUI(View layout) {
        imageView = (ImageView) layout.findViewById(R.id.imageFullView);
        videoView = (VideoView) layout.findViewById(R.id.video_view);
        captionView = (TextView) layout.findViewById(R.id.tv_caption);
        ScrollView captionScroll = (ScrollView) layout.findViewById(R.id.caption_scroll_view);
        captionScroll.setVisibility(View.GONE);
        captionView.setVisibility(View.GONE);
        imageView.setSelected(true);
        videoView.setSelected(true);
        timeSpentView = (TextView) layout.findViewById(R.id.tvTimeSpent);

        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 0);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDialog();
                return false;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismissDialog();
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                dismissDialog();
            }
        });


    }

    /**
     * Runs one second longer than asked so the display counts down from timeInSeconds; for 5 it
     * runs 6000 ms. The division is integer before Math.ceil, so a tick at 5995 ms shows 5.
     * onFinish does nothing; closing comes from the separate handlers.
     */
    public void setTimer(int timeInSeconds) {
        timeSpentView.setVisibility(View.VISIBLE);

        new CountDownTimer((timeInSeconds + 1) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                int remainingSecond = (int) (Math.ceil(millisUntilFinished / 1000L));
                timeSpentView.setText("" + remainingSecond);


            }

            public void onFinish() {

            }
        }.start();
    }

    private void dismissDialog() {
        dismiss();
    }


    /**
     * With a timeout, playback waits for preparation and may seek to seekFromEndSeconds before the
     * end: a 30000 ms video with 5 s seeks to 25000 ms. The dialog then closes after
     * displaySeconds wherever playback is. Without a timeout, the video starts at once and plays
     * until it ends or is touched.
     */
    private void playVideo() {
        if (displaySeconds > 0) {
            videoView.setVideoPath(mediaPath);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (seekFromEndSeconds > 0) {
                        int videoDuration = videoView.getDuration();

                        int seekPosition = videoDuration - (seekFromEndSeconds * 1000);

                        videoView.seekTo(seekPosition);
                    }
                    videoView.start();
                }
            });

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismissDialog();
                }
            }, displaySeconds * 1000);
        } else {
            videoView.setVideoPath(mediaPath);
            videoView.start();
            videoView.requestFocus();
        }
    }
}
