// Stand-in for ExoPlayer 2's DefaultHttpDataSource: a DataSource over HttpURLConnection (GET, user agent, redirects).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements DataSource {
    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private volatile HttpURLConnection connection;
    volatile InputStream input;
    Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Lets a subclass add request headers before the request is sent. */
    protected void addRequestProperties(HttpURLConnection connection) {}

    /** The open connection (for a subclass to read response headers). */
    protected HttpURLConnection getConnection() {
        return connection;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection = c;
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setInstanceFollowRedirects(true);
        if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
        addRequestProperties(c);
        int code = c.getResponseCode();
        // This ends as a plain IOException; ExoPlayer throws InvalidResponseCodeException, which
        // carries the code.
        if (code < 200 || code > 299) {
            close();
            throw new IOException("HTTP " + code + " for " + uri);
        }
        input = c.getInputStream();
        return c.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream in = input;
        if (in == null) throw new IOException("not open");
        return length == 0 ? 0 : in.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        // Gives the requested Uri, even after redirects or close; ExoPlayer gives the connection's
        // final URL, or null when closed.
        return uri;
    }

    @Override
    public void close() throws IOException {
        InputStream in = input;
        HttpURLConnection c = connection;
        input = null;
        connection = null;
        try {
            if (in != null) in.close();
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
