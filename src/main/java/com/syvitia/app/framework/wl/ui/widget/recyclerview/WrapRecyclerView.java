/*
 * Wraps whatever adapter is set in a WrapperAdapter and forwards header and footer views to that
 * wrapper.
 */
package com.syvitia.app.framework.wl.ui.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that can show header and footer views around its adapter's items.
 */
public class WrapRecyclerView extends RecyclerView {
    private WrapperAdapter<Adapter> wrapperAdapter;

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the list. Each call builds a new wrapper, so views added earlier
        // stay with the replaced one.
        wrapperAdapter = adapter == null ? null : new WrapperAdapter<Adapter>(adapter);
        super.setAdapter(wrapperAdapter);
    }

    /** Must follow setAdapter. */
    public void addHeaderView(View view) {
        // Throws NullPointerException when no adapter has been set yet.
        wrapperAdapter.addHeaderView(view);
    }

    /** Must follow setAdapter. */
    public void addFooterView(View view) {
        wrapperAdapter.addFooterView(view);
    }
}
