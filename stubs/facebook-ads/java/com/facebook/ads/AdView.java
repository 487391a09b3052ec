// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a banner that shows a plain
// placeholder and reports its load result (loaded when the device is online) to its listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        TextView placeholder = placeholder(context);
        placeholder.setMinHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The plain placeholder shown in place of an ad. */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.loadResult(getContext());
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, error);
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
