/*
 * Holder for one song-list row with icon, name, song, path, duration text and album; isSection
 * returns false, so it renders as a normal row rather than a section header.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;

public class SongListModel implements ItemInterface {
    public String icon, name, song, path, songD, album;

    public SongListModel(String icon, String name, String song, String path, String songD, String album) {
        this.icon = icon;
        this.name = name;
        this.song = song;
        this.path = path;
        this.songD = songD;
        this.album = album;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
