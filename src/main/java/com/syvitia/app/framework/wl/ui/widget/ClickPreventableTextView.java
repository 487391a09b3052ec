/*
 * A TextView that feeds each touch to its movement method before the normal handling. Clicks go to
 * the stored listener through the view itself, and long presses are consumed so no default
 * long-press action runs. onMeasure, setGravity and setText catch ArrayIndexOutOfBoundsException
 * and retry with the text as a plain String, which drops any spans.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that passes touches to its movement method, forwards clicks to its
 * own listener and consumes long clicks.
 */
public class ClickPreventableTextView extends TextView implements View.OnClickListener {

    /**
     * Set to true only for the duration of super.onTouchEvent.
     */
    private boolean touching = false;
    private View.OnClickListener clickListener;

    public ClickPreventableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLongClickListener();
    }

    public ClickPreventableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLongClickListener();
    }

    private void setupLongClickListener() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long click as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null) {
            // The cast requires the text to be Spannable whenever a movement method is set.
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }

        touching = true;
        boolean result = super.onTouchEvent(event);
        touching = false;
        return result;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
        // Passing this to super keeps the view clickable even if l is null, and routes every click
        // through onClick below.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch(ArrayIndexOutOfBoundsException e) {
            // The text is re-set as a span-free String before measuring again; a second exception
            // is not caught.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch(ArrayIndexOutOfBoundsException e) {
            setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch(ArrayIndexOutOfBoundsException e) {
            // setText(String) passes through this override again without spans, and the original
            // buffer type is not passed on.
            setText(text.toString());
        }
    }
}
