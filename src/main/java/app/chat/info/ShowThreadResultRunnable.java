package app.chat.info;

import com.lantazo.messenger.common.ChatCallbacks;

/** Runs on the UI thread after a link message was stored and sent: the chat screen redraws its list. */
class ShowThreadResultRunnable implements Runnable {
    private final LinkPreviewCallback callback;

    ShowThreadResultRunnable(LinkPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.thread.activity instanceof ChatCallbacks) {
            ((ChatCallbacks) callback.thread.activity).calNotifyDataSet();
        }
    }
}
