package app.chat.info;

import com.lantazo.messenger.recent.ForwardSearchFragment;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

public class ForwardPagerAdapter extends FragmentPagerAdapter {

    public ForwardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public Object addFragment(ForwardSearchFragment arg0, String arg1) { return null; }
    public void notifyDataSetChanged() {}
}
