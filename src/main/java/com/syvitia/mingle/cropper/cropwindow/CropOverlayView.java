/*
 * Interactive crop rectangle over a bitmap, whose four coordinates live in the Edge constants.
 * initCropWindow seeds them from bitmapRect. On ACTION_DOWN, onTouchEvent picks which edges, or
 * the whole window, follow the finger, and drag applies each move, then either keeps it or
 * restores the previous coordinates. onDraw reads the same coordinates. setBitmapRect and
 * setFixedAspectRatio both reseed the window, discarding the current crop.
 */
package com.syvitia.mingle.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvitia.mingle.cropper.cropwindow.edge.Edge;

/**
 * The crop window drawn over the image: the area outside it is dimmed, and dragging inside it
 * moves it while dragging near an edge or corner resizes it, always within bitmapRect. The window
 * itself is held by {@link Edge}.
 */
public class CropOverlayView extends View {
    /** 0: no guidelines, 1: guidelines while the window is touched, 2: always. */
    public int guidelines = 1;
    public boolean fixedAspectRatio = false;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /** aspectRatioX / aspectRatioY, kept by the window while fixedAspectRatio is set. */
    public float targetAspectRatio = 1f;
    public boolean initializedCropWindow = false;
    /** Where the bitmap is drawn; the window stays inside it. */
    public Rect bitmapRect = new Rect();

    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();
    private final Paint dimPaint = new Paint();
    /**
     * 24 dp and 40 dp in pixels: how close a touch must be to grab an edge, and the smallest
     * window side that drag accepts.
     */
    private final float touchRadius;
    private final float minLength;
    private boolean moveAll;
    /**
     * Indexed 0 left, 1 top, 2 right, 3 bottom; two entries are set together when a corner is
     * grabbed.
     */
    private final boolean[] pressed = new boolean[4];
    private float lastX, lastY;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minLength = 40 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(0xAAFFFFFF);
        dimPaint.setColor(0xB0000000);
    }

    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
        initCropWindow(bitmapRect);
        invalidate();
    }

    /**
     * Places the window inside rect: 10% in from each side, or with a fixed aspect ratio the
     * largest window of that ratio, centred.
     */
    public void initCropWindow(Rect rect) {
        float left = rect.left + rect.width() * 0.1f;
        float top = rect.top + rect.height() * 0.1f;
        float right = rect.right - rect.width() * 0.1f;
        float bottom = rect.bottom - rect.height() * 0.1f;
        // An empty rect keeps the 10% inset window. E.g. a rect 0..800 by 0..600 at ratio 1 gives
        // width min(800, 600) = 600 and height 600, so left 100, right 700, top 0, bottom 600.
        if (fixedAspectRatio && rect.width() > 0 && rect.height() > 0) {
            float width = Math.min(rect.width(), rect.height() * targetAspectRatio);
            float height = width / targetAspectRatio;
            left = rect.exactCenterX() - width / 2;
            right = left + width;
            top = rect.exactCenterY() - height / 2;
            bottom = top + height;
        }
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        initializedCropWindow = true;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        initCropWindow(bitmapRect);
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        if (guidelines < 0 || guidelines > 2) {
            throw new IllegalArgumentException("Guideline value must be set between 0 and 2. See documentation.");
        }
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, t, dimPaint);
        canvas.drawRect(bitmapRect.left, b, bitmapRect.right, bitmapRect.bottom, dimPaint);
        canvas.drawRect(bitmapRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, bitmapRect.right, b, dimPaint);
        boolean touched = moveAll || pressed[0] || pressed[1] || pressed[2] || pressed[3];
        if (guidelines == 2 || (guidelines == 1 && touched)) {
            // i = 1 and 2 split the window into thirds, e.g. left 0 and right 300 give lines at x
            // 100 and 200.
            for (int i = 1; i < 3; i++) {
                float x = l + (r - l) * i / 3, y = t + (b - t) * i / 3;
                canvas.drawLine(x, t, x, b, guidelinePaint);
                canvas.drawLine(l, y, r, y, guidelinePaint);
            }
        }
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
                float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
                boolean inY = y > t - touchRadius && y < b + touchRadius;
                boolean inX = x > l - touchRadius && x < r + touchRadius;
                pressed[0] = inY && Math.abs(x - l) < touchRadius;
                pressed[1] = inX && Math.abs(y - t) < touchRadius;
                // Right and bottom are taken only when left or top was not, so in a window
                // narrower than the touch area the left or top edge wins.
                pressed[2] = inY && !pressed[0] && Math.abs(x - r) < touchRadius;
                pressed[3] = inX && !pressed[1] && Math.abs(y - b) < touchRadius;
                // Moving the whole window needs a touch strictly inside it and away from every
                // edge.
                moveAll = !(pressed[0] || pressed[1] || pressed[2] || pressed[3]) && x > l && x < r && y > t && y < b;
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false for a down outside the window lets the gesture go to other
                // views, and this view gets no further events of it.
                return moveAll || pressed[0] || pressed[1] || pressed[2] || pressed[3];
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                // The last position advances even when drag refuses the step, so a refused
                // distance is not carried into the next move.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveAll = false;
                pressed[0] = pressed[1] = pressed[2] = pressed[3] = false;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Moves the window, or the pressed edges, by dx/dy. A step that would take the window out of
     * bitmapRect, below the minimum size or off its fixed ratio is not taken.
     */
    private void drag(float dx, float dy) {
        // Relies on values() indexing matching pressed and old: even indexes are the left and
        // right edges, moved by dx, and odd ones are top and bottom, moved by dy.
        Edge[] edges = Edge.values();
        float[] old = new float[4];
        for (int i = 0; i < 4; i++) {
            old[i] = edges[i].getCoordinate();
            boolean horizontal = i % 2 == 0;
            if (pressed[i]) {
                edges[i].setCoordinate(old[i] + (horizontal ? dx : dy));
            }
        }
        // The deltas are clamped so the window stops flush, e.g. left 10 over bitmap left 0 with
        // dx -25 gives max(-10, -25) = -10. The size does not change, so no size check follows.
        if (moveAll) {
            // The whole window slides up to the bitmap's sides.
            dx = Math.max(bitmapRect.left - old[0], Math.min(bitmapRect.right - old[2], dx));
            dy = Math.max(bitmapRect.top - old[1], Math.min(bitmapRect.bottom - old[3], dy));
            Edge.LEFT.setCoordinate(old[0] + dx);
            Edge.RIGHT.setCoordinate(old[2] + dx);
            Edge.TOP.setCoordinate(old[1] + dy);
            Edge.BOTTOM.setCoordinate(old[3] + dy);
            return;
        }
        if (fixedAspectRatio) {
            if (pressed[0] || pressed[2]) {
                // With a side edge dragged, the height follows the width: the top edge moves when
                // it is also held, otherwise the bottom; e.g. width 160 at ratio 2 puts the bottom
                // 80 below the top.
                Edge moved = pressed[1] ? Edge.TOP : Edge.BOTTOM;
                float height = Edge.getWidth() / targetAspectRatio;
                moved.setCoordinate(moved == Edge.TOP ? Edge.BOTTOM.getCoordinate() - height : Edge.TOP.getCoordinate() + height);
            } else {
                // With only top or bottom dragged, the right edge follows the new height, e.g.
                // height 90 at ratio 2 puts it 180 right of the left edge.
                Edge.RIGHT.setCoordinate(Edge.LEFT.getCoordinate() + Edge.getHeight() * targetAspectRatio);
            }
        }
        boolean inside = Edge.LEFT.getCoordinate() >= bitmapRect.left && Edge.TOP.getCoordinate() >= bitmapRect.top
                && Edge.RIGHT.getCoordinate() <= bitmapRect.right && Edge.BOTTOM.getCoordinate() <= bitmapRect.bottom;
        // The whole step is undone rather than clamped, so a fast drag past a limit leaves the
        // edges where they were before the move.
        if (!inside || Edge.getWidth() < minLength || Edge.getHeight() < minLength) {
            for (int i = 0; i < 4; i++) {
                edges[i].setCoordinate(old[i]);
            }
        }
    }
}
