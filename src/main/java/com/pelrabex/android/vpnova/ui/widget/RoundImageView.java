/*
 * Shows the image as a circle in a square view. onMeasure makes the view square using the smaller
 * side. onDraw paints a circle filled with the drawable's bitmap, scaled so the bitmap's shorter
 * side equals the diameter.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    //位图缩放到圆直径的比例
    private float scale;
    //圆的半径
    private int radius;
    //画笔
    private Paint mPaint;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //在onMeasure方法里面取出最小值并且把这个值赋给半径。
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minValue = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = minValue / 2;
        setMeasuredDimension(minValue, minValue);
    }


    //改写draw方法，去掉超过的部分。
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the ImageView's own drawing never happens; only the
        // circle is painted, and nothing at all when there is no drawable.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        //拿到drawable传给BitmapShader
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap b = null;
        // A BitmapDrawable's bitmap is used directly; any other drawable is rendered into a new
        // bitmap at its intrinsic size, or at the view's size when it has none (a color).
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个dstbmp位图,将于它上面作画
            Canvas canvas2 = new Canvas(b); // 初始化canvas画布
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas2);

        }
        // The bitmap is anchored at the top left, so the excess of the longer side is cut at the
        // right or bottom. Example: a 200x300 bitmap in a 100 px view gives radius 50 and scale
        // 0.5, a 100x150 image whose top 100 rows fill the circle.
        BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //拿到bitmap宽或高的小值
        scale = (radius * 2.0f) / Math.min(b.getHeight(), b.getWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(bitmapShader);
        canvas.drawCircle(radius,radius,radius,mPaint);
    }
}
