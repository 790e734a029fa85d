/*
 * A background thread that finds the first URL in a message and, if one is found, loads its
 * preview data, with LinkPreviewCallback sending the result.
 */
package app.chat.info;

import android.app.Activity;

import app.core.chat.link.LinkDataLoader;
import app.core.chat.link.LinkUtils;

final class LinkPreviewThread extends Thread {

    final String message;
    final long tagId;
    final Activity activity;

    LinkPreviewThread(String message, long tagId, Activity activity) {
        this.message = message;
        this.tagId = tagId;
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        String url = LinkUtils.getFirstMathedUrl(message);
        // A message without a URL ends the thread with nothing sent.
        if (url != null && url.length() > 0)
            LinkDataLoader.getInstance().loadLinkData(url, new LinkPreviewCallback(this, url));
    }
}
