// Stand-in for Google Mobile Ads (com.google.android.gms.ads): controls the video of an ad.
package com.google.android.gms.ads;

public final class VideoController {
}
