// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): an ad that loads and is destroyed.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
