/*
 * Draws a background filled with a vertical two-color gradient whose top edge is a curve. The
 * colors and curve height come from styled attributes in the constructor. onMeasure stores the
 * size and clears the cached shape. onDraw rebuilds the path on every draw, but rebuilds the shape
 * and gradient only after a new measure.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syvitia.util.DisplayUtil;
import com.pelrabex.android.vpnova.AppResources;

public class ArcBackgroundView extends View {
    @ColorInt
    private int startColor;
    @ColorInt
    private int endColor;
    @Dimension
    private int curveHeight;
    
    private Path path;
    private int viewWidth;
    private int viewHeight;
    
    private int[] gradientColors;
    private PathShape pathShape;
    private LinearGradient gradient;
    private ShapeDrawable shapeDrawable;
    
    public ArcBackgroundView(Context context) {
        this(context, null);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read by index: 0 is the start color, 1 the curve height in pixels, 2 the
        // end color. Missing colors stay 0 and a missing height is 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ArcBackgroundView);
        endColor = a.getColor(2,endColor);
        startColor = a.getColor(0,startColor);
        curveHeight = a.getDimensionPixelOffset(1,0);
        path = new Path();
        a.recycle();
        // The gradient colors are fixed here and do not change after construction.
        gradientColors = new int[]{startColor,endColor};
        shapeDrawable = new ShapeDrawable();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored, not the measured sizes.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        pathShape = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The left edge starts 110 dp down and the curve ends 70 dp down on the right. The control
        // point sits at a quarter of the width and twice curveHeight; for example, width 1080 and
        // curveHeight 40 give (270, 80).
        path.moveTo(0,DisplayUtil.dp2px(110.0F));
        path.quadTo(viewWidth /4,curveHeight*2,viewWidth, DisplayUtil.dp2px(70.0F));
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0,viewHeight);
        path.close();
        // Built on the first draw after a measure, so the shape and gradient follow the size
        // measured last.
        if (pathShape == null) {
            pathShape = new PathShape(path,viewWidth, viewHeight);
            // The gradient runs from startColor at the top to endColor at the bottom and is
            // clamped beyond those edges.
            gradient = new LinearGradient(0, 0, 0, viewHeight, gradientColors, null, Shader.TileMode.CLAMP);
        }
        shapeDrawable.setShape(pathShape);
        shapeDrawable.setBounds(0, 0, viewWidth, viewHeight);
        shapeDrawable.getPaint().setShader(gradient);
        shapeDrawable.draw(canvas);
    }
}
