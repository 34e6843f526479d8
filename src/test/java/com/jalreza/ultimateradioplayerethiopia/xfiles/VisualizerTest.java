/*
 * Checks the microphone visualizer under Robolectric. Each tap on the viz button advances
 * HubActivity.changer through four styles, and in every style a loud synthetic tone must light
 * pixels while silence lights none. Destroying the surface must also stop the drawing thread. A
 * ShadowAudioRecord source replaces the microphone, and the surface's create and destroy callbacks
 * are fired by hand.
 */
package com.jalreza.ultimateradioplayerethiopia.xfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.View;

import com.jalreza.ultimateradioplayerethiopia.AppRun;
import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VisualizerTest {
    AppRun run;
    VisualizerView view;

    @Before
    public void launch() {
        run = new AppRun();
        view = run.activity.findViewById(R.id.visualizer);
    }

    @After
    public void close() {
        ShadowAudioRecord.clearSource();
        run.finish();
    }

    /**
     * Fires every callback registered on the fake holder, as the system would when the surface
     * appears or goes away; creating it starts the drawing thread checked in
     * surfaceGoneStopsTheDrawingThread.
     */
    void surface(boolean created) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    int litPixels(int amplitude) {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A 440 Hz sine at a 44100 Hz sample rate; amplitude 32000 stays within the
                    // short range of 32767, and amplitude 0 gives all-zero samples.
                    buffer[offset + i] = (short) (amplitude * Math.sin(i * 2 * Math.PI * 440 / 44100));
                }
                reads.incrementAndGet();
                return size;
            }
        });
        surface(true);
        // Waits for more than two reads, so the drawing thread has taken real samples before the
        // frame is drawn.
        AppRun.waitFor("the microphone read", () -> reads.get() > 2);
        view.getData();
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws one frame straight into the bitmap, then tears the surface down so the next call
        // starts anew.
        view.onDraw(new Canvas(frame));
        surface(false);
        int lit = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                // A pixel counts as lit when it is anything other than opaque black.
                lit += frame.getPixel(x, y) == Color.BLACK ? 0 : 1;
            }
        }
        return lit;
    }

    @Test
    public void loudToneDrawsBarsInEveryStyleThatSilenceDoesNot() {
        for (int style = 0; style < 4; style++) {
            int before = HubActivity.changer;
            run.activity.viz_get.performClick();
            AppRun.idle();
            assertEquals(View.VISIBLE, view.getVisibility());
            // changer wraps modulo 4, so the four taps visit every style once; for example, 3
            // becomes 0.
            assertEquals((before + 1) % 4, HubActivity.changer);
            assertEquals(0, litPixels(0));
            assertTrue(litPixels(32000) > 0);
        }
    }

    /**
     * The timeout fails the test instead of hanging if stopping the thread blocks.
     */
    @Test(timeout = 20000)
    public void surfaceGoneStopsTheDrawingThread() {
        run.activity.viz_get.performClick();
        AppRun.idle();
        surface(true);
        MainThread thread = ReflectionHelpers.getField(view, "thread");
        assertTrue(thread.isAlive());
        surface(false);
        // Checked right after the destroy callback returns, so that callback must end the thread
        // before it returns.
        assertFalse(thread.isAlive());
    }
}
