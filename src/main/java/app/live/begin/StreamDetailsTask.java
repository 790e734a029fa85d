/*
 * Processes a stream-details reply for the viewer fragment and applies it when it belongs to the
 * current stream. It then resumes a live session, sets up a recorded stream, or ends the session.
 * UI work is posted to the host activity as ResumeSessionTask, EndLiveTask, RegistrationFailTask
 * and HeaderRefreshTask. Each of these reads the fragment and the response from this task.
 */
package app.live.begin;

import app.live.session.LiveSessionType;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;

import org.json.JSONObject;

class StreamDetailsTask implements Runnable {
    final LiveViewerFragment fragment;
    final JSONObject response;

    StreamDetailsTask(LiveViewerFragment fragment, JSONObject response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            if (response.optBoolean(JsonKeys.success)) {
                JSONObject streamDetails = response.optJSONObject("streamDetails");
                // A reply for another stream id gets only the header refresh. A reply without
                // streamDetails throws here, is only logged, and posts no header refresh.
                if (LiveStreamingHelper.getInstance().getStreamId().equals(streamDetails.getString("streamId"))) {

                    fragment.applyStreamDetails(response, streamDetails);

                    // No earlier sync and no url means a live session to resume. Otherwise the
                    // reply is either a recorded stream or an ended one.
                    if (fragment.lastSyncTime <= 0 && !streamDetails.has("url")) {
                        if (fragment.sessionType == LiveSessionType.START_WITH_NEW_SESSION || fragment.sessionType == LiveSessionType.UNDEFINED) {
                            // Recording stays on only while the live has not ended and videoScale
                            // is positive; otherwise the scale is reset to 0.
                            if (!fragment.isLiveEnded && fragment.videoScale > 0) {
                                fragment.isRecordingOn = true;
                            } else {
                                fragment.isRecordingOn = false;
                                fragment.videoScale = 0.0F;
                            }
                            if (LiveStreamingHelper.getInstance().isViewerRegisterSuccess()) {
                                fragment.sendViewerContribution();
                            }
                            // If the gift box flag is set, registerViewer runs now and the flag is
                            // cleared.
                            if (fragment.isGiftBoxBusy) {
                                fragment.registerViewer();
                                fragment.isGiftBoxBusy = false;
                            }
                        }
                        fragment.hostActivity.runOnUiThread(new ResumeSessionTask(this));
                    } else {
                        if (streamDetails.optBoolean("rcLive", false)) {
                            LiveStreamingHelper.getInstance().setPlayLiveVideo(true);
                            LiveStreamingHelper.getInstance().setVideoUrl(streamDetails.optString("url", ""));
                            LiveStreamingHelper.getInstance().setVideoDuration(streamDetails.optLong("drtn", 0));
                            // These two calls run on this task's own thread, not through
                            // runOnUiThread.
                            fragment.registerMediaStream();
                            fragment.setUpRecordedVideoViews();
                        } else {
                            fragment.hostActivity.runOnUiThread(new EndLiveTask(this));
                        }
                    }
                }
            } else {
                fragment.hostActivity.runOnUiThread(new RegistrationFailTask(this));
            }
            // Posted last for success, mismatch and failure alike, so it queues behind any task
            // posted above.
            fragment.hostActivity.runOnUiThread(new HeaderRefreshTask(this));
        } catch (Exception exception) {
            ShareHelper.printStackTrace("LiveViewerFragment", exception);
        }
    }
}
