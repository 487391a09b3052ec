/*
 * Image view that can clip a bitmap drawable to a rounded rectangle and can install a drawable
 * with a hand-computed centre-crop matrix. With a positive radius, onDraw opens an offscreen layer
 * and fills a rounded rectangle in the background colour. It then switches the drawable's own
 * paint to SRC_IN while the base class draws, so only pixels inside the rectangle survive, and
 * afterwards restores the paint mode and the layer. setDrawable reads the current view size, so
 * its matrix is right only after layout.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TranslationImageView extends ImageView {
    private int imageLeft;
    private int viewWidth;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private int cornerRadius;
    private int backgroundColor;
    private RectF mRectF = new RectF();

    public TranslationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerPix(int cornerPix) {
        cornerRadius = cornerPix;
    }

    public void setBackgroudColor(int backgroudColor) {
        backgroundColor = backgroudColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0 && !isInEditMode()) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Paint paint = ((BitmapDrawable) drawable).getPaint();

                // backgroundColor holds a colour resource id that is resolved on each draw; 0
                // falls back to white.
                int bckcolor = backgroundColor != 0 ? this.getResources().getColor(backgroundColor)
                        : Color.WHITE;

                mRectF.left = 0;
                mRectF.top = 0;
                mRectF.right = this.getWidth();
                mRectF.bottom = this.getHeight();

                // The layer isolates the rounded rectangle from whatever lies behind the view, so
                // SRC_IN composites the image against the rectangle alone.
                int saveCount = canvas.saveLayer(mRectF, null, Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);

                paint.setColor(bckcolor);
                canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, paint);

                Xfermode originalXfermode = paint.getXfermode();

                // The drawable draws with this same paint inside super.onDraw, so the mode applies
                // to the image bitmap.
                paint.setXfermode(xfermode);

                super.onDraw(canvas);

                // Restoring the mode keeps the shared paint from clipping later draws of this
                // drawable.
                paint.setXfermode(originalXfermode);
                canvas.restoreToCount(saveCount);
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 自己计算drawable的平移
     * 
     * @param drawable
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null)
            return;

        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        float scale;
        float dx = 0, dy = 0;

        int width = this.getWidth();
        int height = this.getHeight();
        // Compares aspect ratios without division; a relatively wider image is scaled to fit the
        // height and shifted horizontally. Example: a 200×100 image in a 100×100 view gives scale
        // 1.0 and dx = -50 + 0.5 = -49.5, cropping about 50 pixels from each side, with the 0.5
        // rounding the offset.
        if (dWidth * height > width * dHeight) {
            scale = (float) height / (float) dHeight;
            dx = (width - dWidth * scale) * 0.5f + 0.5f;
        } else {
            scale = (float) width / (float) dWidth;
            dy = (height - dHeight * scale) * 0.5f + 0.5f;
        }

        // 记录图片左平移
        imageLeft = (int) (-dWidth * scale);
        // 记录可使用view原始宽度
        viewWidth = width;

        // The image matrix only affects drawing while the scale type is MATRIX.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        this.setImageMatrix(matrix);

        super.setImageDrawable(drawable);
    }
}
