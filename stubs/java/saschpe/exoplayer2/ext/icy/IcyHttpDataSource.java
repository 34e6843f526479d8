// Stand-in for exoplayer2-ext-icy's IcyHttpDataSource: HTTP with "Icy-MetaData: 1"; hands the icy- response
// headers to a listener on open, and cuts the in-band metadata blocks (every icy-metaint bytes) out of the
// audio it returns, handing each non-empty block's StreamTitle to a listener (on the reading thread).
package saschpe.exoplayer2.ext.icy;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class IcyHttpDataSource extends DefaultHttpDataSource {

    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHeaders icyHeaders);
    }

    public interface IcyMetadataListener {
        void onIcyMetaData(IcyMetadata icyMetadata);
    }

    private final IcyHeadersListener headersListener;
    private final IcyMetadataListener metadataListener;
    private int metaInt;
    private int untilMetadata;

    public IcyHttpDataSource(String userAgent, IcyHeadersListener headersListener, IcyMetadataListener metadataListener) {
        super(userAgent);
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
    }

    @Override
    protected void addRequestProperties(HttpURLConnection connection) {
        connection.setRequestProperty("Icy-MetaData", "1");
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = super.open(dataSpec);
        HttpURLConnection c = getConnection();
        metaInt = Math.max(0, parseInt(c.getHeaderField("icy-metaint")));
        untilMetadata = metaInt;
        boolean any = false;
        for (String key : c.getHeaderFields().keySet()) {
            any |= key != null && key.toLowerCase().startsWith("icy-");
        }
        if (any && headersListener != null) headersListener.onIcyHeaders(new IcyHeaders(c.getHeaderField("icy-genre")));
        return metaInt > 0 ? -1 : length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (metaInt <= 0 || length == 0) return super.read(buffer, offset, length);
        if (untilMetadata == 0) {
            if (!readMetadata()) return -1;
            untilMetadata = metaInt;
        }
        int n = super.read(buffer, offset, Math.min(length, untilMetadata));
        if (n > 0) untilMetadata -= n;
        return n;
    }

    /** Reads one length byte and L*16 bytes of metadata; false at the end of the stream. */
    private boolean readMetadata() throws IOException {
        byte[] one = new byte[1];
        int r = super.read(one, 0, 1);
        if (r <= 0) return false;
        int size = (one[0] & 0xFF) * 16;
        if (size == 0) return true;
        byte[] block = new byte[size];
        int n = 0;
        while (n < size) {
            r = super.read(block, n, size - n);
            if (r < 0) return false;
            n += r;
        }
        String text = new String(block, StandardCharsets.UTF_8);
        int end = text.indexOf('\0');
        if (end >= 0) text = text.substring(0, end);
        if (metadataListener != null && !text.trim().isEmpty()) {
            metadataListener.onIcyMetaData(new IcyMetadata(field(text, "StreamTitle")));
        }
        return true;
    }

    /** The value of key='value'; in the metadata text, or null when absent. */
    private static String field(String text, String key) {
        String open = key + "='";
        int start = text.indexOf(open);
        if (start < 0) return null;
        start += open.length();
        int end = text.indexOf("';", start);
        if (end < 0) end = text.lastIndexOf('\'');
        if (end < start) end = text.length();
        return text.substring(start, end);
    }

    private static int parseInt(String s) {
        if (s == null) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The icy- response headers (null when absent). */
    public static final class IcyHeaders {
        private final String genre;

        IcyHeaders(String genre) {
            this.genre = genre;
        }

        public String getGenre() {
            return genre;
        }
    }

    /** One in-band metadata block (null when absent). */
    public static final class IcyMetadata {
        private final String streamTitle;

        IcyMetadata(String streamTitle) {
            this.streamTitle = streamTitle;
        }

        public String getStreamTitle() {
            return streamTitle;
        }
    }
}
