/*
 * Darkens an image button's picture while it is pressed: each drawable-state change re-reads the
 * pressed flag and then sets or clears one color filter that every such button shares.
 */
package com.syvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that darkens its image while pressed.
 */
public class PressedImageButton extends ImageButton {

    public PressedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setTint(isPressed());
    }

    protected void setTint(boolean pressed) {
        // Clearing with null also removes any other color filter set on this button.
        setColorFilter(pressed ? PressedDrawable.pressedColorFilter : null);
    }
}
