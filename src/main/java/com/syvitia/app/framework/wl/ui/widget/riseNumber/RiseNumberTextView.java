/*
 * Animates the text counting from fromNumber up to number over duration ms. start() builds an int
 * or a float ValueAnimator depending on numberType and attaches a NumberUpdateListener. On each
 * frame that listener writes the animated value back as text, passing it through NumberUtils parse
 * and format. Once the animation fraction reaches 1, it resets progress and calls the
 * OnEndListener set through setOnEnd.
 */
package com.syvitia.app.framework.wl.ui.widget.riseNumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.pelrabex.vpn.core.util.NumberUtils;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView{
	public interface OnEndListener{
		void onEndFinish();
	}
	
	static final int[] LIMITS = {
		9,
		99,
		999,
		9999,
		99999,
		999999,
		9999999,
		99999999,
		999999999,
		Integer.MAX_VALUE
	};
	public int progress = 0;
	public long duration = 1500;
	private DecimalFormat decimalFormat;
	public int decimalPlaces = 2;
	public float fromNumber;
	public float number;
	/** 1 counts in whole numbers, anything else in fractions. */
	public int numberType;
	public RiseNumberTextView(Context context) {
		super(context);
	}
	
	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		decimalFormat = new DecimalFormat(",##0");
	}
	
	/**
	 * Null until setOnEnd is called; the end callback is skipped while null.
	 */
	OnEndListener onEndListener = null;
	
	public void setOnEnd(OnEndListener onEndListener){
		this.onEndListener = onEndListener;
	}

	/** Counts the text from fromNumber up to number over duration ms. */
	public void start(){
		// With numberType 1 both ends are cast to int first, so going from 2.7 to 10.9 counts 2 to
		// 10.
		ValueAnimator animator = numberType == 1
				? ValueAnimator.ofInt((int) fromNumber, (int) number)
				: ValueAnimator.ofFloat(fromNumber, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new NumberUpdateListener(this));
		animator.start();
	}

	static final class NumberUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		final RiseNumberTextView view;

		NumberUpdateListener(RiseNumberTextView view) {
			this.view = view;
		}

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			// The animated value is an Integer or Float, so it goes through toString and
			// NumberUtils rather than a cast.
			this.view.setText(NumberUtils.formatNumber(NumberUtils.parseNumber(animation.getAnimatedValue().toString())));
			// This check runs after the final value is written, so the listener sees the finished
			// number on screen.
			if (animation.getAnimatedFraction() >= 1) {
				this.view.progress = 0;
				if (this.view.onEndListener != null) {
					this.view.onEndListener.onEndFinish();
				}
			}
		}
	}
}
