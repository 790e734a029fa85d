/*
 * Draws one dot per adapter item of the attached RecyclerViewPager and fills the current page's
 * dot. As the pager's page listener, it records each new page and redraws. The setters change a
 * paint or the radius and redraw. The page count is read at draw time, so adapter changes show on
 * the next redraw.
 */
package com.lantazo.recycleviewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a RecyclerViewPager: one circle a page, the current one filled.
 */
public class RecyclerCirclePageIndicator extends View implements RecyclerViewPager.OnPageChangedListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerViewPager pager;
    private float radius = 6;
    private int currentPage;

    public RecyclerCirclePageIndicator(Context context) {
        this(context, null);
    }

    public RecyclerCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each call registers this view with the pager again. currentPage stays at its previous value
     * until the pager reports a change.
     */
    public void setViewPager(RecyclerViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangedListener(this);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void OnPageChanged(int oldPage, int newPage) {
        currentPage = newPage;
        invalidate();
    }

    private int pageCount() {
        // No pager, or a pager without an adapter, counts as zero pages.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot, its stroke on both sides and the vertical padding: radius 6,
        // stroke 2 and padding 0 give 16 px. The width takes what the parent offers.
        int height = (int) (radius * 2 + strokePaint.getStrokeWidth() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        // With zero or one page, nothing is drawn.
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        // Dot centres are 3 radii apart and the row is centred. With width 100, radius 6 and 3
        // pages, the gap is 18 and the first centre is (100 - 36) / 2 = 32, so the centres are 32,
        // 50 and 68.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = start + i * gap;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            // The outline is drawn over every dot, whether current or not.
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
