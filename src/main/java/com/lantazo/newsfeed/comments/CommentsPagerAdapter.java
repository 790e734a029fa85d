package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lantazo.vendor.R;

import java.util.ArrayList;

/** Pages of titled fragments; getTabView gives each tab its title view (media_custom_tab). */
public class CommentsPagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;
    private final boolean showDivider;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public CommentsPagerAdapter(Activity activity, FragmentManager fm, boolean showDivider) {
        super(fm);
        this.activity = activity;
        this.showDivider = showDivider;
    }

    public void addFragment(Fragment fragment, String title) {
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
        return titles.get(position);
    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.media_custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.media_custom_text);
        tv.setText(titles.get(position));
        v.findViewById(R.id.searchTabDivider).setVisibility(showDivider && position < titles.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
