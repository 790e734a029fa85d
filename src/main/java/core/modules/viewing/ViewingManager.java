package core.modules.viewing;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.channel.utils.ChannelViewUtils;
import com.lantazo.live.services.model.LiveStreamingHelper;

/**
 * Ends the channel being watched when the app's task goes away.
 */
public class ViewingManager {
    private static ViewingManager instance;

    public static synchronized ViewingManager getInstance() {
        if (instance == null) {
            instance = new ViewingManager();
        }
        return instance;
    }

    /** Shuts the running channel down (player, viewer registration, notification). */
    public void quitViewing() {
        if (!LiveStreamingHelper.getInstance().isChannelRunning()) {
            return;
        }
        ChannelDTO running = null;
        String channelId = LiveStreamingHelper.getInstance().getChannelId();
        synchronized (ChannelHelper.channelList) {
            for (ChannelDTO channel : ChannelHelper.channelList) {
                if (channel.getChannelId().equals(channelId)) {
                    running = channel;
                    break;
                }
            }
        }
        ChannelViewUtils.shutDownChannel(running);
    }
}
