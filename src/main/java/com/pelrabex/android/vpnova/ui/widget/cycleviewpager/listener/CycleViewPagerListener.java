package com.pelrabex.android.vpnova.ui.widget.cycleviewpager.listener;

/** 循环显示条控制事件 */
public interface CycleViewPagerListener {}
