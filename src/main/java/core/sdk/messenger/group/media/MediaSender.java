package core.sdk.messenger.group.media;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import com.lantazo.messenger.common.ChatItem;
import com.lantazo.messenger.common.MessageUtils;
import com.lantazo.messenger.groupchat.activity.GroupChatActivity;
import app.chat.info.ServerTimeSync;
import app.core.chat.adapter.ChatMessageAdapter;
import app.core.chat.model.ChatMessage;
import app.core.user.session.UserSession;
import com.lantazo.imsdk.PacketTimeId;
import com.lantazo.messenger.multimedia.MediaItem;
import com.lantazo.ring.App;
import java.util.Vector;

import core.sdk.messenger.group.queue.MessageQueue;

/**
 * Sends the group chat's media: each photo, video or voice message is shown and stored at once
 * (file status 13, uploading), its file goes to the server, and the message naming it follows
 * (ServerTimeSync.startGroupUploadFile).
 */
public class MediaSender {

    /** A voice message (audioMessage: the recording's path with its length and size). */
    public void setAudioData(Activity activity, Vector<ChatItem> items, long groupId, ChatMessageAdapter adapter, int timeout, String audioMessage, int duration) {
        String path = MessageUtils.getOnlyUrlFromMessage(audioMessage);
        int sizeKb = (int) (new File(path).length() / 1024);
        send(activity, groupId, 8, timeout, audioMessage, path, "", sizeKb, duration);
    }

    /** Photos (7; ring images 10, GIFs 23) with their size, videos (9) with their byte size and length. */
    public void setData(Activity activity, ArrayList<MediaItem> paths, Vector<ChatItem> items, long groupId, ChatMessageAdapter adapter) {
        for (MediaItem item : paths) {
            String path = item.getImagePath();
            if (item.ismIsVideoFile()) {
                int size = (int) new File(path).length();
                String message = MessageUtils.makeMultimediaMessage(path, item.getCaption(), item.getVideoTimeSpan(), size);
                send(activity, groupId, 9, item.getTimeout(), message, path, item.getCaption(), size, item.getVideoTimeSpan());
            } else {
                int type = item.isRingImage() ? 10 : item.isGif() ? 23 : 7;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                String message = MessageUtils.makeMultimediaMessage(path, item.getCaption(), options.outHeight, options.outWidth);
                send(activity, groupId, type, item.getTimeout(), message, path, item.getCaption(), options.outWidth, options.outHeight);
            }
        }
    }

    private void send(Activity activity, long groupId, int type, int timeout, String message, String path, String caption, int widthOrSize, int heightOrDuration) {
        long me = UserSession.getInstance(App.getContext()).getUserTableId();
        PacketTimeId id = ServerTimeSync.getInstance().generatePacketId(me);
        ChatMessage m = new ChatMessage();
        m.setPacketID(id.getPacketId());
        m.setMessageDate(id.getTime1970());
        m.setMessageType(type);
        m.setPacketType(6);
        m.setTagId(groupId);
        m.setGroupMessage(true);
        m.setUserId(me);
        m.setMessage(message);
        m.setTimeout(timeout);
        m.setMessageStatus(102);
        m.setFile_down_status(13);
        if (activity instanceof GroupChatActivity) {
            ((GroupChatActivity) activity).addUserMessage(m, false);
            MessageQueue.getInstance().startProcess();
        } else {
            app.core.chat.db.ChatSmsDatabase.getChatSmsDatabaseInstance().addGroupHistory(m);
        }
        ServerTimeSync.getInstance().startGroupUploadFile(groupId, m.getPacketID(), type, path, caption, widthOrSize, heightOrDuration);
    }
}
