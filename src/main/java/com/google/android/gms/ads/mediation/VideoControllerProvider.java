/*
 * Single accessor that exposes a VideoController for an ad.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.VideoController;

public interface VideoControllerProvider {
    VideoController getVideoController();
}
