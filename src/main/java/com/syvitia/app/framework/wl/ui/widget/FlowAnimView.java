/*
 * A RelativeLayout that floats small images up from its bottom centre along a random curve while
 * they fade out. setParams loads the drawables and sizes the item slot, and onSizeChanged records
 * the view size. start(count) posts showNextRunnable on the main thread; each run adds one
 * ImageView and re-posts itself after delay ms until the count is used up. Each item moves along a
 * quadratic Bézier path for 1.5 s, then is removed and kept in recycledViews for reuse.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlowAnimView extends RelativeLayout {
	private List<Drawable> drawables;
	private int viewWidth;
	private int viewHeight;
	private int maxItemWidth;
	private int maxItemHeight;
	private RelativeLayout.LayoutParams itemParams;
	/**
	 * A pool of finished item views, filled by RemoveViewListener and drained by showNextRunnable.
	 */
	private List<ImageView> recycledViews = new ArrayList<ImageView>();
	private Random random;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private long remainingCount;
	/**
	 * The gap between items is 1000 ms below API 21, 150 ms from API 21 on, and -1 below API 18,
	 * in which case postDelayed runs the next item as soon as possible.
	 */
	private int delay = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? -1 : (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 1000 : 150);

	public FlowAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParams(int... drawables) {
		// Each call replaces the drawable list, but the maximum item size only grows across calls.
		// Every item uses the size of the largest drawable.
		this.drawables = new ArrayList<Drawable>();
		if (drawables != null && drawables.length > 0) {
			for (int i = 0; i < drawables.length; i++) {
				Drawable d = ContextCompat.getDrawable(getContext(), drawables[i]);
				this.drawables.add(d);
				if (maxItemWidth < d.getIntrinsicWidth()) {
					maxItemWidth = d.getIntrinsicWidth();
				}
				if (maxItemHeight < d.getIntrinsicHeight()) {
					maxItemHeight = d.getIntrinsicHeight();
				}
			}
			// This only places new items at the bottom centre; the animation then sets X and Y
			// directly.
			itemParams = new RelativeLayout.LayoutParams(maxItemWidth, maxItemHeight);
			itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			random = new Random();
		}
	}

	/**
	 * Floats count items up from the bottom, one every delay ms; ignored while a run is going or
	 * before setParams and layout.
	 */
	public void start(long count) {
		// A run needs setParams with at least one drawable and a laid-out height. Calls made
		// during a run are dropped, not queued.
		if (animating || drawables == null || drawables.isEmpty() || viewHeight <= 0 || count <= 0) {
			return;
		}
		animating = true;
		remainingCount = count;
		mHandler.post(showNextRunnable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	private Runnable showNextRunnable = new Runnable() {

		@Override
		public void run() {
			if (drawables != null && drawables.size() > 0) {
				ImageView imageView;
				if (recycledViews.size() == 0) {
					imageView = new ImageView(getContext());
				} else {
					// The oldest recycled view is reused first.
					imageView = recycledViews.remove(0);
				}

				imageView.setImageDrawable(drawables.get(random.nextInt(drawables.size())));
				imageView.setLayoutParams(itemParams);
				addView(imageView);
				startFlowAnimation(imageView);

				remainingCount--;
				// For a count of 3, items appear at 0, delay and 2×delay, and animating is cleared
				// after the third; start rejects counts of zero or less, so the count always
				// reaches 0.
				if (remainingCount != 0) {
					// Removing any pending post first leaves at most one scheduled callback.
					mHandler.removeCallbacks(showNextRunnable);
					mHandler.postDelayed(showNextRunnable, delay);
				} else {
					animating = false;
				}
			}
		}
	};
	/**
	 * Cleared once the last item has been added, not when its animation ends.
	 */
	private boolean animating;

	private void startFlowAnimation(View view) {
		// In a 400x600 view with 40x40 items, an item starts at (180, 552) and ends at (200, 0) at
		// the top.
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(randomPoint(1), randomPoint(2)),
				new PointF((viewWidth - maxItemWidth) / 2, viewHeight - maxItemHeight * 1.2F), new PointF(viewWidth / 2, 0.0F));
		animator.setDuration(1500L);
		animator.addUpdateListener(new PositionUpdateListener(view));
		animator.setTarget(view);
		AnimatorSet set = new AnimatorSet();
		set.setTarget(view);
		// 将动画加入集合中播放
		set.playTogether(animator);
		set.addListener(new RemoveViewListener(view));
		set.start();
	}

	private PointF randomPoint(int index) {
		PointF point = new PointF();
		// The control point's x lies up to 99 px left of centre, and its y anywhere within the
		// height. nextInt needs a positive height, which start checks.
		point.x = viewWidth/2 - random.nextInt(100);
		point.y = random.nextInt(viewHeight);
		return point;
	}

	private final class BezierEvaluator implements TypeEvaluator {
		private PointF controlPointA;
		private PointF controlPointB;

		public BezierEvaluator(PointF controlPointA, PointF controlPointB) {
			this.controlPointA = controlPointA;
			this.controlPointB = controlPointB;
		}

		// 二阶贝塞尔曲线，只使用第一个控制点
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			PointF start = (PointF) startValue;
			PointF end = (PointF) endValue;
			float timeLeft = 1.0f - t;
			PointF point = new PointF();
			// The factor is 2t(1−t), the middle weight of a quadratic Bézier curve. At t = 0.5 the
			// point is 0.25 of the start, 0.5 of control point A and 0.25 of the end.
			float factor = timeLeft * (2.0f * t);
			point.x = (float) Math.pow(timeLeft, 2.0) * start.x
					+ controlPointA.x * factor
					+ (float) Math.pow(t, 2.0) * end.x;
			point.y = (float) Math.pow(timeLeft, 2.0) * start.y
					+ controlPointA.y * factor
					+ (float) Math.pow(t, 2.0) * end.y;
			return point;
		}
	}

	private final class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		private View view;

		public PositionUpdateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator a) {
			PointF p = (PointF) a.getAnimatedValue();
			ViewCompat.setX(view, p.x);
			ViewCompat.setY(view, p.y);
			// Alpha falls in step with the animated fraction, from 1 at the start to 0 at the end.
			ViewCompat.setAlpha(view, 1f - a.getAnimatedFraction());
		}
	}

	private final class RemoveViewListener extends AnimatorListenerAdapter {
		private View view;

		public RemoveViewListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// The view is recycled only after it has been taken off the layout, so the runnable
			// can add it again.
			removeView(view);
			recycledViews.add((ImageView) view);
		}
	}
}
