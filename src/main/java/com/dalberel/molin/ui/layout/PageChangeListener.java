/*
 * Called by REScrollLayout with the new page index when a swipe settles on a different page.
 */
package com.dalberel.molin.ui.layout;

public interface PageChangeListener {
    void onPageSelected(int position);
}
