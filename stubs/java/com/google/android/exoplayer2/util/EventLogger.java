// Stand-in for ExoPlayer 2's EventLogger: an analytics listener that logs nothing.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class EventLogger implements AnalyticsListener {
    /**
     * Ignores the selector and logs nothing, while ExoPlayer's EventLogger logs player events.
     */
    public EventLogger(DefaultTrackSelector trackSelector) {}
}
