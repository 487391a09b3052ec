package com.nineoldandroids.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Stands in for View property animation on old platforms. It attaches itself to the view as a
 * zero-length Animation whose transformation carries the current property values.
 */
public final class AnimatorProxy extends Animation {
    /**
     * Build.VERSION.SDK is a string, so it is parsed. Below API 11 views lack these properties
     * natively.
     */
    public static final boolean IS_PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
    /**
     * Weak keys, so a cached proxy never keeps its view alive.
     */
    private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap();
    private final RectF mBounds = new RectF();
    private final Camera mCamera = new Camera();
    public float mAlpha = 1.0f;
    public float mPivotX;
    public float mPivotY;
    private final RectF mPrevBounds = new RectF();
    public float mRotationX;
    public float mRotationY;
    public float mRotationZ;
    public float mScaleX = 1.0f;
    public float mScaleY = 1.0f;
    private final Matrix mMatrix = new Matrix();
    public boolean mHasPivot;
    public float mTranslationX;
    public float mTranslationY;
    public final WeakReference<View> mView;

    public static AnimatorProxy wrap(View view) {
        AnimatorProxy animatorProxy = (AnimatorProxy) PROXIES.get(view);
        // A cached proxy is reused only while it is still the view's animation. Otherwise a new
        // proxy is attached, and its properties start from the defaults again.
        if (animatorProxy == null || animatorProxy != view.getAnimation()) {
            animatorProxy = new AnimatorProxy(view);
            PROXIES.put(view, animatorProxy);
        }
        return animatorProxy;
    }

    private AnimatorProxy(View view) {
        // Zero duration with fill-after keeps the final transformation applied on every draw.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.mView = new WeakReference(view);
    }

    public final void setTranslationX(float f) {
        if (this.mTranslationX != f) {
            // Old bounds are captured before the change, so the redraw covers both the old and the
            // new position.
            recordPrevBounds();
            this.mTranslationX = f;
            invalidateBounds();
        }
    }

    public final void setTranslationY(float f) {
        if (this.mTranslationY != f) {
            recordPrevBounds();
            this.mTranslationY = f;
            invalidateBounds();
        }
    }

    public final void recordPrevBounds() {
        View view = (View) this.mView.get();
        if (view != null) {
            calculateBounds(this.mPrevBounds, view);
        }
    }

    public final void invalidateBounds() {
        View view = (View) this.mView.get();
        if (view != null && view.getParent() != null) {
            RectF rectF = this.mBounds;
            calculateBounds(rectF, view);
            // Union with the previous bounds, then round outward below, so no partly covered pixel
            // is left stale.
            rectF.union(this.mPrevBounds);
            ((View) view.getParent()).invalidate((int) Math.floor(rectF.left), (int) Math.floor(rectF.top), (int) Math.ceil(rectF.right), (int) Math.ceil(rectF.bottom));
        }
    }

    private void calculateBounds(RectF rectF, View view) {
        rectF.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        Matrix matrix = this.mMatrix;
        matrix.reset();
        applyMatrix(matrix, view);
        this.mMatrix.mapRect(rectF);
        rectF.offset((float) view.getLeft(), (float) view.getTop());
        // Negative scale or rotation can flip the mapped rect. Swapping keeps left <= right and
        // top <= bottom for union and invalidate.
        if (rectF.right < rectF.left) {
            float f = rectF.right;
            rectF.right = rectF.left;
            rectF.left = f;
        }
        if (rectF.bottom < rectF.top) {
            float f2 = rectF.top;
            rectF.top = rectF.bottom;
            rectF.bottom = f2;
        }
    }

    private void applyMatrix(Matrix matrix, View view) {
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        boolean z = this.mHasPivot;
        // Without an explicit pivot, the view centre is the pivot.
        float f = z ? this.mPivotX : width / 2.0f;
        float f2 = z ? this.mPivotY : height / 2.0f;
        float f3 = this.mRotationX;
        float f4 = this.mRotationY;
        float f5 = this.mRotationZ;
        if (!(f3 == 0.0f && f4 == 0.0f && f5 == 0.0f)) {
            Camera camera = this.mCamera;
            camera.save();
            camera.rotateX(f3);
            camera.rotateY(f4);
            camera.rotateZ(-f5);
            camera.getMatrix(matrix);
            camera.restore();
            // The rotation is moved to pivot around (f, f2) instead of the origin.
            matrix.preTranslate(-f, -f2);
            matrix.postTranslate(f, f2);
        }
        f3 = this.mScaleX;
        f4 = this.mScaleY;
        if (!(f3 == 1.0f && f4 == 1.0f)) {
            matrix.postScale(f3, f4);
            // postScale scales about (0,0), and this shift puts the pivot back. For example, with
            // width 100, pivot 50 and scaleX 2, the shift is -(50/100)*(200-100) = -50, so x 50
            // maps to 100-50 = 50.
            matrix.postTranslate((-(f / width)) * ((f3 * width) - width), (-(f2 / height)) * ((f4 * height) - height));
        }
        // Translation is applied last, so it is in unscaled pixels.
        matrix.postTranslate(this.mTranslationX, this.mTranslationY);
    }

    @Override
    protected final void applyTransformation(float f, Transformation transformation) {
        View view = (View) this.mView.get();
        if (view != null) {
            // Once the view is collected, the transformation is left unchanged.
            transformation.setAlpha(this.mAlpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }
}
