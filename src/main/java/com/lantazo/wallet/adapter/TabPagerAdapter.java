/*
 * Backs a pager with fragments and titles that are added in pairs through addFragment, so index i
 * in both lists belongs to the same tab. FragmentStatePagerAdapter asks getItem for the page at a
 * position and getPageTitle for its label, while getTabView builds a custom tab view for that same
 * position.
 */
package com.lantazo.wallet.adapter;

import android.annotation.SuppressLint;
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

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();
	private Activity activity;

	public TabPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * Both lists grow together, which keeps getItem and getPageTitle in step; add every tab before
	 * the pager first reads getCount.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * The tab view is inflated without a parent, which is why the lint warning is suppressed.
	 */
	@SuppressLint("InflateParams")
	public View getTabView(int position) {

		View v = LayoutInflater.from(activity).inflate(R.layout.customtab_add_frnd, null);
		((TextView) v.findViewById(R.id.tab_text_view)).setText(titles.get(position));
		TextView tabCountTextview = (TextView) v.findViewById(R.id.notification_counter);
		// Every tab except the last gets a divider: with three titles, positions 0 and 1 show it
		// and position 2 hides it.
		if (position < titles.size() - 1) {
			v.findViewById(R.id.searchTabDivider).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.searchTabDivider).setVisibility(View.GONE);
		}
		// The counter badge is hidden on every tab built here.
		tabCountTextview.setVisibility(View.GONE);

		return v;
	}
}
