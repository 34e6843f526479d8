/*
 * Plain station row holding icon, name and path. It always reports itself as an ordinary item,
 * never a section header.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;

public class DataModel implements ItemInterface {
    public String icon, name, path;

    public DataModel(String icon, String name, String path) {
        this.icon = icon;
        this.name = name;
        this.path = path;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
