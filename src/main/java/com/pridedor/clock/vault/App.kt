/*
 * Application class that builds the Dagger injector and installs multidex. At start-up it stores
 * itself as the static instance, initialises Beaver and sets up the ad SDKs. initAds picks the
 * AdMob app id, preferring one saved in preferences over the bundled resource, then creates
 * AdsUtil and starts Audience Network. The ad listeners call loadOtherInterstitialAd, which needs
 * both prefs and adsUtil, so it depends on onCreate having finished.
 */
package com.pridedor.clock.vault

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.pridedor.clock.vault.di.component.DaggerAppComponent
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.fenlavia.adsload.AdsUtil
import com.fenlavia.adsload.PreferenceUtils
import com.raqun.beaverlib.Beaver
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

class App : DaggerApplication() {

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    internal lateinit var prefs: PreferenceUtils
    lateinit var adsUtil: AdsUtil

    var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    var currentUser: FirebaseUser? = null


    var isLanguageChanged = false

    companion object {
        private var instance: App? = null
        private var initAppShow = false
        private var tag = "ExampleApp"

        /**
         * The ad listeners set this to true when an interstitial loads and to false when one is
         * clicked or closed.
         */
        var INIT_APP_SHOW: Boolean
            get() = initAppShow
            set(valueShow) {
                this.initAppShow = valueShow
            }

        var TAG: String
            get() = tag
            set(TAG) {
                tag = TAG
            }

        @get:JvmName("getsInstance")
        val sInstance: App?
            get() = instance
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder().create(this)
    }

    fun initAds() {
        // This local instance shadows the prefs field, so initAds does not depend on that field
        // being set.
        val prefs=PreferenceUtils(this)
        if (prefs.getString(R.string.pref_google_admob_app_id)!= null) {
            MobileAds.initialize(this, prefs.getString(R.string.pref_google_admob_app_id))

        } else {
            MobileAds.initialize(this, resources.getString(R.string.admob_app_id))
        }
        adsUtil = AdsUtil(this)
        AudienceNetworkAds.initialize(this)
    }

    fun loadOtherInterstitialAd() {
        // Loads an interstitial only when ads are enabled (default true) and the exit-ad option is
        // on (default false).
        if (prefs.getBoolean(R.string.google_ad_enable, true)) {
            try {
                if (prefs.getBoolean(R.string.exit_app_enable, false)) {
                    adsUtil.loadAdMobInterstitial(0)
                    Log.e("TAG", "loadotherInterstialAds: Called")
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
                // The stored value has the wrong type, so reset it
                prefs.setValue(R.string.exit_app_enable, null)
            }

        }
    }

    override fun onCreate() {
        super.onCreate()
        // prefs is set before initAds, so both fields that loadOtherInterstitialAd reads exist
        // once onCreate returns.
        prefs = PreferenceUtils(this)
        instance = this
        Beaver.initialize(this)
        initAds()
    }
}
