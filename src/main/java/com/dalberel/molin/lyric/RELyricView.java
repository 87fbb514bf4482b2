/*
 * Renders the lyric rows as one block of text, coloring the row whose start time has been reached
 * and scrolling it toward the middle of the view. Playback time comes in through updateTime, which
 * scans the rows in order and redraws only when the chosen row changes; setLyric resets the
 * highlight to none. Touch handling shares the dragging flag with updateTime: during a drag, time
 * updates are ignored so the highlight stays where the finger put it. On release, a drag picks a
 * row by the distance moved and reports that row's time to the seek listener, while a touch that
 * never passed the slop is reported as a click.
 */
package com.dalberel.molin.lyric;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the lyric rows with the row that is playing highlighted. A vertical drag moves the
 * highlight by rows and, on release, reports that row's time to seek to; a tap reports a click.
 */
public class RELyricView extends TextView {

    public interface OnLyricClickListener {
        void onClick();
    }

    public interface OnLyricSeekListener {
        void onSeek(int msec);
    }

    private List<LyricRow> rows;
    private int currentRow = -1;
    private OnLyricClickListener clickListener;
    private OnLyricSeekListener seekListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public RELyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLyricClickListener(OnLyricClickListener listener) {
        clickListener = listener;
    }

    public void setOnLyricSeekListener(OnLyricSeekListener listener) {
        seekListener = listener;
    }

    /** A null or empty list clears the view. */
    public void setLyric(List<LyricRow> lyricRows) {
        rows = lyricRows;
        currentRow = -1;
        showRow(-1);
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /** Highlights the last row that has started at the given playback time. */
    public void updateTime(int msec) {
        if (rows == null || dragging) {
            return;
        }
        int row = -1;
        // The loop stops at the first row whose time is past msec, so with times 0, 5000 and 9000
        // and msec 6000 it ends on row 1; before the first row's time, row stays -1 and nothing is
        // highlighted.
        for (int i = 0; i < rows.size() && rows.get(i).getTime() <= msec; i++) {
            row = i;
        }
        // showRow rebuilds the whole text, so it runs only when the row actually changes.
        if (row != currentRow) {
            showRow(row);
        }
    }

    private void showRow(int row) {
        currentRow = row;
        SpannableStringBuilder text = new SpannableStringBuilder();
        // When rows is null the loop never runs and the text becomes empty, which is how
        // setLyric(null) clears the view.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            int start = text.length();
            text.append(rows.get(i).getContent()).append('\n');
            if (i == row) {
                // The span covers the row and its newline, so exactly row i is colored.
                text.setSpan(new ForegroundColorSpan(Color.YELLOW), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        // getLayout is null until the first layout pass; rows 0 and -1 leave the scroll alone.
        // Otherwise the row's line top is placed half a view height below the top edge, clamped at
        // 0: line top 600 with height 400 gives scrollY 400.
        if (getLayout() != null && row > 0) {
            scrollTo(0, Math.max(0, getLayout().getLineTop(row) - getHeight() / 2));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than the slop from downY, the gesture stays a
                // drag even if the finger comes back.
                dragging = dragging || Math.abs(event.getY() - downY) > touchSlop;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                } else if (rows != null && !rows.isEmpty()) {
                    dragging = false;
                    // An upward drag (downY larger) gives a positive count, which moves forward
                    // through the rows: 130 px up with a line height of 40 rounds 3.25 to 3 rows.
                    int rowsMoved = Math.round((downY - event.getY()) / getLineHeight());
                    // Starts from the current row, or from 0 if none is highlighted, and clamps to
                    // 0..size-1: from row 2, moving 3 rows in a 4-row list gives row 3.
                    int row = Math.max(0, Math.min(rows.size() - 1, Math.max(currentRow, 0) + rowsMoved));
                    showRow(row);
                    if (seekListener != null) {
                        seekListener.onSeek(rows.get(row).getTime());
                    }
                }
                // Cleared on every release so that the next updateTime is not ignored. This
                // includes a drag over an empty list, which seeks nothing.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
