/*
 * A plain TextView subclass with the three standard constructors. It can be created in code or
 * inflated from XML, with or without a default style attribute.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of TitleBarView.
 */
public class OfficeTextView extends TextView {

    public OfficeTextView(Context context) {
        super(context);
    }

    public OfficeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfficeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
