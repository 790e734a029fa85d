/*
 * Turns a link preview result into a group chat message and stores and sends it. The message text,
 * URL, title, first image and description are packed into JSON under the keys m, u, t, i and d.
 * The message is tagged with the thread's tagId, added to local group history and then sent. Both
 * result callbacks do the same work and differ only in the runnable they post to the activity's UI
 * thread.
 */
package app.chat.info;

import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.ring.App;

import app.core.user.session.UserSession;
import app.core.chat.model.ChatMessage;
import app.core.chat.link.LinkData;
import app.core.chat.link.LinkDataListener;
import app.core.chat.db.ChatSmsDatabase;

import org.json.JSONObject;

class LinkPreviewCallback implements LinkDataListener {

    /**
     * The thread supplies the original text, the group tag and the activity used for UI posting.
     */
    final LinkPreviewThread thread;
    final String url;

    LinkPreviewCallback(LinkPreviewThread thread, String url) {
        this.thread = thread;
        this.url = url;
    }


    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onResultFound(LinkData result, boolean isXMl) {
        JSONObject mainObject = new JSONObject();
        try {
            String title = "", caption = "", description = "";
            // A null or empty result leaves title, caption and description as empty strings, so
            // the message still goes out with the text and URL.
            if (result != null && !result.isNull()) {
                title = result.getTitle();
                // Only the first image is kept as the preview picture.
                if (result.getImages().size() > 0)
                    caption = result.getImages().get(0);
                description = result.getDescription();
            }
            mainObject.put("m", thread.message);
            mainObject.put("u", url);
            mainObject.put("t", title);
            mainObject.put("i", caption);
            mainObject.put("d", description);
        } catch (Exception ignore) {
        } finally {
            // The link message is stored and sent even when the preview data could not be built
            ChatMessage messageDto = new ChatMessage();
            messageDto.setPacketType(63);
            messageDto.setMessageType(5);
            messageDto.setTagId(thread.tagId);
            messageDto.setUserId(UserSession.getInstance(App.getContext()).getUserTableId());

            // The stored body is JSON rather than plain text, which is why ChatInfoDialog extracts
            // only the link from type-5 messages.
            messageDto.setMessage(mainObject.toString() == null ? thread.message : mainObject.toString());
            // The packet id and the message date come from one generated PacketTimeId, so they
            // stay consistent.
            PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId();
            messageDto.setPacketID(packetTimeId.getPacketId());
            messageDto.setMessageStatus(102);
            messageDto.setMessageDate(packetTimeId.getTime1970());
            // The message is written to local history before it is sent.
            ChatSmsDatabase.getChatSmsDatabaseInstance().addGroupHistory(messageDto);
            ServerTimeSync.getInstance().sendGroupChat(messageDto);
            // The UI update is posted to the activity's thread because this callback may not run
            // on the main thread.
            thread.activity.runOnUiThread(new ShowResultRunnable(this));
        }
    }

    /**
     * Same steps as onResultFound, but it posts ShowThreadResultRunnable.
     */
    @Override
    public void onResultFoundFromThread(LinkData result, boolean isXml) {
        JSONObject mainObject = new JSONObject();
        try {
            String title = "", caption = "", description = "";
            if (result != null && !result.isNull()) {
                title = result.getTitle();
                if (result.getImages().size() > 0)
                    caption = result.getImages().get(0);
                description = result.getDescription();
            }
            mainObject.put("m", thread.message);
            mainObject.put("u", url);
            mainObject.put("t", title);
            mainObject.put("i", caption);
            mainObject.put("d", description);
        } catch (Exception ignore) {
        } finally {
            ChatMessage messageDto = new ChatMessage();
            messageDto.setPacketType(63);
            messageDto.setMessageType(5);
            messageDto.setTagId(thread.tagId);
            messageDto.setUserId(UserSession.getInstance(App.getContext()).getUserTableId());

            messageDto.setMessage(mainObject.toString() == null ? thread.message : mainObject.toString());
            PacketTimeId packetTimeId = ServerTimeSync.getInstance().generatePacketId();
            messageDto.setPacketID(packetTimeId.getPacketId());
            messageDto.setMessageStatus(102);
            messageDto.setMessageDate(packetTimeId.getTime1970());
            ChatSmsDatabase.getChatSmsDatabaseInstance().addGroupHistory(messageDto);
            ServerTimeSync.getInstance().sendGroupChat(messageDto);
            thread.activity.runOnUiThread(new ShowThreadResultRunnable(this));
        }
    }
}
