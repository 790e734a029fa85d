package com.lantazo.live.services.model;

import java.io.Serializable;

/**
 * What a viewer screen needs to open a stream: the stream's entry from a list or a feed. Passed
 * between screens as an extra.
 */
public class StreamViewingParams implements Serializable {
    private LiveStreamingUserDTO liveStreamingUserDTO;

    public LiveStreamingUserDTO getLiveStreamingUserDTO() {
        return liveStreamingUserDTO;
    }

    public void setLiveStreamingUserDTO(LiveStreamingUserDTO liveStreamingUserDTO) {
        this.liveStreamingUserDTO = liveStreamingUserDTO;
    }
}
