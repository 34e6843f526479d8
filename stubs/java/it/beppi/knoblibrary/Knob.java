// Stand-in for Knob (it.beppi.knoblibrary): a rotary knob View with numberOfStates positions; a touch turns it
// to the state at the touch's angle (clockwise from the top) and tells the OnStateChanged listener.
package it.beppi.knoblibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Knob extends View {

    public interface OnStateChanged {
        void onState(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfStates = 6;
    private int state;
    private int circularIndicatorColor = Color.BLACK;
    private int selectedStateMarkerColor = Color.BLACK;
    private int stateMarkersAccentColor = Color.BLACK;
    private int stateMarkersColor = Color.BLACK;
    private OnStateChanged onStateChanged;

    public Knob(Context context) {
        super(context);
    }

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfStates(int numberOfStates) {
        this.numberOfStates = Math.max(1, numberOfStates);
        if (state >= this.numberOfStates) state = this.numberOfStates - 1;
        invalidate();
    }

    /** Sets the state (kept within 0..numberOfStates-1) without calling the listener. */
    public void setState(int state) {
        this.state = Math.max(0, Math.min(numberOfStates - 1, state));
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setCircularIndicatorColor(int color) {
        circularIndicatorColor = color;
        invalidate();
    }

    public void setSelectedStateMarkerColor(int color) {
        selectedStateMarkerColor = color;
        invalidate();
    }

    public void setStateMarkersAccentColor(int color) {
        stateMarkersAccentColor = color;
        invalidate();
    }

    public void setStateMarkersColor(int color) {
        stateMarkersColor = color;
        invalidate();
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        if (r <= 0) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.08f);
        paint.setColor(stateMarkersColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(stateMarkersAccentColor);
        canvas.drawCircle(cx, cy, r * 0.5f, paint);
        double a = Math.toRadians(360.0 * state / numberOfStates);
        float ex = cx + (float) Math.sin(a) * r;
        float ey = cy - (float) Math.cos(a) * r;
        paint.setColor(circularIndicatorColor);
        canvas.drawLine(cx, cy, ex, ey, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedStateMarkerColor);
        canvas.drawCircle(ex, ey, r * 0.1f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        double dx = event.getX() - getWidth() / 2.0;
        double dy = event.getY() - getHeight() / 2.0;
        double degrees = Math.toDegrees(Math.atan2(dx, -dy)); // 0 at the top, clockwise
        if (degrees < 0) degrees += 360;
        int newState = Math.min(numberOfStates - 1, (int) (degrees / 360.0 * numberOfStates));
        if (newState != state) {
            state = newState;
            invalidate();
            if (onStateChanged != null) onStateChanged.onState(newState);
        }
        return true;
    }
}
