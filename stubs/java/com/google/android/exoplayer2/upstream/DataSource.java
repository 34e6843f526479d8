// Stand-in for ExoPlayer 2's DataSource: open a Uri, read its bytes, close.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens the data; returns its length in bytes, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; returns the count read, or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    /** Closes the data; safe to call more than once, and from another thread to stop a blocked read. */
    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
