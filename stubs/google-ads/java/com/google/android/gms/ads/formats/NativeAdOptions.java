// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): options of a native ad request.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
}
