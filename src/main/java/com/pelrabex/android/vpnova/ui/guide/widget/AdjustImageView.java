/*
 * Makes the measured size of an ImageView follow the height-to-width ratio of its image. Each
 * image setter reruns updateAspectRatio, which caches the ratio from the current drawable.
 * onMeasure then lets ImageView measure, keeps one measured side and derives the other side from
 * that ratio. It can also shrink both sides when the derived side would exceed what was measured.
 * The two setters take effect at the next measure pass.
 */
package com.pelrabex.android.vpnova.ui.guide.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with keep the width and height aspect ratio
 *
 */
public class AdjustImageView extends ImageView {
	/**
	 * Intrinsic height divided by intrinsic width of the current drawable, e.g. 0.5 for a 200x100
	 * image; it stays 0 until a drawable with nonzero width is seen, and keeps its last value when
	 * the drawable is later null.
	 */
	private float aspectRatio;
	private boolean adjustHeight;
	private boolean adjustMaxSize;

	public AdjustImageView(Context context) {
		super(context);
		updateAspectRatio();
	}

	public AdjustImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateAspectRatio();
	}

	/**
	 * if true, adjust width by height, height keep the same
	 */
	public void setAdjustHeight(boolean adjustHeight) {
		this.adjustHeight = adjustHeight;
	}

	/**
	 * adjust more when reach max size
	 */
	public void setAdjustMaxSize(boolean adjustMaxSize) {
		this.adjustMaxSize = adjustMaxSize;
	}

	/** aspectRatio = height/width */
	private void updateAspectRatio() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}

		int intrinsicWidth = d.getIntrinsicWidth();
		float intrinsicHeight = d.getIntrinsicHeight();

		if (intrinsicWidth != 0) {
			// intrinsicHeight is a float, so the division keeps the fraction instead of truncating
			// it.
			aspectRatio = intrinsicHeight / intrinsicWidth;
		}

	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateAspectRatio();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateAspectRatio();
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		updateAspectRatio();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateAspectRatio();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring through ImageView first supplies the side that is kept and the limit that the
		// derived side is capped by.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getScaleType() == ScaleType.CENTER_CROP) {
			// ignore CENTER_CROP
			return;
		}

		if (adjustHeight) {
			int height = getMeasuredHeight();
			int width = heightToWidth(height);
			if (adjustMaxSize) {
				// Example: measured 400x300, ratio 0.5, no padding: the derived width 600 is
				// capped to 400, and the height becomes 200.
				int maxWidth = Math.min(width, getMeasuredWidth());
				if (width != maxWidth) {
					// width exceed max width, adjust
					width = maxWidth;
					height = widthToHeight(width);
				}
			}
			setMeasuredDimension(width, height);

		} else {
			int width = getMeasuredWidth();
			int height = widthToHeight(width);

			if (adjustMaxSize) {
				int maxHeight = Math.min(height, getMeasuredHeight());
				if (height != maxHeight) {
					height = maxHeight;
					width = heightToWidth(height);
				}
			}

			setMeasuredDimension(width, height);
		}
	}

	private int heightToWidth(int height) {
		if (aspectRatio == 0) {
			// no image size yet: the width measured by ImageView stays
			return getMeasuredWidth();
		}
		// Padding is added on top of the scaled value: ratio 0.5, height 300 and 10 px left and
		// right padding give 620.
		int width = (int) Math.floor(height / aspectRatio)
				+ getPaddingLeft() + getPaddingRight();
		return width;
	}

	private int widthToHeight(int width) {
		int height = (int) Math.floor(width * aspectRatio)
				+ getPaddingTop() + getPaddingBottom();
		return height;
	}
}
