/*
 * Captures mono 16-bit microphone audio at 44100 Hz on a background thread, keeping only the
 * latest block of resolution samples for drawing. Call start, then stop, then release: start opens
 * the recorder and launches the reader thread, stop ends the loop and waits briefly for the
 * thread, and release frees the recorder. The reader writes the block and getFormattedData copies
 * it under the same lock, so the caller gets whole copies, never one that is half written.
 */
package com.jalreza.ultimateradioplayerethiopia.xfiles;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioSampler {
    private static final int SAMPLE_RATE = 44100;
    private final int resolution;
    private final short[] latest;
    private AudioRecord audioRecord;
    private Thread reader;
    private volatile boolean recording = false;

    // channel and source are kept for the caller's signature: capture is always mono from the mic
    public AudioSampler(int channel, int resolution, int source) {
        this.resolution = resolution;
        // Starts all zero, so getFormattedData returns a flat line until audio arrives, or for
        // good if start fails.
        latest = new short[resolution];
    }

    public void start() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, resolution * 4));
            // An uninitialised recorder returns early with recording still false, so no reader
            // thread is started.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            // no microphone or no permission: keep returning silence
            return;
        }
        // The thread works through this final local, so it does not depend on the field that
        // release later sets to null.
        final AudioRecord record = audioRecord;
        recording = true;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[resolution];
                while (recording) {
                    int read = record.read(buffer, 0, resolution);
                    // Zero or a negative error code is skipped. A short read updates only its
                    // first entries, and older samples stay after them.
                    if (read > 0) {
                        synchronized (latest) {
                            System.arraycopy(buffer, 0, latest, 0, read);
                        }
                    }
                }
            }
        });
        reader.start();
    }

    public void stop() {
        // Clearing the flag first lets the reader loop end after its current read. join waits at
        // most 500 ms, so stop does not block indefinitely.
        recording = false;
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        if (reader != null) {
            try {
                reader.join(500);
            } catch (InterruptedException ignored) {
            }
            reader = null;
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    // Latest samples scaled for drawing: full scale (32768) maps to 512 * numerator / denominator
    public int[] getFormattedData(int numerator, int denominator) {
        // A zero denominator is treated as 1 to avoid dividing by zero.
        if (denominator == 0) {
            denominator = 1;
        }
        int[] data = new int[resolution];
        synchronized (latest) {
            for (int i = 0; i < resolution; i++) {
                // For example, a sample of 16384 with numerator 1 and denominator 1 gives 16384 *
                // 512 / 32768 = 256.
                data[i] = latest[i] * 512 * numerator / (32768 * denominator);
            }
        }
        return data;
    }
}
