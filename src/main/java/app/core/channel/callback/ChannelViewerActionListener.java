package app.core.channel.callback;

import com.lantazo.channel.services.model.ChannelDTO;

/**
 * A tap on a channel of the viewer's channel strip.
 */
public interface ChannelViewerActionListener {
    void onItemClick(ChannelDTO channelDTO, int position);
}
