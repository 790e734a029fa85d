/*
 * Turns a horizontal RecyclerView into a timer picker over a fixed list of values with a blank
 * item at each end. init must run before the other methods, since it creates the adapter and
 * layout manager they use. When a scroll stops, a partly visible edge item is scrolled fully into
 * view. Once the edge item is whole, the item next to it becomes selectedIndex, which drives the
 * adapter's highlight, the background image and getTime. An overlay view covers the list while the
 * picker is disabled, and setEnable scrolls back to the stored selection when it is enabled.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;

/**
 * Horizontal picker of timer values shown in a RecyclerView.
 */
public class TimePickerHorizontal implements View.OnClickListener {

    /**
     * The -1 entries are blank cells, so that 15 and 120 can still sit next to an edge item and be
     * selected.
     */
    private int[] timeValues = new int[]{-1, 15, 30, 45, 60, 120, -1};
    private int selectedIndex = 2;
    private RecyclerView recyclerView;
    private TimePickerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private RelativeLayout fakeView;
    private ImageView backgroundImage;
    private RecyclerView.OnScrollListener scrollListener;
    private boolean isScrollingRight = true;
    private boolean isFirstTime = true;

    public TimePickerHorizontal(Context context, RelativeLayout fakeView, ImageView backgroundImage, RecyclerView recyclerView) {
        this.context = context;
        this.fakeView = fakeView;
        this.backgroundImage = backgroundImage;
        this.recyclerView = recyclerView;
    }

    public int getTime(){
        return timeValues[selectedIndex];
    }

    public void init() {
        adapter = new TimePickerAdapter(timeValues);
        layoutManager = new HorizontalScrollSpeedLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dx of 0 counts as scrolling left.
                if (dx > 0) {
                    isScrollingRight = true;
                } else {
                    isScrollingRight = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // snap to a fully visible item and select the one next to the edge
                    if(isScrollingRight) {
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        int lastCompletlyPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                        if(lastPosition != -1) {

                            // Example: the last visible item 5 is cut off, so it is scrolled in.
                            // When a later stop finds 5 last and fully visible, index 4, value 60,
                            // is selected with the minutes background.
                            if(lastPosition != lastCompletlyPosition) {
                                scrollToItem(lastPosition);
                            }else {
                                selectedIndex = lastPosition - 1;
                                updateBackground(selectedIndex);
                                updateAdapter(selectedIndex, "DIRECTION_RIGHT onScrollStateChanged");
                            }
                        }

                    }else {
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int firstCompletlyPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                        if(firstPosition != -1) {

                            if(firstPosition != firstCompletlyPosition) {
                                scrollToItem(firstPosition);
                            }else {
                                // Mirror case: with item 1 first and fully visible, index 2, value
                                // 30, is selected.
                                selectedIndex = firstPosition + 1;
                                updateBackground(selectedIndex);
                                updateAdapter(selectedIndex, "onScrollStateChanged");
                            }
                        }
                    }

                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * true hides the overlay; false shows it with this class as its click listener, so it takes
     * the taps that land on it.
     */
    public void removeFakeView(boolean shouldRemve) {
        if (shouldRemve) {
            fakeView.setVisibility(View.GONE);
        } else {
            fakeView.setVisibility(View.VISIBLE);
            fakeView.setOnClickListener(this);
        }
    }

    public void resetBackground(){
        // Highlights position 0, the blank item, so no value looks selected; selectedIndex itself
        // is kept.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
    }

    public void setEnable(boolean isEnable){

        removeFakeView(isEnable);

        if(isEnable){
            // The item after the first visible one, the one beside the left edge.
            int position = layoutManager.findFirstVisibleItemPosition() + 1;

            recyclerView.removeOnScrollListener(scrollListener);

            // The target is one past selectedIndex on the side where it lies. For example, with
            // item 2 beside the left edge and selectedIndex 4, it scrolls to 5.
            if (position < selectedIndex) {
                scrollToItem(selectedIndex + 1);
            } else if (position > selectedIndex) {
                position--;
                scrollToItem(selectedIndex - 1);
            }
            recyclerView.addOnScrollListener(scrollListener);

            updateAdapter(selectedIndex, "setEnable");

            updateBackground(selectedIndex);
        }else {
            // When disabled, the background still follows selectedIndex while the highlight moves
            // to the blank item.
            updateBackground(selectedIndex);

            resetBackground();
        }
    }

    public void setIsFirstTime(){
        isFirstTime = true;
    }

    public void updateAdapter(int selectedPosition, String from) {
        // Stores the index and redraws every cell, so the old highlight is cleared.
        selectedIndex = selectedPosition;
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    public void updateBackground(int currentSelectedIndex){

        // Indexes 4 and 5 hold 60 and 120, which are shown as minutes, so they get the minutes
        // background.
        if (currentSelectedIndex >= 4) {
            backgroundImage.setImageResource(R.drawable.secret_chat_timer_min);
        } else {
            backgroundImage.setImageResource(R.drawable.secret_chat_timer);
        }
    }

    public void updateScrollPosition(final int position, final boolean isSecretChat) {

        // Runs once per arming by setIsFirstTime, and only for a secret chat; the work is posted
        // on the list to run after 200 ms.
        if(isSecretChat && isFirstTime) {
            isFirstTime = false;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelectedPosition(position);
                    setEnable(isSecretChat);
                }
            }, 200);
        }
    }

    public void updateSelectedPosition(int timeToDie){

        // timeToDie is looked up in timeValues, so 45 gives index 3. A value of 0 scrolls back to
        // the current selection, and a value not in the list changes nothing.
        int previousIndex = selectedIndex;

        if(timeToDie != 0) {
            for (int i = 0; i < timeValues.length; i++) {
                if (timeToDie == timeValues[i]) {
                    scrollToItem(i);
                    selectedIndex = i;
                    break;
                }
            }
        }else {
            scrollToItem(previousIndex);
        }
    }

    private void scrollToItem(int position){
        recyclerView.smoothScrollToPosition(position);
    }

    public class HorizontalScrollSpeedLinearLayoutManager extends LinearLayoutManager {
        public HorizontalScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Exceptions thrown during layout are swallowed here.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }

        @Override
        public void scrollToPosition(int position) {
            super.scrollToPosition(position);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                private static final float SPEED = 500f;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 480 dpi it is 500/480, about 1.04 ms, so 1000 px
                    // take about a second. LinearSmoothScroller's default is 25 per dpi, so this
                    // scrolls far slower.
                    return SPEED / displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return super.calculateTimeForScrolling(dx);
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The direction to the target comes from the layout manager itself.
                    return HorizontalScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
