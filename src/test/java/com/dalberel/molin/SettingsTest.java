/*
 * Tests the settings page reached from the player. It is a four-row list whose titles show the
 * current choice. Background switch and sleep timer are picked from an item dialog, and the lyric
 * canvas toggles on tap with a toast. A choice is stored in preferences, and a fresh splash
 * reloads it into PlaybackFlags after the in-memory values are reset.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.util.PreferenceUtil;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class SettingsTest extends AppTest {
    /**
     * Set by the test before row() or tap() are called.
     */
    private ListView rows;

    private String row(int i) {
        return ((TextView) rows.getChildAt(i)).getText().toString();
    }

    /**
     * Taps row i. A dialogChoice of 0 or more picks that item in the dialog the row opened, and -1
     * is for rows that act without a dialog.
     */
    private void tap(int i, int dialogChoice) throws InterruptedException {
        rows.performItemClick(rows.getChildAt(i), i, i);
        if (dialogChoice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(dialogChoice);
        }
        Host.runFor(100);
    }

    @Test
    public void eachChoiceRetitlesItsRowAndIsInForceAfterARestart() throws Exception {
        PlayerActivity player = openPlayer();
        click(player.findViewById(R.id.btnSettings));
        rows = player.findViewById(R.id.settings_list);
        assertEquals(4, rows.getCount());
        assertEquals("Lock background", row(0));
        assertEquals("Background switch 90 seconds", row(1));
        assertEquals("Sleep timer Off", row(2));
        assertEquals("Lyric canvas on", row(3));

        // Dialog item 2 is 120 seconds. It is stored under "music_bg_switch" and the row is
        // retitled.
        tap(1, 2);
        assertEquals("Background switch 120 seconds", row(1));
        assertEquals(120, PreferenceUtil.getInt(app, PREFS, "music_bg_switch", 0));
        // Item 1 is 15 minutes, held as 900 seconds and confirmed with a toast.
        tap(2, 1);
        assertEquals("Sleep timer 15 minutes", row(2));
        assertEquals("15 minutes later playback stops", ShadowToast.getTextOfLatestToast());
        assertEquals(900, AppConfig.PlaybackFlags.sleepSeconds);
        tap(3, -1);
        assertEquals("Lyric canvas off", row(3));
        assertEquals("Lyric canvas off", ShadowToast.getTextOfLatestToast());

        // Puts the in-memory flags back to their defaults, so only stored preferences can restore
        // the choices.
        AppConfig.PlaybackFlags.bgSwitchSeconds = 90;
        AppConfig.PlaybackFlags.bgSwitchIndex = 1;
        AppConfig.PlaybackFlags.showLyricCanvas = true;
        splash("en");
        assertEquals(120, AppConfig.PlaybackFlags.bgSwitchSeconds);
        // The stored index 2 matches the dialog item picked above.
        assertEquals(2, AppConfig.PlaybackFlags.bgSwitchIndex);
        assertFalse(AppConfig.PlaybackFlags.showLyricCanvas);
    }
}
