/*
 * Title bar layout that finds its child views by id once inflation finishes and forwards setters
 * to them. Background colour, resource and alpha go to a background view; text and colour go to
 * the title; listeners, visibility and images go to the back, up and right controls. The
 * background setters and setTitle skip a missing view, while the others dereference their child
 * directly, so they need the inflated layout to contain it and must run after onFinishInflate.
 * fromWindow lets a screen find its bar either by the bar's own id or through the background
 * view's parent.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.app.framework.util.ViewUtils;
import com.vpnova.pro.android.R;

public class TitleBarView extends RelativeLayout {
    /**
     * Public ids so callers can find these children through the bar or its layout.
     */
    public static final int BACK_BUTTON_ID = R.id.rl_title_bar_back;
    public static final int RIGHT_LAYOUT_ID = R.id.rl_title_right;
    public static final int BACK_IMAGE_ID = R.id.title_bar_back;
    public static final int TITLE_ID = R.id.title_bar_title;
    public static final int UP_LAYOUT_ID = R.id.rl_title_bar_up;
    public static final int RIGHT_TEXT_ID = R.id.tv_title_right;
    private View backgroundView;
    private View backButton;
    private View rightButton;
    /**
     * Public and also returned by getTitleTextView; null until onFinishInflate runs or if the
     * layout lacks the id.
     */
    public OfficeTextView titleTextView;
    private ImageView backImage;

    private View upButton;
    private TextView rightText;

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Tries the bar's own id first, then falls back to the parent of the background view; returns
     * null when neither search reaches a TitleBarView.
     */
    public static TitleBarView fromWindow(Window window) {
        View v = window.findViewById(R.id.layout_title_bar);
        if (v instanceof TitleBarView) {
            return (TitleBarView) v;
        }

        v = window.findViewById(R.id.title_bar_background_view);
        if (v == null) {
            return null;
        }

        ViewParent parent = v.getParent();
        if (parent instanceof TitleBarView)
            return (TitleBarView) parent;
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up once here; each field stays null before inflation completes or
        // when its id is absent from the layout.
        backgroundView = this.findViewById(R.id.title_bar_background_view);
        backButton = this.findViewById(BACK_BUTTON_ID);
        rightButton = this.findViewById(RIGHT_LAYOUT_ID);
        titleTextView = (OfficeTextView) this.findViewById(TITLE_ID);
        backImage = (ImageView) this.findViewById(BACK_IMAGE_ID);
        upButton = this.findViewById(R.id.rl_title_bar_up);
        rightText = (TextView) this.findViewById(R.id.tv_title_right);
    }

    public void setTitleBarBackgroundResource(int resId) {
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(resId);
        }
    }

    public void setTitleBarResId(int bgColorResId) {
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(bgColorResId);
        }
    }

    public void setTitleBarColor(int color) {
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(color);
        }
    }

    /**
     * 0-1
     * @param alpha
     */
    public void setTitleBarAlpha(float alpha) {
        // Alpha is clamped to 0–1 and scaled to 0–255: 0.5 gives round(127.5) = 128, and 1.7 is
        // clamped to 1 and gives 255. With no background drawable nothing changes.
        if (backgroundView != null) {
            Drawable drawable = backgroundView.getBackground();
            if (drawable != null) {
                // Mutating keeps the alpha on this view's drawable instead of on state shared with
                // other drawables from the same resource.
                Drawable newDrawable = drawable.mutate();
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                } else if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                newDrawable.setAlpha(Math.round(255.0f * alpha));
            }
        }
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public OfficeTextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    public void setTitleResColor(int resId) {
        titleTextView.setTextColor(getResources().getColor(resId));
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setUpClickListener(View.OnClickListener listener) {
        upButton.setOnClickListener(listener);
    }

    /**
     * Wires the back button to finish the given activity; this replaces any listener set on it
     * before.
     */
    public void setBackClickFinish(final Activity activity) {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setUpClickFinish(final Activity activity) {
        upButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitleBackBtnVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setTitleUpBtnVisibility(int visibility) {
        upButton.setVisibility(visibility);
    }

    /**
     * Zero means no text, so null is passed on instead of resolving a string.
     */
    public void setTitleRightText(int rightText) {
        setTitleRightText(rightText != 0 ? getContext().getString(rightText) : null);
    }

    public void setTitleRightText(String rightText) {
        // Showing right text hides the back button and shows the right layout; nothing in this
        // method brings the back button back.
        backButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        this.rightText.setText(rightText);

    }

    public void setTitleRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setTitleBackBtnImage(int resId) {
        backImage.setImageResource(resId);
    }

    /**
     * 是否可用
     * 
     * @param enable
     */
    public void setTitleLeftEnable(boolean enable) {
        // Enabled shows the back icon fully opaque (255), disabled at about half (128); the alpha
        // is touched only when an image is present, but the button's enabled state always follows
        // the flag.
        if (backImage.getDrawable() != null) {
            ViewUtils.setImageAlpha(backImage, enable ? 255 : 128);
        }
        backButton.setEnabled(enable);
    }

    public View getTitleBarBackBtn() {
        return backButton;
    }
}
