/*
 * Draws an avatar clipped to a rounded rectangle, can reserve extra width for a border, and loads
 * remote avatars through an image helper using Glide request options. The constructor reads the
 * radius and border attributes. setFrame derives the drawing rectangle and the shader matrix from
 * the current size. onDraw fills the rounded rectangle with the bitmap through a BitmapShader, or
 * draws a background colour with the placeholder centred on it. The Glide listener callbacks
 * record which URL last loaded successfully, and that record decides both the drawing branch and
 * whether the next load shows a placeholder.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvitia.app.framework.wl.AttrIds;
import com.syvitia.imageshow.ImageShow;
import com.vpnova.pro.android.R;

/*
 * 圆角头像ImageView，支持边框模式
 */
public class AvatarImageView extends ImageView implements RequestListener {
    private static RequestOptions emptyOptions;
    private static RequestOptions borderOptions;
    private static RequestOptions circleOptions;
    private static RequestOptions fitOptions;
    private static RequestOptions centerCropOptions;
    private static RequestOptions roundOptions;
    private static RequestOptions roundOptions1;
    private static RequestOptions errorOptions;
    /**
     * Built lazily on the first setAvatar(String) call and shared by every instance because they
     * are static. The placeholder variant also shows the default contact drawable while a load is
     * running.
     */
    private static RequestOptions placeholderOptions;
    private static RequestOptions defaultOptions;

    /**
     * Holds the URL of the last successful load. It is cleared on a failed load and when a
     * different URL is requested.
     */
    private String avatarUrl;

    // 圆角半径
    private int cornerRadius;

    // 边框宽度和内边距
    private int borderWidth;
    private int borderPadding;
    // 边框宽度的中间值
    private int halfBorderWidth;
    // 边框模式
    private int borderMode = -2;

    // 当前的view矩形
    private RectF mRectF = new RectF();

    private Paint mPaint;
    private BitmapShader bitmapShader;
    private Bitmap lastBitmap;
    private long lastUpdateTime = 0;
    private int mBackgroundColor;
    private Matrix shaderMatrix = new Matrix();

    /**
     * Set to false by setAvatar(int), so that onDraw treats a resource image as real content even
     * though no URL is recorded.
     */
    private boolean loadFromUrl = true;

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.AvatarStyleable.attrs);

        // The radius defaults to the avatar_radius_corners dimension. A radius of 0 or less makes
        // onDraw fall back to plain ImageView drawing.
        cornerRadius = (int) a.getDimension(AttrIds.AvatarStyleable.cornerRadius, getContext().getResources().getDimension(R.dimen.avatar_radius_corners));
        // 边框宽度
        borderWidth = a.getDimensionPixelSize(AttrIds.AvatarStyleable.borderWidth, 0);
        // 边框模式
        borderMode = a.getInt(AttrIds.AvatarStyleable.borderMode, -2);
        // 边框padding
        borderPadding = a.getDimensionPixelSize(AttrIds.AvatarStyleable.borderPadding, 0);
        a.recycle();

        if (borderWidth > 0) {
            // Integer division, so a border width of 5 gives a half width of 2.
            halfBorderWidth = borderWidth / 2;
        }
        // With CENTER_CROP, ImageView builds an image matrix that scales the bitmap to fill the
        // view; setFrame copies that matrix into the shader.
        setScaleType(ScaleType.CENTER_CROP);

        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.color_avatar_backgroud);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius
     */
    public void setCornerPix(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        postInvalidate();
    }

    public void setAvatar(int resId) {
        loadFromUrl = false;
        setImageResource(resId);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the cached bitmap and shader means the next onDraw builds a new shader, because
        // lastBitmap no longer matches.
        lastBitmap = null;
        bitmapShader = null;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final boolean ret = super.setFrame(l, t, r, b);

        // super.setFrame runs first so that the image matrix already reflects the new size when it
        // is copied.
        shaderMatrix.set(getImageMatrix());

        mRectF.left = getPaddingLeft();
        mRectF.top = getPaddingTop();
        mRectF.right = getWidth() - getPaddingRight();
        mRectF.bottom = getHeight() - getPaddingBottom();

        if (borderWidth > 0) {
            // Mode -1 trims half the border from both sides. Mode -2 trims it only from the right
            // and shifts the shader left by a quarter of the border. For example, a width of 100
            // with a border of 8 in mode -2 gives a rectangle from 0 to 96 and a shift of 2 px.
            if (borderMode == -1) {
                mRectF.left += halfBorderWidth;
                mRectF.right -= halfBorderWidth;
            } else if (borderMode == -2) {
                mRectF.right -= halfBorderWidth;
                shaderMatrix.postTranslate(-halfBorderWidth / 2f, 0);
            }
        }

        return ret;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0 || isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        final Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is drawn only when a URL has loaded or the image came from a resource;
            // otherwise the placeholder style is used.
            if (!TextUtils.isEmpty(avatarUrl) || !loadFromUrl) {
                final Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                // The shader is rebuilt only when the drawable holds a different bitmap instance.
                if (lastBitmap != b) {
                    bitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    lastBitmap = b;
                }
                final BitmapShader shader = bitmapShader;

                shader.setLocalMatrix(shaderMatrix);
                mPaint.setShader(shader);
                // An opaque colour, so the shader is painted at full alpha.
                mPaint.setColor(Color.WHITE);

                canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
            } else {
                // The shader is cleared so that the background fill is a solid colour and not the
                // old bitmap.
                lastBitmap = null;
                bitmapShader = null;
                mPaint.setShader(null);
                mPaint.setColor(mBackgroundColor);

                // 先画背景色，再将默认图居中绘制
                canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);

                final Rect db = drawable.getBounds();
                // These offsets centre the drawable's bounds in the rectangle. For example, a
                // 96x100 rectangle with 48x48 bounds gives dx 24 and dy 26.
                final float dx = (mRectF.width() - db.width()) / 2;
                final float dy = (mRectF.height() - db.height()) / 2;
                canvas.save();
                canvas.translate(dx, dy);
                drawable.draw(canvas);
                canvas.restore();
            }
        } else {
            super.onDraw(canvas);
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a border, or in mode -3, the normal ImageView size is kept.
        if (borderWidth <= 0 || borderMode == -3) {
            return;
        }
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // The layout height serves as both the base width and the height. A height of 40 with
            // a border of 6 measures 43x40 in mode -2 and 46x40 in other modes. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they keep super's size.
            final int width = params.height;
            if (width <= 0) {
                return;
            }
            setMeasuredDimension(((borderMode == -2) ? halfBorderWidth : borderWidth) + width, width);
        }
    }

    /**
     * 居中裁剪并自动磁盘缓存的加载选项
     *
     * @return
     */
    private static RequestOptions getEmpDisplayImageOptions() {
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * 头像异常
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Clearing the URL sends onDraw down the placeholder branch and makes the next setAvatar
        // show a placeholder. Returning false leaves the error drawable to Glide.
        avatarUrl = null;
        return false;
    }

    public void setAvatar(String uri) {
        loadFromUrl = true;
        Context context = getContext();
        // A placeholder is used unless this exact URL has already loaded, so reloading the same
        // avatar keeps the current image on screen.
        boolean needPlaceHolder = !(avatarUrl != null && avatarUrl.equals(uri));
        RequestOptions options = needPlaceHolder ?
                placeholderOptions = placeholderOptions == null ? createRequestOptions(3, true) : placeholderOptions
                : defaultOptions == null ? defaultOptions = createRequestOptions(3, false) : defaultOptions;
        // When the URL changes, clearing it makes onDraw show the fallback style until the new
        // load succeeds.
        if (avatarUrl != null && !avatarUrl.equals(uri)) {
            avatarUrl = null;
        }
        ImageShow.getInstance().displayImage(context, uri, this, options, this);
    }

    private static RequestOptions createRequestOptions(int type, boolean hasPlaceHolder) {
        // Both the error image and the optional placeholder use the default contact drawable.
        // Loads run at high priority with automatic disk caching.
        RequestOptions options = new RequestOptions().centerCrop();
        //设置默认加载图片
        options.error(R.drawable.ic_contact_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (hasPlaceHolder) {
            options.placeholder(R.drawable.ic_contact_default);
        }
        return options;
    }

    /**
     * 头像加载成功
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The model is cast to String, so loads must be started with String URIs. Returning false
        // lets Glide set the image on the view.
        this.avatarUrl = (String) model;
        return false;
    }
}
