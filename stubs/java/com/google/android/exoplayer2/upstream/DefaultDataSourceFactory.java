// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: its sources read files (file:// or a bare path),
// content:// through the ContentResolver, and http(s) through DefaultHttpDataSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new LocalOrHttpDataSource();
    }

    // reads http(s) as DefaultHttpDataSource does, and local data through the same stream
    private final class LocalOrHttpDataSource extends DefaultHttpDataSource {
        LocalOrHttpDataSource() {
            super(userAgent);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return super.open(dataSpec);
            }
            uri = dataSpec.uri;
            if ("content".equalsIgnoreCase(scheme)) {
                input = context.getContentResolver().openInputStream(uri);
                if (input == null) throw new FileNotFoundException(uri.toString());
                // The length is always unknown here, even when the provider knows the size;
                // ExoPlayer's ContentDataSource reports it when it can.
                return -1;
            }
            // Other schemes fail here, asset and rawresource included; ExoPlayer's
            // DefaultDataSource reads those.
            if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
                throw new IOException("Unsupported scheme: " + uri);
            }
            String path = uri.getPath();
            if (path == null) throw new FileNotFoundException(uri.toString());
            FileInputStream in = new FileInputStream(path);
            input = in;
            return in.getChannel().size();
        }
    }
}
