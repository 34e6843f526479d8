// Stand-in for ExoPlayer 2's ExoPlaybackException: wraps the failure to open or read the media.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * This keeps only the cause. ExoPlayer's exception also has a type.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
