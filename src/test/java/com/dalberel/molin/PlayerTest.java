/*
 * Tests PlayerActivity as opened by openPlayer on the first served song, where every audio source
 * lasts 20 s. The tests check the lyric view following playback and a drag that seeks, and the
 * share chooser text. They also cover the buttons that open the list, history and settings pages,
 * a song picked in MusicListActivity, and the static PlaybackFlags the player reacts to on timers.
 * A push intent delivered to the running activity switches the song.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.lyric.RELyricView;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Host;

public class PlayerTest extends AppTest {

    /**
     * Reads a TextView's text by id.
     */
    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheSongWithItsLyricsFollowingPlaybackAndDraggingSeeks() throws Exception {
        PlayerActivity player = openPlayer();
        RELyricView lyrics = player.findViewById(R.id.lyricView);
        assertTrue(player.isPlaying());
        assertEquals("Spring Wind", text(player, R.id.songTitle));
        // The lyric view's text is the rows joined by newlines, in time order.
        assertTrue(lyrics.getText().toString().startsWith("Spring wind blows over the hill\nFlowers open one by one\n"));
        assertEquals("Spring Wind", config.historySongs.get(config.historySongs.size() - 1).getTitle());

        int row = lyrics.getCurrentRow();
        Host.runFor(1500);
        // The test expects 1500 ms of playback to move the highlighted row on by exactly one.
        assertEquals(row + 1, lyrics.getCurrentRow());

        float x = lyrics.getWidth() / 2f;
        float y = lyrics.getHeight() / 2f;
        // Presses at the centre of the view, moves up by one line height, then releases. The
        // release is what triggers the seek.
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - lyrics.getLineHeight(), 0));
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - lyrics.getLineHeight(), 0));
        Host.runFor(50);
        int position = PlayerActivity.Companion.getMediaPlayer().getCurrentPosition();
        // 5000 is where the next row of the served Spring Wind lyric starts. The 200 ms window
        // covers playback that runs on after the seek.
        assertTrue(String.valueOf(position), position >= 5000 && position < 5200);
    }

    @Test
    public void shareOffersTheSongsLink() throws Exception {
        PlayerActivity player = openPlayer();
        click(player.findViewById(R.id.btnShare));
        // The share button starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space and the link built from app name, file name and
        // title.
        assertEquals("Spring Wind " + AppConfig.ShareLinkBuilder.buildShareUrl("MingNanYu", "SpringWind.wav", "Spring Wind"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buttonsOpenTheirPagesAndTheMusicListPickPlays() throws Exception {
        PlayerActivity player = openPlayer();
        View listPage = player.findViewById(R.id.pageMusicList);
        click(player.findViewById(R.id.btnFavorites));
        assertEquals(View.VISIBLE, listPage.getVisibility());
        // Favorites opens the list page in catalog mode 0, and history uses mode 2.
        assertEquals(0, AppConfig.PlaybackFlags.INSTANCE.getSongCatalogMode());
        player.onBackPressed();
        click(player.findViewById(R.id.btnPlayHistory));
        assertEquals(2, AppConfig.PlaybackFlags.INSTANCE.getSongCatalogMode());
        player.onBackPressed();
        // Back closes the open page, so the list page ends up GONE.
        assertEquals(View.GONE, listPage.getVisibility());
        click(player.findViewById(R.id.btnSettings));
        assertEquals(View.VISIBLE, player.findViewById(R.id.pageSettings).getVisibility());
        player.onBackPressed();

        click(player.findViewById(R.id.btnList));
        Intent open = nextStarted();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.listview_musiclist);
        // Picks the third row, which is Rain Song in the served playlist order.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertTrue(list.isFinishing());
        // Hands the finished list's result back to the player under request code 100, as the
        // system would on return.
        shadowOf(player).receiveResult(open, 100, shadowOf(list).getResultIntent());
        assertEquals("Rain Song", text(player, R.id.songTitle));
    }

    @Test
    public void settingsTakeEffectAndAPushPlaysItsSong() throws Exception {
        PlayerActivity player = openPlayer();
        // The player polls this flag, so 300 ms is enough for the lyric view to hide or show.
        AppConfig.PlaybackFlags.showLyricCanvas = false;
        Host.runFor(300);
        assertEquals(View.GONE, player.findViewById(R.id.lyricView).getVisibility());
        AppConfig.PlaybackFlags.showLyricCanvas = true;
        Host.runFor(300);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lyricView).getVisibility());

        AppConfig.PlaybackFlags.lockBackground = false;
        // Switches every second. After 1200 ms the root's background drawable must be a different
        // object.
        AppConfig.PlaybackFlags.bgSwitchSeconds = 1;
        Object background = player.findViewById(R.id.player_root).getBackground();
        Host.runFor(1200);
        assertNotEquals(background, player.findViewById(R.id.player_root).getBackground());

        AppConfig.PlaybackFlags.sleepSeconds = 1;
        // A 1 s sleep timer has not stopped playback by 600 ms but has by 1400 ms.
        Host.runFor(600);
        assertTrue(player.isPlaying());
        Host.runFor(800);
        assertFalse(player.isPlaying());

        Intent push = new Intent(app, PlayerActivity.class).putExtra("App", "MingNanYu").putExtra("FileName", "MoonRiver.wav").putExtra("Title", "Moon River");
        // Delivers the push intent to the running activity instead of starting a new one.
        playerController.newIntent(push);
        Host.runFor(300);
        assertEquals("Moon River", text(player, R.id.songTitle));
        assertTrue(player.isPlaying());
    }
}
