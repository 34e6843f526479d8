/*
 * Holds a search result's name, icon and path; the constructor takes name first, then icon.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

public class searchModel {
    public String icon, name, path;

    public searchModel(String name, String icon, String path) {
        this.icon = icon;
        this.name = name;
        this.path = path;
    }
}
