/*
 * Image button that loads a URL through ImageShow with a placeholder, registers itself as the
 * Glide listener, and picks the scale type from the load result. CENTER is used for the
 * placeholder, a failure or an empty model while fallbackScaleType is -1, and CENTER_CROP once a
 * real image from a non-empty model arrives. Pressing swaps in a shared tint color filter. When a
 * positive corner radius is set, onDraw replaces normal drawing with a rounded copy of the
 * drawable's bitmap stretched over the whole view.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.widget.PressedDrawable;
import com.syvitia.widget.PressedImageButton;
import com.vpnova.pro.android.R;

public class PressedImageView extends PressedImageButton implements RequestListener {
    /**
     * Color filter applied while pressed and cleared on release by setTint.
     */
    ColorFilter tintFilter = PressedDrawable.pressedColorFilter;
    private int fallbackScaleType = -1;
    private int cornerRadius = 0;
    private Paint paint;
    private int mBackgroundColor;

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.color_avatar_backgroud);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.color_avatar_backgroud);
    }

    @Override
    protected void setTint(boolean pressed) {
        setColorFilter(pressed ? tintFilter : null);
    }

    public void setCornerPix(int cornerPix) {
        cornerRadius = cornerPix;
    }

    public void setImage(String url) {
        ImageShow.getInstance()
                .displayImage(getContext(), url, this,
                        R.drawable.ic_not_loaded_game, this);
        // CENTER is set right away so the placeholder is not scaled; onResourceReady later
        // switches to CENTER_CROP for a real image.
        if (fallbackScaleType == -1) {
            setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (cornerRadius > 0 && drawable != null) {
            // The rounded path reads the bitmap from the drawable, so it needs a BitmapDrawable
            // whenever a corner radius is set.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            // The radius is in bitmap pixels, not view pixels: a 200-pixel-wide bitmap in a
            // 100-pixel view with radius 10 shows corners of about 5.
            float roundPx = cornerRadius;
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(outputBitmap);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);

            drawCanvas.drawARGB(0, 0, 0, 0);
            paint.setColor(mBackgroundColor);
            drawCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps the bitmap only where the rounded rectangle was drawn, scaled by that
            // rectangle's alpha, so mBackgroundColor contributes only its alpha, not its hue.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawCanvas.drawBitmap(bitmap, rect, rect, paint);

            Rect dst = new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());

            Rect cdst = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN mode so the final copy onto the view canvas draws normally.
            paint.reset();
            // Stretches the result to the full view size, ignoring the scale type and image
            // matrix.
            canvas.drawBitmap(outputBitmap, dst, cdst, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if (fallbackScaleType == -1) {
            setScaleType(ImageView.ScaleType.CENTER);
        }
        // Returning false lets Glide go on with its own handling of the request.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // A null or empty model means the placeholder stands in for a missing URL, so it keeps the
        // unscaled CENTER type.
        if (model == null || TextUtils.isEmpty(model.toString())) {
            if (fallbackScaleType == -1) {
                setScaleType(ImageView.ScaleType.CENTER);
            }
        } else {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (resource != null) {
            // The background is removed once an image arrives.
            setBackgroundDrawable(null);
        }
        return false;
    }
}
