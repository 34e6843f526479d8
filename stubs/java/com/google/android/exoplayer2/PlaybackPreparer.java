// Stand-in for ExoPlayer 2's PlaybackPreparer: called to prepare playback again.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
