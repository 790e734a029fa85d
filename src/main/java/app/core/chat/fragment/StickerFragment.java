package app.core.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.messenger.customview.StickerCategoryPagerAdapter;

import app.core.chat.event.ActivityNotifier;
import app.core.model.ServerMessage;
import app.core.sticker.db.StickerImageDatabase;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

/**
 * The chat's sticker panel (tag "sticker_fragment"): one page per sticker set of the panel
 * (StickerCategoryPagerAdapter, recent set first); a picked sticker goes to the chat (1009). The
 * sets are read again when they change (5020: a set downloaded, the recent set made or emptied).
 */
public class StickerFragment extends Fragment implements ActionReceiveListener {
    private static final int[] ACTIONS = {5020};
    private Activity bundleData;
    private long emoticonBottomBar;
    private ViewPager pager;
    private StickerCategoryPagerAdapter adapter;

    /** The chat the picks go to. */
    public void setBundleData(Activity bundleData) {
        this.bundleData = bundleData;
    }

    /** Shows the page of this sticker set (category id). */
    public void setEmoticonBottomBar(long emoticonBottomBar) {
        this.emoticonBottomBar = emoticonBottomBar;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getCategoryId(i) == emoticonBottomBar) {
                    pager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        showSets();
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(ACTIONS, this);
        return pager;
    }

    /** (Re)reads the sets; the set shown stays shown. */
    private void showSets() {
        long shown = adapter != null && adapter.getCount() > 0 ? adapter.getCategoryId(pager.getCurrentItem()) : emoticonBottomBar;
        Activity chat = bundleData != null ? bundleData : getActivity();
        adapter = new StickerCategoryPagerAdapter(StickerImageDatabase.getStickerImageDatabase().getRingIdStickerList(), chat,
                (ActivityNotifier.AudioRecordListener) chat);
        pager.setAdapter(adapter);
        setEmoticonBottomBar(shown);
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(ACTIONS, this);
        super.onDestroyView();
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
        pager.post(() -> {
            if (isAdded()) {
                showSets();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmoticonBottomBar(emoticonBottomBar);
    }
}
