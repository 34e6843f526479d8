/*
 * Holder for one album entry's icon, name, song, path and duration text, reported as a non-section
 * item so lists can tell it from headers.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;

public class AlbumDataModel implements ItemInterface {
    public String icon, name, song, path, songD;

    public AlbumDataModel(String icon, String name, String song, String path, String songD) {
        this.icon = icon;
        this.name = name;
        this.song = song;
        this.path = path;
        this.songD = songD;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
