/*
 * A row of inflated TextView dots in which one index has the light background and the rest the
 * gray one. setCount must run before setIndicator, which otherwise logs an error and returns.
 */
package com.pelrabex.android.vpnova.ui.widget.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.util.Logger;
import com.vpnova.pro.android.R;

/** 圆点形指示 */
public class CycleViewThreePagerIndicator extends LinearLayout {

	/**
	 * Null until setCount; its length is the dot count.
	 */
	private TextView[]	indicators;

	public CycleViewThreePagerIndicator(final Context context) {
		super(context);
	}

	public CycleViewThreePagerIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置总数 */
	public void setCount(final int count) {

		// Replaces every child, so a new count discards the old dots; count 0 leaves an empty row,
		// and the setIndicator(0) below then highlights nothing.
		this.indicators = new TextView[count];
		this.removeAllViews();

		// 分页符为圆点
		final LayoutInflater inflater = LayoutInflater.from(this.getContext());

		// 初始化分页符为圆点
		for (int i = 0; i < this.indicators.length; i++) {
			// With attachToRoot false the inflated child itself comes back, so it is cast to
			// TextView and added here.
			final View child = inflater.inflate(R.layout.cycleviewpager_indicator, this, false);
			this.indicators[i] = (TextView)child;
			this.addView(child);
		}

		// 默认选择首项
		this.setIndicator(0);
	}

	public void setIndicator(final int index) {

		if (this.indicators == null) {
			Logger.errorLog("CycleViewThreePagerIndicator", "not inited");
			return;
		}

		// 分页符设置为圆点
		for (int i = 0; i < this.indicators.length; i++) {
			this.indicators[i].setBackgroundResource(R.drawable.bg_rounded_gray_indicator);
		}

		// An index at or past the count leaves every dot gray.
		if (this.indicators.length > index) {
			this.indicators[index].setBackgroundResource(R.drawable.bg_rounded_gray_indicator_light);
		}
	}

}
