package com.pelrabex.android.vpnova.ui.widget.cycleviewpager.listener;

/** 循环显示条控制事件 */
public interface CycleViewPagerListener {
	/** The page the pager has come to rest on. */
	void onPageSelected(android.view.View page);
}
