package com.jalreza.ultimateradioplayerethiopia.ui.model;

public class SFXData {

    public String XfsTitle;
    public int XfsId;

    public SFXData(String xName) {
        this.XfsTitle = xName;
    }
}
