package com.jalreza.ultimateradioplayerethiopia.activity;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;

public class RecentFragment extends FavouriteFragment {

    // recents: "time~name~icon~path" keyed by the radio name, newest first
    @Override
    SharedPreferences records() {
        return HubActivity.savedSharedRec;
    }

    @Override
    Comparator<String> order() {
        // Reverses natural string order; the leading milliseconds put the newest record first.
        return Collections.reverseOrder();
    }
}
