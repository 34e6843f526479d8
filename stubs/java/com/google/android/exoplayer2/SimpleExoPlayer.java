// Stand-in for ExoPlayer 2's SimpleExoPlayer: plays no sound, but reads the media source's data on its own
// thread, keeps play-when-ready, position, duration (PCM WAV header) and state, and reports state changes
// and errors to its listeners on the main thread, in order.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final int FALLBACK_AUDIO_SESSION_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final int audioSessionId;
    private final Runnable endRunnable = this::onEnd;

    // Touched on the main thread only.
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionMs;      // position at clockBaseMs
    private long clockBaseMs = SystemClock.elapsedRealtime();
    private long durationMs = C.TIME_UNSET;
    private MediaSource lastSource;
    private Loader loader;
    private boolean released;
    private AudioAttributes audioAttributes;

    SimpleExoPlayer(Context context) {
        int id = AudioManager.ERROR;
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) id = am.generateAudioSessionId();
        } catch (RuntimeException ignored) {
        }
        audioSessionId = id > 0 ? id : FALLBACK_AUDIO_SESSION_ID;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    /**
     * handleAudioFocus is ignored here; the library requests and handles audio focus when it is
     * true.
     */
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) return;
        cancelLoad();
        lastSource = mediaSource;
        setState(STATE_BUFFERING);
        if (resetPosition) positionMs = 0;
        durationMs = C.TIME_UNSET;
        report();
        loader = new Loader(mediaSource);
        loader.start();
    }

    public void retry() {
        if (lastSource != null) prepare(lastSource, false, false);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) return;
        freezePosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        report();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long p = positionMs;
        // Position here follows the elapsed-time clock, not rendered audio as in the library, so
        // it advances by itself while READY with play-when-ready set.
        if (playWhenReady && state == STATE_READY) p += SystemClock.elapsedRealtime() - clockBaseMs;
        if (durationMs != C.TIME_UNSET && p > durationMs) p = durationMs;
        return p;
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** Single window only: the window index is ignored; C.TIME_UNSET means the start. */
    public void seekTo(int windowIndex, long positionMs) {
        if (released) return;
        long p = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) p = Math.min(p, durationMs);
        freezePosition();
        this.positionMs = p;
        if (state == STATE_ENDED && durationMs != C.TIME_UNSET && p < durationMs) {
            state = STATE_READY;
            report();
        }
        scheduleEnd();
    }

    public void stop() {
        if (released) return;
        cancelLoad();
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
            report();
        }
    }

    public void release() {
        released = true;
        cancelLoad();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        analyticsListeners.clear();
    }

    // ---- main-thread helpers ----

    private void freezePosition() {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        freezePosition();
        state = newState;
        scheduleEnd();
    }

    /** Posts the ENDED check for the time left, while playing a READY file of known duration. */
    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (!released && playWhenReady && state == STATE_READY && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endRunnable, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEnd() {
        if (released || state != STATE_READY) return;
        if (durationMs != C.TIME_UNSET && getCurrentPosition() < durationMs) {
            scheduleEnd();
            return;
        }
        setState(STATE_ENDED);
        report();
    }

    private void cancelLoad() {
        handler.removeCallbacks(endRunnable);
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    /** Reports the current playWhenReady and state to the listeners, after the reports already queued. */
    private void report() {
        final boolean pwr = playWhenReady;
        final int st = state;
        handler.post(() -> {
            if (released) return;
            for (Player.EventListener l : listeners) l.onPlayerStateChanged(pwr, st);
        });
    }

    private void onOpened(Loader from, long duration) {
        if (released || from != loader) return;
        durationMs = duration;
        if (duration != C.TIME_UNSET && positionMs > duration) positionMs = duration;
        setState(STATE_READY);
        report();
    }

    private void onEndOfInput(Loader from) {
        if (released || from != loader) return;
        loader = null;
        // A file of known duration ends by the clock (endRunnable); a stream or unknown file ends here.
        if (durationMs == C.TIME_UNSET && state == STATE_READY) {
            setState(STATE_ENDED);
            report();
        }
    }

    private void onError(Loader from, Exception e) {
        if (released || from != loader) return;
        loader = null;
        setState(STATE_IDLE);
        final ExoPlaybackException error = new ExoPlaybackException(e);
        handler.post(() -> {
            if (released) return;
            for (Player.EventListener l : listeners) l.onPlayerError(error);
        });
        report();
    }

    // ---- reading thread ----

    private final class Loader extends Thread {
        private final MediaSource source;
        private volatile boolean canceled;
        private volatile DataSource dataSource;

        Loader(MediaSource source) {
            super("SimpleExoPlayer-loader");
            setDaemon(true);
            this.source = source;
        }

        void cancel() {
            canceled = true;
            DataSource d = dataSource;
            if (d != null) {
                try {
                    d.close(); // unblocks a read waiting on the socket
                } catch (IOException | RuntimeException ignored) {
                }
            }
        }

        @Override
        public void run() {
            DataSource d = null;
            try {
                d = source.getDataSourceFactory().createDataSource();
                dataSource = d;
                if (canceled) return;
                d.open(new DataSpec(source.getUri()));
                if (canceled) return;
                // Only a WAV header yields a duration here, while the library finds it for many
                // formats; other files keep TIME_UNSET and end only at end of input.
                final long duration = readWavDurationMs(d);
                if (canceled) return;
                // Goes READY as soon as the header is read, with no buffering wait as in the
                // library.
                handler.post(() -> onOpened(this, duration));
                byte[] buffer = new byte[8192];
                while (!canceled && d.read(buffer, 0, buffer.length) >= 0) {
                    // nothing to render: the data is only read
                }
                if (!canceled) handler.post(() -> onEndOfInput(this));
            } catch (Exception e) {
                if (!canceled) handler.post(() -> onError(this, e));
            } finally {
                if (d != null) {
                    try {
                        d.close();
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
        }
    }

    /** Reads a RIFF/WAVE header up to the data chunk; returns data size / byteRate in ms, else C.TIME_UNSET. */
    private static long readWavDurationMs(DataSource d) throws IOException {
        byte[] head = new byte[12];
        if (readFully(d, head, 12) < 12 || !ascii(head, 0).equals("RIFF") || !ascii(head, 8).equals("WAVE")) {
            return C.TIME_UNSET;
        }
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (readFully(d, chunk, 8) == 8) {
            String id = ascii(chunk, 0);
            long size = le32(chunk, 4);
            if (id.equals("data")) {
                boolean known = byteRate > 0 && size > 0 && size != 0xFFFFFFFFL;
                return known ? size * 1000 / byteRate : C.TIME_UNSET;
            }
            if (size > (1 << 20)) return C.TIME_UNSET;
            byte[] body = new byte[(int) (size + (size & 1))];
            if (readFully(d, body, body.length) < body.length) return C.TIME_UNSET;
            if (id.equals("fmt ") && size >= 12) byteRate = le32(body, 8);
        }
        return C.TIME_UNSET;
    }

    private static int readFully(DataSource d, byte[] b, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int r = d.read(b, n, len - n);
            if (r < 0) break;
            n += r;
        }
        return n;
    }

    private static String ascii(byte[] b, int off) {
        return new String(b, off, 4, StandardCharsets.US_ASCII);
    }

    private static long le32(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
    }
}
