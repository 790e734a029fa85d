package com.lantazo.live.ui.customviews.custompager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter whose pages learn when they become the shown page: the page that becomes primary
 * gets onFragmentVisible, the one it replaces onFragmentInvisible.
 */
public abstract class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment currentFragment;
    private Fragment primaryFragment;

    public CustomFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract Fragment instantiateFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return instantiateFragment(position);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryFragment = (Fragment) object;
    }

    /**
     * The pages are told after the pager's transaction ran, so the page that becomes visible is
     * attached and has its views.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (primaryFragment != currentFragment) {
            if (currentFragment instanceof CustomPagerCallback) {
                ((CustomPagerCallback) currentFragment).onFragmentInvisible();
            }
            currentFragment = primaryFragment;
            if (currentFragment instanceof CustomPagerCallback) {
                ((CustomPagerCallback) currentFragment).onFragmentVisible();
            }
        }
    }
}
