/*
 * Turns one LRC lyric line into timed rows. parseLyric checks the shape of the leading tag, splits
 * off the text after the last closing bracket, and makes one LyricRow per time tag, with
 * parseTimeMillis converting each tag to milliseconds. compareTo orders rows by that millisecond
 * time, so rows parsed from many lines can be sorted into playback order.
 */
package com.dalberel.molin.lyric;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * lrc单行封装实体类
 * 添加一个index 用于记录lrc的行号
 */
public class LyricRow implements Comparable<LyricRow> {

    /**
     * lrc 时间刻度 字符串
     */
    private String timeStr;

    /**
     * lrc 时间刻度 整数(毫秒)
     */
    private int time;

    /**
     * 行内容
     */
    private String content;
    /**
     * Row number. parseLyric leaves it at 0, so callers must set it with setIndex.
     */
    private int index;

    public LyricRow() {
    }

    /**
     * 解析lrc文件一行,以数组形式返回,因为有的行有多个时间标记
     * 当一行的时间有多个时，这一行会解析两个RELyricRow的实例出来。同样的内容，但是时间标签不同
     */
    public final static List<LyricRow> parseLyric(String lrcLine) {
        // The first ']' must sit at index 9 or 10, which fits "[mm:ss.xx]" or "[mm:ss.xxx]". Any
        // other line, including one without a leading '[', gives null instead of a list. A null
        // line throws.
        int LrcTimeStantLen = 9;//time stant length
        int LrcTimeStant2Len = 10;//time stant length
        if (!lrcLine.startsWith("[")
                || lrcLine.indexOf("]") < LrcTimeStantLen
                || lrcLine.indexOf("]") > LrcTimeStant2Len)
            return null;
        int pos = lrcLine.lastIndexOf("]") + 1;
        String content = lrcLine.substring(pos, lrcLine.length());

        System.out.println("lrcLine=" + lrcLine);

        // Only the tag prefix is kept and both brackets become '-', so "[00:01.10][00:05.20]Hi"
        // splits into "", "00:01.10", "", "00:05.20". The empty pieces are skipped, which gives
        // two rows that share "Hi".
        lrcLine = lrcLine.substring(0, pos);
        lrcLine = lrcLine.replace("[", "-");
        lrcLine = lrcLine.replace("]", "-");
        String time[] = lrcLine.split("-");

        List<LyricRow> lyricRows = new ArrayList<>();
        for (String s : time) {
            if (!TextUtils.isEmpty(s.trim())) {
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    content = "●●●●●●";
                }
                // A tag whose fields are not numbers, such as "[ti:Title]", passes the bracket
                // check but makes parseTimeMillis throw. It is logged and skipped, so the list can
                // come back empty.
                try {
                    lyricRows.add(new LyricRow(s, parseTimeMillis(s), content));
                } catch (Exception e) {
                    Log.w("RELyricRow", e.getMessage());
                }
            }
        }

        return lyricRows;

    }

    /**
     * 将lrc时间标签(如00:01.10)换算成毫秒
     */
    private static int parseTimeMillis(String s) {
        // "00:01.10" becomes "00:01:10" and then three fields; the last field is the fraction of a
        // second, so ".10" and ".100" both count as 100 ms.
        s = s.replace('.', ':');
        String[] time = s.split(":");
        return (Integer.parseInt(time[0])) * 60 * 1000 + Integer.parseInt(time[1])
                * 1000 + (int) Math.round(Double.parseDouble("0." + time[2]) * 1000);
    }

    /**
     * Subtracting the times sorts rows by ascending milliseconds.
     */
    @Override
    public int compareTo(LyricRow that) {
        return this.time - that.time;
    }

    /**
     * 得到 当前时间戳内容
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 获取当前行的时间戳 整数 毫秒
     */
    public int getTime() {
        return this.time;
    }

    /**
     * 获取当前行的时间戳 字符串
     */
    public String getTimeStr() {
        return this.timeStr;
    }

    /**
     * 获取当前行的位置编号
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * 设置内容
     */
    public void setContent(String s) {
        this.content = s;
    }

    /**
     * 设置当前segment起始时间
     */
    public void setTime(int i) {
        this.time = i;
    }

    /**
     * 设置当前行编号
     */
    public void setIndex(int i) {
        this.index = i;
    }

    @Override
    public String toString() {
        return "RELyricRow [timeStr=" + timeStr + ", time=" + time + ", content=" + content + "]";
    }

    public LyricRow(String timeStr, int time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

}
