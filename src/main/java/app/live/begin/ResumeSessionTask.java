package app.live.begin;

import com.lantazo.live.services.model.LiveStreamingHelper;

class ResumeSessionTask implements Runnable {
    final StreamDetailsTask streamDetailsTask;

    ResumeSessionTask(StreamDetailsTask task) {
        streamDetailsTask = task;
    }

    @Override
    public void run() {
        streamDetailsTask.fragment.updateLiveStreamData();
        streamDetailsTask.fragment.updatePublisherInfo();
        // The scale becomes the sub amount only while recording is on. Otherwise it was already
        // reset to 0.
        if (streamDetailsTask.fragment.isRecordingOn) {
            LiveStreamingHelper.getInstance().setLiveSubAmount(streamDetailsTask.fragment.videoScale);
            streamDetailsTask.fragment.showSubscriptionView();
        }
    }
}
