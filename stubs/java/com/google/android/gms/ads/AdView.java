// Stand-in for AdMob's AdView: an empty View that remembers the last request (no network, shows nothing).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad size or unit id is needed first, unlike AdMob.
     */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
