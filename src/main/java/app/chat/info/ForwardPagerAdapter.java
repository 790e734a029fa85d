/*
 * Serves forward-search pages and their tab titles to a pager from two parallel lists that
 * addFragment fills together, so index i of one matches index i of the other.
 */
package app.chat.info;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantazo.messenger.recent.ForwardSearchFragment;

import java.util.ArrayList;

/** The forward picker's pages (recent, friends, groups), each with its tab title. */
public class ForwardPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<ForwardSearchFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ForwardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Add pages before the pager first asks for them, since getCount reads the live list size.
     */
    public void addFragment(ForwardSearchFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end throws, just as it does in getItem.
        return titles.get(position);
    }
}
