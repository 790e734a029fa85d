package app.core.chat.fragment;

import com.lantazo.messenger.activity.ChatParentActivity;

import androidx.fragment.app.Fragment;
import com.lantazo.messenger.activity.SingleFriendChatActivity;

public class AudioSendFragment extends androidx.fragment.app.Fragment {
    private com.lantazo.messenger.activity.ChatParentActivity bundleData;
    public void setBundleData(com.lantazo.messenger.activity.ChatParentActivity bundleData) { this.bundleData = bundleData; }
}
