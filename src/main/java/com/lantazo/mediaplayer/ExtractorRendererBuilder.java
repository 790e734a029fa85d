/*
 * Builds the track renderers for playing one URI through an extractor-based sample source and
 * hands them to a RingPlayer. A 64 KiB-block allocator, a bandwidth meter and a URI data source
 * feed a sample source whose buffer size depends on the renderer type. Type 2 gets video, audio
 * and text renderers that share that source, and type 1 gets an audio renderer only. All building
 * happens synchronously inside buildRenderers, so cancel has no pending work to stop.
 */
package com.lantazo.mediaplayer;

import android.content.Context;
import android.net.Uri;

import com.lantazo.mediaplayer.test.exoplayer.MediaCodecAudioTrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.MediaCodecVideoTrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.TrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.audio.AudioCapabilities;
import com.lantazo.mediaplayer.test.exoplayer.extractor.ExtractorSampleSource;
import com.lantazo.mediaplayer.test.exoplayer.text.TextTrackRenderer;
import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultAllocator;
import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultBandwidthMeter;
import com.lantazo.mediaplayer.test.exoplayer.upstream.DefaultUriDataSource;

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
        // The block size equals the 65536 multiplier used for the buffer size below, so
        // bufferSegmentSize counts allocator blocks.
        DefaultAllocator allocator = new DefaultAllocator(65536);
        
        // Bandwidth events are posted on the player's playback handler, and no listener is
        // registered.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getPlaybackHandler(), null);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter,
                userAgent);
        
        // Type 1 buffers 64 × 65536 = 4,194,304 bytes and type 2 buffers 256 × 65536 = 16,777,216
        // bytes. Any other type keeps whatever value the static field last held, because the field
        // is shared by every instance.
        if (rendererType == 1) {
            bufferSegmentSize = 64;
        }
        
        if (rendererType == 2) {
            bufferSegmentSize = 256;
        }
        
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                bufferSegmentSize * 65536);
        // The video, audio and text renderers all read from the single sample source built above.
        if (rendererType == 2) {
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                    sampleSource, 1,
                    5000L, player.getPlaybackHandler(), player, 50);
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                    null, true, player.getPlaybackHandler(), player,
                    AudioCapabilities.getCapabilities(context));
            TextTrackRenderer textRenderer = new TextTrackRenderer(
                    sampleSource, player, player.getPlaybackHandler()
                    .getLooper());
            // Invoke the callback.
            TrackRenderer[] renderers = new TrackRenderer[4];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            player.setRenderers(renderers, bandwidthMeter);
        } else if (rendererType == 1) {
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                    null, true, player.getPlaybackHandler(), player,
                    AudioCapabilities.getCapabilities(context));
            // For any type other than 1 or 2, no renderers are passed to the player at all.
            player.setRenderers(audioRenderer);
        }
    }
    
}
