/*
 * List view whose rows are SwipeItemView instances. Every touch event is also handed to the row
 * pressed last. A mostly sideways drag past the touch slop sends the list a cancel, so its own
 * scrolling stops while the row handles the swipe.
 */
package com.dalberel.molin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class REListView extends ListView {

    /**
     * This field is static, so every REListView shares it. It keeps the last pressed row until a
     * press on another row replaces it.
     */
    public static SwipeItemView focusedItem;
    private int downY;
    private int downX;
    private boolean isDragging = false;
    private int touchSlop;
    private int activePosition;


    /**
     * REListView的构造函数
     */
    public REListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FirebaseCrashlytics.getInstance();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                int position = pointToPosition(downX, downY);
                Log.e("REListView", "position=" + position);
                if (position == INVALID_POSITION) {
                    // A press outside any row returns early, which leaves focusedItem unchanged
                    // and does not forward the event to it.
                    return super.onTouchEvent(event);
                }
                int firstPos = getFirstVisiblePosition();
                // getChildAt takes an index among the visible children, hence the subtraction.
                // Every child must be a SwipeItemView or this cast throws.
                focusedItem = (SwipeItemView) getChildAt(position - firstPos);

                Log.d("touchdebug", "position------------------" + position);
                Log.d("touchdebug", "firstPos------------------" + firstPos);
                Log.d("touchdebug", "mFocusedItemView-----isNull---------" + (null != focusedItem));
                break;
            case MotionEvent.ACTION_MOVE:
                //长按pop后，拖动一段距离，会触发MOVE
                //检测到move这个条件会被多次触发，所以加了一个表记，当被触发一次之后，直接跳过
                if (isDragging || activePosition == ListView.INVALID_POSITION) {
                    break;
                }

                // With a touch slop of 8 px, moving 20 px sideways and 3 px down starts a drag,
                // but moving 20 px sideways and 10 px down does not.
                if (Math.abs(event.getX() - downX) > touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    isDragging = true;
                    final MotionEvent ev = MotionEvent.obtain(event);
                    // Turn the copy into a cancel event and dispatch it.
                    ev.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    // The cancel copy goes back through this method, so focusedItem and the
                    // ListView both see it before the original move event is passed on.
                    onTouchEvent(ev);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                }
                break;
            default:
                break;
        }

        if (focusedItem != null) {
            focusedItem.handleTouchEvent(event);
        }

        return super.onTouchEvent(event);

    }
}
