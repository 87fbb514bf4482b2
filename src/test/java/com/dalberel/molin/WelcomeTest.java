/*
 * Tests the welcome screen that a first launch without a stored language opens. Swipes page the
 * view and move the dot indicator, where the dot that is disabled marks the current page. Start
 * stores the served version and the chosen language and opens the player, and a concurrent
 * playlist load still answers. Back right after start stops anything from opening, and without a
 * versions list the player opens with version "100".
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dalberel.molin.api.PlaylistLoader;
import com.dalberel.molin.api.volley.ResponseCallback;
import com.dalberel.molin.entity.RequestType;
import com.dalberel.molin.util.PreferenceUtil;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandInServer;

public class WelcomeTest extends AppTest {

    private WelcomeActivity openWelcome() throws Exception {
        // splash(null) routes to WelcomeActivity, and the activity is built from that intent.
        return Robolectric.buildActivity(WelcomeActivity.class, splash(null)).setup().get();
    }

    /**
     * Sends down, two moves (midpoint, then end) and up, 10 ms apart, across the view's vertical
     * centre.
     */
    private static void drag(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipingMovesThePageIndicator() throws Exception {
        WelcomeActivity welcome = openWelcome();
        View pages = welcome.findViewById(R.id.welcomeConlayout);
        LinearLayout dots = welcome.findViewById(R.id.llayout);
        int width = pages.getWidth();
        // A 70% leftward drag moves to page 1, whose dot becomes disabled.
        drag(pages, width * 0.9f, width * 0.2f);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        // A drag of 5% of the width is too short to change page.
        drag(pages, width * 0.5f, width * 0.45f);
        assertFalse("a short drag stays on the page", dots.getChildAt(1).isEnabled());
        drag(pages, width * 0.1f, width * 0.9f);
        assertFalse(dots.getChildAt(0).isEnabled());
        // Dragging back right returns to page 0 with the scroll reset to 0.
        assertEquals(0, pages.getScrollX());
    }

    @Test
    public void startStoresTheVersionAndOpensThePlayerAndTheNextLaunchSkipsWelcome() throws Exception {
        WelcomeActivity welcome = openWelcome();
        List<Object> playlistAnswers = new ArrayList<>();
        // Starts a playlist load before start is pressed, to check both loads finish with one
        // answer each.
        new PlaylistLoader(app, new ResponseCallback() {
            public void onSuccess(Object results) {
                playlistAnswers.add(results);
            }

            public void onFailure(Object results) {
                playlistAnswers.add(results);
            }
        }).fetchPlaylistUrl();
        welcome.findViewById(R.id.startBtn).performClick();
        Intent player = Host.nextStartedActivity(5000);
        Host.runFor(500);
        // The callback fired once, with RequestType.Playlist, whether through onSuccess or
        // onFailure.
        assertEquals("a playlist load at the same time answers too", List.of(RequestType.Playlist), playlistAnswers);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The version is taken from the served versions list. The default radio choice stores
        // "en".
        assertEquals("102", config.getVersion().getVersion());
        assertEquals("en", PreferenceUtil.getString(app, PREFS, "music_language", null));
        // A language is now stored, so the next launch goes straight to the player.
        assertEquals(PlayerActivity.class.getName(), splash(null).getComponent().getClassName());
    }

    @Test
    public void backAfterStartDropsTheVersionCheckSoNothingOpens() throws Exception {
        WelcomeActivity welcome = openWelcome();
        welcome.findViewById(R.id.startBtn).performClick();
        // Back is pressed before any app time runs, so the pending check is dropped. No activity
        // starts within 3000 ms.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(Host.nextStartedActivity(3000));
    }

    @Test
    public void withoutAVersionsListThePlayerOpensAllTheSame() throws Exception {
        WelcomeActivity welcome = openWelcome();
        ((RadioGroup) welcome.findViewById(R.id.welcomeSelLanguage)).check(((RadioGroup) welcome.findViewById(R.id.welcomeSelLanguage)).getChildAt(1).getId());
        // An empty root makes every request 404, including the versions list.
        StandInServer.root = Files.createTempDirectory("empty").toFile();
        welcome.findViewById(R.id.startBtn).performClick();
        assertEquals(PlayerActivity.class.getName(), Host.nextStartedActivity(5000).getComponent().getClassName());
        assertEquals("100", config.getVersion().getVersion());
        assertEquals("zh-Hant", PreferenceUtil.getString(app, PREFS, "music_language", null));
    }
}
