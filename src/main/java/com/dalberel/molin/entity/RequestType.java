/*
 * Enumerates the request kinds, one constant for each kind of request.
 */
package com.dalberel.molin.entity;

public enum RequestType {
    Playlist,
    Mp3,
    Version,
    UserLogin,
    UserRegister,
    Favorite,
    FavoriteList,
    HistoryList,
    News
}
