package com.lantazo.messenger.youtube;

import androidx.fragment.app.Fragment;

public class YoutubeFragment extends androidx.fragment.app.Fragment {
    private String searchKey;
    public void setSearchKey(String searchKey) { this.searchKey = searchKey; }
    private int initialTab;
    public void setInitialTab(int initialTab) { this.initialTab = initialTab; }
    public Object onSearchBtnClicked(String arg0) { return null; }
    public void navigateToTab(int arg0) {}
    public void onSearchTextCleared() {}
}
