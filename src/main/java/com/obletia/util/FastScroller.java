/*
 * Draws a translucent thumb on a plain View and turns touches on it into list positions. Until
 * setRecyclerView is called, drawing and touches do nothing. Scrolling the list invalidates this
 * view through the shared scroll listener, and onDraw places the thumb from the list's pixel
 * scroll offset. onTouchEvent maps the touch height to an adapter position, so dragging jumps by
 * items, not pixels.
 */
package com.obletia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll bar beside a RecyclerView: the thumb follows the list, and dragging it scrolls the list
 * to the same proportion.
 */
public class FastScroller extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * One listener instance is kept, so the same object can be removed from the old list when
     * another list is bound.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            invalidate();
        }
    };

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#80000000"));
    }

    // 绑定列表；重复绑定同一列表不会重复注册监听
    public void setRecyclerView(RecyclerView rv) {
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = rv;
        rv.addOnScrollListener(scrollListener);
        invalidate();
    }

    private float thumbHeight() {
        // An eighth of the view's height, but at least 24 pixels; for example, a 160px bar gets a
        // 24px thumb, not 20px.
        return Math.max(getHeight() / 8f, 24f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) return;
        // The distance the list can actually scroll: total content height minus the visible part.
        // Zero or less means everything fits, so no thumb is drawn.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) return;
        // Example: an 800px view has a 100px thumb; with range 2000 and offset 500, top = 700 *
        // 500 / 2000 = 175.
        float top = (getHeight() - thumbHeight()) * recyclerView.computeVerticalScrollOffset() / range;
        canvas.drawRect(0, top, getWidth(), top + thumbHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a list or adapter the touch is not consumed.
        if (recyclerView == null || recyclerView.getAdapter() == null) return false;
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Touch height as a fraction clamped to 0..1, so a finger dragged above or below the
            // bar pins the list to the first or last item.
            float ratio = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            // Example: with 50 items, a touch at 30% of the height scrolls to position 15; ratio 1
            // gives 50, which is capped to 49.
            recyclerView.scrollToPosition(Math.min(count - 1, (int) (ratio * count)));
            invalidate();
            return true;
        }
        // Other actions, such as ACTION_UP, get View's default handling.
        return super.onTouchEvent(event);
    }
}
