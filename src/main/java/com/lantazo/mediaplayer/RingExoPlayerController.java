/*
 * Keeps one process-wide controller that plays a single live-stream MediaDTO through
 * RingExoPlayerService. start decides between starting new playback and toggling the current one.
 * startPlayback starts the service if needed and binds to it one second later. The connection
 * callback then configures the service with a one-track list and begins playback. When the service
 * calls stop through its listener, release unbinds and stops the service and clears the singleton,
 * so the next start creates a fresh controller.
 */
package com.lantazo.mediaplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.AudioPlayer.AudioPlaybackParams;

import java.util.ArrayList;

public class RingExoPlayerController implements RingExoPlayerService.ServiceStateListener
{
    /**
     * Null until the first start call, and null again after release.
     */
    private static RingExoPlayerController instance;
    private RingExoPlayerService service;
    private MediaDTO mediaDto;
    private Activity activity;
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder)
        {
            service = ((RingExoPlayerService.LocalBinder)binder).getService();
            if (service != null)
            {
                // The service is configured before playAudio: first the live-stream flag, then
                // this controller as its state listener, then a track list holding only mediaDto.
                service.setIsMediaLiveStream(true);
                service.setServiceStateListener(RingExoPlayerController.this);
                mediaDto.setIsLocal(true);
                ArrayList<MediaDTO> tracksList = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putSerializable("", mediaDto);
                tracksList.add(mediaDto);
                service.setMusicRetriever(new AudioPlaybackParams(tracksList, 0, 0L, null
                        , 1, 0, 0, 0, 0), null, null);
                service.playAudio(true);
                service.activityGoingBackground(null);
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
        
        }
    };
    
    public static RingExoPlayerController getPlayer()
    {
        return instance;
    }
    
    public static void start(Activity activity, MediaDTO mediaDTO)
    {
        if (mediaDTO != null)
        {
            if (instance == null)
            {
                instance = new RingExoPlayerController();
                instance.startPlayback(activity, mediaDTO);
            }
            else
            {
                // A different stream URL replaces the current playback. The check calls equals on
                // the current item's URL, so a null URL there throws a NullPointerException.
                if (instance.mediaDto == null || !instance.mediaDto.getStreamUrl().equals(mediaDTO.getStreamUrl()))
                {
                    instance.startPlayback(activity, mediaDTO);
                }
                else if (instance.service == null || instance.service.getPlayer() == null)
                {
                    // The URL is the same but there is no bound service or player yet, so playback
                    // is started again.
                    instance.startPlayback(activity, mediaDTO);
                }
                else
                {
                    // The URL is the same and a player exists, so the call toggles between pause
                    // and play.
                    instance.service.pausePlay();
                }
            }
        }
    }
    
    private void release()
    {
        // Does nothing while no service is bound, so the singleton survives until a connection has
        // been made.
        if (service != null)
        {
            if (activity != null)
            {
                activity.unbindService(serviceConnection);
                activity.stopService(new Intent(activity, RingExoPlayerService.class));
            }
            service = null;
            activity = null;
            instance = null;
            // With the connection nulled, this object cannot bind again; only a new instance
            // created by start can.
            serviceConnection = null;
        }
    }
    
    private void startPlayback(Activity activity, MediaDTO mediaDTO)
    {
        this.activity = activity;
        this.mediaDto = mediaDTO;
        // isRunning is a static flag on the service. When it is set, the existing service is
        // reused and only bound.
        if (!RingExoPlayerService.isRunning)
        {
            activity.startService(new Intent(this.activity, RingExoPlayerService.class));
        }
        // Handler() uses the calling thread's Looper, so start must be called from a thread that
        // has one, normally the main thread. The 1000 ms delay separates startService from
        // bindService.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                bindService();
            }
        }, 1000);
    }
    
    private void bindService()
    {
        Intent intent = new Intent(activity, RingExoPlayerService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    public void stop()
    {
        release();
    }
    
    public boolean isResume()
    {
        // Reports whether the service's player will play when ready, and returns false when there
        // is no service or player.
        if(service != null && service.getPlayer() != null)
            return service.getPlayer().getPlayWhenReady();
        else
        return false;
    }
    
}
