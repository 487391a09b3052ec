/*
 * Arranges its children in rows, left to right or right to left when the layout direction is RTL,
 * and starts a new row when the next child and its margins no longer fit inside the padding.
 * onMeasure and onLayout apply the same wrap rule to the children: the first adds up row widths
 * and heights to size the view, and the second places each child using the sizes the first
 * measured. An optional maxLine caps the row count, and both passes stop at the first child that
 * would start a row past it.
 */
package com.android.igg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.igg.widget.attr.FlowLayoutAttrs;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    private int         verticalSpacing;
    /**
     * Pixel gap after each child in a row. It is counted after a row's last child too, so it takes
     * part in the fit test.
     */
    private int         horizontalSpacing;
    private boolean     moreThanMaxLines;
    /**
     * 0 means no cap, because both passes advance their row counter only when this is non-zero.
     */
    private int         maxLine     = 0;

    private ViewListener viewListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Both passes cast child params to MarginLayoutParams, so params built from other params, from
     * XML and by default are all created as that type.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Both constructors call this. Each spacing stays 0 when attrs is null or the attribute is
     * missing, and the TypedArray is recycled even if a read throws.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, FlowLayoutAttrs.Styleable.flowLayoutAttrIds);
            try {
                horizontalSpacing = a.getDimensionPixelSize(FlowLayoutAttrs.Styleable.horizontalSpacingIndex, 0);
                verticalSpacing = a.getDimensionPixelSize(FlowLayoutAttrs.Styleable.verticalSpacingIndex, 0);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0;
        int selfHeight = 0;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int sizeWidth = specSize - paddingLeft - paddingRight;

        int lineLength = 0;
        int lineHeight = 0;
        int childCount = getChildCount();
        View child;

        int mL;
        int mR;
        int mT;
        int mB;
        MarginLayoutParams lp;

        int maxLinesCount = 1;         //current row count
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // The framework subtracts this view's padding and the child's margins from the spec
            // before it measures the child.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            lp = (MarginLayoutParams) child.getLayoutParams();

            mL = lp.leftMargin;
            mR = lp.rightMargin;
            mT = lp.topMargin;
            mB = lp.bottomMargin;

            int childWidth = child.getMeasuredWidth()   + mL + mR;
            // Only the top margin is kept here. childBottomHeight adds the bottom margin, so the
            // row height covers both margins.
            int childHeight = child.getMeasuredHeight() + mT;
            int childBottomHeight = childHeight + mB;

            // With sizeWidth 300, 100-wide children and horizontalSpacing 10, lineLength goes to
            // 110 and then 220. The third child tests 220 + 100 = 320 > 300, so only two children
            // fit per row.
            if (lineLength + childWidth > sizeWidth) {//换行
                if (maxLine != 0) {
                    maxLinesCount++;
                    // When a wrap would open row maxLine + 1, the loop stops, and the rest of the
                    // children are neither measured nor counted in the size.
                    if (maxLinesCount > maxLine) {
                        moreThanMaxLines = true;
                        break;
                    }
                }
                selfWidth = Math.max(lineLength, selfWidth);

                lineLength = childWidth + this.horizontalSpacing; //计算下一行width

                selfHeight = selfHeight + lineHeight + this.verticalSpacing; //计算换行后的高度

                lineHeight = childBottomHeight; //重置新行的高度
            } else {//同一行
                lineLength += childWidth + this.horizontalSpacing;
                lineHeight = Math.max(lineHeight, childBottomHeight);               //取同行最大高度

            }
        }
        // The last row is still open when the loop ends, so its width and height are added here,
        // together with the padding.
        selfWidth = Math.max(selfWidth, lineLength) + paddingLeft + paddingRight;
        selfHeight = selfHeight + lineHeight + paddingTop + paddingBottom;
        selfWidth = resolveSize(selfWidth, widthMeasureSpec);
        selfHeight = resolveSize(selfHeight, heightMeasureSpec);
        //设置自己的宽高（该宽高不包含margin）
        setMeasuredDimension(selfWidth, selfHeight);
    }


    /**
     * Resets the overflow flag and sets the cap. It does not request a layout, so the new cap
     * applies on the next measure and layout pass.
     */
    public void setMaxLine(int maxLine){
        moreThanMaxLines=false;
        this.maxLine = maxLine;
    }

    public void setMoreTwoLines(boolean twoLines){
        this.moreThanMaxLines = twoLines;
    }

    public void setOnViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        boolean isRtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int paddingLeft = getPaddingLeft();     //左padding
        int paddingRight = getPaddingRight();   //右padding
        int sizeWidth = getWidth() - paddingLeft - paddingRight;  //最终宽度 - 去掉padding（整个FlowLayout的宽）
        int paddingTop = getPaddingTop();       //上padding
        // This is the horizontal cursor. In RTL it starts at the inner right edge and moves left;
        // otherwise it starts at the inner left edge and moves right.
        int currentComponentLeft = isRtl ? getWidth() - paddingRight : paddingLeft;  //当前的子元素起始位置
        int currentComponentTop = paddingTop ;  //布局的起始位置

        int childCount = getChildCount();
        int lineLength = 0;
        int lineHeight = 0;
        View child;
        int mL;
        int mR;
        int mT;
        int mB;
        MarginLayoutParams lp;
        int childWidth;
        int childHeight;
        int childWidthWithMargins;
        int childHeightWithMargins;
        int maxLinesCount = 1;
        /// 同onMeasure的代码。
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            lp = (MarginLayoutParams) child.getLayoutParams();
            mL = lp.leftMargin;
            mR = lp.rightMargin;
            mT = lp.topMargin;
            mB = lp.bottomMargin;


            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            childWidthWithMargins =childWidth+mL+mR;

            childHeightWithMargins =childHeight+mT;

            // This is the same fit test as in onMeasure, applied to the widths measured there, so
            // it is meant to break rows at the same children.
            if (lineLength + childWidthWithMargins > sizeWidth) {
                if (maxLine != 0) {
                    maxLinesCount++;
                    if (maxLinesCount > maxLine) {
                        moreThanMaxLines = true;
                        break;
                    }
                }
                // Moves down by the finished row's tallest height, including bottom margins, plus
                // the vertical spacing.
                currentComponentTop += lineHeight + verticalSpacing;

                currentComponentLeft = isRtl ? getWidth() - paddingRight : paddingLeft;

                // The counters are reset before this child is added, so the new row starts with
                // this child's width and height.
                lineLength = 0;
                lineHeight = 0;
            }

            lineLength = lineLength + childWidthWithMargins + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeightWithMargins + mB);

            //设置子元素位置
            int left  = isRtl ? (currentComponentLeft - (mR + childWidth))      : (currentComponentLeft + mL);
            // In RTL the cursor marks a right edge. With the cursor at 480, a right margin of 5
            // and a width of 100, left is 375 and right is 475.
            int right = left  + childWidth;
            // The top margin moves the child down within its row. The bottom margin only adds to
            // the row height.
            int top   = currentComponentTop  + mT;
            int bottom= top   + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);

            // 移动当前位置.
            currentComponentLeft += isRtl ? -(childWidthWithMargins + horizontalSpacing) : childWidthWithMargins + horizontalSpacing;
        }
    }

    public interface ViewListener{

    }
}
