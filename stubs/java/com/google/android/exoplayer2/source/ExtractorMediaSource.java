// Stand-in for ExoPlayer 2's ExtractorMediaSource: its Factory makes a MediaSource over its DataSource.Factory.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
