/*
 * A ViewPager adapter with one centered text page per string in PAGES. instantiateItem builds a
 * TextView, attaches it and returns it as the page key, and destroyItem removes that same view.
 */
package com.lantazo.ring;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lantazo.vendor.R;

/**
 * The welcome pages: one text page for each of the app's highlights.
 */
public class PagePickerDialog extends PagerAdapter {

    /**
     * The page count and order come from this array, and position indexes it directly.
     */
    private static final int[] PAGES = {R.string.welcome_page_1, R.string.welcome_page_2, R.string.welcome_page_3,
            R.string.welcome_page_4, R.string.welcome_page_5};

    private final Context context;

    public PagePickerDialog(Context context, Activity activity) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(20);
        page.setText(PAGES[position]);
        // The adapter must add the view itself, or the page shows blank.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
