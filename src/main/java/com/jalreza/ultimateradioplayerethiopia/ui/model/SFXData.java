/*
 * Holds a title and an id; the constructor leaves id at 0.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

public class SFXData {

    public String title;
    public int id;

    public SFXData(String title) {
        this.title = title;
    }
}
