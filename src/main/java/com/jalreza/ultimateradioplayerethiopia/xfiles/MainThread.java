/*
 * Runs the visualizer's draw loop while the running flag is set. Each pass locks the surface
 * canvas, has VisualizerView fetch fresh data and draw, posts the canvas, then sleeps 16 ms, which
 * aims at roughly 60 frames a second. setRunning(true) must come before start, or run returns at
 * once. Setting the flag false ends the loop after the current frame.
 */
package com.jalreza.ultimateradioplayerethiopia.xfiles;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class MainThread extends Thread {
    private final SurfaceHolder surfaceHolder;
    private final VisualizerView visualizerView;
    private volatile boolean running = false;
    private int canvasHeight;
    private int canvasWidth;

    public MainThread(SurfaceHolder surfaceHolder, VisualizerView visualizerView) {
        this.surfaceHolder = surfaceHolder;
        this.visualizerView = visualizerView;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSurfaceSize(int height, int width) {
        synchronized (surfaceHolder) {
            canvasHeight = height;
            canvasWidth = width;
        }
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas returns null while the surface is not ready. That frame is skipped, and
            // the loop sleeps and tries again.
            if (canvas != null) {
                try {
                    synchronized (surfaceHolder) {
                        visualizerView.getData();
                        visualizerView.onDraw(canvas);
                    }
                } finally {
                    // The canvas is posted in finally, so a drawing exception does not leave the
                    // surface locked.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                sleep(16);
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the thread, whatever the running flag says.
                return;
            }
        }
    }
}
