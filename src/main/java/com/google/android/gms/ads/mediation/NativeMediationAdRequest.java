/*
 * Extends the mediation request with which native formats are wanted, custom asset requests keyed
 * by string, and native display options.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.Map;

public interface NativeMediationAdRequest extends MediationAdRequest {
    boolean isAppInstallAdRequested();

    boolean isContentAdRequested();

    boolean isUnifiedNativeAdRequested();

    Map<String, Boolean> getCustomAssetRequests();

    NativeAdOptions getNativeAdOptions();
}
