/*
 * Holder for one playlist entry; PlaylistAdapter parses songD as milliseconds, loads icon with
 * Picasso and plays path.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

public class PlaylistModel {
    public String icon, name, song, path, songD;

    public PlaylistModel(String icon, String name, String song, String path, String songD) {
        this.icon = icon;
        this.name = name;
        this.song = song;
        this.path = path;
        this.songD = songD;
    }
}
