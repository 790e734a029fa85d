package com.lantazo.messenger.recent;

import java.util.ArrayList;
import app.core.chat.model.ChatMessage;
import com.lantazo.newsfeed.FeedImage;
import androidx.fragment.app.Fragment;
import com.lantazo.newsfeed.helper.MediaDTO;

public class RecentForwardFragment extends androidx.fragment.app.Fragment {
    public void removePadding() {}
    public void setPaddingRecyclerView() {}
    public void setForwardMessageIfNecessary(int arg0, ChatMessage arg1, long arg2) {}
    public void setForwardMediaDTOIfNecessary(int arg0, MediaDTO arg1, long arg2) {}
    public void setForwardImageDTOIfNecessary(int arg0, FeedImage arg1, long arg2) {}
    public void setForwardLinkMessageFromFeed(int arg0, String arg1, long arg2) {}
    public void setForwardImageVideoMessageFromFeed(int arg0, ArrayList<String> arg1, long arg2, String arg3) {}
    public void setForwardGiftMessageIfNecessary(int arg0, long arg1) {}
}
