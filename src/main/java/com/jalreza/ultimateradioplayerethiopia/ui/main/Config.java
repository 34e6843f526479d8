package com.jalreza.ultimateradioplayerethiopia.ui.main;

/**
 * API_URL has no trailing slash, so any path appended to it must start with "/".
 */
public class Config {
    //Replace this with your own SoundCloud App's Client ID.
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    //SoundCloud API URL
    public static final String API_URL = "https://api.soundcloud.com";
}
