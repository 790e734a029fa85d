/*
 * Plays the first video of a list of comment media full screen in a VideoView, with a close button
 * and a control bar that touches toggle. The static entry point forwards the first media item and
 * the list to RingExoPlayerActivity.startPlayer. When this activity is launched, onCreate reads
 * the serialized list from the intent extras. initViews then plays the first item's stream URL and
 * shows a progress dialog until the player is prepared. The playback position is kept in
 * seekPosition across instance-state saves, so a recreated activity returns to the same point,
 * paused.
 */
package com.lantazo.mediaplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class FullScreenVideoCommentPlayActivity extends com.lantazo.utils.localization.LocalizedActivity
{
    private MediaController mediaController;
    private ImageButton closeButton;
    private VideoView videoView;
    private ProgressDialog progressDialog;
    private Bundle intentExtras;
    private int seekPosition = 0;
    private ArrayList<MediaDTO> mediaList;
    private LinearLayout Control_bar;
    
    public static void startFullScreenVideoCommentPlayer(Activity activity, ArrayList<MediaDTO> mediaList)
    {
        Intent intent = new Intent(activity, FullScreenVideoCommentPlayActivity.class);
        intent.putExtra("media_list", mediaList);
        
        // Only the first item is used, and an empty list throws IndexOutOfBoundsException here.
        MediaDTO mediaDTO = mediaList.get(0);
        
        ShareHelper.errorLog("FullScreenVideoCommentPlayActivity", "startFullScreenVideoCommentPlayer" + mediaDTO);
        // If the first item is null, nothing is started.
        if (mediaDTO != null)
        {
            RingExoPlayerActivity.startPlayer(2, activity, mediaDTO
                    .getUtid(), "", mediaList, 0,1, mediaDTO.getMediaType(), 0,0, mediaDTO.getMediaPrivacy());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video_comment_play);
        // Must run before initViews, which reads mediaList.get(0).
        loadMediaList();
        initViews();
    }
    
    @Override
    protected void onDestroy()
    {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so videoView already exists. The position is also kept in
        // seekPosition so onPrepared can seek there once the video is ready.
        seekPosition = savedInstanceState.getInt("Position");
        videoView.seekTo(seekPosition);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saved in milliseconds under the same "Position" key that onRestoreInstanceState reads.
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }
    
    private void loadMediaList()
    {
        intentExtras = getIntent().getExtras();
        // If the extra is absent, mediaList stays null and the log line below throws a
        // NullPointerException. If there is no extras bundle at all, this line already throws.
        if (intentExtras.containsKey("media_list"))
        {
            mediaList = (ArrayList<MediaDTO>) intentExtras.getSerializable("media_list");
        }
        ShareHelper.debugLog("FullScreenVideoCommentPlayActivity", "" + mediaList.get(0).getStreamUrlWithPrefix());
    }
    
    private void initViews()
    {
        Control_bar = (LinearLayout) findViewById(R.id.linear_cross_btn_bar);
        
        // An existing controller is reused if one was already created.
        if (mediaController == null)
        {
            mediaController = new MediaController(FullScreenVideoCommentPlayActivity.this);
        }
        closeButton = (ImageButton) findViewById(R.id.imgBtnCloseScreen);
        videoView = (VideoView) findViewById(R.id.video_view);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        // The dialog stays up until onPrepared dismisses it. Because it is cancelable, the user
        // can close it if preparation never finishes.
        progressDialog.show();
        
        // Errors while attaching the controller or parsing the URI are only logged, and the dialog
        // stays visible.
        try
        {
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(mediaList.get(0).getStreamUrlWithPrefix()));
        }
        catch (Exception e)
        {
            ShareHelper.debugLog("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                progressDialog.dismiss();
                videoView.seekTo(seekPosition);
                // Zero means a fresh start, so playback begins. A restored position such as 15000
                // seeks to 15 s and stays paused until the user resumes through the controller.
                if (seekPosition == 0)
                {
                    videoView.start();
                }
                else
                {
                    videoView.pause();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                toggleControlBar();
                // Returning false leaves the touch unconsumed, so the VideoView still handles it,
                // for example to show its MediaController.
                return false;
            }
        });
    }
    
    private void toggleControlBar()
    {
        if (Control_bar.getVisibility() == View.VISIBLE)
        {
            Control_bar.setVisibility(View.GONE);
        }
        else
        {
            Control_bar.setVisibility(View.VISIBLE);
        }
    }
}
