/*
 * Turns a whole lyric text into one list of LyricRow entries by handing each line to
 * LyricRow.parseLyric, which may yield several rows for a single line. The rows are then sorted in
 * LyricRow's natural order and each gets its index set from the time gap to the following row. One
 * shared instance is handed out by getInstance, and it keeps no state between calls.
 */
package com.dalberel.molin.lyric;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LyricParser{
    private static final LyricParser INSTANCE = new LyricParser();
    private LyricParser(){}
    public static final LyricParser getInstance(){
        return INSTANCE;
    }

    /**
     * Returns null for null or empty input and also when reading fails, but returns an empty list
     * when no line yields a row; for example, rows at 1000 and 4000 ms end with indexes 3000 and
     * 5000.
     */
    public List<LyricRow> parse(String lyricStr) {

        if (TextUtils.isEmpty(lyricStr)){
            return null;
        }

        BufferedReader reader = new BufferedReader(new StringReader(lyricStr));
        List<LyricRow> lyricRows = new ArrayList<>();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                List<LyricRow> row = LyricRow.parseLyric(line);
                if (row != null && row.size() > 0){
                    lyricRows.addAll(row);
                }
            }

            // This early return matters because the final step reads the last element, which would
            // throw on an empty list.
            if (lyricRows.size() < 1){
                return lyricRows;
            }
            Collections.sort(lyricRows);
            // each row lasts until the next row starts; the last one gets a fixed 5 seconds
            for (int i = 0; i < lyricRows.size() - 1; i++) {
                lyricRows.get(i).setIndex(lyricRows.get(i + 1).getTime() - lyricRows.get(i).getTime());
            }
            lyricRows.get(lyricRows.size() - 1).setIndex(5000);
        } catch (IOException e) {
            e.printStackTrace();
            lyricRows = null;
        }
        finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lyricRows;
    }

}
