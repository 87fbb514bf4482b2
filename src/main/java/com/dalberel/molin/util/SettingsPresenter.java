/*
 * Builds the settings list from AppConfig.PlaybackFlags and turns clicks on it into changes of
 * those flags. The constructor fills four items with ids 1 to 4, in that order. onItemClick
 * dispatches by id: a choice dialog for the background switch interval, a choice dialog for the
 * sleep timer, or an in-place toggle of the lyric canvas. Dialog choices update the flags, and
 * refreshItems then rewrites the titles at positions 1 and 2 and calls view.refresh().
 */
package com.dalberel.molin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nicesongs.music2021.R;
import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.ui.model.SettingItem;
import com.dalberel.molin.ui.view.SettingsView;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenter {

    private SettingsView view;
    private Context context;
    /**
     * Filled once by buildItems. refreshItems addresses rows by position, so index 1 must stay the
     * background switch row and index 2 the sleep row.
     */
    private List<SettingItem> items = null;

    public SettingsPresenter(Context context, SettingsView view) {
        this.context = context;
        this.view = view;
        buildItems();
    }

    private void buildItems(){
        items = new ArrayList<>();
        // The array holds nine slots, but only four are filled; only the filled slots are copied.
        SettingItem[] data = new SettingItem[9];
        int index = 0;

        String[] bgSwitchTitles = context.getResources().getStringArray(R.array.setting_bg_switch_array);
        // bgSwitchIndex is used directly as an array index, so it must lie within
        // setting_bg_switch_array.
        String bgSwitchTitle = context.getString(R.string.setting_bg_switch)+" "+bgSwitchTitles[AppConfig.PlaybackFlags.bgSwitchIndex];

        // Id 1 reflects lockBackground as 1 or 0; onItemClick takes no action for this id.
        SettingItem si = new SettingItem(1,context.getString(R.string.setting_locked_bg),-1,AppConfig.PlaybackFlags.lockBackground?1:0);
        data[index] = si;
        index++;

        si = new SettingItem(2,bgSwitchTitle,-1,1);
        data[index] = si;
        index++;

        String[] sleepTitles = context.getResources().getStringArray(R.array.setting_sleep_array);
        String sleepTitle = context.getString(R.string.setting_sleep_settings)+" "+sleepTitles[AppConfig.PlaybackFlags.sleepIndex];

        // The sleep row starts with value 0; refreshItems sets it to 1 once a sleep index above 0
        // is chosen.
        si = new SettingItem(3,sleepTitle,1,0);
        data[index] = si;
        index++;

        String lrcCanvaTitle = context.getString(R.string.text_open_lrc_canvas);
        // The value is 1 when the lyric canvas is on and 0 when it is off; the click handler on id 4
        // flips it.
        si = new SettingItem(4,lrcCanvaTitle,1,AppConfig.PlaybackFlags.showLyricCanvas?1:0);
        data[index] = si;

        // Copies in array order, so list positions 0 to 3 hold ids 1 to 4.
        for(SettingItem setItem : data){
            if (setItem != null) {
                items.add(setItem);
            }
        }

    }

    /**
     * The chosen index becomes sleepIndex and picks the row title in refreshItems, while the
     * mapped duration becomes sleepSeconds. Neither is written to preferences.
     */
    private void showSleepDialog() {


        new AlertDialog.Builder(context).setTitle(R.string.setting_sleep_settings)
                .setItems(R.array.setting_sleep_array, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int seconds = 0;
                        // Index to seconds: 0 is off, 1 is 900, 2 is 1800, 3 is 3600, 4 is 7200
                        // and 5 is 14400; any other index keeps 0.
                        switch (which) {
                            case 0:
                                seconds = 0;
                                break;
                            case 1:
                                seconds= 15*60;
                                break;
                            case 2:
                                seconds= 30*60;
                                break;
                            case 3:
                                seconds= 60*60;
                                break;
                            case 4:
                                seconds= 2*60*60;
                                break;
                            case 5:
                                seconds = 4*60*60;
                                break;

                        }

                        String[] array =  context.getResources().getStringArray(R.array.setting_sleep_array);
                        dialog.dismiss();
                        AppConfig.PlaybackFlags.sleepIndex =  which;
                        AppConfig.PlaybackFlags.sleepSeconds = seconds;
                        refreshItems();

                        // Only a non-zero timer is confirmed; for example, index 1 shows the
                        // array's second entry followed by set_sleep_text.
                        if (seconds!=0) {
                            Toast.makeText(context, array[which] + context.getString(R.string.set_sleep_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();
    }

    private void showBgSwitchDialog() {

        new AlertDialog.Builder(context).setTitle(R.string.setting_bg_switch)
                .setItems(R.array.setting_bg_switch_array, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index to seconds: 0 is 60, 1 is 90, 2 is 120 and 3 is 150; any other
                        // index falls back to 90.
                        int switchTime = 90;

                        switch (which) {
                            case 0:
                                switchTime = 60;
                                break;
                            case 1:
                                switchTime = 90;
                                break;
                            case 2:
                                switchTime= 120;
                                break;
                            case 3:
                                switchTime= 150;
                                break;

                        }
                        dialog.dismiss();

                        // The interval and the index are both saved to the music preferences file,
                        // each with its own synchronous commit, before the flags and titles
                        // change.
                        PreferenceUtil.putInt(context, "com.example.player.music_preferences", "music_bg_switch", switchTime);
                        PreferenceUtil.putInt(context, "com.example.player.music_preferences", "music_bg_switch_index", which);
                        AppConfig.PlaybackFlags.bgSwitchIndex = which;
                        AppConfig.PlaybackFlags.bgSwitchSeconds = switchTime;
                        refreshItems();
                    }
                }).create().show();
    }

    public List<SettingItem> getItems(){
        return items;
    }

    /**
     * position is the list index; the branch is chosen by the item's id, not by its position.
     */
    public void onItemClick(int position) {
        SettingItem item = items.get(position);
        int id = item.getId();

        switch (id){
            case 1:
                break;
            case 2:
                showBgSwitchDialog();
                break;
            case 3:
                showSleepDialog();
                break;
            case 4:
                int option = item.getOption();
                if (option >= 0 ) {
                    int value = item.getValue();
                    String msg;

                    // Runs only for an item with a non-negative option. Value 0 turns the canvas
                    // on, saves 1 and retitles the row with the open text. Value 1 turns it off,
                    // saves 0 and uses the close text. The item is changed in place, not through
                    // refreshItems.
                    if (value == 0) {
                        AppConfig.PlaybackFlags.showLyricCanvas = true;
                        msg = context.getString(R.string.text_open_lrc_canvas);
                        value = 1;
                    } else {
                        AppConfig.PlaybackFlags.showLyricCanvas = false;
                        msg = context.getString(R.string.text_close_lrc_canvas);
                        value = 0;
                    }

                    PreferenceUtil.putInt(context, "com.example.player.music_preferences", "music_lrc_canvas", value);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    item.setValue(value);
                    item.setTitle(msg);
                }
                break;
        }
    }

    /**
     * Recomputes titles from the current flags. For example, sleepIndex 2 gives the sleep settings
     * text, a space and the third sleep array entry, and sets that row's value to 1. Positions 0
     * and 3 are left unchanged.
     */
    public void refreshItems() {


       String[] bgSwitchTitles = context.getResources().getStringArray(R.array.setting_bg_switch_array);
       String bgSwitchTitle = context.getString(R.string.setting_bg_switch)+" "+bgSwitchTitles[AppConfig.PlaybackFlags.bgSwitchIndex];
       items.get(1).setTitle(bgSwitchTitle);

       String[] sleepTitles = context.getResources().getStringArray(R.array.setting_sleep_array);
       String sleepTitle = context.getString(R.string.setting_sleep_settings)+" "+sleepTitles[AppConfig.PlaybackFlags.sleepIndex];
       items.get(2).setTitle(sleepTitle);
       items.get(2).setValue(AppConfig.PlaybackFlags.sleepIndex>0?1 : 0);

       view.refresh();

    }
}
