/*
 * Keeps favorites and play history in the shared AppConfig lists and saves each list as JSON in a
 * cache file through AppContextHelper. toggleFavorite and isFavorite reload favorites from the
 * file before they work, so the file takes precedence over the in-memory list whenever it parses.
 * Two songs count as equal when their file names match. History is appended to and saved only
 * while the network is available, and only once its list exists.
 */
package com.dalberel.molin.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalberel.molin.entity.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Favorites live in favoriteSongs and Favorites.json, play history in historySongs and
 * PlayHistory.json.
 */
public class SongStore {

    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Returns true when the song was already a favorite and has been removed, and false when it
     * has been added. Example: toggling a song whose file name is in the list removes that entry
     * and returns true; toggling it again adds it back and returns false.
     */
    public static boolean toggleFavorite(Song song) {
        AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();
        boolean existed = false;
        // If the file is missing or blank, or fails to parse, the in-memory list stays as it was,
        // so favoriteSongs must already be non-null.
        loadFavorites();
        for (Iterator<Song> itr = settings.favoriteSongs.iterator(); itr.hasNext(); ) {
            Song itm = itr.next();
            if (itm.getFileName().equals(song.getFileName())) {
                existed = true;
                // The removal through the list during iteration is followed at once by break, so
                // the iterator never advances over the changed list.
                settings.favoriteSongs.remove(itm);
                break;
            }
        }

        if (!existed) {
            settings.favoriteSongs.add(song);
        }

        // An empty list is written too, so removing the last favorite empties the file.
        saveFavorites();

        return existed;
    }

    public static void addToHistory(Song song) {
        AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();
        // A null list means history was never loaded or created, so nothing is recorded.
        if (settings.historySongs == null) {
            return;
        }
        AppContextHelper appContextHelper = new AppContextHelper(null, AppExtend.appContext);
        if (!appContextHelper.isNetworkAvailable()) {
            return;
        }
        // Songs whose file name is already present are dropped, so each song appears once, in the
        // order it was first added.
        for (Iterator<Song> itr = settings.historySongs.iterator(); itr.hasNext(); ) {
            Song itm = itr.next();
            if (itm.getFileName().equals(song.getFileName())) {
                return;
            }
        }

        settings.historySongs.add(song);
        saveHistory();
    }

    /**
     * Returns true only when the file holds non-blank text that Gson parses, and copies the parsed
     * list into a new ArrayList. If the file contains JSON null, Gson returns null, the copy
     * throws and the catch returns false, keeping the old list.
     */
    public static boolean loadFavorites() {
        String cached = AppContextHelper.readCachedFile("Favorites.json");
        if (cached != null && cached.trim().length() > 0) {
            Gson gson = new Gson();

            try {
                AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();

                Type type = new TypeToken<List<Song>>() {

                }.getType();

                List<Song> songs = gson.fromJson(cached, type);
                settings.favoriteSongs = new ArrayList<Song>(songs);
            }
            catch(Exception e) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Works like loadFavorites, but on the history file and the historySongs list.
     */
    public static boolean loadHistory() {
        String cached = AppContextHelper.readCachedFile("PlayHistory.json");
        if (cached != null && cached.trim().length() > 0) {
            Gson gson = new Gson();

            try {
                AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();

                Type type = new TypeToken<List<Song>>() {

                }.getType();

                List<Song> songs = gson.fromJson(cached, type);
                settings.historySongs = new ArrayList<Song>(songs);
            }
            catch(Exception e) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Writes the list even when it is empty; favoriteSongs must be non-null.
     */
    public static void saveFavorites() {
        AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();
        Gson gson = new Gson();
        List<Song> favs = new ArrayList<>();
        favs.addAll(settings.favoriteSongs);

        String content = gson.toJson(favs);
        AppContextHelper.writeFileToCache(content, "Favorites.json");
    }

    public static void saveHistory() {
        AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();
        // An empty history, or no network, skips the write, so the file keeps its previous
        // contents.
        if (settings.historySongs.size() > 0) {
            AppContextHelper appContextHelper = new AppContextHelper(null, AppExtend.appContext);
            if (!appContextHelper.isNetworkAvailable()) {
                return;
            }

            Gson gson = new Gson();
            List<Song> history = new ArrayList<>();
            history.addAll(settings.historySongs);

            String content = gson.toJson(history);
            AppContextHelper.writeFileToCache(content, "PlayHistory.json");
        }
    }

    /**
     * Reloads favorites from the file, then scans for a matching file name and returns true on the
     * first match.
     */
    public static boolean isFavorite(Song song){
        AppConfig settings = AppConfig.ShareLinkBuilder.getAppConfig();
        boolean existed=false;
        loadFavorites();
        for(Iterator<Song> itr= settings.favoriteSongs.iterator();itr.hasNext();) {
            Song itm = itr.next();
            if (itm.getFileName().equals(song.getFileName())) {
                existed=true;
                break;
            }
        }
        return existed;
    }
}
