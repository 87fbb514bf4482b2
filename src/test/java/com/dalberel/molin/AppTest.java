package com.dalberel.molin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.util.PreferenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.Host;
import standin.StandInServer;

/**
 * Each test starts the app afresh on the host: the shared config back to its first values and the
 * stand-in server serving its own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PREFS = "com.example.player.music_preferences";
    protected Application app;
    protected AppConfig config = AppConfig.ShareLinkBuilder.getAppConfig();
    protected ActivityController<PlayerActivity> playerController;

    @Before
    public void startFresh() throws Exception {
        // The host boots before anything reads the application or config.
        Host.boot();
        StandInServer.root = new File("stubs/server");
        app = RuntimeEnvironment.getApplication();
        // Every instance field of a newly built AppConfig is copied into the shared instance, so
        // tests keep that one object but see its first values.
        AppConfig fresh = new AppConfig();
        for (Field field : AppConfig.class.getDeclaredFields()) {
            // Static fields are skipped by the copy and reset by hand below; a new static flag
            // needs its own line there.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(config, field.get(fresh));
            }
        }
        AppConfig.PlaybackFlags.INSTANCE.setSongCatalogMode(1);
        AppConfig.PlaybackFlags.INSTANCE.setPlayingListIndex(1);
        AppConfig.PlaybackFlags.sleepSeconds = 0;
        AppConfig.PlaybackFlags.showLyricCanvas = true;
        AppConfig.PlaybackFlags.lockBackground = true;
    }

    /** The splash screen, run until it opens the next screen. */
    protected Intent splash(String savedLanguage) throws Exception {
        // With null, no language is saved, as on a first run.
        if (savedLanguage != null) {
            PreferenceUtil.putString(app, PREFS, "music_language", savedLanguage);
        }
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits up to 15000 ms of host time for the splash to start its next screen.
        return Host.nextStartedActivity(15000);
    }

    /** The player as the splash opens it, playing the playlist's first song. */
    protected PlayerActivity openPlayer() throws Exception {
        // The player gets the intent the splash sent, so it opens as after a real start.
        playerController = Robolectric.buildActivity(PlayerActivity.class, splash("en")).setup();
        PlayerActivity player = playerController.get();
        player.playSongAt(0);
        Host.runFor(1500);
        return player;
    }

    /** A tap, and the moment after it in which the app answers it. */
    protected static void click(View view) throws InterruptedException {
        view.performClick();
        Host.runFor(100);
    }

    /**
     * Each call takes one intent off the started-activity queue, so a second call returns the next
     * one.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
