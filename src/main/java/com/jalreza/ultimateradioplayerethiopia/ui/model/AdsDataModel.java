/*
 * List item carrying only a header string, reported as a section through ItemInterface.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

import com.jalreza.ultimateradioplayerethiopia.ItemInterface;

public class AdsDataModel implements ItemInterface {
    public String header;
    public AdsDataModel(String header) {
        this.header = header;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
