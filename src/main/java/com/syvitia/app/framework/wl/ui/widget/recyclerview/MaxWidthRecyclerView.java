/*
 * Caps the list's measured width below whatever the parent offers; height measurement is passed
 * through unchanged.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.syvitia.util.DisplayUtil;

public class MaxWidthRecyclerView extends WrapRecyclerView {
    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int passedWidthSpec, int passedHeightSpec) {
        int parentLeft =250;
        int width = DisplayUtil.getScreenWidth() - parentLeft;
        // AT_MOST lets content measure narrower than the cap: if DisplayUtil.getScreenWidth()
        // returns 1080, the list may take up to 830 pixels.
        int newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        super.onMeasure(newWidthSpec, passedHeightSpec);
    }

}
