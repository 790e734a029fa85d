package com.lantazo.messenger.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lantazo.messenger.tenor.TenorFragment;
import com.lantazo.vendor.R;

/**
 * The chat's GIF panel (tag "tag_gif_yt"): hosts the GIF picker (TenorFragment), searched with the
 * chat's search box. The tab index the chat screens pass is kept; the GIF page is the one this
 * app has.
 */
public class YoutubeFragment extends Fragment {
    private String searchKey = "";
    private int initialTab;
    private TenorFragment tenorFragment;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey == null ? "" : searchKey;
    }

    public void setInitialTab(int initialTab) {
        this.initialTab = initialTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.gif_youtube_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tenorFragment = (TenorFragment) getChildFragmentManager().findFragmentByTag("tenor");
        if (tenorFragment == null) {
            tenorFragment = new TenorFragment();
            tenorFragment.setSearchKey(searchKey);
            getChildFragmentManager().beginTransaction().add(R.id.gif_youtube_container, tenorFragment, "tenor").commit();
        }
    }

    /** Runs the GIF search for the text in the chat's search box. */
    public void onSearchBtnClicked(String key) {
        searchKey = key == null ? "" : key.trim();
        if (tenorFragment != null && tenorFragment.getView() != null) {
            tenorFragment.doSearch(searchKey);
        } else if (tenorFragment != null) {
            tenorFragment.setSearchKey(searchKey);
        }
    }

    public void navigateToTab(int tab) {
        initialTab = tab;
    }

    /** The search box was cleared: back to trending GIFs. */
    public void onSearchTextCleared() {
        onSearchBtnClicked("");
    }
}
