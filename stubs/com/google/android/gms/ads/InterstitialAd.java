// Stand-in for Google Mobile Ads (an ad network, not rebuilt here): no network; every load
// answers "no fill" through the listener's failure callback, so the app's fallbacks run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    /**
     * Always false here, and show does nothing, so no interstitial is ever displayed.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
