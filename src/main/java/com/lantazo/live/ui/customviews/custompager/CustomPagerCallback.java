package com.lantazo.live.ui.customviews.custompager;

/**
 * A page of a CustomFragmentPagerAdapter: told when it becomes the shown page and when it stops
 * being it, and of the pager's own page events.
 */
public interface CustomPagerCallback {
    void onFragmentVisible();

    void onFragmentInvisible();

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
