/*
 * Supplies the pager with fragments and titles, added in order through addFragment, and builds the
 * custom view for each tab.
 */
package com.lantazo.wallet.referearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.List;

public class ReferEarnPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * fragments and titles are parallel lists that addFragment keeps the same length, so one
     * position indexes both.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    private Activity activity;

    public ReferEarnPagerAdapter(Activity ac, FragmentManager fm) {
        super(fm);
        activity = ac;
    }


    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public View getTabView(int position) {

        // The tab layout is inflated with no parent, so its root layout parameters are not
        // resolved against a container.
        View view = LayoutInflater.from(activity).inflate(R.layout.refer_earn_tab_layout, null);

        TextView titleTxt = view.findViewById(R.id.tab_text_view);
        titleTxt.setText(titles.get(position));

        // Every tab except the last shows a divider. With three titles, positions 0 and 1 show it
        // and position 2 hides it.
        if (position < titles.size() - 1) {
            view.findViewById(R.id.tabDivider).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        }

        return view;
    }

}
