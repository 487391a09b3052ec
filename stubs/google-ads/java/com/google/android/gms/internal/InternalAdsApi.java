// Stand-in for Google Mobile Ads (com.google.android.gms.internal): marks types of the ads SDK's own API.
package com.google.android.gms.internal;

public @interface InternalAdsApi {
}
