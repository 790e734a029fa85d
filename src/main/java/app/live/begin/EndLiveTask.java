/*
 * Closes the viewer session once the stream is known to be over. It broadcasts action 6016 with
 * the current utId and stream id to local listeners, then opens the end screen as a non-publisher.
 */
package app.live.begin;

import app.messaging.DataPacketQueueProcessor;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.ShareHelper;

import org.json.JSONObject;

class EndLiveTask implements Runnable {
    final StreamDetailsTask streamDetailsTask;

    EndLiveTask(StreamDetailsTask task) {
        streamDetailsTask = task;
    }

    @Override
    public void run() {
        // A failure while building or sending the broadcast is only logged, and the end screen
        // below still opens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("utId", LiveStreamingHelper.getInstance().getUtId());
            jsonObject.put("streamId", LiveStreamingHelper.getInstance().getStreamId());
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(6016, jsonObject);
        } catch (Exception e) {
            ShareHelper.errorLog("LiveViewerFragment", e.getMessage());
        }
        streamDetailsTask.fragment.endReason.setPublisher(false);
        streamDetailsTask.fragment.startLiveEndActivity(2);
    }
}
