/*
 * Connects four buttons in the player layout to PlayerActivity's share, favorite, history and
 * settings methods. Each button it looks up is kept so that unbind can later detach its handler.
 * The constructor does all the lookups and wiring at once. unbind only clears the listeners and
 * leaves the fields set, so a second unbind just clears them again.
 */
package com.dalberel.molin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nicesongs.music2021.R;

public final class PlayerActivity_ViewBinding implements Unbinder {
    private View shareView;
    private View favoriteView;
    private View historyView;
    private View settingsView;

    /**
     * findRequiredView throws if an id is absent from view and puts the quoted description in its
     * message, so a layout that lacks any of the four buttons fails here rather than at click
     * time.
     */
    public PlayerActivity_ViewBinding(final PlayerActivity activity, View view) {
        View view1 = Utils.findRequiredView(view, R.id.btnShare, "method 'clickShare'");
        this.shareView = view1;
        // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick, which
        // forwards to the activity with no arguments.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickShare();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.btnFavorites, "method 'clickFavorite'");
        this.favoriteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickFavorite();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.btnPlayHistory, "method 'clickHistory'");
        this.historyView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickHistory();
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.btnSettings, "method 'clickSetting'");
        this.settingsView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.clickSetting();
            }
        });
    }

    /**
     * Detaches the four click handlers.
     */
    @Override
    public void unbind() {
        // Every one of the four buttons gets a null listener, so a click after unbind reaches no
        // activity method.
        for (View view : new View[] {shareView, favoriteView, historyView, settingsView}) {
            view.setOnClickListener(null);
        }
    }
}
