// Stand-in for ExoPlayer 2's DashMediaSource: its Factory makes a MediaSource over the manifest's DataSource.Factory (the manifest is read as plain data).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource {

    public static final class Factory extends MediaSource.Factory {
        /**
         * The chunk source factory is ignored here, while ExoPlayer loads DASH segments through
         * it.
         */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(manifestDataSourceFactory);
        }
    }
}
