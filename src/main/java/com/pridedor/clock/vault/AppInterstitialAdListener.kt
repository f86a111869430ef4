/*
 * AdMob interstitial callbacks that keep App.INIT_APP_SHOW in step with whether an ad is loaded.
 * After a failure or a close, they request another ad.
 */
package com.pridedor.clock.vault

import com.google.android.gms.ads.AdListener

class AppInterstitialAdListener : AdListener() {
    /**
     * Must be assigned before a failure or close callback fires, or the lateinit access throws.
     */
    lateinit var app: App

    override fun onAdFailedToLoad(errorCode: Int) {
        app.loadOtherInterstitialAd()
    }

    override fun onAdClicked() {
        App.INIT_APP_SHOW = false
        super.onAdClicked()
    }

    override fun onAdLoaded() {
        App.INIT_APP_SHOW = true

    }

    override fun onAdClosed() {
        App.INIT_APP_SHOW = false
        app.loadOtherInterstitialAd()
    }
}
