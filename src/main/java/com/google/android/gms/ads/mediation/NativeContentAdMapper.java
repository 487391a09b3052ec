/*
 * Public asset fields for a content-style native ad, which names an advertiser rather than a store
 * or price, on top of the base mapper.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {
    public String headline;
    public List<NativeAd.Image> images;
    public String body;
    public NativeAd.Image logo;
    public String callToAction;
    public String advertiser;

    public NativeContentAdMapper() {
    }
}
