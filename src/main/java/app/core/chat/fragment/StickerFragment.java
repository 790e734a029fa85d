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
import app.core.sticker.db.StickerImageDatabase;

/**
 * The chat's sticker panel (tag "sticker_fragment"): one page per sticker set of the panel
 * (StickerCategoryPagerAdapter, recent set first); a picked sticker goes to the chat (1009).
 */
public class StickerFragment extends Fragment {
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
        Activity chat = bundleData != null ? bundleData : getActivity();
        adapter = new StickerCategoryPagerAdapter(StickerImageDatabase.getStickerImageDatabase().getRingIdStickerList(), chat,
                (ActivityNotifier.AudioRecordListener) chat);
        pager.setAdapter(adapter);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmoticonBottomBar(emoticonBottomBar);
    }
}
