/*
 * Lets another component follow this scroll view's position by passing each scroll change on after
 * the base class has handled it.
 */
package com.pelrabex.android.vpnova.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollChangeListener.
 */
public class RLScrollView  extends ScrollView {
    /**
     * Only one listener is kept; setting another replaces it, and null stops reporting.
     */
    private ScrollChangeListener scrollListener;

    public RLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setOnScrollListener(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * l and t are the new horizontal and vertical offsets, oldl and oldt the previous ones.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
