/*
 * Draws a mirrored, 16-band audio visualizer on a SurfaceView. Each band's peak sample sets how
 * many hexagons are stacked outward from the horizontal center line, and each band also gets a
 * slowly falling peak cap. surfaceCreated starts an AudioSampler, fetches a first block with
 * getData, then starts a MainThread that is given the holder and this view. surfaceDestroyed stops
 * and releases the sampler and joins that thread. onDraw takes its accent colour from the
 * stationpref preferences and its layout from HubActivity.changer (0 to 3). computeHex and
 * createHexagon share two Path fields, so each hexagon must be drawn before the next computeHex
 * call replaces it.
 */
package com.jalreza.ultimateradioplayerethiopia.xfiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalreza.ultimateradioplayerethiopia.R;
import com.jalreza.ultimateradioplayerethiopia.activity.HubActivity;

public class VisualizerView extends SurfaceView implements SurfaceHolder.Callback {
    private static final float MAX_REFLECTION_RATIO = 0.9f;
    private MainThread thread;
    /**
     * surfaceCreated sets this paint to black. It is only used for the rectangle drawn at the
     * start of each band in onDraw, over the black background.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Colours the hexagons mirrored below the center in modes 1 and 2, and the peak caps in mode
     * 1. It starts white and switches to the accent colour once a segment's offset reaches 30.
     */
    private Paint lowerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Canvas canvas;
    private int[] data;
    private int[] dataLog;
    private Paint drawPaint;
    LinearGradient linearGradient;
    SweepGradient sweepGradient;
    RadialGradient radialGradient;
    /**
     * surfaceCreated replaces this with a plain Paint, so the flags given here only hold until a
     * surface exists. onDraw calls setColor on it many times per band, so every draw uses
     * whichever colour was set last.
     */
    Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private SurfaceHolder surfaceHolder;

    private AudioSampler audioSampler = null;

    /**
     * Set true in surfaceCreated; getData only fetches samples while this is true and a sampler
     * exists.
     */
    private boolean visible = false;
    private boolean dataExists = false;
    /**
     * onDraw sets this to half the view width, not its height. Before the first frame it is still
     * -1.
     */
    private float mCanvasHeight = -1;
    private float mCanvasWidth = -1;
    /**
     * Number of samples onDraw reads from data, split into 16 bands of 1024 / 16 = 64 samples
     * each. The sampler's array must hold at least this many values.
     */
    private int resolution = 1024;
    private int y = 0;
    private int[] lagData = new int[50];


    private int[][] waveData;
    private Matrix vFlipMatrix;
    private Rect rect;
    private Rect mirrorRect;
    private Rect lowerRect;
    private Rect lowerMirrorRect;
    /**
     * Peak-hold height per band, one entry for each of the 16 bands. It persists across frames so
     * the caps can fall gradually instead of jumping.
     */
    private int[] boxArray;
    private final int paintColor;
    private Path path;
    /**
     * Holds the most recent shape built by computeHex; each drawPath of it must come right after
     * the matching computeHex.
     */
    private Path hexagon;
    /**
     * Scratch path reused by createHexagon, so building a hexagon allocates no new Path.
     */
    private Path temporal;
    private Path mArc;

    public Canvas getCanvas() {
        return canvas;
    }


    @Override
    public void onDraw(Canvas canvas) {
        mCanvasHeight = getWidth() / 2f;
        // Column width is the view width / 32, so the 16 columns on each side of center fill the
        // full width. For example, a 1080-pixel view gives 540 / 16 = 33.75 pixels per column.
        float lowerCanvas = mCanvasHeight / 16f;
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // An empty preference falls back to red. Any stored value must be a string
        // Color.parseColor accepts, or the parse calls below throw.
        String vibrantSwatch = HubActivity.stationpref.getString("vibrantSwatch", "");
        if (vibrantSwatch.equals("")) {
            colorMain = "#ff0000";
        } else {
            colorMain = vibrantSwatch;
        }
        int color_white = this.getResources().getColor(R.color.white);

        canvas.drawColor(Color.BLACK);

        for (int i = 0; i < 16; i++) {
            // Band i covers samples [64·i, 64·i + 64); for example, band 2 reads indices 128 to
            // 191.
            int startIndex = (resolution / 16) * i;
            int endIndex = startIndex + resolution / 16;
            // Starts at 1, so a silent band still yields a small, non-zero value.
            float max = 1;


            // Peak magnitude within this band
            for (int j = startIndex; j < endIndex; j++) {
                if (Math.abs(data[j]) > max) {
                    max = Math.abs(data[j]);
                }
            }

            int value = (int) max;

            // The four lowest bands are scaled down (÷4, ÷3, ÷4, ÷4, each then +1). The if/else
            // chain starting at band 1 never matches band 0, so band 0 keeps its own ÷4 result.
            if (i == 0) {
                value = (int) (max / 4) + 1;
                mainPaint.setColor(Color.YELLOW);
            }
            if (i == 1) {
                value = (int) (max / 3) + 1;
            } else if (i == 2) {
                value = (int) (max / 4) + 1;
            } else if (i == 3) {

                value = (int) (max / 4) + 1;

            }

            // For example, a band-1 peak of 300 gives 300 / 3 + 1 = 101, then ×4 = 404. The clamp
            // keeps the result at least 10 pixels short of the view height.
            value = value * 4;
            if (value > getHeight() - 10) {
                value = getHeight() - 10;
            }

            float begin = getBottom() / 2f + 130;
            float begin1 = getBottom() / 2f + 130;
            float center = height / 2f;
            int startx = 0;
            // Drawn with the black paint, so it blends into the background filled just above.
            canvas.drawRect(begin, begin1, startx, center - 150 + 10, paint);

            // Offset of the current segment; grows with every stacked segment
            int change = 0;
            // Each stacked segment adds 30 − i to the offset. Band 0 steps 30, 60, 90…, while band
            // 15 steps 15, 30, 45…. The example value of 404 gives 404 / 14 = 28 segments. Values
            // below 14 draw nothing and leave the band's peak hold untouched this frame.
            for (int j = 0; j < value / 14; j++) {

                change = change - i + 30;

                // The layout is chosen per segment from HubActivity.changer. Values other than 0
                // to 3 draw no segments at all.
                if (HubActivity.changer == 1) {
                    lowerPaint.setColor(Color.YELLOW);
                }

                if (HubActivity.changer == 1) {
                    if (i == 0) {
                        mainPaint.setColor(Color.YELLOW);
                    }
                    // Band 0's first offset is already 30, so its yellow is overridden at once.
                    // For higher bands, the first segment (offset 30 − i) keeps whatever colour
                    // mainPaint was last given.
                    if (change >= 30) {
                        mainPaint.setColor(Color.parseColor(colorMain));
                    }

                    lowerPaint.setColor(Color.WHITE);
                    // The right-hand box spans one column width starting i columns right of
                    // center. Its top is 40 pixels below its bottom, and it moves up by change for
                    // each segment.
                    rect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(rect);
                    canvas.drawPath(hexagon, mainPaint);
                    // The same box reflected to the left of center. Here left is greater than
                    // right, so the rectangle's width is negative.
                    mirrorRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(mirrorRect);
                    canvas.drawPath(hexagon, mainPaint);
                    lowerPaint.setColor(Color.WHITE);
                    if (change >= 30) {
                        lowerPaint.setColor(Color.parseColor(colorMain));
                    }
                    // In modes 1 and 2 a second pair of hexagons is mirrored below center,
                    // starting 110 pixels lower and moving down by change.
                    lowerRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 + 110 + change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + 110 + change);
                    computeHex(lowerRect);
                    canvas.drawPath(hexagon, lowerPaint);
                    lowerMirrorRect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 + 110 + change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 + 110 + change);
                    computeHex(lowerMirrorRect);
                    canvas.drawPath(hexagon, lowerPaint);

                    // The peak hold rises to the current value immediately, then loses 2 after
                    // each segment, so the cap sinks slowly once the band quietens.
                    if (boxArray[i] < value) {
                        boxArray[i] = value;
                    }
                    // The cap sits above the current segment by the held peak height.
                    int onTop = (boxArray[i]) + change;

                    mainPaint.setColor(color_white);
                    float topLeft = getTop() / 2 + (height / 2) - 160 - 10 - onTop;
                    float bottomRight = (int) (((i * lowerCanvas) + lowerCanvas) - 2);
                    float topRight = (width / 2f) + bottomRight;
                    float bottomLeft = onTop;
                    float mTop = (height / 2f) - 160 - bottomLeft;

                    // In this mode, with getTop() at 0, each cap is 10 pixels tall, running from
                    // height/2 − 170 − onTop to height/2 − 160 − onTop.
                    canvas.drawRect(width / 2f + i * (lowerCanvas), topLeft, topRight, mTop, lowerPaint);

                    float mtl = (width / 2f) - i * lowerCanvas;
                    float mTopLeft = getTop() / 2 + (height / 2) - 160 - 10 - onTop;

                    float mTopRight = (width / 2f) - bottomRight;
                    canvas.drawRect(mtl, mTopLeft, mTopRight, mTop, lowerPaint);

                    // A second pair of caps in mode 1, based at height/2 + width/2 − 190, that
                    // moves down as onTop grows.
                    float topLeft2 = (height / 2f) + (width / 2f) - 190;
                    float texLeft = getTop() / 2f + topLeft2 - 10 + (bottomLeft);
                    float tex = topLeft2 + bottomLeft;
                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft, topRight, tex, lowerPaint);
                    canvas.drawRect(mtl, topLeft2 + getTop() / 2f - 10 + (bottomLeft), mTopRight, tex, lowerPaint);

                    if (boxArray[i] > 0) {
                        boxArray[i] = boxArray[i] - 2;
                    }
                }
                // Mode 0 draws only the upward hexagons, with white caps 2 pixels tall when
                // getTop() is 0.
                if (HubActivity.changer == 0) {
                    if (i == 0) {
                        mainPaint.setColor(Color.YELLOW);
                    }

                    if (change >= 30) {
                        mainPaint.setColor(Color.parseColor(colorMain));
                    }
                    lowerPaint.setColor(Color.WHITE);
                    rect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(rect);
                    canvas.drawPath(hexagon, mainPaint);


                    mirrorRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(mirrorRect);
                    canvas.drawPath(hexagon, mainPaint);

                    if (boxArray[i] < value) {
                        boxArray[i] = value;
                    }
                    int onTop = (boxArray[i]) + change;
                    mainPaint.setColor(color_white);

                    float topLeft = getTop() / 2 + (height / 2) - 160 - 2 - onTop;
                    float mTopLeft = getTop() / 2 + (height / 2) - 160 - 2 - onTop;
                    float mTop = (height / 2f) - 160 - onTop;
                    float bottomRight = (int) (((i * lowerCanvas) + lowerCanvas) - 2);
                    float topRight = (width / 2f) + bottomRight;
                    float bottomLeft = onTop;

                    canvas.drawRect(width / 2f + i * (lowerCanvas), topLeft, topRight, mTop, mainPaint);


                    //calculate for mirror
                    float mtl = (width / 2f) - i * lowerCanvas;
                    float mTopRight = (width / 2f) - bottomRight;

                    canvas.drawRect(mtl, mTopLeft, mTopRight, mTop, mainPaint);


                    // The second cap pair in modes 0, 2 and 3 is based at height/2 − width/2 − 100
                    // and moves down by onTop.
                    float topLeft2 = (height / 2f) - (width / 2f) - 100;
                    float texLeft = getTop() / 2f + topLeft2 - 2 + (bottomLeft);
                    float tex = topLeft2 + bottomLeft;

                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft, topRight, tex, mainPaint);
                    //for mirror
                    canvas.drawRect(mtl, topLeft2 + getTop() / 2f - 2 + (bottomLeft), mTopRight, tex, mainPaint);


                    if (boxArray[i] > 0) {
                        boxArray[i] = boxArray[i] - 2;
                    }
                }

                // Mode 2 draws both hexagon pairs and four cap pairs, each 4 pixels tall when
                // getTop() is 0.
                if (HubActivity.changer == 2) {

                    if (i == 0) {
                        mainPaint.setColor(Color.YELLOW);
                    }
                    if (change >= 30) {
                        mainPaint.setColor(Color.parseColor(colorMain));
                    }

                    lowerPaint.setColor(Color.WHITE);
                    rect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(rect);
                    canvas.drawPath(hexagon, mainPaint);
                    mirrorRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(mirrorRect);
                    canvas.drawPath(hexagon, mainPaint);
                    lowerPaint.setColor(Color.WHITE);
                    if (change >= 30) {
                        lowerPaint.setColor(Color.parseColor(colorMain));
                    }
                    lowerRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 + 110 + change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + 110 + change);
                    computeHex(lowerRect);
                    canvas.drawPath(hexagon, lowerPaint);
                    lowerMirrorRect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 + 110 + change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 + 110 + change);
                    computeHex(lowerMirrorRect);
                    canvas.drawPath(hexagon, lowerPaint);

                    if (boxArray[i] < value) {
                        boxArray[i] = value;
                    }
                    int onTop = (boxArray[i]) + change;
                    mainPaint.setColor(color_white);
                    float topLeft = getTop() / 2 + (height / 2) - 160 - 4 - onTop;
                    float mTopLeft = getTop() / 2 + (height / 2) - 160 - 4 - onTop;
                    float mTop = (height / 2f) - 160 - onTop;
                    float bottomRight = (int) (((i * lowerCanvas) + lowerCanvas) - 2);
                    float topRight = (width / 2f) + bottomRight;
                    float bottomLeft = onTop;

                    canvas.drawRect(width / 2f + i * (lowerCanvas), topLeft, topRight, mTop, mainPaint);


                    float mtl = (width / 2f) - i * lowerCanvas;
                    float mTopRight = (width / 2f) - bottomRight;

                    canvas.drawRect(mtl, mTopLeft, mTopRight, mTop, mainPaint);


                    float topLeft2 = (height / 2f) - (width / 2f) - 100;
                    float texLeft = getTop() / 2f + topLeft2 - 4 + (bottomLeft);
                    float tex = topLeft2 + bottomLeft;

                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft, topRight, tex, mainPaint);

                    canvas.drawRect(mtl, topLeft2 + getTop() / 2f - 4 + (bottomLeft), mTopRight, tex, mainPaint);

                    // Third cap pair, starting 140 pixels below center and moving down by onTop.
                    float topLeft3 = (height / 2f) + 140;
                    float texLeft3 = getTop() / 2f + topLeft3 - 4 + (bottomLeft);
                    float textBright3 = topLeft3 + bottomLeft;
                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft3, topRight, textBright3, mainPaint);
                    //for mirror
                    canvas.drawRect(mtl, topLeft3 + getTop() / 2f - 4 + (bottomLeft), mTopRight, textBright3, mainPaint);

                    // Fourth cap pair, anchored at the full view height and rising by onTop.
                    float topLeft4 = (height / 2f) + (height / 2f);
                    float texLeft4 = getTop() / 2f + topLeft4 - 4 - (bottomLeft);
                    float textBright4 = topLeft4 - bottomLeft;
                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft4, topRight, textBright4, mainPaint);
                    //for mirror
                    canvas.drawRect(mtl, topLeft4 + getTop() / 2f - 4 - (bottomLeft), mTopRight, textBright4, mainPaint);

                    if (boxArray[i] > 0) {
                        boxArray[i] = boxArray[i] - 2;
                    }
                }

                // Mode 3 draws the upward hexagons plus caps placed as in mode 0.
                if (HubActivity.changer == 3) {
                    if (i == 0) {
                        mainPaint.setColor(Color.YELLOW);
                    }
                    if (change >= 30) {
                        mainPaint.setColor(Color.parseColor(colorMain));
                    }

                    lowerPaint.setColor(Color.WHITE);

                    rect = new Rect((int) (width / 2f + i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, width / 2 + (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(rect);
                    canvas.drawPath(hexagon, mainPaint);

                    mirrorRect = new Rect((int) ((width / 2) - i * lowerCanvas), height / 2 + 40 + getTop() / 2 - 160 - change, (width / 2) - (int) ((i * lowerCanvas) + lowerCanvas), getHeight() / 2 + getTop() / 2 - 160 - change);
                    computeHex(mirrorRect);
                    canvas.drawPath(hexagon, mainPaint);

                    if (boxArray[i] < value) {
                        boxArray[i] = value;
                    }
                    int onTop = (boxArray[i]) + change;
                    mainPaint.setColor(color_white);

                    float topLeft = getTop() / 2 + (height / 2) - 160 - 2 - onTop;
                    float bottomRight = (int) (((i * lowerCanvas) + lowerCanvas) - 2);
                    float topRight = (width / 2f) + bottomRight;
                    float bottomLeft = onTop;
                    float mTop = (height / 2f) - 160 - bottomLeft;
                    canvas.drawRect(width / 2f + i * (lowerCanvas), topLeft, topRight, mTop, mainPaint);

                    float mtl = (width / 2f) - i * lowerCanvas;
                    float mTopLeft = getTop() / 2 + (height / 2) - 160 - 2 - onTop;

                    float mTopRight = (width / 2f) - bottomRight;
                    canvas.drawRect(mtl, mTopLeft, mTopRight, mTop, mainPaint);


                    float topLeft2 = (height / 2f) - (width / 2f) - 100;
                    float texLeft = getTop() / 2f + topLeft2 - 2 + (bottomLeft);
                    float tex = topLeft2 + bottomLeft;
                    canvas.drawRect(width / 2f + i * (lowerCanvas), texLeft, topRight, tex, mainPaint);
                    canvas.drawRect(mtl, topLeft2 + getTop() / 2f - 2 + (bottomLeft), mTopRight, tex, mainPaint);


                    if (boxArray[i] > 0) {
                        boxArray[i] = boxArray[i] - 2;
                    }
                }
            }


        }
        tempData = data;
    }

    String colorMain;
    private int waveAmt = 1; // only 1 waveform

    private int[][] locationData = new int[50][2];


    /**
     * All three constructors do the same setup. boxArray is sized to the 16 bands that onDraw
     * iterates over.
     */
    public VisualizerView(Context context) {
        super(context);
        waveData = new int[waveAmt][resolution];
        boxArray = new int[16];
        paintColor = Color.BLACK;
        path = new Path();
        hexagon = new Path();
        temporal = new Path();
        // Listen for surface lifecycle events
        getHolder().addCallback(this);


    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveData = new int[waveAmt][resolution];
        boxArray = new int[16];
        paintColor = Color.BLACK;
        path = new Path();
        hexagon = new Path();
        temporal = new Path();
        // Listen for surface lifecycle events
        getHolder().addCallback(this);

    }


    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        waveData = new int[waveAmt][resolution];
        boxArray = new int[16];
        paintColor = Color.BLACK;
        path = new Path();
        hexagon = new Path();
        temporal = new Path();
        // Listen for surface lifecycle events
        getHolder().addCallback(this);


    }

    private int[] tempData;


    public void update() {
    }


    /**
     * Fetches one block of samples into data. onDraw reads data directly, so this must have filled
     * it before the first frame; surfaceCreated calls it before starting the thread.
     */
    public void getData() {
        if (visible && audioSampler != null) {
            // Retries for as long as getFormattedData throws NullPointerException, so this call
            // does not return until a block arrives.
            while (!dataExists) {

                try {
                    data = audioSampler.getFormattedData(1, 1);
                    tempData = data;
                    dataExists = true;
                } catch (NullPointerException e) {
                    //do nothing

                }
            }
        }
        // Reset unconditionally, so the next call fetches a fresh block instead of skipping the
        // loop.
        dataExists = false;
    }


    @Override
    public void surfaceChanged(SurfaceHolder _surfaceHolder, int format, int width, int height) {

        // Android calls this after surfaceCreated, which is where thread is created. The values
        // come from cached fields rather than the parameters. Before the first onDraw,
        // mCanvasHeight is -1, so (int) -1 / 2 passes 0.
        int newHeight = (int) mCanvasHeight / 2;

        int newWidth = (int) mCanvasWidth / 2;
        thread.setSurfaceSize(newHeight, newWidth);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The gradient is built from the view size, which is known once the surface exists.
        radialGradient = new RadialGradient(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f,
                getResources().getColor(R.color.rainbow_green),
                0,
                Shader.TileMode.CLAMP);
        paint.setColor(Color.BLACK);
        mainPaint = new Paint();
        visible = true;
        // surfaceDestroyed releases the sampler and nulls it, so each new surface creates and
        // starts a fresh sampler.
        if (audioSampler == null) {
            audioSampler = new AudioSampler(1, resolution, 0);
        }
        audioSampler.start();
        getData();
        // A new thread is created on every surfaceCreated, so each surface lifecycle runs its own
        // thread.
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (audioSampler != null) {
            audioSampler.stop();
            audioSampler.release();
            audioSampler = null;
        }
        try {
            // Stop the loop first, then join, so this waits until the thread has finished before
            // the surface goes away.
            thread.setRunning(false);
            thread.join();
        } catch (InterruptedException e) {
        }

    }


    public static final int SIDES = 6;

    /**
     * Builds the hexagon for rect into the shared hexagon path, centred on the rect's center and
     * sized from its shorter side.
     */
    public void computeHex(Rect rect) {
        // onDraw's boxes place top 40 pixels below bottom, so height() is -40. For the right-hand
        // boxes, whose width is positive, min picks -40 and the radius becomes -10. Mirrored boxes
        // have a negative width as well, so the more negative of the two wins.
        int shorterSide = Math.min(rect.width(), rect.height());
        int centerX = rect.centerX();
        int centerY = rect.centerY();


        //Get the new hexagon path
        hexagon.reset();
        // Copies temporal into hexagon; the next createHexagon call resets temporal, but hexagon
        // keeps this shape.
        hexagon.addPath(createHexagon(shorterSide, centerX, centerY));
    }


    /**
     * Traces six vertices at 0°, 60°, … 300° around the center, at a quarter of shorterSide. A
     * negative radius places every vertex on the opposite side of the center, which yields the
     * same hexagon traced from the opposite vertex.
     */
    private Path createHexagon(int shorterSide, int centerX, int centerY) {

        //Find the radius
        int radius = shorterSide / 4;


        // Reuse the temporal path
        temporal.reset();


        // Compute the vertices
        float x, y, angle;

        //First point
        angle = (float) (0 * (2.0f * Math.PI / SIDES));
        x = centerX + (float) Math.cos(angle) * radius;
        y = centerY + (float) Math.sin(angle) * radius;

        temporal.moveTo(x, y);

        //get the other vertices
        for (int i = 1; i < SIDES; i++) {
            // With shorterSide 40 (radius 10), the vertices are (cx+10, cy), (cx+5, cy+8.66),
            // (cx−5, cy+8.66), (cx−10, cy), (cx−5, cy−8.66) and (cx+5, cy−8.66).
            angle = (float) (i * (2.0d * Math.PI / SIDES));
            x = centerX + (float) Math.cos(angle) * radius;
            y = centerY + (float) Math.sin(angle) * radius;
            temporal.lineTo(x, y);
        }

        //Close the path
        temporal.close();


        // Returns the shared scratch path rather than a new one, so callers must copy it before
        // calling again.
        return temporal;
    }

}
