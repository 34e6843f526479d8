// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: its sources read files (file:// or a bare path),
// content:// through the ContentResolver, and http(s) through DefaultHttpDataSource.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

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

    private final class LocalOrHttpDataSource implements DataSource {
        private volatile InputStream input;
        private volatile DataSource http;
        private Uri uri;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                http = new DefaultHttpDataSource(userAgent);
                return http.open(dataSpec);
            }
            if ("content".equalsIgnoreCase(scheme)) {
                input = context.getContentResolver().openInputStream(uri);
                if (input == null) throw new FileNotFoundException(uri.toString());
                return -1;
            }
            if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
                throw new IOException("Unsupported scheme: " + uri);
            }
            String path = uri.getPath();
            if (path == null) throw new FileNotFoundException(uri.toString());
            FileInputStream in = new FileInputStream(path);
            input = in;
            return in.getChannel().size();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            DataSource h = http;
            if (h != null) return h.read(buffer, offset, length);
            InputStream in = input;
            if (in == null) throw new IOException("not open");
            return length == 0 ? 0 : in.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            DataSource h = http;
            InputStream in = input;
            http = null;
            input = null;
            if (h != null) h.close();
            if (in != null) in.close();
        }
    }
}
