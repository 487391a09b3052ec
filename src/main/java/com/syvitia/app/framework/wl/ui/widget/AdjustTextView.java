/*
 * Caps the view's width so that when the last line of text is cut off with an ellipsis, the view
 * is no wider than that line's visible text. Each setText first lifts the cap, lays the new text
 * out, and then posts run() to the view's queue. run() reads the finished layout and sets the
 * maximum width to the last line's width plus the space the layout does not cover. If no layout
 * exists yet, it re-posts itself once.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdjustTextView extends TextView implements Runnable {

    public AdjustTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustTextView(Context context) {
        super(context);
    }

    /**
     * 是否自动设置最大宽度
     */
    private boolean autoMinWidth = true;
    /**
     * Limits the wait for a layout to a single extra post while getLayout() is still null; it is
     * reset once a layout is found.
     */
    private boolean retryPosted = false;

    /**
     * 设置是否自动设置最大宽度
     *
     * @param autoMinWidth
     */
    public void setAutoMinWidth(boolean autoMinWidth) {
        this.autoMinWidth = autoMinWidth;
    }

    /** {@inheritDoc} */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (autoMinWidth) {
            // Lifting the cap before the new text is set lets that text lay out at full width;
            // otherwise the width shrunk for the previous text would still apply.
            setMaxWidth(Integer.MAX_VALUE);
        }
        super.setText(text, type);
        if (autoMinWidth) {
            post(this);
        }
    }

    @Override
    public void run() {
        final Layout layout = getLayout();
        if (layout != null) {
            retryPosted = false;
            final int linesCount = layout.getLineCount();
            if (linesCount > 0){
                final int line = linesCount - 1;
                if (layout.getEllipsisCount(line) > 0) {
                    // diff is the view width minus the layout width, which covers padding and
                    // drawables. For example, with a view of 300, a layout of 260 and a last line
                    // of 180, the maximum width becomes round(180 + 40) = 220.
                    final float diff = getWidth() - layout.getWidth();
                    setMaxWidth(Math.round(layout.getLineWidth(line) + diff));
                }
            }
        } else {
            if (!retryPosted) {
                retryPosted = true;
                post(AdjustTextView.this);
            }
        }
    }
}
