/*
 * Public asset fields for an app-install native ad, including store, price and star rating,
 * layered on the base mapper's flags and extras.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {
    public String headline;
    public List<NativeAd.Image> images;
    public String body;
    public NativeAd.Image logo;
    public String callToAction;
    public String store;
    public double starRating;
    public String price;

    public NativeAppInstallAdMapper() {
    }
}
