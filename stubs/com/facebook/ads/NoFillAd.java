// Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): no network;
// every load answers "no fill" through the listener's onError, so the app's fallbacks run.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What every ad here shares: loadAd tells its listener "no fill" on the main thread.
 */
abstract class NoFillAd implements Ad {
    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        if (adListener != null) {
            // The callback is posted, so onError always arrives after loadAd returns and never
            // inside it.
            new Handler(Looper.getMainLooper()).post(() -> adListener.onError(this, AdError.NO_FILL));
        }
    }
}
