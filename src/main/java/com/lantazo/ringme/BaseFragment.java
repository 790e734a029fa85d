package com.lantazo.ringme;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's tab and page fragments: tells the subclass when it becomes visible to the user
 * and when it stops being visible (tab switch, hide, pause).
 */
public abstract class BaseFragment extends Fragment {
    private boolean visible;

    protected abstract void onVisible();

    protected abstract void onInvisible();

    /** Called when the user taps the tab that already shows this fragment; true if handled. */
    public boolean onSelectedTabClicked() {
        return false;
    }

    private void updateVisibility() {
        boolean nowVisible = isResumed() && !isHidden() && getUserVisibleHint();
        if (nowVisible != visible) {
            visible = nowVisible;
            if (visible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            visible = false;
            onInvisible();
        }
    }

    /** True while the fragment is resumed and shown to the user. */
    public boolean isResumedAndVisible() {
        return visible;
    }
}
