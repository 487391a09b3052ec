/*
 * Holds a parent row's views, looked up once, and animates its expand arrow. animateArrow runs a
 * fresh 150 ms decelerating animator that sets the arrow's rotation on every frame, moving from
 * start to end in degrees. The click listener and the adapter call it with 0 to 45 for expand and
 * 45 to 0 for collapse. Below Honeycomb it does nothing, so the rotation is left as set elsewhere.
 */
package com.pelrabex.android.vpnova.ui.vpnconnect.adapter.holder;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpnova.pro.android.R;

public final class ParentServerViewHolder extends BaseServerViewHolder {
    public ImageView arrowIcon;
    public LinearLayout container;
    public ImageView flagIcon;
    public Context mContext;
    public TextView nameText;

    public ParentServerViewHolder(View view, Context context) {
        super(view);
        this.mContext = context;
        this.container = (LinearLayout) view.findViewById(R.id.ll_main);
        this.nameText = (TextView) view.findViewById(R.id.tv_vpnserver_name);
        this.flagIcon = (ImageView) view.findViewById(R.id.iv_vpnserver_icon);
        this.arrowIcon = (ImageView) view.findViewById(R.id.iv_vpnserver_child);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void animateArrow(float start, float end) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // The boxed animated value is unboxed to the float rotation in degrees.
                    ParentServerViewHolder.this.arrowIcon.setRotation((float) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }
}
