/*
 * Shows a bitmap in an inflated ImageView with a CropOverlayView on top and maps the overlay's
 * crop window back to bitmap pixels. The constructor reads styled XML attributes, validates them
 * and copies them into the overlay. onMeasure sizes the view to the bitmap scaled down to fit and
 * stores that size, and onLayout writes the size into the layout params. onMeasure and
 * onSizeChanged both push a fresh bitmap rect to the overlay. getCroppedImage and
 * getActualCropRect convert Edge coordinates from view space to bitmap space using the ratio of
 * bitmap size to displayed size.
 */
package com.syvitia.mingle.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvitia.mingle.cropper.util.BitmapRects;
import com.syvitia.mingle.cropper.cropwindow.CropOverlayView;
import com.syvitia.mingle.cropper.cropwindow.edge.Edge;
import com.vpnova.pro.android.R;

@SuppressWarnings("unused")
public class CropImageView extends FrameLayout {

    /**
     * The bitmap currently shown; it is null until a non-null, unrecycled bitmap is set. The
     * measure and size paths branch on null, while the cropping methods expect a bitmap.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private CropOverlayView cropOverlayView;

    // cropping options changed from the attrs set in the xml layout.
    private int guidelines = 1;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int imageResource = 0;

    /**
     * Rotation in degrees kept in the saved-state bundle; only onRestoreInstanceState assigns it.
     */
    private int degreesRotated;

    /**
     * The size chosen in the last onMeasure that had a bitmap. Both stay 0 until then, which makes
     * onLayout leave the layout params alone.
     */
    private int layoutWidth;
    private int layoutHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styleable array and the index constants in CropImageAttrs must stay in step, since
        // each getter reads by position in that array.
        TypedArray ta = context.obtainStyledAttributes(attrs, CropImageAttrs.Styleable.attrs, 0, 0);
        try {
            //Setup the styled attributes from the xml
            guidelines = ta.getInteger(CropImageAttrs.Styleable.guidelinesAttr, 1);

            fixedAspectRatio = ta.getBoolean(CropImageAttrs.Styleable.fixedAspectRatioAttr, false);
            aspectRatioX = ta.getInteger(CropImageAttrs.Styleable.aspectRatioXAttr, 1);
            aspectRatioY = ta.getInteger(CropImageAttrs.Styleable.aspectRatioYAttr, 1);

            imageResource = ta.getResourceId(CropImageAttrs.Styleable.imageResourceAttr, 0);

        } finally {
            // Recycled in finally so the TypedArray is released even if a getter throws.
            ta.recycle();
        }

        //Set up the actual view
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout is attached to this view, so findViewById on the result finds
        // children inside this frame.
        final View v = inflater.inflate(R.layout.crop_image_view, this, true);
        imageView = (ImageView) v.findViewById(R.id.ImageView_image);

        // The image is set before cropOverlayView is looked up, which is why setImageBitmap
        // tolerates a null overlay.
        setImageResource(imageResource);

        cropOverlayView = (CropOverlayView) v.findViewById(R.id.CropOverlayView);

        // Validate the xml attributes and apply them to the overlay
        if (guidelines < 0 || guidelines > 2) {
            throw new IllegalArgumentException("Guideline value must be set between 0 and 2. See documentation.");
        }
        cropOverlayView.guidelines = guidelines;
        cropOverlayView.fixedAspectRatio = fixedAspectRatio;
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        cropOverlayView.aspectRatioX = aspectRatioX;
        cropOverlayView.targetAspectRatio = (float) cropOverlayView.aspectRatioX / cropOverlayView.aspectRatioY;
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        cropOverlayView.aspectRatioY = aspectRatioY;
        // The final target ratio is X divided by Y as floats, e.g. attributes 16 and 9 give about
        // 1.78.
        cropOverlayView.targetAspectRatio = (float) cropOverlayView.aspectRatioX / cropOverlayView.aspectRatioY;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The super state is nested under "instanceState" and the rotation under
        // "DEGREES_ROTATED". onRestoreInstanceState must read the same keys.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("DEGREES_ROTATED", degreesRotated);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Rotation is replayed only if a bitmap is already set when state is restored;
            // otherwise the saved angle is not read at all.
            if (bitmap != null) {
                degreesRotated = bundle.getInt("DEGREES_ROTATED");
                final int originalDegrees = degreesRotated;
                final int degrees = degreesRotated;
                final Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // A new rotated bitmap replaces the field and the displayed image. For 90 or 270
                // degrees its width and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                setImageBitmap(bitmap);

                degreesRotated += degrees;
                degreesRotated = degreesRotated % 360;
                // keep the restored value rather than the doubled rotation
                degreesRotated = originalDegrees;
            }
            // The wrapped super state is handed back whether or not a bitmap was present.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes where the bitmap sits in this view for the new size; with no bitmap the
        // overlay gets an empty rect.
        if (bitmap != null) {
            cropOverlayView.setBitmapRect(BitmapRects.getBitmapRect(bitmap, this));
        } else {
            cropOverlayView.setBitmapRect(EMPTY_RECT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (bitmap != null) {
            // super.onMeasure runs first so the child views get measured. The size of this view is
            // then overridden by setMeasuredDimension below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int desiredWidth;
            int desiredHeight;

            int heightSizeOriginal = heightSize;
            // A zero height spec falls back to the bitmap height, so the height ratio stays
            // infinite and the width drives the scale.
            if (heightSize == 0) {
                heightSize = bitmap.getHeight();
            }
            // Infinity marks a side that already fits and needs no shrinking, so it loses any
            // smaller-ratio comparison against a real ratio.
            double viewToBitmapWidthRatio = Double.POSITIVE_INFINITY;
            double viewToBitmapHeightRatio = Double.POSITIVE_INFINITY;
            // Checks if either width or height needs to be fixed
            if (widthSize < bitmap.getWidth()) {
                viewToBitmapWidthRatio = (double) widthSize / (double) bitmap.getWidth();
            }
            if (heightSize < bitmap.getHeight()) {
                viewToBitmapHeightRatio = (double) heightSize / (double) bitmap.getHeight();
            }
            // If either needs to be fixed, choose smallest ratio and calculate
            // from there
            if (viewToBitmapWidthRatio != Double.POSITIVE_INFINITY
                    || viewToBitmapHeightRatio != Double.POSITIVE_INFINITY) {
                // The smaller ratio wins. For example, a 1000x500 bitmap in width 400 and height
                // 800 gives ratios 0.4 and infinity, so 400x200. In width 800 and height 200 the
                // ratios are 0.8 and 0.4, so the height stays 200 and the width becomes 400.
                if (viewToBitmapWidthRatio <= viewToBitmapHeightRatio) {
                    desiredWidth = widthSize;
                    desiredHeight = (int) (bitmap.getHeight() * viewToBitmapWidthRatio);
                } else {
                    // heightSizeOriginal is nonzero here, because a zero height spec makes the
                    // height ratio infinite and takes the other branch.
                    desiredHeight = heightSizeOriginal;
                    desiredWidth = (int) (bitmap.getWidth() * viewToBitmapHeightRatio);
                }
            } else {
                // Otherwise, the picture is within frame layout bounds. Desired
                // width is simply picture width
                desiredWidth = bitmap.getWidth();
                desiredHeight = bitmap.getHeight();
            }

            // The measure mode can still override the desired size; see measureDimension.
            int width = measureDimension(widthMode, widthSize, desiredWidth);
            int height = measureDimension(heightMode, heightSize, desiredHeight);
            layoutWidth = width;
            layoutHeight = height;
            // The overlay rect comes from the final measured size, not from the raw spec sizes.
            Rect bitmapRect = BitmapRects.getBitmapRectForSize(bitmap.getWidth(), bitmap.getHeight(), layoutWidth, layoutHeight);
            cropOverlayView.setBitmapRect(bitmapRect);
            setMeasuredDimension(layoutWidth, layoutHeight);

        } else {
            cropOverlayView.setBitmapRect(EMPTY_RECT);
            // With no bitmap the view takes the raw spec sizes, which may be 0 for an unspecified
            // spec.
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only after a measurement with a bitmap has stored a positive size.
        if (layoutWidth > 0 && layoutHeight > 0) {
            //Gets original parameters
            ViewGroup.LayoutParams origparams = this.getLayoutParams();

            //Sets the dimensions to those calculated in onMeasure(int, int)
            origparams.width = layoutWidth;
            origparams.height = layoutHeight;

            //Causes this to resize to the params assigned
            this.setLayoutParams(origparams);
        }
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, and the previous image stays in place.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        } else {
            this.bitmap = bitmap;
            imageView.setImageBitmap(this.bitmap);
            // The overlay is null during construction, when setImageResource runs before the
            // overlay is looked up.
            if (cropOverlayView != null) {
                // Only a crop window that was already set up is reset, using the bitmap rect the
                // overlay already holds, and then redrawn.
                if (cropOverlayView.initializedCropWindow) {
                    cropOverlayView.initCropWindow(cropOverlayView.bitmapRect);
                    cropOverlayView.invalidate();
                }
            }
        }
    }

    public void setImageResource(int resId) {
        // Resource id 0 means none and leaves the image unchanged.
        if (resId != 0) {
            setImageBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
        }
    }

    public Bitmap getCroppedImage() {
        // Requires a bitmap to be set, since its size is read directly.
        final Rect displayedImageRect = BitmapRects.getBitmapRect(bitmap, imageView);
        final float actualImageWidth = bitmap.getWidth();
        final float actualImageHeight = bitmap.getHeight();
        final float displayedImageWidth = displayedImageRect.width();
        final float displayedImageHeight = displayedImageRect.height();

        // Scale factors convert view pixels to bitmap pixels, e.g. a 2000-pixel-wide bitmap shown
        // 500 wide gives 4.
        final float scaleFactorWidth = actualImageWidth / displayedImageWidth;
        final float scaleFactorHeight = actualImageHeight / displayedImageHeight;

        // The displayed image's offset is subtracted first, e.g. a left edge at 150 with the image
        // starting at 50 maps to (150 - 50) * 4 = 400.
        float actualCropX = ((Edge.LEFT.getCoordinate()) - displayedImageRect.left) * scaleFactorWidth;
        float actualCropY = (Edge.TOP.getCoordinate() - displayedImageRect.top) * scaleFactorHeight;
        float actualCropWidth = Edge.getWidth() * scaleFactorWidth;
        float actualCropHeight = Edge.getHeight() * scaleFactorHeight;

        // Values are truncated to int and not clamped, so the crop window must lie within the
        // displayed image for createBitmap to accept the region.
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (int) actualCropX, (int) actualCropY, (int) actualCropWidth, (int) actualCropHeight);
        return croppedBitmap;
    }

    public RectF getActualCropRect() {
        // Uses the same view-to-bitmap mapping as getCroppedImage but returns floats without
        // creating a bitmap.
        final Rect displayedImageRect = BitmapRects.getBitmapRect(bitmap, imageView);
        final float actualImageWidth = bitmap.getWidth();
        final float actualImageHeight = bitmap.getHeight();
        final float displayedImageWidth = displayedImageRect.width();
        final float displayedImageHeight = displayedImageRect.height();

        final float scaleFactorWidth = actualImageWidth / displayedImageWidth;
        final float scaleFactorHeight = actualImageHeight / displayedImageHeight;

        float actualCropX = ((Edge.LEFT.getCoordinate()) - displayedImageRect.left) * scaleFactorWidth;
        float actualCropY = (Edge.TOP.getCoordinate() - displayedImageRect.top) * scaleFactorHeight;
        float actualCropWidth = Edge.getWidth() * scaleFactorWidth;
        float actualCropHeight = Edge.getHeight() * scaleFactorHeight;

        // Right and bottom are capped at the bitmap size, and left and top are floored at 0. For
        // example, x = -3 with width 100 on a 90-wide bitmap gives left 0 and right 90.
        float actualCropRight = Math.min(bitmap.getWidth(), actualCropX + actualCropWidth);
        float actualCropBottom = Math.min(bitmap.getHeight(), actualCropY + actualCropHeight);
        actualCropX = Math.max(0, actualCropX);
        actualCropY = Math.max(0, actualCropY);

        return new RectF(actualCropX, actualCropY, actualCropRight, actualCropBottom);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        // This setter and setGuidelines forward to the overlay without updating this view's own
        // fields.
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setGuidelines(int guidelines) {
        cropOverlayView.setGuidelines(guidelines);
    }

    // Private Methods /////////////////////////////////////////////////////////

    private static int measureDimension(int mode, int size, int desiredSize) {
        // EXACTLY takes the parent's size, and AT_MOST takes the desired size capped by it, e.g.
        // desired 400 under at most 300 gives 300. Any other mode takes the desired size.
        int result;

        //Decide result, given constraints and specifications of the overlay view.
        if (mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, size);
        } else {
            result = desiredSize;
        }

        return result;
    }

    /**
     * A shared zero-size rect handed to the overlay whenever there is no bitmap.
     */
    private static final Rect EMPTY_RECT = new Rect();
}
