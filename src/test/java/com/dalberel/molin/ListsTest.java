/*
 * Drives the player's song-list page as a user would: opening it with the favorites button,
 * choosing a list from the switch popup, searching, tapping rows and sliding rows open to reach
 * their actions. Each test starts from openPlayer. The helpers keep player and rows as shared
 * state: openDefaultList opens the page and picks popup child 1, after which rows is the page's
 * list view. The expected values rest on the data the app starts with, including a local list of
 * four songs with Harbor Night at row 1 and Rain Song at row 2, and on what the app writes to its
 * preferences and cached files.
 */
package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.core.SongStore;
import com.dalberel.molin.util.PreferenceUtil;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class ListsTest extends AppTest {
    private PlayerActivity player;
    private ListView rows;

    private void openDefaultList() throws Exception {
        player = openPlayer();
        click(player.findViewById(R.id.btnFavorites));
        rows = player.findViewById(R.id.pageMusicList).findViewById(R.id.listview_musiclist);
        pickList(1);
    }

    private void pickList(int index) throws InterruptedException {
        click(player.findViewById(R.id.musiclist_switchList));
        // The switcher opens a popup window whose content's children are the list choices, in
        // popup order.
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        click(popup.getChildAt(index));
        // An extra wait after the tap so the chosen list can load into rows.
        Host.runFor(100);
    }

    private String title(int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.songTitle)).getText().toString();
    }

    private View slideOpen(int row, int actionId) throws InterruptedException {
        View item = rows.getChildAt(row);
        // Touches land at 80% of the list width, level with the middle of the row.
        float y = item.getTop() + item.getHeight() / 2f;
        float x = rows.getWidth() * 0.8f;
        rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 40 px carry the finger 160 px left, well past the slop, and the release
        // lands at the same point; the assertion below checks that the row ended up open.
        for (int i = 1; i <= 4; i++) {
            rows.onTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        rows.onTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x - 160, y, 0));
        Host.runFor(100);
        // Child 0 of the row is the content view that the swipe scrolls.
        assertTrue("the row slides open", ((ViewGroup) item).getChildAt(0).getScrollX() > 0);
        return item.findViewById(actionId);
    }

    @Test
    public void switchingListsShowsEachAndTheChoiceIsShownAtTheNextStart() throws Exception {
        player = openPlayer();
        click(player.findViewById(R.id.btnFavorites));
        View page = player.findViewById(R.id.pageMusicList);
        rows = page.findViewById(R.id.listview_musiclist);
        // Before any list is picked, the page shows its empty notice and has no rows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_noinfo).getVisibility());
        assertEquals(0, rows.getCount());

        pickList(2);
        assertEquals("Play history", ((TextView) page.findViewById(R.id.musiclist_switchTxt)).getText().toString());
        assertEquals("Switched to: Play history", ShadowToast.getTextOfLatestToast());
        // Popup child 2 is the play history: one row per history song, with Spring Wind last.
        assertEquals(config.historySongs.size(), rows.getCount());
        assertEquals("Spring Wind", title(rows.getCount() - 1));

        pickList(1);
        assertEquals(4, rows.getCount());
        // Choosing a list stores its popup position under musiclist_index.
        assertEquals(1, PreferenceUtil.getInt(app, PREFS, "musiclist_index", -1));
        pickList(2);
        // A new splash run reads the stored choice, here list 2, back into the playback flags.
        splash("en");
        assertEquals(2, AppConfig.PlaybackFlags.INSTANCE.getSongCatalogMode());
    }

    @Test
    public void searchNarrowsTheListAndATapPlaysTheRow() throws Exception {
        openDefaultList();
        SearchView search = player.findViewById(R.id.pageMusicList).findViewById(R.id.search_palyer_list);
        // Only one of the four titles matches "Rain"; the result is checked after running for 200
        // ms.
        search.setQuery("Rain", false);
        Host.runFor(200);
        assertEquals(1, rows.getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Host.runFor(100);
        assertEquals("Rain Song", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
        // The selected index is the song's place in the full list (2), not its row in the filtered
        // one (0).
        assertEquals(2, config.getSelectedIndex());
        click(player.findViewById(R.id.btnFavorites));
        pickList(1);
        // Clearing the query brings all four rows back.
        search.setQuery("", false);
        Host.runFor(200);
        assertEquals(4, rows.getCount());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Host.runFor(100);
        assertEquals("Harbor Night", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
        // Tapping a row to play it also closes the list page.
        assertEquals(View.GONE, player.findViewById(R.id.pageMusicList).getVisibility());

        // Pauses the current song before the list is opened again.
        click(player.findViewById(R.id.btnPlay));
        click(player.findViewById(R.id.btnFavorites));
        pickList(1);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Tapping the row of the paused current song starts it playing again, with the same title
        // shown.
        assertTrue("the paused current song resumes", player.isPlaying());
        assertEquals("Harbor Night", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
    }

    @Test
    public void slidingARowFavoritesItTogglesBackAndDeleteRemovesIt() throws Exception {
        openDefaultList();
        // Row 2 is Rain Song; its favorite action puts it first in the favorites.
        click(slideOpen(2, R.id.slide_favorite));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("Rain Song", config.favoriteSongs.get(0).getTitle());

        // The same action on a song that is already a favorite removes it, leaving the saved file
        // as an empty JSON array.
        click(slideOpen(2, R.id.slide_favorite));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", AppContextHelper.readCachedFile("Favorites.json"));
        // Reloading from the file confirms that the removal was saved, not only made in memory.
        SongStore.loadFavorites();
        assertTrue(config.favoriteSongs.isEmpty());

        // Deleting row 0 leaves three local songs, and the row below it moves up to the top.
        click(slideOpen(0, R.id.slide_delete));
        assertEquals(3, config.getLocalSongs().size());
        assertEquals("Harbor Night", title(0));
    }
}
