/*
 * Gathers lyric rows for a song from a matching service, a local .lrc file or an HTTP download,
 * and passes each text through LyricParser. loadSongLyric tries the local file first and falls
 * back to the download, which writes non-empty results to the cache. loadServiceLyric uses only
 * the matching service. Both wrap the rows in LyricData, taking the duration from the last row's
 * index.
 */
package com.dalberel.molin.lyric;

import android.util.Log;

import com.nicesongs.music2021.R;
import com.dalberel.molin.core.AppConfig;
import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.core.AppExtend;
import com.dalberel.molin.entity.LyricData;
import com.dalberel.molin.service.MatchLrcService;
import com.dalberel.molin.util.FileEncoding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LyricUtil {

    public static final String lyricDir = AppContextHelper.getCacheDirectoryPath();

    /**
     * Matches the text between a '[' and the next ']' without including the brackets themselves.
     */
    private static final Pattern p = Pattern.compile("(?<=\\[).*?(?=\\])");

    /**
     * songDuration must be whole seconds as a decimal string, because Integer.parseInt throws on
     * anything else; a null or empty service answer gives an empty list.
     */
    public static List<LyricRow> loadOnlineLyric(String artistsStr, String songDuration, String songTitle){
        List<LyricRow> parseData = new ArrayList<>();
        String data = new MatchLrcService().matchLrc(artistsStr, songDuration, songTitle);
        if (data == null || data.length() == 0){
            return parseData;
        }
        // Drops any "L@..." prefix up to the next '[' while keeping the bracket, and turns literal
        // backslash-n pairs into real newlines so the parser sees separate lines.
        String cacheData = data.replaceAll("L@(.*?)\\[", "[").replaceAll("\\\\n", "\n");
        // Swaps two fixed phrases, in their simplified and traditional forms, for replacement
        // text.
        cacheData = cacheData.replace("星河音乐","好听中国歌").replace("星河音樂","好聽中國歌");
        parseData = LyricParser.getInstance().parse(cacheData);
        // Appends a closing thanks row that starts 5 seconds before the end; songDuration "200"
        // gives time 195000 and index 200000, which loadServiceLyric then uses as the duration.
        LyricRow lyricRow = new LyricRow();
        lyricRow.setTime((Integer.parseInt(songDuration) - 5) * 1000);
        lyricRow.setIndex(Integer.parseInt(songDuration) * 1000);
        lyricRow.setContent(AppExtend.appContext.getString(R.string.ThanksFor));
        parseData.add(lyricRow);
        return parseData;
    }

    /**
     * Reads the whole file in the charset reported by FileEncoding, rejoins the lines with "\n"
     * and parses them; returns null if the file can't be opened or read.
     */
    public static List<LyricRow> loadLocalLyric(String songPath) {
        List<LyricRow> parseData = null;
        File file = new File(songPath);
        InputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            String charType = FileEncoding.detectEncoding(songPath);
            reader = new BufferedReader(new InputStreamReader(fis, charType));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            parseData = LyricParser.getInstance().parse(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (reader != null){
                try {
                    reader.close();
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseData;
    }

    public static List<LyricRow> downloadLyric(String fileName, String oriTitleName, String artist) {
        List<LyricRow> parseData = new ArrayList<>();
        String cacheData;
        HttpURLConnection con = null;
        BufferedReader reader = null;
        try {
            String url = AppConfig.ShareLinkBuilder.getAppConfig().apiUrl+"Product/app/"+ artist +"/lrc"+ AppContextHelper.getLanguageSuffix()+"/" + fileName;
            URL downloadUrl = new URL(url);
            con = (HttpURLConnection) downloadUrl.openConnection();
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Keeps only the text before the first '|', and replaces any line holding the
                    // singer marker, with either a full-width or an ASCII colon, by a fixed credit
                    // line.
                    String lyricLine = line.split("\\|")[0];
                    if (lyricLine.contains("演唱：") || lyricLine.contains("演唱:") ){
                        lyricLine = "演唱：网络歌手\n";
                    }else{
                        lyricLine = lyricLine +"\n";
                    }
                    sb.append(lyricLine);
                }
                cacheData = sb.toString();
                parseData = LyricParser.getInstance().parse(cacheData);
                reader.close();
                // A non-OK response skips this block and returns the initial empty list.
                if (parseData == null || parseData.isEmpty()){//无歌词
                    Log.i("LyricUtil",url);
                    return parseData;
                }else{//有歌词，缓存歌词
                    // Stores the filtered text rather than the raw response, under the same
                    // fileName.
                    AppContextHelper.writeFileToCache(sb.toString(), fileName);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return parseData;
    }

    public static LyricData loadSongLyric(String mLyricPath, String songName, String artist) {
        // Spaces are removed so the local path and the download name both use the compacted title,
        // e.g. "My Song" becomes "MySong.lrc".
        songName = songName.replaceAll(" ", "");
        List<LyricRow> parseData = loadLocalLyric(mLyricPath + songName + ".lrc");
        if (parseData == null || parseData.size() == 0) {
            parseData = downloadLyric(songName + ".lrc", songName, artist);
        }
        LyricData lyricData = new LyricData();
        // With no rows, the returned LyricData carries only the translated flag.
        if (parseData != null && parseData.size() > 0) {
            lyricData.setDuration(parseData.get(parseData.size()-1).getIndex());
            lyricData.setLyrics(parseData);
            lyricData.setTitle(songName);
        }
        // Set in every case, even when no lyrics were found.
        lyricData.setTranslated(true);
        return lyricData;
    }

    /**
     * Unlike loadSongLyric, this path never sets a title or the translated flag.
     */
    public static LyricData loadServiceLyric(String songDuration, String songTitle, String artist) {
        List<LyricRow> parseData = loadOnlineLyric(artist, songDuration, songTitle);
        LyricData lyricData = new LyricData();
        if (parseData != null && parseData.size() > 0) {
            lyricData.setDuration(parseData.get(parseData.size()-1).getIndex());
            lyricData.setLyrics(parseData);
        }
        return lyricData;
    }
}
