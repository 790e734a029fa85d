/*
 * Draws one small dot per ViewPager page inside this LinearLayout and marks the current page's
 * dot. setViewPager builds the dots from the adapter count and registers a page listener; on each
 * page change the previous dot gets the unselected drawable and animator, and the new dot gets the
 * selected ones. Dot size, margin, drawables, animators, orientation and gravity come from XML
 * attributes, and setupDefaults fills any that are left unset. A DataSetObserver rebuilds the dots
 * when the page count changes, but only after the caller registers it on the adapter.
 */
package com.lantazo.live.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.StyleableAttrs;
import com.lantazo.vendor.R;

@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public class CircleIndicator extends LinearLayout {

    // -1 marks a size not set from XML; setupDefaults replaces any negative value with 3dp.
    private int indicatorMargin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;

    private int animatorResId = R.animator.scale_with_alpha;

    // 0 means none, in which case the unselected animation is the main animator played in reverse.
    private int secondaryAnimatorResId = 0;

    private Animator unselectedAnimator;

    // Zero-duration copy of the unselected animator, used when dots are rebuilt so non-current
    // dots jump straight to their end state.
    private Animator unselectedInstantAnimator;

    private Animator selectedAnimator;

    // Zero-duration copy of the selected animator, used for the current page's dot on rebuild.
    private Animator selectedInstantAnimator;

    private int selectedDrawableRes = R.drawable.white_radius;

    private int unselectedDrawableRes = R.drawable.white_radius;

    // Child index of the dot currently shown as selected, or -1 when none is, so onPageSelected
    // knows which dot to switch back.
    private int lastSelectedPosition = -1;

    private ViewPager viewPager;

    @SuppressWarnings("deprecation")
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Nothing to do
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            try {
                // setupDefaults already creates these animators at construction, so these branches
                // are only a fallback for a null animator.
                if (unselectedAnimator == null) {
                    unselectedAnimator = loadIndicatorAnimator(getContext());
                    unselectedInstantAnimator = loadIndicatorAnimator(getContext());
                    unselectedInstantAnimator.setDuration(0);
                }
                if (selectedAnimator == null) {
                    selectedAnimator = createAnimator(getContext());
                    selectedInstantAnimator = createAnimator(getContext());
                    selectedInstantAnimator.setDuration(0);
                }

                // A running animator is ended, which sets its final values on the old target, and
                // cancelled before it is retargeted, so the old dot is not left halfway through.
                if (unselectedAnimator.isRunning()) {
                    unselectedAnimator.end();
                    unselectedAnimator.cancel();
                }
                if (selectedAnimator.isRunning()) {
                    selectedAnimator.end();
                    selectedAnimator.cancel();
                }
                // At -1 there is no earlier dot to switch back, as right after setViewPager or
                // after the page count shrank.
                if (lastSelectedPosition >= 0) {
                    View currentIndicator = getChildAt(lastSelectedPosition);
                    if (currentIndicator != null) {
                        currentIndicator.setBackgroundResource(unselectedDrawableRes);
                        unselectedAnimator.setTarget(currentIndicator);
                        unselectedAnimator.start();
                    }
                }

                // getChildAt returns null for an out-of-range position, for example when there are
                // 0 or 1 pages and no dots exist, so that case is skipped.
                View selectedIndicator = getChildAt(position);
                if (selectedIndicator != null) {
                    selectedIndicator.setBackgroundResource(selectedDrawableRes);
                    selectedAnimator.setTarget(selectedIndicator);
                    selectedAnimator.start();
                }
                // Stored even when no dot was found at that position, so the next page change
                // tries to reset that index.
                lastSelectedPosition = position;
            }catch (Exception e){
                ShareHelper.errorLog("CircleIndicator","onPageSelected "+e.toString());
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Nothing to do
        }
    };

    // Exits early when the number of dots already equals the page count. If the last selected
    // index is still below the new count, the pager's current item is taken as selected; otherwise
    // it becomes -1, e.g. shrinking from 5 pages to 3 with index 4 selected.
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            if (count == getChildCount()) {
                return;
            }
            if (lastSelectedPosition < count) {
                lastSelectedPosition = viewPager.getCurrentItem();
            } else {
                lastSelectedPosition = -1;
            }
            rebuildIndicators();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        initialize(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    @SuppressWarnings("WeakerAccess")
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // This class never registers the observer itself; the caller must register it on the pager's
    // adapter for page-count changes to rebuild the dots.
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    // Adds an extra listener to the pager, removing it first so the same listener is not
    // registered twice; throws when setViewPager has not supplied a pager.
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        viewPager.removeOnPageChangeListener(listener);
        viewPager.addOnPageChangeListener(listener);
    }

    // Only stores the pager when it or its adapter is null, so the adapter must be set before this
    // call. Otherwise the dots are rebuilt, the listener is re-registered without duplication, and
    // onPageSelected runs for the current page to mark its dot, with lastSelectedPosition at -1 so
    // no dot is reverted.
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            lastSelectedPosition = -1;
            rebuildIndicators();
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    // Each call inflates a new Animator instance, so the normal and instant animators don't share
    // state.
    private Animator createAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    private void initialize(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        setupDefaults(context);
    }

    // Attributes are read by index from the styleable array; a missing dimension gives -1, which
    // setupDefaults replaces. The unselected drawable falls back to the selected one, any
    // orientation other than VERTICAL becomes HORIZONTAL, and a negative gravity becomes CENTER.
    // With no attrs, the field initializers and LinearLayout's own defaults stay in place.
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleIndicator);

        indicatorWidth = typedArray.getDimensionPixelSize(8, -1);
        indicatorHeight = typedArray.getDimensionPixelSize(5, -1);
        indicatorMargin = typedArray.getDimensionPixelSize(6, -1);

        animatorResId = typedArray.getResourceId(0, R.animator.scale_with_alpha);
        secondaryAnimatorResId = typedArray.getResourceId(1, 0);

        selectedDrawableRes = typedArray.getResourceId(2, R.drawable.white_radius);
        unselectedDrawableRes = typedArray.getResourceId(3, selectedDrawableRes);

        int orientation = typedArray.getInt(7, -1);
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(4, -1);
        setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

        typedArray.recycle();
    }

    // Without a secondary animator, the main animator is loaded with ReverseInterpolator so it
    // plays backwards; a secondary animator is used unchanged.
    private Animator loadIndicatorAnimator(Context context) {
        Animator unselectedAnimator;
        if (secondaryAnimatorResId == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, secondaryAnimatorResId);
        }
        return unselectedAnimator;
    }

    // Runs after readAttributes, so it only fills values still unset (negative sizes, zero
    // resource ids), then creates all four animators from the final resource ids.
    private void setupDefaults(Context res) {
        if (indicatorWidth < 0) {
            indicatorWidth = dip2px(3);
        }
        if (indicatorHeight < 0) {
            indicatorHeight = dip2px(3);
        }
        if (indicatorMargin < 0) {
            indicatorMargin = dip2px(3);
        }

        if (animatorResId == 0) {
            animatorResId = R.animator.scale_with_alpha;
        }

        selectedAnimator = createAnimator(res);
        selectedInstantAnimator = createAnimator(res);
        selectedInstantAnimator.setDuration(0);
        unselectedAnimator = loadIndicatorAnimator(res);
        unselectedInstantAnimator = loadIndicatorAnimator(res);
        unselectedInstantAnimator.setDuration(0);

        if (selectedDrawableRes == 0) {
            selectedDrawableRes = R.drawable.white_radius;
        }
        if (unselectedDrawableRes == 0) {
            unselectedDrawableRes = selectedDrawableRes;
        }
    }

    // Needs a pager with an adapter. All old dots are removed first, and with 0 or 1 pages none
    // are added; each new dot gets an instant animator, so the current page's dot shows as
    // selected at once and the rest as unselected.
    private void rebuildIndicators() {
        removeAllViews();

        int count = viewPager.getAdapter().getCount();
        if (count <= 1) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();

        int orientation = getOrientation();
        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(orientation, selectedDrawableRes, selectedInstantAnimator);
            } else {
                addIndicator(orientation, unselectedDrawableRes, unselectedInstantAnimator);
            }
        }
    }

    // Because one instant animator is shared by every dot of the same kind, a running one is
    // stopped before it is retargeted to the new dot. Margins go on both sides along the
    // orientation axis, so a 6px margin puts 12px between neighbouring dots.
    private void addIndicator(int orientation, @DrawableRes int indicatorBackgroundResId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(indicatorBackgroundResId);
        addView(Indicator, indicatorWidth, indicatorHeight);
        // These params were created by addView from the given width and height, so they can be
        // edited in place and set back.
        LayoutParams layoutParams = (LayoutParams) Indicator.getLayoutParams();
        if (orientation == HORIZONTAL) {
            layoutParams.leftMargin = indicatorMargin;
            layoutParams.rightMargin = indicatorMargin;
        } else {
            layoutParams.topMargin = indicatorMargin;
            layoutParams.bottomMargin = indicatorMargin;
        }
        Indicator.setLayoutParams(layoutParams);

        animator.setTarget(Indicator);
        animator.start();
    }

    // Maps progress t to |1 − t|, so the animation starts at its end value and finishes at its
    // start value: t = 0.25 becomes 0.75.
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }
}
