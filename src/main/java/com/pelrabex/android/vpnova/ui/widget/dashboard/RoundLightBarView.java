/*
 * Draws a full ring over the view's image, stroked with a sweep gradient that fades from
 * transparent to red. onSizeChanged derives viewSize and the center from the width, and setWidth
 * can replace viewSize. onDraw rebuilds the gradient and arc from these values on each pass. Every
 * draw advances startAngle by one degree, so the red end turns only as often as the view is
 * redrawn.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvitia.util.DisplayUtil;

public class RoundLightBarView extends ImageView {

    private Context mContext;
    private int viewSize;
    SweepGradient sweepGradient;
    private Paint paint;

    private int centerX, centerY;

    /**
     * Angle in degrees where both the arc and the gradient's transparent end begin; onDraw
     * advances it and keeps it below 360.
     */
    private int startAngle = 120;

    private float inset;
    private int strokeWidth;

    public RoundLightBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLightBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        inset = DisplayUtil.dp2px(10.0f);
        strokeWidth = DisplayUtil.dp2px(3.0f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        //设置混合模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Replaces the size used for the arc bounds only. centerX and centerY keep their onSizeChanged
     * values, and the next size change overwrites viewSize again.
     */
    public void setWidth(int viewSize) {
        this.viewSize = viewSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Forces anti-aliasing and bitmap filtering on for the drawing that follows on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //渐变从透明过渡到红色
        int[] colors = {Color.TRANSPARENT, Color.parseColor("#fc1d4c")};
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        //SweepGradient默认从0度开始渐变，旋转渐变的matrix，使渐变从圆弧的起始角度开始
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        paint.setShader(sweepGradient);
        // The bounds shrink by strokeWidth + inset on every side. For example, with strokeWidth 9
        // and inset 30 on a 300 px view, the oval spans 39 to 261 on both axes. A sweep of 360
        // closes the ring at startAngle.
        canvas.drawArc(new RectF(0 + strokeWidth + inset, 0 + strokeWidth + inset, viewSize - strokeWidth - inset, viewSize - strokeWidth - inset), startAngle, 360, false, paint);

        // At 359 the step reaches 360 and resets to 1, so after the first wrap the angle runs
        // 1..359.
        startAngle++;
        if (startAngle == 360) {
            startAngle = 1;
        }

        //构建与圆弧相同的路径，未被绘制
        Path path = new Path();
        path.addArc(new RectF(0 + strokeWidth + inset, 0 + strokeWidth + inset, viewSize - strokeWidth - inset, viewSize - strokeWidth - inset), startAngle, 360);
    }

    /**
     * 控件大小变化时会调用该方法
     * 这里我们根据尺寸变化对中心位置进行了运算
     *
     * @param w    变化后的宽度
     * @param h    变化后的高度
     * @param oldW 变化前的宽度
     * @param oldH 变化前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Both center coordinates come from the width, so the ring assumes a square view. For w =
        // 300 the center is (150, 150) whatever h is.
        viewSize = w;

        centerX = viewSize / 2;
        centerY = viewSize / 2;
    }
}
