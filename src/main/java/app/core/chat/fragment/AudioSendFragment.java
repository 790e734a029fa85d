/*
 * Fragment that keeps the Activity handed to setBundleData and adds nothing else.
 */
package app.core.chat.fragment;

import android.app.Activity;


import androidx.fragment.app.Fragment;

public class AudioSendFragment extends androidx.fragment.app.Fragment {
    private android.app.Activity bundleData;
    public void setBundleData(android.app.Activity bundleData) { this.bundleData = bundleData; }
}
