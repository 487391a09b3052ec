/*
 * A cycle pager that detects page changes from scroll offsets instead of page selection and keeps
 * two wrap slots at each end. selectItem starts on position 2. handlePageScrolled updates
 * currentPosition and the indicator when a change is detected, maps positions 1 and below to
 * size-3 and size-2 and above to 2, and sets jumped. onTouchEvent then consumes the next move and
 * snaps to the remapped page. onPageSelected is emptied so the base one-slot mapping does not run.
 */
package com.pelrabex.android.vpnova.ui.widget.cycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 循环\暂停\时间控制等功能
 */
public class CycleViewThreePager extends CycleViewPager {

	// 标记:若有跳转则停止、抬起后取消当前选择
	boolean jumped = false;

	// /////////////////////////////////////////////////////

	public CycleViewThreePager(final Context context) {
		super(context);
	}

	public CycleViewThreePager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	// /////////////////////////////////////////////////////

	@Override
	protected final void selectItem(final List<View> pages, final int selection) {

		// 一屏数
		if (this.cycle) {
			// In cycle mode every page is kept alive offscreen, so the views at the wrap slots are
			// already laid out when the pager snaps between them.
			this.setOffscreenPageLimit(pages.size());
		}

		// 默认选择中间
		this.setCurrentItem(2, true);
		// Set directly because onPageSelected, which would record it, does nothing here; position
		// 2 is used whatever selection is passed and gives indicator index 0.
		this.currentPosition = 2;
	}

	// /////////////////////////////////////////////////////

	@Override
	protected final void scrollToNext() {
		// No wrap handling here: once the pager nears the next page, handlePageScrolled bumps
		// currentPosition and remaps it.
		this.setCurrentItem(this.currentPosition + 1, true);
	}

	// /////////////////////////////////////////////////////

	@Override
	protected final void onPageSelected(final int position) {
	}

	@Override
	protected final void handlePageScrolled(final int position, final float offset, final int offsetPixels) {

		// A position different from currentPosition with near-zero offset means a new page has
		// settled; an equal position with offset above 0.99 means the next page is nearly reached,
		// so currentPosition is bumped. With 8 pages (last 6): reaching 6 gives currentPosition 2
		// and key 0; reaching 1 gives currentPosition 5 and key 3.
		if ((position != this.currentPosition) && (offset < 0.01f)) {

			// 后页数、当前页
			final int last = this.pages.size() - 2;
			int key = this.currentPosition = position;

			// 循环指示
			if (this.cycle) {
				// 指示
				if (key <= 1) {

					// 倒数第2页
					this.currentPosition = last - 1;

				} else if (key >= last) {

					// 首页
					this.currentPosition = 2;
				}

				// 获得显示数据
				key = this.currentPosition - 2;

				// 此时不能再动
				this.jumped = true;
			}

			// 分页
			if (this.pagerIndicator != null) {
				this.pagerIndicator.setIndicator(key);
			}

		} else if ((position == this.currentPosition) && (offset > 0.99f)) {

			// 后页数、当前页
			final int last = this.pages.size() - 2;
			int key = ++this.currentPosition;

			// 循环指示
			if (this.cycle) {

				// 指示
				if (key <= 1) {

					// 倒数第2页
					this.currentPosition = last - 1;

				} else if (key >= last) {

					// 首页
					this.currentPosition = 2;
				}

				// 获得显示数据
				key = this.currentPosition - 2;

				// 此时不能再动
				this.jumped = true;
			}

			// 分页
			if (this.pagerIndicator != null) {
				this.pagerIndicator.setIndicator(key);
			}

		}
	}

	// /////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {

		final int action = ev.getAction();
		// Only moves are intercepted; down, up and cancel go through to the base handler so its
		// pause and resume still run.
		if (action == MotionEvent.ACTION_MOVE) {

			// Set after a wrap: the next ACTION_MOVE is swallowed and setCurrentItem is called with
			// the remapped position. The flag clears, so only one move is consumed.
			if (this.jumped) {

				this.jumped = false;
				this.setCurrentItem(this.currentPosition, false);
				return true;
			}
		}

		return super.onTouchEvent(ev);
	}

}
