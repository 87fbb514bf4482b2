/*
 * Runnable that loads lyrics for one song on whatever thread runs it and reports through the given
 * Handler. It sends message what 1 carrying the LyricData when rows were found, and what 0
 * otherwise. The constructor used picks the source: a lookup in the local lyric directory, or a
 * service lookup by duration, title and artist. cancel() only suppresses the message; a load
 * already under way still finishes.
 */
package com.dalberel.molin.fetch;

import android.content.Context;
import android.os.Handler;

import com.dalberel.molin.entity.LyricData;
import com.dalberel.molin.lyric.LyricUtil;

public class LyricLoader implements Runnable{

    private String songName;

    private String artistName;

    private String songDuration;
    private String songTitle;

    private Handler handler;

    /**
     * Volatile so that a cancel() from another thread is seen by the check after loading.
     */
    private volatile boolean cancelled;

    public LyricLoader(Context context, Handler handler, String songName, String artistName) {
        this.handler = handler;
        this.songName = songName;
        this.artistName = artistName;
    }

    public void cancel() {
        cancelled = true;
    }

    public LyricLoader(Context context, Handler handler, String songDuration, String songTitle, String artistName) {
        this.handler = handler;
        this.songDuration = songDuration;
        this.songTitle = songTitle;
        this.artistName = artistName;
    }


    @Override
    public void run() {
        LyricData lyric = null;
        // A null songTitle selects the local lookup by song and artist; the second constructor
        // sets it and selects the service download instead.
        if (songTitle == null){
            lyric = LyricUtil.loadSongLyric(LyricUtil.lyricDir, songName, artistName);
        }else {
            lyric = LyricUtil.loadServiceLyric(songDuration, songTitle, artistName);
        }

        if (cancelled) {
            return;
        }

        if (lyric != null && lyric.getLyrics() != null) {
            handler.sendMessage(handler.obtainMessage(1, lyric));
        } else {
            handler.sendMessage(handler.obtainMessage(0));
        }

    }

}
