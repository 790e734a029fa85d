package core.sdk.messenger.group.media;

import android.app.Activity;

import java.util.ArrayList;
import com.lantazo.messenger.common.ChatItem;
import app.core.chat.adapter.ChatMessageAdapter;
import com.lantazo.messenger.multimedia.MediaItem;
import java.util.Vector;

public class MediaSender {
    public void setAudioData(android.app.Activity arg0, Vector<ChatItem> arg1, long arg2, ChatMessageAdapter arg3, int arg4, String arg5, int arg6) {}
    public void setData(android.app.Activity arg0, ArrayList<MediaItem> arg1, Vector<ChatItem> arg2, long arg3, ChatMessageAdapter arg4) {}
}
