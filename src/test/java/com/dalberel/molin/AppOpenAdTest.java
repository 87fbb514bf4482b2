/*
 * Follows the app-open ad manager through a first start and a return from the background by
 * reading the "show ad" lines it writes to the log. The manager is found among the lifecycle
 * callbacks the application has registered, read by reflection from the application object. Timed
 * runs on the host let loading and dismissal happen between the checks.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tc.music.ad.AppOpenManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

/** On its own: the app's process starts with this class's one test. */
public class AppOpenAdTest extends AppTest {

    private List<String> shown() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only the lines containing "show ad", in order, and drops the app's other
            // logging.
            if (item.msg.contains("show ad")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void theAppOpenAdShowsOnAStartAndNotTwiceAtOnce() throws Exception {
        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        AppOpenManager manager = null;
        // Reads the application's private callback list. If more than one AppOpenManager is
        // registered, the last one wins; if none is, manager stays null and the later calls fail.
        for (Object callback : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            if (callback instanceof AppOpenManager) {
                manager = (AppOpenManager) callback;
            }
        }
        assertEquals("the first start finds no ad and loads one", List.of("Can not show ad."), shown());
        assertTrue(manager.isAdAvailable());
        // Clears the log so the next check sees only what the return to the foreground writes.
        ShadowLog.clear();
        controller.pause().stop();
        // Keeps the app in the background for one second before bringing it back.
        Host.runFor(1000);
        controller.restart().start().resume();
        // A second request while the first ad is on screen must only log that it cannot show.
        manager.showAdIfAvailable();
        assertEquals(List.of("Will show ad.", "Can not show ad."), shown());
        Host.runFor(50);
        // After 50 ms the shown ad has been dismissed and the manager has loaded another.
        assertTrue("a new ad loads once it is dismissed", manager.isAdAvailable());
    }
}
