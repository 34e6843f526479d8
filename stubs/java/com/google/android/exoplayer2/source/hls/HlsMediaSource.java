// Stand-in for ExoPlayer 2's HlsMediaSource: its Factory makes a MediaSource over its DataSource.Factory (the playlist is read as plain data).
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource {

    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
