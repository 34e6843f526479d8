// Stand-in for ExoPlayer 2's AnalyticsListener: a marker type for addAnalyticsListener (never called).
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
