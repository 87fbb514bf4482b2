/*
 * Shows the settings as a checked list over the player, built on first use. show makes the page
 * visible and refreshes it. The first refresh creates the presenter and inflates the list, so both
 * exist only after show, onResume or refreshList has run. A tap passes the position to the
 * presenter and rebuilds the list, so the check marks follow the presenter's new values.
 */
package com.dalberel.molin.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalberel.molin.ui.model.SettingItem;
import com.dalberel.molin.util.SettingsPresenter;
import com.nicesongs.music2021.R;

import java.util.List;

/**
 * A page over the player. As it is, the settings page: the presenter's items with their state.
 * PagePlayerListView builds its own content on it.
 */
public class SettingsView extends FrameLayout {
    private SettingsPresenter presenter;
    private ListView listView;

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        onResume();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onResume() {
        refreshList();
    }

    public void refreshList() {
        if (presenter == null) {
            // refresh reads both presenter and listView, so it must not be called before the first
            // refreshList.
            presenter = new SettingsPresenter(getContext(), this);
            listView = (ListView) inflate(getContext(), R.layout.pageview_settings, null);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                presenter.onItemClick(position);
                refresh();
            });
            addView(listView);
        }
        refresh();
    }

    public void refresh() {
        List<SettingItem> shown = presenter.getItems();
        // Each refresh builds a new adapter over the presenter's current items. The title is set
        // from getTitle because ArrayAdapter's default row text comes from the item's toString.
        listView.setAdapter(new ArrayAdapter<SettingItem>(getContext(), android.R.layout.simple_list_item_checked, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getTitle());
                row.setTextColor(Color.WHITE);
                return row;
            }
        });
        // Check marks are set row by row after the adapter: a value of 0 leaves a row unchecked,
        // and any other value checks it.
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, shown.get(i).getValue() != 0);
        }
    }
}
