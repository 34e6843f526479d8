// Stand-in for ExoPlayer 2's MediaSource: a media Uri and the DataSource.Factory that reads it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A class here, while in ExoPlayer MediaSource is an interface.
 */
public class MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    /** Makes sources that read their Uri through the DataSource.Factory it was given. */
    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        protected Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource(uri, dataSourceFactory);
        }
    }
}
