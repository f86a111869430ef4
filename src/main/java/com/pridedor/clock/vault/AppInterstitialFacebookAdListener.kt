/*
 * Audience Network counterpart of the AdMob listener. Errors and dismissals call
 * App.loadOtherInterstitialAd, which requests an AdMob interstitial, while load and click events
 * update App.INIT_APP_SHOW.
 */
package com.pridedor.clock.vault

import com.facebook.ads.AbstractAdListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError

class AppInterstitialFacebookAdListener : AbstractAdListener() {
    /**
     * Must be set before onError or onInterstitialDismissed runs, or the lateinit access throws.
     */
    lateinit var app: App

    override fun onError(ad: Ad?, adError: AdError?) {
        app.loadOtherInterstitialAd()
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        App.INIT_APP_SHOW = false
        app.loadOtherInterstitialAd()
    }

    override fun onAdClicked(ad: Ad?) {
        App.INIT_APP_SHOW = false
    }

    override fun onAdLoaded(ad: Ad?) {
        App.INIT_APP_SHOW = true
        super.onAdLoaded(ad)
    }
}
