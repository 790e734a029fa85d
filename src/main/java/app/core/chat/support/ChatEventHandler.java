package app.core.chat.support;

import android.app.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lantazo.messenger.common.ChatItem;
import app.core.chat.model.ChatMessage;
import app.core.chat.adapter.ChatMessageAdapter;
import java.util.Vector;

public class ChatEventHandler {
    public void onChatReceive(int arg0, ChatMessage arg1, Vector<ChatItem> arg2, long arg3, android.app.Activity arg4, ChatMessageAdapter arg5, long arg6) {}
    public ChatEventHandler(ImageView arg0, AnimationDrawable arg1, Handler arg2) {
    }
}
