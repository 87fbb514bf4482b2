/*
 * Serializable holder for a song's list of LyricRow entries; LyricLoader reports success only when
 * both this object and its list are non-null.
 */
package com.dalberel.molin.entity;

import com.dalberel.molin.lyric.LyricRow;

import java.io.Serializable;
import java.util.List;

public class LyricData implements Serializable {


    private List<LyricRow> lyrics;

    public List<LyricRow> getLyrics() {
        return lyrics;
    }

    public void  setLyrics(List<LyricRow> list){
        this.lyrics = list;
    }

    public void setDuration(long duration) {

    }


    public void setTitle(String substring) {

    }

    public void setTranslated(boolean trans) {

    }
}
