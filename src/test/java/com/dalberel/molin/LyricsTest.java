package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.entity.LyricData;
import com.dalberel.molin.entity.ServerEntity;
import com.dalberel.molin.fetch.LyricLoader;
import com.dalberel.molin.lyric.LyricParser;
import com.dalberel.molin.lyric.LyricRow;
import com.dalberel.molin.lyric.LyricUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

public class LyricsTest extends AppTest {

    /**
     * Flattens each row to "time index content" so a whole parse is checked with one assertEquals.
     * In the expectations below, the middle field is the gap to the next row's time, and 5000 for
     * the last row.
     */
    private static List<String> lines(List<LyricRow> rows) {
        List<String> lines = new ArrayList<>();
        for (LyricRow row : rows) {
            lines.add(row.getTime() + " " + row.getIndex() + " " + row.getContent());
        }
        return lines;
    }

    @Test
    public void rowsAreSortedByTimeTagAndLastUntilTheNext() {
        // Input covers several cases. A metadata tag gives no row, and a line with two time tags
        // gives a row per tag. An untagged line is dropped, and a blank text line gets dots as
        // content. Fractions are read by digit count: "01.500" is 1500 ms, "03.50" is 3500 and
        // "02.05" is 2050.
        List<LyricRow> rows = LyricParser.getInstance().parse("[ti:Song]\n[00:03.50][00:01.500]Twice\nno tag\n[00:02.05] \n[01:00.10]End\n[01:00.1]Short tag");
        // Rows come out sorted by time whatever their order in the text. Example: the row at 1500
        // runs until 2050, so it gets 550, and the row at 3500 runs until 60100, so it gets 56600.
        // The "[01:00.1]Short tag" line yields no row here.
        assertEquals(List.of("1500 550 Twice", "2050 1450 ●●●●●●", "3500 56600 Twice", "60100 5000 End"), lines(rows));
        // Empty text gives null, not an empty list.
        assertNull(LyricParser.getInstance().parse(""));
    }

    /**
     * Writes the text in the given charset to the file loadSongLyric looks for. lyricDir is joined
     * by plain concatenation, so it has to end in a separator, and mkdirs is needed because the
     * folder may not exist yet.
     */
    private void cache(String name, String text, String charset) throws Exception {
        File file = new File(LyricUtil.lyricDir + name + ".lrc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
    }

    @Test
    public void cachedLyricsAreReadInTheirEncoding() throws Exception {
        cache("Utf", "[00:01.00]月亮代表我的心\n", "UTF-8");
        // Same kind of text but written as GBK bytes, with two rows so the first row's gap can be
        // checked.
        cache("Gbk", "[00:01.00]愛拼才會贏\n[00:02.00]三分天注定\n", "GBK");
        // An untagged first line with non-ASCII text before the first tag must not change how the
        // rest is decoded.
        cache("Straddle", "A面\n[00:01.00]月亮代表我的心\n", "UTF-8");
        assertEquals(List.of("1000 5000 月亮代表我的心"), lines(LyricUtil.loadSongLyric(LyricUtil.lyricDir, "Utf", "MingNanYu").getLyrics()));
        // The GBK bytes come back as the same characters. The first row gets 1000 because 2000 -
        // 1000 = 1000.
        assertEquals(List.of("1000 1000 愛拼才會贏", "2000 5000 三分天注定"), lines(LyricUtil.loadSongLyric(LyricUtil.lyricDir, "Gbk", "MingNanYu").getLyrics()));
        assertEquals(List.of("1000 5000 月亮代表我的心"), lines(LyricUtil.loadSongLyric(LyricUtil.lyricDir, "Straddle", "MingNanYu").getLyrics()));
    }

    @Test
    public void aSongWithoutACachedFileGetsItFromTheServerAndCachesIt() throws Exception {
        config.apiUrl = "http://127.0.0.1:18931/";
        LyricData lyric = LyricUtil.loadSongLyric(LyricUtil.lyricDir, "Spring Wind", "MingNanYu");
        assertEquals(List.of("500 1500 Spring wind blows over the hill", "2000 3000 Flowers open one by one", "5000 5000 We sing until the night"), lines(lyric.getLyrics()));
        // The file is cached under the title with its space removed.
        String cached = AppContextHelper.readCachedFile("SpringWind.lrc");
        // The cached copy keeps a header line the parsed rows do not show, and contains no
        // "|main". The message argument prints the cached text when the check fails.
        assertTrue(cached, cached.contains("演唱：网络歌手") && !cached.contains("|main"));
        // For a title the server does not have, a LyricData still comes back, but its row list is
        // null.
        assertNull(LyricUtil.loadSongLyric(LyricUtil.lyricDir, "Moon River", "MingNanYu").getLyrics());
    }

    @Test
    public void theMatchServiceAnswersWithAClosingThanksRow() throws Exception {
        // Loads the server list before the match service is asked.
        ServerEntity.Companion.loadServers(app);
        LyricData lyric = LyricUtil.loadServiceLyric("20", "Rain Song", "MingNanYu");
        // The third row keeps 5000 rather than the 11500 gap to the closing row at 15000. The
        // closing row itself gets 20000.
        assertEquals(List.of("500 1500 Rain on the roof", "2000 1500 Rain on the road", "3500 5000 Rain in my heart", "15000 20000 Thanks for listening"), lines(lyric.getLyrics()));
        assertNull(LyricUtil.loadServiceLyric("20", "Moon River", "MingNanYu").getLyrics());
    }

    @Test
    public void theLoaderPostsWhatItFoundAndNothingOnceCancelled() throws Exception {
        config.apiUrl = "http://127.0.0.1:18931/";
        List<Message> messages = new ArrayList<>();
        // Messages are dispatched on the main looper. They only arrive when Host.runFor idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies each message, because the original is recycled once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        // run() executes on the test thread. What it posts waits in the main queue until the
        // runFor below.
        new LyricLoader(app, handler, "Harbor Night", "MingNanYu").run();
        LyricLoader cancelled = new LyricLoader(app, handler, "Harbor Night", "MingNanYu");
        // Cancelling before run() must suppress any post, so the assertions below expect exactly
        // two messages.
        cancelled.cancel();
        cancelled.run();
        new LyricLoader(app, handler, "Moon River", "MingNanYu").run();
        Host.runFor(50);
        // One message arrives from the found song and one from the missing one, in the order they
        // were posted. what 1 carries the LyricData, and what 0 means nothing was found.
        assertEquals(2, messages.size());
        assertEquals(1, messages.get(0).what);
        assertEquals(3, ((LyricData) messages.get(0).obj).getLyrics().size());
        assertEquals("no lyric found", 0, messages.get(1).what);
    }
}
