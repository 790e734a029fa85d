package app.core.chat.fragment;

import com.lantazo.messenger.activity.ChatParentActivity;

import androidx.fragment.app.Fragment;
import com.lantazo.messenger.activity.SingleFriendChatActivity;

public class StickerFragment extends androidx.fragment.app.Fragment {
    private com.lantazo.messenger.activity.ChatParentActivity bundleData;
    public void setBundleData(com.lantazo.messenger.activity.ChatParentActivity bundleData) { this.bundleData = bundleData; }
    private long emoticonBottomBar;
    public void setEmoticonBottomBar(long emoticonBottomBar) { this.emoticonBottomBar = emoticonBottomBar; }
}
