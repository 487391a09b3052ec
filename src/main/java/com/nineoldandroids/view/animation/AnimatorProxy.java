/*
 * Emulates view transform properties (translation, scale, rotation, pivot, alpha) by attaching
 * itself to a view as an Animation with zero duration and fill-after, whose transformation is
 * rebuilt from its fields on every draw. wrap gives out one proxy per view and caches it weakly.
 * The translation setters record the old on-screen bounds, change the field, then invalidate the
 * union of old and new bounds in the parent. calculateBounds and applyTransformation build the
 * same matrix through applyMatrix, so the repainted area matches what is drawn.
 */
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

public final class AnimatorProxy extends Animation {
    /**
     * True below API 11, found by parsing the legacy string SDK field.
     */
    public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
    /**
     * Weak keys let an entry disappear once its view is collected.
     */
    private static final WeakHashMap<View, AnimatorProxy> PROXIES = new WeakHashMap<>();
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
        AnimatorProxy animatorProxy = PROXIES.get(view);
        // A cached proxy is reused only while it is still the view's current animation; if
        // something replaced it, a fresh proxy reinstalls itself.
        if (animatorProxy == null || animatorProxy != view.getAnimation()) {
            animatorProxy = new AnimatorProxy(view);
            PROXIES.put(view, animatorProxy);
        }
        return animatorProxy;
    }

    private AnimatorProxy(View view) {
        // Zero duration with fill-after keeps the last transformation applied indefinitely, so the
        // fields act as persistent properties.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.mView = new WeakReference<>(view);
    }

    public final void setTranslationX(float translationX) {
        if (this.mTranslationX != translationX) {
            // Bounds are captured before the field changes so that the old area is repainted too.
            recordPrevBounds();
            this.mTranslationX = translationX;
            invalidateBounds();
        }
    }

    public final void setTranslationY(float translationY) {
        if (this.mTranslationY != translationY) {
            recordPrevBounds();
            this.mTranslationY = translationY;
            invalidateBounds();
        }
    }

    public final void recordPrevBounds() {
        View view = this.mView.get();
        if (view != null) {
            calculateBounds(this.mPrevBounds, view);
        }
    }

    public final void invalidateBounds() {
        View view = this.mView.get();
        // Without a parent there is nothing to invalidate. The union is rounded outward
        // (10.4..50.2 becomes 10..51) so that partial pixels are covered.
        if (view != null && view.getParent() != null) {
            RectF rectF = this.mBounds;
            calculateBounds(rectF, view);
            rectF.union(this.mPrevBounds);
            ((View) view.getParent()).invalidate((int) Math.floor(rectF.left), (int) Math.floor(rectF.top), (int) Math.ceil(rectF.right), (int) Math.ceil(rectF.bottom));
        }
    }

    private void calculateBounds(RectF rectF, View view) {
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        Matrix matrix = this.mMatrix;
        matrix.reset();
        applyMatrix(matrix, view);
        this.mMatrix.mapRect(rectF);
        // mapRect gives coordinates relative to the view; offsetting by left and top moves them
        // into parent coordinates.
        rectF.offset(view.getLeft(), view.getTop());
        // Swapping keeps left <= right and top <= bottom for the later union and invalidate.
        if (rectF.right < rectF.left) {
            float right = rectF.right;
            rectF.right = rectF.left;
            rectF.left = right;
        }
        if (rectF.bottom < rectF.top) {
            float top = rectF.top;
            rectF.top = rectF.bottom;
            rectF.bottom = top;
        }
    }

    private void applyMatrix(Matrix matrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        // Without an explicit pivot the centre is used, for example 50 for a width of 100.
        float pivotX = this.mHasPivot ? this.mPivotX : width / 2.0f;
        float pivotY = this.mHasPivot ? this.mPivotY : height / 2.0f;
        float rotationX = this.mRotationX;
        float rotationY = this.mRotationY;
        float rotationZ = this.mRotationZ;
        if (!(rotationX == 0.0f && rotationY == 0.0f && rotationZ == 0.0f)) {
            Camera camera = this.mCamera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // The rotation is moved to pivot around (pivotX, pivotY) instead of the origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        float scaleX = this.mScaleX;
        float scaleY = this.mScaleY;
        if (!(scaleX == 1.0f && scaleY == 1.0f)) {
            matrix.postScale(scaleX, scaleY);
            // postScale scales about the origin, and this shift moves the pivot back, since
            // -(pivot/size)*(scale*size-size) equals -pivot*(scale-1). With width 100, pivot 50
            // and scale 2 the shift is -50, which sends the scaled pivot at 100 back to 50.
            matrix.postTranslate((-(pivotX / width)) * ((scaleX * width) - width), (-(pivotY / height)) * ((scaleY * height) - height));
        }
        // Translation is applied last, so it is neither scaled nor rotated.
        matrix.postTranslate(this.mTranslationX, this.mTranslationY);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        View view = this.mView.get();
        if (view != null) {
            transformation.setAlpha(this.mAlpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }
}
