// Stand-in for ExoPlayer 2's MediaSourceEventListener: only used as a parameter type.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
