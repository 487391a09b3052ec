/*
 * Supplies a custom layout to the library's LoadMoreFooterView: setupViews inflates
 * layout_colorful_ptr_footer into this view and assigns its state text and loading indicator to
 * the inherited mTextView and mProgressView fields.
 */
package com.syvitia.app.framework.wl.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vpnova.pro.android.R;

import in.srain.cube.views.loadmore.LoadMoreFooterView;

public class PtrColorfulLoadMore extends LoadMoreFooterView{
    public PtrColorfulLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrColorfulLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_colorful_ptr_footer, this);
        mTextView = (TextView) findViewById(R.id.tv_ptr_load_more_state);
        mProgressView = findViewById(R.id.pb_ptr_load_more_loading);
    }
}
