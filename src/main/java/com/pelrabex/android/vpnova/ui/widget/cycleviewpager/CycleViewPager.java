/*
 * Shows a list of page views in a ViewPager and, in wheel mode, advances through them on a timer.
 * setData copies the views into the shared pages list, installs the inner adapter that serves
 * those same views, and picks the start item. The page-change listener registered in init feeds
 * onPageSelected, which maps the pager position to an indicator index, and
 * onPageScrollStateChanged, which settles the position and notifies the listener. Touch down,
 * dragging and settling set paused and cancel the pending autoScroll run; touch up, cancel and
 * scroll idle clear paused and post it again after time milliseconds. In cycle mode positions 0
 * and size-1 are wrap slots that map to size-2 and 1.
 */
package com.pelrabex.android.vpnova.ui.widget.cycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.syvitia.app.framework.wl.ui.widget.IndexViewPager;
import com.pelrabex.android.vpnova.ui.widget.cycleviewpager.listener.CycleViewPagerListener;

import java.util.ArrayList;
import java.util.List;

/** 循环\暂停\时间控制等功能 */
public class CycleViewPager extends IndexViewPager {

	/**
	 * Views backing the adapter; setData refills it, and the adapter, scrollToNext and the idle
	 * handler all read it, so its size is the page count everywhere.
	 */
	protected List<View>				pages			= new ArrayList<View>();
	protected CycleViewPagerAdapter		adapter			= new CycleViewPagerAdapter();
	/**
	 * Delay in milliseconds passed to every postDelayed of autoScroll.
	 */
	protected int						time			= 5000;									// 时间间隔
	/**
	 * Adapter position the pager is on, moved off the wrap slots in cycle mode; the idle handler
	 * jumps to it and hands pages.get(currentPosition) to the listener.
	 */
	protected int						currentPosition	= 0;
	protected boolean					paused			= false;								// 手动滚动时，暂停滚动
	protected boolean					cycle			= false;								// 循环
	/**
	 * autoScroll advances only while this is true; setWheel(true) also forces cycle on.
	 */
	protected boolean					wheel			= false;								// 轮动
	/**
	 * Optional; when null, indicator updates are skipped.
	 */
	protected CycleViewThreePagerIndicator	pagerIndicator;
	protected CycleViewPagerListener			listener;

	public CycleViewPager(final Context context) {
		super(context);
		this.init(context);
	}

	public CycleViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * Shared by both constructors: keeps up to three pages on each side alive and routes page
	 * events into the overridable handlers below.
	 */
	private void init(final Context context) {
		// 最多缓存前后的页数
        setOffscreenPageLimit(3);
		// 页面变化监听
        addOnPageChangeListener(this.pageChangeListener);
	}
	
    // /////////////////////////////////////////////////////

	protected void selectItem(final List<View> pages, int selection) {

		// 无数据时，选择第0项
		if(pages.size() <= 0) {
			// An empty list still yields item 0, though setData only calls this with a non-empty
			// list.
			selection = 0;
		}
		
		// Cycle mode overrides the requested selection with 1, the first page after the wrap slot
		// at 0; selectItem(pages, 0) with cycle on calls setCurrentItem(1).
		if(this.cycle){
			// 默认选择第一个位置
			selection = 1;
		}
		
		// 跳转到默认位置
		setCurrentItem(selection);
	}

	// /////////////////////////////////////////////////////

	/** 循环跳转 */
	public void setCycle(final boolean cycle) {
		// Read when a start item is chosen and on every selection, so set it before setData for
		// the start position to follow it.
		this.cycle = cycle;
	}

	/** 轮转: 自动向后跳转，隐含循环跳转 */
	public void setWheel(final boolean wheel) {
		this.wheel = wheel;
		if (this.wheel) {

			// Wheel implies cycle so the wrap slots are remapped as the timer moves past the ends.
			this.cycle = true;

			// Queues the first tick; later ticks come from autoScroll reposting itself.
			this.postDelayed(this.autoScroll, this.time); // 延时后，开始轮播
		}
	}

	/**
	 * Runs only while the context exists, the view is attached to a window and wheel is set. It removes its
	 * own queued copies before reposting, so one tick leaves one pending run. While paused it only
	 * drops queued runs; the next start comes from touch up or scroll idle.
	 */
	final Runnable	autoScroll	= new Runnable() {

									@Override
									public void run() {
										if (CycleViewPager.this.getContext() != null && ViewCompat.isAttachedToWindow(CycleViewPager.this)
												&& CycleViewPager.this.wheel) {
											// Not paused: advance one page and requeue. An empty
											// pages list returns before requeueing, so the chain
											// stops until a touch up or scroll idle posts it
											// again.
											if (!CycleViewPager.this.paused) {
												// 如果数据有变
												if (CycleViewPager.this.pages.size() == 0)
													return;
												// 自动轮转
												CycleViewPager.this.scrollToNext();
												// 设计控制下次轮播
												CycleViewPager.this.removeCallbacks(CycleViewPager.this.autoScroll);
												CycleViewPager.this.postDelayed(CycleViewPager.this.autoScroll,
														CycleViewPager.this.time);
											} else {
												// 暂停时只需定时取消轮转
												CycleViewPager.this.removeCallbacks(CycleViewPager.this.autoScroll);
											}
										}
									}
								};

	/**
	 * Moves to the next adapter position, wrapping by pages.size(). With 5 pages, currentPosition
	 * 2 gives current 3 and the pager animates to 3; from 4 the modulo gives 0. autoScroll returns
	 * on an empty list before calling this, so the modulo does not divide by zero.
	 */
	protected void scrollToNext() {
		// 后页数、当前页
		int last = this.pages.size() + 1;
		int current = (this.currentPosition + 1) % this.pages.size();

		// 若当前跳转位置为循环跳转位置，则走循环
		if (current == last) {
			this.setCurrentItem(1, false);
		} else {
			this.setCurrentItem(current, true);
		}
	}

	/** 设置轮转时间间隔 */
	public void setTime(final int time) {
		// Takes effect on the next post; a run already queued keeps its old delay.
		this.time = time;
	}

	// /////////////////////////////////////////////////////

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

																			@Override
																			public void onPageScrolled(final int position, final float positionOffset,
																					final int positionOffsetPixels) {

																				// Delegates to handlePageScrolled, which does
																				// nothing here and is overridden by the three-page
																				// subclass.
																				CycleViewPager.this.handlePageScrolled(position,
																						positionOffset, positionOffsetPixels);
																			}

																			@Override
																			public void onPageScrollStateChanged(final int state) {

																				CycleViewPager.this.onPageScrollStateChanged(state);
																			}

																			@Override
																			public void onPageSelected(final int position) {

																				CycleViewPager.this.onPageSelected(position);
																			}
	};

	/**
	 * Records the selected position and, in cycle mode, remaps the wrap slots and shifts the
	 * indicator index down by one. With 6 pages (last 5): position 0 gives currentPosition 4 and
	 * key 3; position 5 gives currentPosition 1 and key 0; position 3 stays 3 with key 2. Without
	 * cycle the key is the raw position.
	 */
	protected void onPageSelected(final int position) {

		final int last = this.pages.size() - 1;

		// Updated before the scroll settles; the idle branch of onPageScrollStateChanged then
		// moves to the remapped position without animation, which completes the wrap.
		this.currentPosition = position;

		int key = position;

		// 循环指示
		if (this.cycle) {

			if (position == 0) {

				// 指示：最后页
				this.currentPosition = last - 1;

			} else if (position == last) {

				// 指示：首页
				this.currentPosition = 1;
			}

			// 指示
			key = this.currentPosition - 1;
		}

		// 分页
		if (this.pagerIndicator != null) {
			this.pagerIndicator.setIndicator(key);
		}
	}

	/**
	 * Hook for subclasses; the base pager does nothing while a page scrolls.
	 */
	protected void handlePageScrolled(int position, final float offset, final int offsetPixels) {}

	/** 分页滚动时：若为循环，且滚动到前后页，则自动跳转 */
	protected final void onPageScrollStateChanged(final int state) {

		// 正在拖动或自动滚动时，取消定时下一跳
		if ((state == ViewPager.SCROLL_STATE_DRAGGING) || (state == ViewPager.SCROLL_STATE_SETTLING)) {

			// 滚动
			this.paused = true;
			// Dragging and settling both hold the timer off, so an automatic advance does not
			// start during a scroll.
			this.removeCallbacks(this.autoScroll);

		} else if (state == ViewPager.SCROLL_STATE_IDLE) {

			// 不滚动
			this.setCurrentItem(this.currentPosition, false);
			// The instant setCurrentItem above has already moved a wrap slot to its real page, so
			// the listener gets the view at the remapped position.
			if(this.listener!=null){
				this.listener.onPageSelected(this.pages.get(this.currentPosition));
			}
			this.paused = false;
			// Each idle restarts the timer with a full delay; when wheel is off the queued run
			// does nothing.
			this.postDelayed(this.autoScroll, this.time);
		}
	}

	/**
	 * 设置可否滚动
	 * 
	 * @param scrollable
	 *            可否滚动
	 */
	public void setScrollable(boolean scrollable) {
		
		setCanScroll(scrollable);
	}

	// /////////////////////////////////////////////////////

	public int getCurrentPosition() {
		// Adapter position, not indicator index; in this class's cycle mode the indicator index is
		// this minus one.
		return this.currentPosition;
	}

	public void setOnCycleViewPagerListener(final CycleViewPagerListener l) {
		// Holds one listener; a later call replaces it and null turns the callback off.
		this.listener = l;
	}

	// /////////////////////////////////////////////////////

	/** 分页指示 */
	public CycleViewThreePagerIndicator getPagerIndicator() {
		return this.pagerIndicator;
	}

	/** 分页指示 */
	public void setPagerIndicator(final CycleViewThreePagerIndicator pagerIndicator) {
		this.pagerIndicator = pagerIndicator;
	}

	// /////////////////////////////////////////////////////

	/** 手动滚动、自动滚动共存 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {

		final int action = ev.getAction();

		if (action == MotionEvent.ACTION_DOWN) {

			// 按下时，暂停自动跳转，防止乱序
			this.paused = true;
			// Pausing on down holds the timer off for the whole gesture, alongside the pause the
			// scroll-state callback applies while dragging.
			this.removeCallbacks(this.autoScroll);

		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			// 松开时，继续自动跳转
			this.paused = false;

			// Restarts the timer on release or cancel; a pending run from before the touch was
			// removed on ACTION_DOWN.
			this.postDelayed(this.autoScroll, this.time);

		}

		// Every event still reaches the base handler, so pausing never blocks manual paging.
		return super.onTouchEvent(ev);

	}

	// /////////////////////////////////////////////////////

	public void setData(final List<View> pages) {

		// Cleared before the size check, so an empty list leaves no pages and the view hidden with
		// GONE.
		this.pages.clear();

		if (pages.size() == 0) {

			// 无数据时，隐藏
			this.setVisibility(View.GONE);

		} else {

			// 加入数据
			this.pages.addAll(pages);

			// 设置适配器
			this.setAdapter(this.adapter);

			// 选择首项
			this.selectItem(pages, 0);
		}
	}

	// /////////////////////////////////////////////////////

	private final class CycleViewPagerAdapter extends PagerAdapter {

		/**
		 * No wrap slots are added here; the cycle mappings assume the supplied list already holds
		 * them at its ends.
		 */
		@Override
		public int getCount() {
			return CycleViewPager.this.pages.size();
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			// A null entry gets a blank View; any other entry is added to the container as is.
			final View view = CycleViewPager.this.pages.get(position);

			if (view == null) {

				return new View(CycleViewPager.this.getContext());
			}

			// A view can have only one parent, so it is detached first, for example when it is
			// still held by a previous container.
			if (view.getParent() != null) {
				final ViewParent parent = view.getParent();
				((ViewGroup)parent).removeView(view);
			}

			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getItemPosition(final Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
			// replaced views in pages are picked up.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
