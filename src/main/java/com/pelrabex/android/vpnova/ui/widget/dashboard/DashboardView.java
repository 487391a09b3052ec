/*
 * Draws an arc gauge: a track arc, an optional gradient arc for a second value, and numeric scale
 * labels inside the ring. setPercent and setPercentBackground animate the public percent and
 * backgroundPercent fields with a ValueAnimator; each frame invalidates, and onDraw turns the
 * 0..100 values into a fraction of the 260-degree sweep. setIsShowFontAnim starts a fade whose two
 * listeners write fontAlpha and finalFontAlpha back into this view, and drawScaleText uses
 * fontAlpha for the label equal to threshold. The label radius comes from setWidth, while the arcs
 * use the measured width.
 */
package com.pelrabex.android.vpnova.ui.widget.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelrabex.vpn.core.util.NumberUtils;
import com.vpnova.pro.android.R;

public class DashboardView extends View {
    private Paint mPaint; // 画外圈圆弧的
    private Paint gradientPaint;
    private Paint textPaint;

    private int strokeWidth; // 圆弧的宽度
    private int textRadiusOffset; // 刻度和圆弧中间的间隙
    private int radius; // 扇形的半径

    private float centerX;// 圆心坐标
    private float centerY;

    /**
     * 140 degrees. Canvas angles grow clockwise from 3 o'clock, so the arc starts lower left and,
     * with the 260-degree sweep, ends at 40 degrees lower right, leaving a 100-degree gap at the
     * bottom.
     */
    private int startAngle = 180 / 2 + 50; // 起始角度[0,360)，0度从圆心水平右侧开始
    private int sweepAngle = 360 - 100; // 扫过的角度
    /**
     * Value currently drawn, nominally 0..100; written every animation frame and clamped into that
     * range when an animation ends.
     */
    public float percent; // 百分比
    /**
     * 0..255, written by FontAlphaUpdateListener; used as the alpha of the label equal to
     * threshold.
     */
    float fontAlpha;
    public float finalFontAlpha;
    /**
     * Start value for the next percent animation.
     */
    public float percentValue = 0;
    public float backgroundValue = 0;
    /**
     * Turns on the gradient arc and the progress-based label colouring.
     */
    public boolean isConfigProgress;
    public float backgroundPercent; // backgroundpercent

    private float normalizedPercent; // 百分比化为0~1的小数
     private float normalizedBackgroundPercent; // backgroundpercent

    private int startOffset = 0; // 起始角度偏移
    private int endColor;
    private int startColor;

    /**
     * Only setWidth writes it; the label radius is derived from it rather than from measurement.
     */
    private int width;

    private long backgroundDuration;
    private ValueAnimator percentAnimator;
    public  ValueAnimator animator;
    private long percentDuration;
    private ValueAnimator backgroundAnimator;

    private RectF arcRect; // 绘制圆弧的矩形的范围
    private Rect textBounds; // 控制文字大小的矩形
    private int maxValue = 4 * 200; // 最大刻度
    private int scaleCount = 9; // 刻度数
    private String[] scaleLabels; // 刻度上的提示语常量
    public boolean isShowFontAnim = false;
    /**
     * Scale value whose label fades with fontAlpha; in that mode lower labels stay dim and higher
     * ones are hidden.
     */
    public int threshold;
    public TimeInterpolator interpolator = new ElasticInterpolator();
    private Context mContext;

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaints();
    }

    public DashboardView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        startColor = getContext().getResources().getColor(R.color.colorAccent);
        endColor = getContext().getResources().getColor(R.color.colorPrimaryDark);
        strokeWidth = dpToPx(18);
        // Labels sit this far inside the ring radius so they clear the stroke.
        textRadiusOffset = strokeWidth + dpToPx(2);


        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 圆弧两端成半圆
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.shadow));

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true); // 抗锯齿
        gradientPaint.setStrokeWidth(strokeWidth);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND); // 圆弧两端成半圆
        gradientPaint.setDither(true);//防抖动

        arcRect = new RectF();

        textBounds = new Rect();

        // Ten labels stepping by integer maxValue/(scaleCount-1): 800/8 = 100, so they read 0,
        // 100, up to 900 across scaleCount+1 positions.
        scaleLabels = new String[scaleCount + 1]; // 添加一个比刻度+1的数组
        for (int i = 0; i < scaleLabels.length; i++) {
            int scaleValue = (maxValue / (scaleCount - 1)) * i;
            scaleLabels[i] = String.valueOf(scaleValue);  // 设定每个刻度上的值
        }

        textPaint = new Paint();
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setTextSize(spToPx(10));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getContext().getResources().getColor(R.color.white)); // 文本颜色
        // Read from the app's assets folder on each construction.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"font/dinot_cond.ttf");//font为存放assets 下的文件夹名

        //设置默认字体
        textPaint.setTypeface(tf);//文本字体

    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Animates to the value rather than setting it; percent is the 0..100 value drawn.
     */
    public void setPercent(int percent) {
        setAnimator(percent);
    }


    public void setPercentBackground(int percentBackground) {
        setBackgroundAnimator(percentBackground);
    }

    public void setIsShowFontAnim(boolean isShowFontAnim) {
        this.isShowFontAnim = isShowFontAnim;
        if (isShowFontAnim) {
            // Fades the threshold label in.
            if (animator != null && animator.isRunning())
                animator.cancel();
            // One second from 0 to 255; a running fade is cancelled first so only one animator
            // writes fontAlpha. Passing false starts nothing and leaves fontAlpha as it was.
            animator = ValueAnimator.ofFloat(0f, 255f).setDuration(1000);
            animator.addUpdateListener(new FontAlphaUpdateListener(this));
            animator.addListener(new FontAlphaAnimatorListener(this));
            animator.start();
        }
    }

    public void setIsConfigProgress(boolean isConfigProgress) {
        this.isConfigProgress = isConfigProgress;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured width serves both axes, so the view is drawn as a square; arcRect is inset
        // by padding plus strokeWidth on each side.
        centerX = centerY = getMeasuredWidth() / 2f;
        arcRect.set(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getMeasuredWidth() - getPaddingRight() - strokeWidth, getMeasuredWidth() - getPaddingBottom() - strokeWidth);
        mPaint.setTextSize(spToPx(10)); // 转换成sp
        // The height of "0" at 10sp sets the vertical nudge drawScaleText gives each label.
        mPaint.getTextBounds("0",0,1,textBounds); // 获取文本的参数限制常量,用来在后面计算文字"间距"大小
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fields run 0..100, so dividing gives the sweep fraction: percent 50 draws 130 of the 260
        // degrees.
        normalizedPercent = percent / 100; // 百分比化为0~1的小数
        normalizedBackgroundPercent = backgroundPercent / 100;
        radius = (width - strokeWidth* 2) / 2;
        // 画四分之3圆弧
        float drawPercent=normalizedPercent;
        // While the fade mode is on, the track arc covers the full sweep whatever percent holds.
        if (isShowFontAnim){
            drawPercent=100;
        }
        if (drawPercent > 1) drawPercent = 1;
        if (drawPercent > 0)
            canvas.drawArc(arcRect, startAngle, drawPercent * sweepAngle, false, mPaint);

        // 画背景渐变色
        drawPercent=normalizedBackgroundPercent;
        if (isConfigProgress){

            // The gradient runs from startColor at 0 to endColor at 260/360, about 0.72, of a
            // turn; the 90-degree rotation below moves its origin from 3 o'clock to the bottom, 50
            // degrees before the arc's 140-degree start.
            gradientPaint.setShader(new SweepGradient(centerX, centerY, new int[] {startColor,endColor}, new float[] {0,(float) sweepAngle / (float) 360}));
            Matrix matrix = new Matrix(); // 设置渐变色属性矩阵
            matrix.setRotate(90, centerX, centerY); // 设置属性角度，为x轴正向
            gradientPaint.getShader().setLocalMatrix(matrix); // 应用到画笔
            if (drawPercent > 1) drawPercent = 1;
            if (drawPercent > 0)
                canvas.drawArc(arcRect, startAngle, drawPercent * sweepAngle, false, gradientPaint);
        }
        // 画刻度文字
        drawScaleText(canvas);

    }


    private void drawScaleText(Canvas canvas) {
        canvas.save();
        // 260/9, about 28.9 degrees between labels, so label i sits at 140 + 28.9i: i = 0 at 140
        // and i = 9 at 400, which is 40 after % 360.
        float textAngle = sweepAngle * 1f / scaleCount; // 每个刻度多少度
        if(!isShowFontAnim){
            // With the fade mode off, every label is drawn with alpha 0.
            textPaint.setAlpha(0);
            for (int i = 0; i <= scaleCount; i++) {
                float fixAngle = startAngle + i * textAngle; // 修正后的度数
                float[] xy = polarToPoint(radius - textRadiusOffset, fixAngle);
                // Labels on the left side (135..225) anchor left, those near 3 o'clock anchor
                // right and the rest centre. Label 2 at about 197.8 degrees aligns left; label 9
                // at 400 % 360 = 40 aligns right.
                if (fixAngle % 360 > 135 && fixAngle % 360 < 225) { // 下左侧
                    textPaint.setTextAlign(Paint.Align.LEFT);
                } else if ((fixAngle % 360 >= 0 && fixAngle % 360 < 45)
                        || (fixAngle % 360 > 315 && fixAngle % 360 <= 360)) { // 右下和右上
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                }
                // 让下面三个文字高点，把角度让给上面
                if (i > 1 && i < scaleCount - 1) {
                    // Labels 2 to 7 drop a full text height below the computed point; 0, 1, 8 and
                    // 9 drop half.
                    canvas.drawText(scaleLabels[i], xy[0], textBounds.height() + xy[1], textPaint);
                } else {
                    canvas.drawText(scaleLabels[i], xy[0], (textBounds.height()/2) + xy[1], textPaint); // 因为定位是按照文字最下面的一条线中间点定位
                }
            }

        }else {
            for (int i = 0; i <= scaleCount; i++) {
                float fixAngle = startAngle + i * textAngle; // 修正后的度数
                float[] xy = polarToPoint(radius - textRadiusOffset, fixAngle);
                if (fixAngle % 360 > 135 && fixAngle % 360 < 225) { // 下左侧
                    textPaint.setTextAlign(Paint.Align.LEFT);
                } else if ((fixAngle % 360 >= 0 && fixAngle % 360 < 45)
                        || (fixAngle % 360 > 315 && fixAngle % 360 <= 360)) { // 右下和右上
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                }
                // Labels up to normalizedBackgroundPercent*1000 take text_color_t1 at alpha 100,
                // others white at 25, and at zero progress even label 0 stays dim.
                // backgroundPercent 45 gives 450, so labels 0 to 400 are highlighted.
                if (isConfigProgress){
                    if (NumberUtils.toInt(scaleLabels[i]) <= normalizedBackgroundPercent * 1000&&normalizedBackgroundPercent == 0) {
                        textPaint.setColor(getContext().getResources().getColor(R.color.white));
                        textPaint.setAlpha(25);
                    } else if (NumberUtils.toInt(scaleLabels[i]) <= normalizedBackgroundPercent * 1000) {
                        textPaint.setColor(getContext().getResources().getColor(R.color.text_color_t1));
                        textPaint.setAlpha(100);
                    }
                    else {
                        textPaint.setColor(getContext().getResources().getColor(R.color.white));
                        textPaint.setAlpha(25);
                    }

                }
                else {
                    textPaint.setColor(getContext().getResources().getColor(R.color.white));
                    // The label equal to threshold fades with fontAlpha, lower ones stay at 25 and
                    // higher ones are hidden; a threshold off the 100 grid leaves no label fading.
                    if (NumberUtils.toInt(scaleLabels[i]) == threshold) {
                        textPaint.setAlpha((int) fontAlpha);
                    } else if (NumberUtils.toInt(scaleLabels[i]) <= threshold) {
                        textPaint.setAlpha(25);
                    }
                    else {
                        textPaint.setAlpha(0);
                    }


                }
                if (i > 1 && i < scaleCount - 1) {
                    canvas.drawText(scaleLabels[i], xy[0], textBounds.height() + xy[1], textPaint);
                } else {
                    canvas.drawText(scaleLabels[i], xy[0], (textBounds.height()/2) + xy[1], textPaint); // 因为定位是按照文字最下面的一条线中间点定位
                }
            }
        }
    }


    private void setAnimator(final float percent) {
        if (percentAnimator != null && percentAnimator.isRunning()) {
            percentAnimator.cancel();
            // cancel() also fires the old end listener, which sets percentValue to the old target;
            // this line then overwrites it with the drawn value so the arc continues from where it
            // stands.
            percentValue = this.percent;
        }

        // 20 ms per point of travel, the float distance truncated first: 30 to 80 gives 1000 ms, a
        // distance of 12.7 gives 240 ms, and no distance gives 0.
        percentDuration = (long)Math.abs( percent - percentValue)*20;
        // Starts from percentValue, the last target stored in the end listener, or the value drawn
        // when a running animation was cancelled.
        percentAnimator = ValueAnimator.ofFloat(percentValue, percent).setDuration(percentDuration);
        percentAnimator.setInterpolator(interpolator);
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DashboardView.this.percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        percentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The target, not the last frame, becomes the next start; the checks below pull
                // any final frame outside 0..100 back into range.
                percentValue = percent;
                // 为了防止多次调用动画的时候，百分比会不对路
                if (DashboardView.this.percent < 0.0) {
                    DashboardView.this.percent = 0;
                    invalidate();
                }
                if (DashboardView.this.percent > 100.0) {
                    DashboardView.this.percent = 100;
                    invalidate();
                }
            }
        });
        percentAnimator.start();
    }

    private void setBackgroundAnimator(final float percent) {
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
            // Same order as setAnimator: cancel fires the end listener first, then the drawn value
            // is restored as the start.
            backgroundValue = this.backgroundPercent;
        }

        backgroundDuration = (long)Math.abs( percent - backgroundValue)*20;
        // Runs a fixed 3000 ms whatever the distance.
        backgroundAnimator = ValueAnimator.ofFloat(backgroundValue, percent).setDuration(3000);
        backgroundAnimator.setInterpolator(interpolator);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DashboardView.this.backgroundPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backgroundValue = percent;
                // 为了防止多次调用动画的时候，百分比会不对路
                if (DashboardView.this.backgroundPercent < 0.0) {
                    DashboardView.this.backgroundPercent = 0;
                    invalidate();
                }
                if (DashboardView.this.backgroundPercent > 100.0) {
                    DashboardView.this.backgroundPercent = 100;
                    invalidate();
                }
            }
        });
        backgroundAnimator.start();
    }

    // /////////////////////////////////////////////////////////////////////////
    // 工具方法
    // /////////////////////////////////////////////////////////////////////////

    /**
     * dp转px
     *
     * @param dpValue dp value
     * @return px value
     */
    private static int dpToPx(final int dpValue) {
        // Uses the system display metrics, not the view's context, and truncates: 18 dp at density
        // 2.75 gives 49 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    /**
     * sp转px（固定按10sp换算）
     *
     * @param spValue sp value
     * @return px value
     */
    private static int spToPx(final int spValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Both callers pass 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, metrics);
    }


    /**
     * 极坐标转换成笛卡尔坐标
     *
     * @param radius 半径
     * @param angle  角度
     * @return xy坐标
     */
    private float[] polarToPoint(int radius, float angle) {
        // Maps an angle in canvas degrees (clockwise from 3 o'clock, y down) to a point on a
        // circle round the centre; each quadrant uses a reduced angle with hand-set signs,
        // matching centre + (cos, sin) * radius. Angles of 360 and up fall to the last branch: 400
        // gives a reduced angle of -40, placing the point at 40 degrees.
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = centerX - radius;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (centerX - Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (centerX + Math.cos(arcAngle) * radius);
            point[1] = (float) (centerY - Math.sin(arcAngle) * radius);
        }
        return point;
    }

}
