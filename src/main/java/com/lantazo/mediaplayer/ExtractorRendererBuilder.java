package com.lantazo.mediaplayer;

import android.content.Context;
import android.net.Uri;

import com.lantazo.mediaplayer.k.a.a0.k;
import com.lantazo.mediaplayer.k.a.n;
import com.lantazo.mediaplayer.k.a.v;

public class ExtractorRendererBuilder implements RingPlayer.RendererBuilder {
    
    private final Context context;
    private final String userAgent;
    private final Uri uri;
    
    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }
    
    // Number of 64 KiB segments the sample source may buffer; smaller for audio-only playback.
    private static int bufferSegmentSize = 256;
    
    @Override
    public void cancel() {
        // Do nothing.
    }
    
    @Override
    public void buildRenderers(RingPlayer player, int rendererType) {
        // 65536 is the same unit that bufferSegmentSize is multiplied by below.
        com.lantazo.mediaplayer.k.a.a0.h_2 allocator = new com.lantazo.mediaplayer.k.a.a0.h_2(65536);
        
        com.lantazo.mediaplayer.k.a.a0.i_2 bandwidthMeter = new com.lantazo.mediaplayer.k.a.a0.i_2(player.getPlaybackHandler(), null);
        k dataSource = new k(context, bandwidthMeter,
                userAgent);
        
        // bufferSegmentSize is static, so the last type built sets it for every instance. A type
        // other than 1 or 2 keeps the previous value and gets no renderers. 64 segments of 65536
        // bytes are 4 MiB; 256 segments are 16 MiB.
        if (rendererType == 1) {
            bufferSegmentSize = 64;
        }
        
        if (rendererType == 2) {
            bufferSegmentSize = 256;
        }
        
        com.lantazo.mediaplayer.k.a.z.g_2 sampleSource = new com.lantazo.mediaplayer.k.a.z.g_2(uri, dataSource, allocator,
                bufferSegmentSize * 65536);
        if (rendererType == 2) {
            n videoRenderer = new n(context,
                    sampleSource, 1,
                    5000L, player.getPlaybackHandler(), player, 50);
            com.lantazo.mediaplayer.k.a.k
                    audioRenderer = new com.lantazo.mediaplayer.k.a.k(sampleSource,
                    null, true, player.getPlaybackHandler(), player,
                    com.lantazo.mediaplayer.k.a.x.a.getCapabilities(context));
            com.lantazo.mediaplayer.test.exoplayer.text.i_2
                    textRenderer = new com.lantazo.mediaplayer.test.exoplayer.text.i_2(
                    sampleSource, player, player.getPlaybackHandler()
                    .getLooper());
            // Invoke the callback.
            v[] renderers = new v[4];
            // The order fixes the slots: 0 video, 1 audio, 2 text. Index 3 stays null.
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            player.setRenderers(renderers, bandwidthMeter);
        } else if (rendererType == 1) {
            com.lantazo.mediaplayer.k.a.k
                    audioRenderer = new com.lantazo.mediaplayer.k.a.k(sampleSource,
                    null, true, player.getPlaybackHandler(), player,
                    com.lantazo.mediaplayer.k.a.x.a.getCapabilities(context));
            // The audio-only type registers its single renderer through the other setRenderers
            // overload.
            player.setRenderers(audioRenderer);
        }
    }
    
}
