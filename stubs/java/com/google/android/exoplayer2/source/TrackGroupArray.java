// Stand-in for ExoPlayer 2's TrackGroupArray: only used as a field type.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
