/*
 * Lays its children out as equal pages in one horizontal row and moves between them by scrolling
 * the whole group. A gesture starts in onInterceptTouchEvent, which records the down point and
 * scroll for both handlers and takes over only once a move passes the touch slop. onTouchEvent
 * then drags the scroll with the finger and, on release, settles on the current, next or previous
 * page. currentPage survives relayouts because onLayout scrolls back to it.
 */
package com.dalberel.molin.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows its children as full-width pages side by side; a horizontal swipe of more than a quarter
 * of the width moves one page and reports the new page.
 */
public class REScrollLayout extends ViewGroup {
    private final int touchSlop;
    private PageChangeListener pageChangeListener;
    private int currentPage;
    private float downX;
    private int downScrollX;

    public REScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly the group's own size, whatever size it asks for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts at x = i * width, so page 2 of a 360-wide layout spans 720 to 1080.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
        }
        // Only a move beyond the slop is taken from the children; taps and small movements still
        // reach them.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dx is measured from the down point stored by whichever handler saw ACTION_DOWN; a
        // positive dx means the finger moved right.
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right scrolls back toward lower pages. The scroll is not clamped while
                // dragging, so the edges can be pulled past the first or last page.
                scrollTo(downScrollX - (int) dx, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int page = currentPage;
                // On a 400-wide layout, a release 101 px left of the start goes to the next page;
                // 100 px or less stays on the current one.
                if (dx < -getWidth() / 4f) {
                    page++;
                } else if (dx > getWidth() / 4f) {
                    page--;
                }
                // Clamps to the existing pages; with no children the upper bound is -1, and max
                // turns the result into 0.
                snapToPage(Math.max(0, Math.min(page, getChildCount() - 1)));
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        scrollTo(page * getWidth(), 0);
        // The scroll always returns to a page boundary, undoing a short drag, but only a real
        // change of page is reported.
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(page);
            }
        }
    }
}
