package com.dalberel.molin.entity;

import com.dalberel.molin.core.AppExtend;
import com.nicesongs.music2021.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The bundled playlist (res/raw/songs.json) and its name, which is also the app's playlist name
 * on the server. disableAds holds the remote "<name>_DisableAds" flag.
 */
public class SongCatalog {
    /**
     * Created on first use of the class, which reads the raw resource, so AppExtend.appContext
     * must already be set.
     */
    public static final SongCatalog instance = new SongCatalog();

    public String playlistName = "MingNanYu";
    public boolean disableAds;
    public String songs = readRaw(R.raw.songs);
    /**
     * Starts as the same text as songs.
     */
    public String sequencedSongs = songs;

    public static String getPlaylistName() {
        return instance.playlistName;
    }

    public static String getSongs() {
        return instance.songs;
    }

    private static String readRaw(int id) {
        InputStream in = AppExtend.appContext.getResources().openRawResource(id);
        // The \A delimiter makes the whole stream one token; an empty resource gives "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
