/*
 * Stand-in for the app's radio directory server and its station streams.
 * Serves the station list (GetAllRadioDatang.php), the count/status updates,
 * generated PNG icons and ICY-style streams of a generated sine tone, so the
 * app can be run and tested without the real server. Station data comes from
 * stubs/stations.json (relative to the working directory) and is kept in memory
 * only, a fresh copy per server; it is never written back.
 */
package radiodirectory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RadioDirectoryServer {
    static final String DATA_FILE = "stubs/stations.json";
    static final int METAINT = 4000;
    static final int RATE = 8000;                     // samples (= bytes) per second
    static final long MAX_STREAM_MILLIS = 5 * 60 * 1000L;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonArray stations;                 // guarded by "this"
    private final Set<Integer> noStream = new HashSet<>();

    private RadioDirectoryServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            stations = new Gson().fromJson(r, JsonArray.class);
        }
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            if ("ERROR".equals(s.get("radio_status").getAsString())) noStream.add(s.get("radio_id").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static RadioDirectoryServer start(int port) throws IOException {
        RadioDirectoryServer s = new RadioDirectoryServer(port);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        RadioDirectoryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/radiodjs/includes/GetAllRadioDatang.php")) {
                send(ex, 200, "application/json; charset=utf-8", listJson(host(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/radiodjs/includes/UpdateRadioCount.php")) {
                boolean ok = update(q.get("radio_name"), null);
                sendText(ex, ok ? 200 : 404, ok ? "OK" : "NO");
            } else if (path.equals("/radiodjs/includes/UpdateRadio.php")) {
                boolean ok = q.get("radio_status") != null && update(q.get("radio_name"), q.get("radio_status"));
                sendText(ex, ok ? 200 : 404, ok ? "OK" : "NO");
            } else if (path.matches("/radiodjs/icons/\\d{1,9}\\.png") && find(id(path)) != null) {
                send(ex, 200, "image/png", icon(id(path)));
            } else if (path.matches("/radiodjs/stream/\\d{1,9}") && find(id(path)) != null && !noStream.contains(id(path))) {
                stream(ex, find(id(path)));
            } else {
                sendText(ex, 404, "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static int id(String path) { return Integer.parseInt(path.replaceAll("\\D", "")); }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private synchronized String listJson(String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            int id = s.get("radio_id").getAsInt();
            s.addProperty("radio_icon", "http://" + host + "/radiodjs/icons/" + id + ".png");
            s.addProperty("radio_link", "http://" + host + "/radiodjs/stream/" + id);
            out.add(s);
        }
        return new Gson().toJson(out);
    }

    /** status == null: increment radio_count; otherwise set radio_status. */
    private synchronized boolean update(String name, String status) {
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("radio_name").getAsString().equals(name)) continue;
            if (status == null) s.addProperty("radio_count", s.get("radio_count").getAsInt() + 1);
            else s.addProperty("radio_status", status);
            return true;
        }
        return false;
    }

    private synchronized JsonObject find(int id) {
        for (JsonElement e : stations)
            if (e.getAsJsonObject().get("radio_id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            try {
                if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // skip a malformed parameter
            }
        }
        return m;
    }

    private static byte[] icon(int id) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int left = Color.HSBtoRGB(id * 0.17f, 0.8f, 0.9f), right = Color.HSBtoRGB(id * 0.17f + 0.5f, 0.8f, 0.6f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, x < 32 ? left : right);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static void stream(HttpExchange ex, JsonObject st) throws IOException {
        String name = st.get("radio_name").getAsString();
        boolean meta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/x-wav");
        ex.getResponseHeaders().set("icy-name", name);
        ex.getResponseHeaders().set("icy-genre", st.get("radio_genre").getAsString());
        ex.getResponseHeaders().set("icy-br", "64");
        if (meta) ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        byte[] tone = new byte[RATE];                 // one second of 440 Hz, loops seamlessly
        for (int i = 0; i < RATE; i++) tone[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / RATE));
        OutputStream out = ex.getResponseBody();
        long start = System.currentTimeMillis();
        long sent = 0;                                // audio bytes sent (the WAV header counts as audio)
        int block = 0;
        try {
            byte[] header = wavHeader();
            out.write(header);
            sent = header.length;
            while (System.currentTimeMillis() - start < MAX_STREAM_MILLIS) {
                int n = (int) Math.min(METAINT - sent % METAINT, RATE / 10);
                int off = (int) ((sent - header.length) % RATE);
                int first = Math.min(n, RATE - off);
                out.write(tone, off, first);
                if (first < n) out.write(tone, 0, n - first);
                sent += n;
                if (meta && sent % METAINT == 0) out.write(metaBlock(name + " - Song " + (block++ / 4 + 1)));
                out.flush();
                long due = start + sent * 1000 / RATE;
                long wait = due - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException e) {
            // client gone: end the stream
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();       // server stopping
        }
    }

    /** 44-byte WAV header, mono 8-bit unsigned PCM at RATE, with "unknown" (maximal) sizes for a live stream. */
    private static byte[] wavHeader() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(-1).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(-9);
        return b.array();
    }

    private static byte[] metaBlock(String title) {
        byte[] text = ("StreamTitle='" + title.replace("'", "") + "';").getBytes(StandardCharsets.UTF_8);
        int len = (text.length + 15) / 16;
        byte[] b = new byte[1 + len * 16];            // zero padded
        b[0] = (byte) len;
        System.arraycopy(text, 0, b, 1, text.length);
        return b;
    }
}
