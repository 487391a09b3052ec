/*
 * Draws a ViewPager underline whose two edges move at different speeds during a swipe, so the bar
 * stretches toward the next page and then catches up. setViewPager links the pager and, once the
 * message queue runs, starts the fade if mFades is set. onDraw turns the raw mPositionOffset into
 * realPosition by comparing it with lastOffset from the previous frame, then narrows the bar to
 * indicatorWidth. The edges are kept in lineLeft and lineRight across frames, so one edge can stay
 * put while the other moves.
 */
package com.syvitia.app.framework.wl.ui.widget.tabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.syvitia.util.Logger;
import com.viewpagerindicator.UnderlinePageIndicator;

public class UnderlinePageIndicatorEx extends UnderlinePageIndicator{

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Links this indicator to the given ViewPager.
	 * @param pager the ViewPager to link this indicator with.
	 */
	@Override
	public void setViewPager(ViewPager pager) {
		// Relinking the same pager returns early, so this indicator is never added twice as a page
		// change listener.
		if (this.mViewPager == pager) {
			return;
		}
		// Throws before any field changes, so a failed call leaves the old pager linked.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		this.mViewPager = pager;
		pager.addOnPageChangeListener(this);
		invalidate();
		
		// Deferred through the message queue; mFadeRunnable is posted only if mFades is set when this runs.
		post(new Runnable() {
			
			@Override
			public void run() {
				if (mFades) {
					post(mFadeRunnable);
				}
			}
		});
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Draw the underline
		if (mViewPager == null) {
			return;
		}
		final int pageCount = mViewPager.getAdapter().getCount();
		if (pageCount == 0) {
			return;
		}

		// When the adapter has shrunk below the current page, this clamps to the last page and
		// skips drawing for this frame.
		if (mCurrentPage >= pageCount) {
			setCurrentItem(pageCount - 1);
			return;
		}

		final int paddingLeft = getPaddingLeft();
		// For example, a width of 400 with no padding and 4 pages gives a pageWidth of 100.
		final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1.0f * pageCount);
		
	    Logger.linkDebugLog("mPositionOffset "+mPositionOffset);
	    realPosition = mPositionOffset;
	    // Offset growing since the last frame: sliding toward the next page
	    boolean isSlid = lastOffset!=0&&lastOffset<mPositionOffset;
	    // Moving forward, the position runs at double speed: mPositionOffset 0.3 gives 0.6, capped at 1 from
	    // 0.5 on.
	    if(mPositionOffset>0&&isSlid){
	    	realPosition = 2*mPositionOffset;
	    	if(realPosition>1)realPosition = 1;
	    }
	    // Otherwise it lags: mPositionOffset 0.6 gives 0.6 - 0.2 = 0.4, floored at 0.
	    if(mPositionOffset<0.99&&!isSlid){
	    	realPosition = mPositionOffset - (1-mPositionOffset)/2;
	    	if(realPosition<0)realPosition = 0;
	    }
	    
	    // Stored only after isSlid is computed, so the next frame compares against this frame's
	    // offset.
	    lastOffset = mPositionOffset;
	    
		float left = paddingLeft + (mCurrentPage + realPosition) * pageWidth;
		float right = left + pageWidth;
		
		float width = right - left;
		float addWidth = 0;
		// With a 100 px slot and an indicatorWidth of 40, addWidth is 30 and the bar spans 30 to
		// 70 inside the slot.
		if(width>indicatorWidth){
			addWidth = (width - indicatorWidth)/2;
			left = left + addWidth;
			right = left + indicatorWidth;
		}
		
		// While lagging at 0, the right edge follows the raw offset, so the bar grows from its
		// left end.
		boolean lastNumber = realPosition <= 0&&isSlid==false;
		if(lastNumber){
			right = paddingLeft + (mCurrentPage + mPositionOffset) * pageWidth + addWidth + indicatorWidth;
		}
		// Otherwise lineRight keeps its value from the previous frame, which holds the right edge
		// still.
		if(mPositionOffset==0||lastNumber||isSlid||lastPosition!=mCurrentPage){
			lineRight = right;
		}
		
		boolean firstNumber = realPosition>=1&&isSlid;
		if(firstNumber){
			left = paddingLeft + (mCurrentPage + mPositionOffset) * pageWidth + addWidth;
		}
		// This also records lastPosition, so a page change forces both edges to refresh on the
		// next frame.
		if(mPositionOffset==0||firstNumber||!isSlid||lastPosition!=mCurrentPage){
			lastPosition = mCurrentPage;
			lineLeft = left;
		}
		
		final float top = getPaddingTop();
		final float bottom = getHeight() - getPaddingBottom();
		Logger.debugLog("UnderlinePageIndicatorEx", "lfet "+lineLeft);
		Logger.debugLog("UnderlinePageIndicatorEx", "right "+lineRight);
		
		canvas.drawRect(lineLeft, top, lineRight, bottom, mPaint);
	}
	
	private int indicatorWidth;
	/**
	 * Does not invalidate; the new width takes effect on the next draw.
	 */
	public void setIndicatorWidth(int width){
		indicatorWidth = width;
	}
	private float lastOffset = 0;
	private float realPosition;
	private float lineLeft;
	private float lineRight;
	private int lastPosition;
	@Override
	public final void onPageSelected(int position) {
		super.onPageSelected(position);
	}
	public interface IndicatorListener{
	}
	private IndicatorListener listener;
	public void setListener(IndicatorListener listener) {
		this.listener = listener;
	}
}
