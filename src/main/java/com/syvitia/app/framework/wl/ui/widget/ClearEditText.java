/*
 * An EditText that shows a clear icon as its right-hand drawable while it holds text, and empties
 * the text when a touch is released over that icon. The icon comes from the right drawable set in
 * XML, or from a default resource. It is kept in clearIcon and added or removed through
 * setClearIconVisible as focus and text change.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.vpnova.pro.android.R;

/**
 * 可一键清除输入的EditText
 */
public class ClearEditText extends EditText {
    /**
     * Kept even while hidden; any non-null right drawable passed to setCompoundDrawables replaces
     * it.
     */
    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 of the left, top, right, bottom array is the right-hand drawable.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_search_delete);
        }
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // Only the horizontal position is checked. For example, with a width of 300, right
                // padding of 10 and an icon 24 wide, the icon is hit for x between 266 and 290,
                // exclusive.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - drawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event still goes to super, so cursor placement and focus keep working after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText().length() > 0);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        final Drawable[] compounds = getCompoundDrawables();
        // The top, left and bottom drawables are kept. This call passes the icon on to the
        // setCompoundDrawables override below, which records it again.
        setCompoundDrawablesWithIntrinsicBounds(compounds[0], compounds[1], right, compounds[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (right != null) {
            clearIcon = right;
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int count, int after) {
        // The icon follows the text length here whatever the focus, whereas a focus change also
        // requires the view to be focused.
        setClearIconVisible(s.length() > 0);
    }
}
