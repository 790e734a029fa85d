/*
 * StreamDetailsTask posts this to the UI thread after each reply it processes without error; it
 * refreshes the header, footer and stream data.
 */
package app.live.begin;

class HeaderRefreshTask implements Runnable {
    final StreamDetailsTask streamDetailsTask;

    HeaderRefreshTask(StreamDetailsTask task) {
        streamDetailsTask = task;
    }

    @Override
    public void run() {
        streamDetailsTask.fragment.updateHeaderAndFooterView(false);
        streamDetailsTask.fragment.updateLiveStreamData();
    }
}
