package com.syvitia.app.framework.wl.ui.widget.riseNumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView{
	public interface OnEndListener{
	}
	
	/**
	 * The largest value for each digit count from one to nine, topped by Integer.MAX_VALUE.
	 */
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
	/**
	 * The update listeners reset this to 0 when an animation finishes.
	 */
	public int progress = 0;
	public long duration = 1500;
	private DecimalFormat decimalFormat;
	public int decimalPlaces = 2;
	public float fromValue;
	public float toValue;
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
		// Only created after inflation, so a view built in code keeps it null. The pattern ',##0'
		// groups thousands with no fraction, so 1234567.8 gives 1,234,568.
		decimalFormat = new DecimalFormat(",##0");
	}
	
	OnEndListener onEndListener = null;
	
	public void setOnEnd(OnEndListener onEndListener){
		this.onEndListener = onEndListener;
	}
}
