// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner that shows a plain
// placeholder and reports its load result to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * No ad is ever fetched: loads succeed or fail only on AdRequest.loadResult's connectivity check,
 * and setAdSize shows a gray placeholder.
 */
public final class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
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

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder(getContext()), new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Only the ad unit ID is checked; the real SDK also refuses a load before the ad size is
        // set.
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on AdView before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int error = AdRequest.loadResult(getContext());
                if (listener != null && error < 0) {
                    listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }
}
