package app.chat.info;

import androidx.fragment.app.Fragment;

public class GalleryFragment extends androidx.fragment.app.Fragment {
    public void resetValues() {}
    public void setBundleData(long arg0, String arg1, boolean arg2, boolean arg3) {}
    public void onClickSendBtn() {}
}
