/*
 * Supplies one LiveViewerFragment for each entry in the shared LiveUtils.pages list and reads the
 * page count from that list on every call.
 */
package app.live.viewer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.live.begin.LiveViewerFragment;
import app.live.session.LiveSessionType;
import com.lantazo.live.ui.customviews.custompager.CustomFragmentPagerAdapter;
import com.lantazo.live.utils.LiveUtils;

public class ViewerPagerAdapter extends CustomFragmentPagerAdapter {
    private LiveSessionType liveSessionType;

    public ViewerPagerAdapter(FragmentManager fragmentManager, LiveSessionType liveSessionType) {
        super(fragmentManager);
        this.liveSessionType = liveSessionType;

    }

    @Override
    public int getCount() {
        return LiveUtils.pages.size();
    }


    @Override
    public Fragment instantiateFragment(int position) {
        LiveViewerFragment liveViewerFragment = LiveViewerFragment.newInstance(LiveUtils.pages.get(position), liveSessionType);
        // Only the first fragment instantiated receives the constructor's session type; every
        // later one gets UNDEFINED.
        liveSessionType = LiveSessionType.UNDEFINED;
        return liveViewerFragment;
    }
}
