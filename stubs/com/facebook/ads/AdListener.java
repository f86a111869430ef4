// Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): no network;
// every load answers "no fill" through the listener's onError, so the app's fallbacks run.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
