/*
 * Tests where LoginActivity sends the app at launch, through AppTest's splash(language), which
 * returns the next started intent. A served playlist fills config's local songs and opens the
 * player. Notification extras and a market link are passed on, and a first run without a language
 * opens the welcome screen. A refused, malformed or empty playlist leaves the three bundled songs.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.entity.Song;
import com.dalberel.molin.util.PreferenceUtil;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandInServer;

public class SplashTest extends AppTest {

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Song song : config.getLocalSongs()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void serverPlaylistOpensThePlayerOnOneOfItsSongs() throws Exception {
        // The player is opened with model "login".
        Intent next = splash("en");
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("model"));
        // Songs keep the served playlist's order, and the playlist is cached as playlist.json.
        assertEquals(List.of("Spring Wind", "Harbor Night", "Rain Song", "Moon River"), titles());
        assertEquals("MingNanYu", config.getLocalSongs().get(0).getApp());
        assertTrue(AppContextHelper.Companion.cacheFileExists("playlist.json"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        String playing = ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
        // The player may start on any of the songs, not just the first.
        assertTrue(playing, titles().contains(playing));
    }

    @Test
    public void aNotificationsSongAndMarketLinkArePassedOn() throws Exception {
        PreferenceUtil.putString(app, PREFS, "music_language", "en");
        Intent tap = new Intent(app, LoginActivity.class).putExtra("NewMarketUrl", "http://127.0.0.1:18931/market")
                .putExtra("App", "MingNanYu").putExtra("FileName", "RainSong.wav").putExtra("Title", "Rain Song").putExtra("LRC", "1");
        Robolectric.buildActivity(LoginActivity.class, tap).setup();
        // Two activities are started, the player and the market link, in no fixed order.
        Intent player = Host.nextStartedActivity(15000);
        Intent market = nextStarted();
        // The player intent carries no action, so if the first one has one the two are swapped.
        if (player.getAction() != null) {
            Intent first = player;
            player = market;
            market = first;
        }
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://127.0.0.1:18931/market", market.getDataString());
        assertEquals("Rain Song", player.getStringExtra("Title"));
        assertEquals("RainSong.wav", player.getStringExtra("FileName"));
        // The LRC extra is passed through unchanged.
        assertEquals("1", player.getStringExtra("LRC"));
    }

    @Test
    public void firstEnglishRunOpensTheWelcomeScreen() throws Exception {
        // With no stored language, the welcome screen opens instead of the player.
        assertEquals(WelcomeActivity.class.getName(), splash(null).getComponent().getClassName());
    }

    @Test
    public void refusedPlaylistFallsThroughTheServerListToTheBundledOne() throws Exception {
        new AppContextHelper(app).putStringPreference("lang", "ja");
        Intent next = splash("ja");
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("Ai Pia Cia E Ia", "Bang Chun Hong", "Sio Lian Kiat"), titles());
        // After the playlist is refused, the test expects apiUrl at the localhost address with the
        // bundled songs loaded.
        assertEquals("http://localhost:18931/", config.apiUrl);
    }

    @Test
    public void malformedPlaylistTakesTheFailurePath() throws Exception {
        File root = Files.createTempDirectory("server").toFile();
        // The path the app requests for the English MingNanYu playlist. It is given truncated JSON
        // here, then empty text.
        File playlist = new File(root, "www/Product/app/MingNanYu/An_MingNanYu_Playlist_en.json");
        playlist.getParentFile().mkdirs();
        Files.writeString(playlist.toPath(), "[{\"Title\": ");
        StandInServer.root = root;
        splash("en");
        assertEquals(List.of("Ai Pia Cia E Ia", "Bang Chun Hong", "Sio Lian Kiat"), titles());

        Files.writeString(playlist.toPath(), "");
        // Clears the songs so the second run has to load the bundled list again rather than keep
        // the first run's.
        config.setLocalSongs(new ArrayList<>());
        assertEquals(PlayerActivity.class.getName(), splash("en").getComponent().getClassName());
        assertEquals("an empty answer too", List.of("Ai Pia Cia E Ia", "Bang Chun Hong", "Sio Lian Kiat"), titles());
    }
}
