/*
 * Base holder for a native ad's media content, an extras bundle and two flags that say whether
 * click handling and impression recording are overridden. Subclasses add format-specific asset
 * fields. The flags are set and read only through final accessors. trackView does nothing here, so
 * a subclass can override it.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.internal.InternalAdsApi;

@InternalAdsApi
public class NativeAdMapper {
    public MediaContent mediaContent;
    protected boolean overrideClickHandling;
    protected boolean overrideImpressionRecording;
    /**
     * Created once per instance, and getExtras returns this same bundle, so callers who change it
     * change the mapper's extras.
     */
    protected Bundle mExtras = new Bundle();

    public NativeAdMapper() {
    }

    public final void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    public void trackView(View view) {
    }

    public final Bundle getExtras() {
        return this.mExtras;
    }

    public final boolean getOverrideClickHandling() {
        return this.overrideClickHandling;
    }

    public final boolean getOverrideImpressionRecording() {
        return this.overrideImpressionRecording;
    }
}
