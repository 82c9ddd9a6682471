/*
 * Custom view that draws the playback position as three stacked rectangles and, when focused, a
 * circle. The values are plain ints that are not clamped when set, and each setter invalidates so
 * the next draw uses it. The geometry is derived in onDraw from the focus state, the padding and
 * the density-scaled sizes set in the constructor.
 */
package ua.lormelor.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat progress bar: a background track, the buffered (secondary) part, the played part and a knob
 * at the played end. While focused the track grows to activeBarHeight and the knob is drawn.
 */
public class SeekBar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int max;
    private int progress;
    private int secondaryProgress;
    private int barHeight;
    private int activeBarHeight;
    private int activeRadius;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels: at a density of 2.0 the bar is 8 px, the
        // focused bar 12 px and the knob radius 16 px.
        float density = getResources().getDisplayMetrics().density;
        barHeight = (int) (4 * density);
        activeBarHeight = (int) (6 * density);
        activeRadius = (int) (8 * density);
        bgPaint.setColor(Color.GRAY);
        secondaryPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.WHITE);
        knobPaint.setColor(Color.WHITE);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        invalidate();
    }

    public int getActiveBarHeight() {
        return activeBarHeight;
    }

    public void setActiveBarHeight(int activeBarHeight) {
        this.activeBarHeight = activeBarHeight;
        invalidate();
    }

    public int getActiveRadius() {
        return activeRadius;
    }

    public void setActiveRadius(int activeRadius) {
        this.activeRadius = activeRadius;
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setKnobColor(int color) {
        knobPaint.setColor(color);
        invalidate();
    }

    /**
     * With max at 0, onDraw shows only the background track until a new max is given.
     */
    public void reset() {
        max = 0;
        progress = 0;
        secondaryProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean active = isFocused();
        float height = active ? activeBarHeight : barHeight;
        // When focused, the track is inset by the knob radius at both ends, so a knob at 0 or at
        // max stays inside the view.
        float left = getPaddingLeft() + (active ? activeRadius : 0);
        float right = getWidth() - getPaddingRight() - (active ? activeRadius : 0);
        float centerY = getHeight() / 2f;
        float top = centerY - height / 2f;
        float bottom = centerY + height / 2f;
        float width = right - left;

        canvas.drawRect(left, top, right, bottom, bgPaint);
        // This check prevents a division by zero; min caps each value at max, so a fill never runs
        // past the right end.
        if (max > 0) {
            float secondaryEnd = left + width * Math.min(secondaryProgress, max) / max;
            // For a track 200 px wide, max 100 and progress 25, progressEnd is left + 200 * 25 /
            // 100 = left + 50.
            float progressEnd = left + width * Math.min(progress, max) / max;
            // Secondary is drawn before progress, so the played part paints over the buffered part
            // where they overlap.
            canvas.drawRect(left, top, secondaryEnd, bottom, secondaryPaint);
            canvas.drawRect(left, top, progressEnd, bottom, progressPaint);
            if (active) {
                canvas.drawCircle(progressEnd, centerY, activeRadius, knobPaint);
            }
        }
    }
}
