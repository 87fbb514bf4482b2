/*
 * Slides a row's content sideways by scrolling it between 0 and the width by which its last child
 * reaches past its right edge. Touches arrive through handleTouchEvent rather than onTouchEvent. A
 * down records the finger and the starting scroll, moves follow the finger within that range, and
 * a release snaps the row fully open when it is more than half revealed and closes it otherwise.
 * Starting, opening and closing are each reported to the slide listener. setContentView must run
 * first, and its view must be a ViewGroup with at least one child.
 */
package com.dalberel.molin.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that slides left under the finger to show the actions laid out beyond the right edge
 * of its content. The list hands it the touch events (REListView).
 */
public class SwipeItemView extends FrameLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private View contentView;
    private OnSlideListener onSlideListener;
    private float downX;
    private int downScrollX;

    public SwipeItemView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        contentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    /** How far the row slides: the width its content lays out beyond its right edge. */
    private int actionsWidth() {
        ViewGroup content = (ViewGroup) contentView;
        View last = content.getChildAt(content.getChildCount() - 1);
        // Content 400 wide whose last child ends at 560 slides 160; a last child that ends inside
        // the edge gives 0, so the row cannot open.
        return Math.max(0, last.getRight() - content.getWidth());
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Starting from the current scroll lets a row that is already open be dragged
                // shut.
                downScrollX = contentView.getScrollX();
                notifySlide(SLIDE_STATUS_START_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left (smaller x) increases the scroll, which pulls the content
                // left and reveals the actions.
                int x = downScrollX + (int) (downX - event.getX());
                contentView.scrollTo(Math.max(0, Math.min(x, actionsWidth())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 160 px of actions, a release at 81 opens the row fully and a release at 80
                // closes it.
                if (contentView.getScrollX() > actionsWidth() / 2) {
                    contentView.scrollTo(actionsWidth(), 0);
                    notifySlide(SLIDE_STATUS_ON);
                } else {
                    close();
                }
                break;
        }
    }

    public void close() {
        // Only an open row is scrolled back and reported, so closing a closed row, or one with no
        // content yet, sends no SLIDE_STATUS_OFF.
        if (contentView != null && contentView.getScrollX() != 0) {
            contentView.scrollTo(0, 0);
            notifySlide(SLIDE_STATUS_OFF);
        }
    }

    public void reset() {
        close();
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }
}
