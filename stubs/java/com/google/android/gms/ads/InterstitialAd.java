// Stand-in for AdMob's InterstitialAd: "loads" at once on loadAd (no network) and shows nothing;
// show() uses the loaded ad up, as a real interstitial is shown once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
