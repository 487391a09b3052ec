/*
 * Custom view that draws a progress ring with percentage text. setProgress stores the value, asks
 * resetVisibility to hide the view at or past max, and redraws. onSizeChanged fits a square ring
 * into the view, and onDraw sweeps an arc in proportion to progress, drawing nothing when disabled
 * or negative.
 */
package com.syvitia.imageshow.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage
 * in its middle. It hides itself once the progress is complete.
 */
public class CircularProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;
    /**
     * Nothing else assigns max, so it stays 100 and the percentage equals the clamped progress.
     */
    private int max = 100;
    private boolean progressEnabled = true;
    private boolean rateTextEnabled = true;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.rgb(0x2E, 0x9B, 0xF0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        // Centres a square of the shorter side and insets it by half the stroke so the ring is not
        // clipped, e.g. 200x100 with a 6 px stroke gives (53, 3, 147, 97).
        ring.set((w - size) / 2 + inset, (h - size) / 2 + inset, (w + size) / 2 - inset, (h + size) / 2 - inset);
    }

    /**
     * Called with the visibility that the new progress asks for: GONE once complete.
     */
    protected void resetVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        resetVisibility(progress >= max ? View.GONE : View.VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void enableProgress(boolean enabled) {
        progressEnabled = enabled;
        invalidate();
    }

    public void setEnableRateText(boolean enabled) {
        rateTextEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressEnabled || progress < 0) {
            return;
        }
        int done = Math.min(progress, max);
        // -90 degrees is twelve o'clock; e.g. progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(ring, -90, 360f * done / max, false, ringPaint);
        if (rateTextEnabled) {
            // ascent is negative, so subtracting the average of descent and ascent from the centre
            // puts the baseline where the text sits vertically centred.
            float y = ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(done * 100 / max + "%", ring.centerX(), y, textPaint);
        }
    }
}
