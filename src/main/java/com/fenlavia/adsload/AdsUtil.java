/*
 * Loads Google Mobile Ads and Facebook ad units into caller-supplied LinearLayout containers, and
 * shows interstitials, a rewarded video and the dialogs around that video. Most loaders pick one
 * of up to three unit ids at random from preference keys, which are paired with resource defaults.
 * They attach a listener, and on each failure that listener either retries the same loader with
 * attempt + 1 or, once the max-try preference is used up, hands the container to the provider
 * named by the next-ad preference. Interstitials loaded by either network are kept in two fields
 * that showInterstitial reads later. Banner, native and interstitial clicks post
 * MessageEvent("Click", 1) on the default EventBus. A reward appends an entry to a wallet history
 * list stored as Gson JSON in preferences.
 */
package com.fenlavia.adsload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;
import com.fenlavia.adsload.model.MessageEvent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Every instance is bound to the Context given to its constructor. Its load methods are meant to
 * be called on the UI thread, because they add views to containers and build dialogs directly.
 */
@SuppressWarnings("ALL")
public class AdsUtil {
    /**
     * Tag for most log calls here; some calls use the literals "TAG" or "LARGE" instead, so
     * filtering on this tag alone misses those lines.
     */
    private static String logTag = "Pridedor";
    /**
     * These four keys are compared with equals against the next-ad preference string to choose
     * where a failed chain goes. An empty preference, or any other value, ends the chain without a
     * fallback.
     */
    private static String facebookAdKey = "facebook_ad";
    private static String applovinAdKey = "applovin_ad";
    private static String tappaxAdKey = "tappax_ad";
    private static String googleAdKey = "google_ad";
    /**
     * Source of every unit id, max-try count, next-ad key, enable flag and the wallet history.
     * Values are read again on each load call, so a preference change takes effect on the next
     * load rather than on a load already in flight.
     */
    PreferenceUtils prefs;
    /**
     * Used to build ad views and dialogs, and cast to Activity by getAdaptiveBannerSize and by the
     * dialog checks. An application Context makes the adaptive banner path throw
     * ClassCastException, which is then caught inside loadAdaptiveBannerAds.
     */
    private Context context;
    /**
     * Holds only the most recent progress dialog. showEarnProgressDialog overwrites it on every
     * rewarded attempt, so dismissEarnDialog can reach only the latest one.
     */
    private Dialog progressDialog;

    /**
     * Written by loadAdMobInterstitial and by the Facebook interstitial fallback; read by
     * showInterstitial. Can be null if the last load was skipped because the network was down or
     * ads were disabled.
     */
    private InterstitialAd adMobInterstitial;
    /**
     * Set by the Facebook interstitial's onAdLoaded, and also by error-path retries that assign
     * the return value of loadFacebookInterstitial.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Gson needs the full generic type, ArrayList<EarnMoneyModel>, to rebuild EarnMoneyModel
     * objects from the stored JSON; a raw list class would lose the element type. The anonymous
     * TypeToken subclass keeps that type at runtime.
     */
    Type walletType;
    /**
     * Colour pools for native ad styling, indexed with nextInt(length). An empty resource array
     * would make nextInt throw when a native ad loads.
     */
    private int[] rainbowLightColors;
    private int[] rainbowDarkColors;


    /**
     * Read once in the constructor. A later change to the enable preference is not seen by this
     * instance. If the read throws, the field keeps its default of false and the gated loaders do
     * nothing.
     */
    private boolean adsEnabled;

    public AdsUtil(Context context) {
        this.context = context;
        prefs = new PreferenceUtils(context);
        // The empty braces create an anonymous subclass; that subclass is what lets TypeToken
        // capture the generic argument.
        walletType = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();
        rainbowLightColors = context.getResources().getIntArray(R.array.rainbow_200);
        rainbowDarkColors = context.getResources().getIntArray(R.array.rainbow_500);
        // The try covers the preference read only; a failure here leaves adsEnabled false instead
        // of aborting construction.
        try {
            adsEnabled = prefs.getBoolean(R.string.ad_app_enable, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the display width from pixels to density-independent units and asks the ads library
     * for an anchored adaptive banner of that width. For example, 1080 px at density 2.75 gives
     * 392.7, truncated to 392. The cast to Activity fails for a non-Activity context.
     */
    private AdSize getAdaptiveBannerSize() {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The int cast truncates toward zero, so the width handed to the library never exceeds the
        // real screen width in dp.
        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * Together with minIndex this sets the range of the random unit-id pick shared by every loader
     * that picks at random. It is not final, so a different value changes which preference slots
     * can be chosen.
     */
    int adCount = 3;
    private int minIndex = 0;
    /**
     * Used only by the rewarded video chain; the banner, native and interstitial chains read their
     * limit from preferences instead.
     */
    private int MAX_TRY = 4;

    /**
     * Builds and configures an AdMob interstitial but does not request it; loadAdMobInterstitial
     * creates it through here and then calls loadInterstitialAd.
     */
    private InterstitialAd createAdMobInterstitial(int attempt) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        Random random = new Random();
        // nextInt(adCount - minIndex) + minIndex yields 0 to adCount - 1; with adCount 3 and
        // minIndex 0 that is 0, 1 or 2. Index 0 and every index above 2 both read the ad3
        // preference. nextInt throws if adCount - minIndex is not positive.
        int idIndex = random.nextInt(adCount - minIndex) + minIndex;

        String interstitialId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_interstial_ad3, R.string.interstial_app_exit) :
                idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_interstial_ad1, R.string.interstial_unit1) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_interstial_ad2, R.string.interstial_unit2) :
                        prefs.getStringOrResource(R.string.pref_google_interstial_ad3, R.string.interstial_app_exit);

        // maxTry and nextAd are read once here and captured by the listener. A retry reads them
        // again through a new call.
        int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
        String nextAd = prefs.getString(R.string.pref_google_next_ad, "");
        // The unit id must be set before loadAd; this object is not reused across retries, since
        // each retry creates a new interstitial with a fresh random id.
        interstitialAd.setAdUnitId(interstitialId);

        // Only failures and clicks do work in this listener; loaded and closed events are left
        // empty, so showing the ad is up to showInterstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // attempt counts attempts already made. A retry happens only while attempt + 1 <
                // maxTry; with the default 2, attempt 0 fails, attempt 1 is tried, and a second
                // failure moves on to nextAd.
                int nextAttempt = attempt + 1;
                // The int passed in is the library's error code; it is logged but not used to
                // choose between retrying and falling back.
                Log.e("TAG", "Ad Load Failed" + i);

                if (nextAttempt < maxTry) {
                    // The retry result goes into adMobInterstitial, which loadAdMobInterstitial
                    // has also already set, so the field ends up holding the newest attempt or
                    // null if that attempt was skipped.
                    adMobInterstitial = loadAdMobInterstitial(nextAttempt);
                } else {
                    // An empty next-ad preference, its default, stops the chain after the last
                    // retry, and no interstitial stays loaded.
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {
                            // The cross-provider fallback starts the Facebook chain at attempt 0,
                            // so it gets its own full retry budget from the Facebook max-try
                            // preference.
                            facebookInterstitial = loadFacebookInterstitial(0);
                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            // The Google key restarts this same AdMob chain from attempt 0 with a
                            // new random unit id.
                            adMobInterstitial = loadAdMobInterstitial(0);
                        }
                    }
                }
            }

            @Override
            public void onAdClosed() {

            }


            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Clicks are reported through EventBus as MessageEvent("Click", 1); any subscriber
                // registered for MessageEvent receives it.
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }
        });
        // Returned before any load result arrives; callers get an object whose load is still
        // pending.
        return interstitialAd;
    }


    /**
     * Fills the container with a 300x250 AdMob medium rectangle banner. templateType is used only
     * on the Facebook fallback: 0 selects the native banner layout and any other value selects the
     * full native layout. The same templateType is carried through retries.
     */
    public void loadMediumRectangleBannerAds(final LinearLayout container, int attempt, int templateType) {

        // Without network or with ads disabled the container is left exactly as it was, with no
        // view removed.
        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            try {
                Random random = new Random();
                // With adCount 3 and minIndex 0 the pick is 0, 1 or 2, and each maps to one banner
                // preference slot.
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                String bannerId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_banner_ad1, R.string.banner_unit1) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_banner_ad2, R.string.banner_unit2) : prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_google_next_ad, "");

                // A new AdView is created on every attempt; the old one is dropped when
                // removeAllViews runs on the next call.
                final AdView adView = new AdView(context);
                adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(bannerId);
                // Clearing first keeps exactly one ad view in the container, even when the
                // container already holds an earlier ad or a fallback view.
                container.removeAllViews();
                container.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Only the ad view is hidden here; the container keeps its visibility,
                        // unlike the smart and adaptive banners, which hide the container too.
                        adView.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        if (nextAttempt < maxTry) {
                            // Retries with the same container and templateType; each retry draws a
                            // new random unit id.
                            loadMediumRectangleBannerAds(container, nextAttempt, templateType);
                        } else {
                            Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                            if (!nextAd.equals("")) {
                                if (nextAd.equals(facebookAdKey)) {
                                    // Maps templateType 0 to viewType 0, the Facebook native
                                    // banner, and everything else to viewType 1, the full native
                                    // ad.
                                    if (templateType == 0) {
                                        showNativeFacebookAds(container, 0, 0);
                                    } else {
                                        showNativeFacebookAds(container, 0, 1);
                                    }
                                } else if (nextAd.equals(applovinAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(tappaxAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(googleAdKey)) {
                                    // The Google key restarts the medium rectangle chain from
                                    // attempt 0.
                                    loadMediumRectangleBannerAds(container, 0, templateType);
                                }
                            }
                        }
                    }


                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The container is shown on load because a failure elsewhere may have set
                        // it to GONE earlier.
                        container.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        Log.e("LARGE", "onAdLoaded: k");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }

                });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // The request has no targeting or extras; the result arrives later through the
                // listener set above.
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Log.e("LARGE", "loadBannerAds: " + e.getMessage());
            }
        }

    }


    /**
     * Loads an AdMob SMART_BANNER into content, with the same random id pick, retry counting and
     * next-ad fallback as the other banner loaders. The Facebook fallback here is a Facebook
     * banner rather than a native ad.
     */
    public void loadSmartBannerAds(final LinearLayout content, final int attempt) {

        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            Log.e(logTag, "loadSmartBannerAds: Call");

            try {
                Random random = new Random();
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                String bannerId;
                // Same slot mapping as the ternary form in the other banner loaders: index 0 and
                // any index above 2 read the third banner preference.
                if (idIndex == 0) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                } else if (idIndex == 1) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad1, R.string.banner_unit1);
                } else if (idIndex == 2) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad2, R.string.banner_unit2);
                } else {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                }
                Log.e(logTag, "loadSmartBannerAds: =====> Banner ID" + bannerId);

                int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_google_next_ad, "");

                final AdView adView = new AdView(context);
                // SMART_BANNER lets the library choose the height for the current screen size and
                // orientation.
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(bannerId);
                content.removeAllViews();
                content.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                        // Both views are hidden on failure, so a failed chain leaves no empty
                        // space in the layout; onAdLoaded makes them visible again.
                        content.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        if (nextAttempt < maxTry) {
                            Log.e(logTag, "loadSmartBannerAds: Failed Call with K==>" + nextAttempt + "Reason==>" + i);
                            // A retry rebuilds the AdView and calls removeAllViews again, so the
                            // hidden failed view does not stay behind.
                            loadSmartBannerAds(content, nextAttempt);
                        } else {
                            Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                            if (!nextAd.equals("")) {
                                if (nextAd.equals(facebookAdKey)) {
                                    // Hands the same content container to the Facebook banner
                                    // loader at attempt 0.
                                    loadFacebookBannerAds(content, 0);
                                } else if (nextAd.equals(applovinAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(tappaxAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(googleAdKey)) {
                                    // The Google key restarts this smart banner chain from attempt
                                    // 0.
                                    loadSmartBannerAds(content, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(logTag, "Smart Banner onAdLoaded: ");
                        // Restores visibility that an earlier failure in this chain or another
                        // chain may have set to GONE.
                        content.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }


                });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Log.e("TAG", "loadBannerAds: " + e.getMessage());
            }
        }

    }

    /**
     * Like loadSmartBannerAds but sized by getAdaptiveBannerSize. Any exception in building the
     * request is caught and logged, including the cast to Activity inside that size helper, and
     * the container is then left unchanged.
     */
    public void loadAdaptiveBannerAds(final LinearLayout content, final int attempt) {

        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            Log.e(logTag, "loadAdaptiveBannerAds: Call");

            try {
                Random random = new Random();
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                String bannerId;
                if (idIndex == 0) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                } else if (idIndex == 1) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad1, R.string.banner_unit1);
                } else if (idIndex == 2) {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad2, R.string.banner_unit2);
                } else {
                    bannerId = prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                }

                int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_google_next_ad, "");

                final AdView adView = new AdView(context);
                // The size is computed on every attempt, so a rotation between retries gives a
                // width for the new orientation.
                adView.setAdSize(getAdaptiveBannerSize());
                adView.setAdUnitId(bannerId);
                content.removeAllViews();
                content.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        if (nextAttempt < maxTry) {
                            Log.e(logTag, "loadAdaptiveBannerAds: Failed Call with K==>" + nextAttempt + "Reason==>" + i);
                            loadAdaptiveBannerAds(content, nextAttempt);
                        } else {
                            Log.e(logTag, "loadAdaptiveBannerAds: Failed Call Else with K==>" + nextAttempt);
                            if (!nextAd.equals("")) {
                                if (nextAd.equals(facebookAdKey)) {
                                    loadFacebookBannerAds(content, 0);
                                } else if (nextAd.equals(applovinAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(tappaxAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(googleAdKey)) {
                                    // The Google key leads to the smart banner loader at attempt
                                    // 0, not back to the adaptive one.
                                    loadSmartBannerAds(content, 0);
                                }
                            }
                        }
                    }


                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(logTag, "Adaptive Banner onAdLoaded: ");
                        content.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }

                });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                // Catches failures before loadAd, such as the Activity cast; load failures
                // reported by the library arrive in onAdFailedToLoad instead.
                Log.e("TAG", "Adaptive Banner Exception: " + e.getMessage());
            }
        }

    }


    /**
     * Requests an AdMob unified native ad and shows it in a native template view. This loader has
     * no network or adsEnabled check, so callers must decide whether to call it. viewType 1 picks
     * the medium template, and any other value picks the small one.
     */
    public void loadAdMobNativeAds(final LinearLayout container, int attempt, int viewType) {
        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        Random nativeAdRandom = new Random();

        int idIndex = nativeAdRandom.nextInt(adCount - minIndex) + minIndex;


        // Native slots map index 0 to the first preference, unlike the banners and interstitials,
        // where index 0 maps to the third.
        String adUnitId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_native_ad_2, R.string.native_unit_2) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_native_ad_3, R.string.native_unit_3) : prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1);
        int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
        String nextAd = prefs.getString(R.string.pref_google_next_ad, "");
        // The builder is bound to one unit id, so every retry builds a new AdLoader.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The colour pick draws from the colour array alone; the shared adCount stays the
                // range of the unit-id picks.
                Random random = new Random();
                int idIndex = random.nextInt(rainbowLightColors.length - minIndex) + minIndex;
                // The light colour becomes the call-to-action background and the dark colour
                // becomes the primary text; both are picked independently. With a 10-colour array
                // either index falls in 0 to 9.
                ColorDrawable ctaBackground = new ColorDrawable(rainbowLightColors[idIndex]);


                int buttonIndex = random.nextInt(rainbowDarkColors.length - minIndex) + minIndex;
                Log.e(logTag, "onUnifiedNativeAdLoaded: Random Inter" + buttonIndex + "\n int color" + rainbowDarkColors[buttonIndex]);


                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withPrimaryTextTypefaceColor(rainbowDarkColors[buttonIndex]).withCallToActionBackgroundColor(ctaBackground).build();
                TemplateView templateView;

                // Template layouts are chosen per load; any viewType other than 1 gives the small
                // template.
                if (viewType == 1) {
                    templateView = new TemplateView(context, R.layout.gnt_medium_template_view);
                } else {
                    templateView = new TemplateView(context, R.layout.gnt_small_template_view);
                }
                // The container is made visible before the template is added, so it shows even if
                // an earlier failure hid it.
                container.setVisibility(View.VISIBLE);
                templateView.setStyles(styles);
                // Styles are applied before the ad is bound so the template renders with these
                // colours.
                templateView.setNativeAd(nativeAd);

                // Clearing after binding still leaves only this template in the container.
                container.removeAllViews();
                container.addView(templateView);


            }
        });


        // Attaches the muted video option to this loader's native requests.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Counts attempts the same way as the banners: with maxTry 2, attempts 0 and 1 are
                // made before falling back.
                int nextAttempt = attempt + 1;
                if (nextAttempt < maxTry) {
                    loadAdMobNativeAds(container, nextAttempt, viewType);
                } else {
                    Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {
                            if (viewType == 0) {
                                showNativeFacebookAds(container, 0, 0);
                            } else {
                                showNativeFacebookAds(container, 0, 1);
                            }
                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            // The Google key falls back to a medium rectangle banner with viewType
                            // passed as templateType, so a later Facebook fallback from there
                            // keeps the same layout choice.
                            loadMediumRectangleBannerAds(container, 0, viewType);
                        }
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Same request and fallback as loadAdMobNativeAds, but it inflates its own layout and fills it
     * through populateUnifiedNativeAdView instead of using a template. viewType 1 inflates the
     * large layout and other values the small one; there is no network or adsEnabled check.
     */
    public void loadAdMobUnifiedNativeAds(final LinearLayout container, int attempt, int viewType) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        Random nativeAdRandom = new Random();

        int idIndex = nativeAdRandom.nextInt(adCount - minIndex) + minIndex;


        String adUnitId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_native_ad_2, R.string.native_unit_2) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_native_ad_3, R.string.native_unit_3) : prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1);
        int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
        String nextAd = prefs.getString(R.string.pref_google_next_ad, "");
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView;
                // Inflation uses the context's inflater; the layout root must be a
                // UnifiedNativeAdView, or the cast below throws inside the load callback.
                LayoutInflater adInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (viewType == 1) {
                    // Inflated with a null parent, so the root's layout params are not applied
                    // until addView puts it in the container.
                    adView = (UnifiedNativeAdView) adInflater.inflate(R.layout.admob_native_ad, null);
                } else {
                    adView = (UnifiedNativeAdView) adInflater.inflate(R.layout.admob_native_small_ad, null);
                }

                // A null result only logs; the container keeps whatever it showed before.
                if (adView != null) {
                    container.setVisibility(View.VISIBLE);
                    // Passing false means the media view is registered, so the layout must contain
                    // the ad_media view.
                    populateUnifiedNativeAdView(nativeAd, adView, false);
                    container.removeAllViews();
                    container.addView(adView);
                } else {
                    Log.e(logTag, "onUnifiedNativeAdLoaded: ======> ad view is null");
                }
            }
        });


        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                int nextAttempt = attempt + 1;
                if (nextAttempt < maxTry) {
                    loadAdMobUnifiedNativeAds(container, nextAttempt, viewType);
                } else {
                    Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {
                            if (viewType == 0) {
                                showNativeFacebookAds(container, 0, 0);
                            } else {
                                showNativeFacebookAds(container, 0, 1);
                            }
                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            loadMediumRectangleBannerAds(container, 0, viewType);
                        }
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }


        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Copies headline, body, call to action and the optional assets into the inflated view, then
     * registers the ad with setNativeAd. Optional assets that are null are hidden with INVISIBLE,
     * so the layout keeps their space. Does nothing when adView is null.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean hideMedia) {
        if (adView != null) {

            ((TextView) adView.findViewById(R.id.ad_headline))
                    .setText(nativeAd.getHeadline());
            ((TextView) adView.findViewById(R.id.ad_body)).setText(nativeAd.getBody());


            Button callToAction = adView.findViewById(R.id.ad_call_to_action);
            callToAction.setText(nativeAd.getCallToAction());
            // The text is fixed white so it stays readable on the random light background set
            // below.
            callToAction.setTextColor(context.getResources().getColor(R.color.white));

            Random random = new Random();
            // The background comes from the light colour pool; an empty pool makes nextInt throw.
            int idIndex = random.nextInt(rainbowLightColors.length - minIndex) + minIndex;
            callToAction.setBackgroundColor(rainbowLightColors[idIndex]);

            com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

            // INVISIBLE instead of GONE keeps the row height stable whether or not the ad has an
            // icon.
            if (icon == null) {
                adView.findViewById(R.id.ad_icon).setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.findViewById(R.id.ad_icon)).setImageDrawable(
                        icon.getDrawable());
                adView.findViewById(R.id.ad_icon).setVisibility(View.VISIBLE);
            }

            // Price, store, rating and advertiser follow the same rule: shown and filled when
            // present, INVISIBLE when null.
            if (nativeAd.getPrice() == null) {
                adView.findViewById(R.id.ad_price).setVisibility(View.INVISIBLE);
            } else {
                adView.findViewById(R.id.ad_price).setVisibility(View.VISIBLE);
                ((TextView) adView.findViewById(R.id.ad_price)).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.findViewById(R.id.ad_store).setVisibility(View.INVISIBLE);
            } else {
                adView.findViewById(R.id.ad_store).setVisibility(View.VISIBLE);
                ((TextView) adView.findViewById(R.id.ad_store)).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.findViewById(R.id.ad_stars).setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.findViewById(R.id.ad_stars))
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.findViewById(R.id.ad_stars).setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.findViewById(R.id.ad_advertiser).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.findViewById(R.id.ad_advertiser))
                        .setText(nativeAd.getAdvertiser());
                adView.findViewById(R.id.ad_advertiser).setVisibility(View.VISIBLE);
            }
            // With hideMedia true no media view is registered, so video or main image content is
            // not shown.
            if (!hideMedia) {
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
            }


            // The video callback only forwards onVideoEnd to the base class; it adds no behaviour.
            VideoController videoController = nativeAd.getVideoController();

            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            // Called last, after every asset view is set, so the library binds the filled views to
            // this ad.
            adView.setNativeAd(nativeAd);

        }

    }

    /**
     * Same native request and retry as loadAdMobNativeAds, but viewType 1 selects a small template
     * meant for list rows, and any other value the small template. After the last retry, the
     * Facebook key leads to a Facebook banner rather than a Facebook native ad. There is no
     * network or adsEnabled check here.
     */
    public void loadGoogleTemplateNativeAds(final LinearLayout container, int attempt, int viewType) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        Random nativeAdRandom = new Random();

        int idIndex = nativeAdRandom.nextInt(adCount - minIndex) + minIndex;


        String adUnitId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_native_ad_2, R.string.native_unit_2) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_native_ad_3, R.string.native_unit_3) : prefs.getStringOrResource(R.string.pref_google_native_ad_1, R.string.native_unit_1);
        int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
        String nextAd = prefs.getString(R.string.pref_google_next_ad, "");
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                Random random = new Random();
                int idIndex = random.nextInt(rainbowLightColors.length - minIndex) + minIndex;
                ColorDrawable ctaBackground = new ColorDrawable(rainbowLightColors[idIndex]);


                int buttonIndex = random.nextInt(rainbowDarkColors.length - minIndex) + minIndex;
                Log.e(logTag, "onUnifiedNativeAdLoaded: Random Inter" + buttonIndex + "\n int color" + rainbowDarkColors[buttonIndex]);
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withPrimaryTextTypefaceColor(rainbowDarkColors[buttonIndex]).withCallToActionBackgroundColor(ctaBackground).build();
                TemplateView templateView;
                // Both branches use small-size templates; only the layout resource differs.
                if (viewType == 1) {
                    templateView = new TemplateView(context, R.layout.gnt_small_recyclerview_template);
                } else {
                    templateView = new TemplateView(context, R.layout.gnt_small_template_view);
                }

                container.setVisibility(View.VISIBLE);
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);

                container.removeAllViews();
                container.addView(templateView);

            }
        });


        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                int nextAttempt = attempt + 1;
                if (nextAttempt < maxTry) {
                    loadGoogleTemplateNativeAds(container, nextAttempt, viewType);
                } else {
                    Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {

                            // Unlike the other native loaders, this fallback uses a Facebook
                            // banner, whatever viewType is.
                            loadFacebookBannerAds(container, 0);

                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            // The Google key falls back to the medium rectangle banner, passing
                            // viewType as templateType.
                            loadMediumRectangleBannerAds(container, 0, viewType);
                        }
                    }
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }


        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Entry point for Facebook native ads: reads one placement id and the Facebook max-try and
     * next-ad preferences, then chooses the native banner for viewType 0 and the full native ad
     * for any other value. Retries from both native loaders come back through here, so the
     * preferences are read again on each attempt.
     */
    public void showNativeFacebookAds(LinearLayout nativeCustomLayoutContainer, int attempt, int viewType) {
        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            Log.d(logTag, "showNativeFacebookAds: Call");
            try {

                // No random slot is used here; every Facebook native load uses this one placement
                // id.
                String facebookNativeId = prefs.getStringOrResource(R.string.pref_facebook_native_ad3, R.string.facebook_native_id);


                int maxTry = prefs.getInt(R.string.pref_facebook_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_facebook_next_ad, "");
                // Logs the configured fallback key on every call, not only after a failure.
                Log.e(logTag, "showNativeFacebookAds: Failed AD==>" + nextAd);

                if (viewType == 0) {
                    // The retry limit handed down is the maxTry read above.
                    loadFacebookNativeBannerAd(facebookNativeId, nativeCustomLayoutContainer, maxTry, nextAd, attempt);
                } else {
                    // Any non-zero viewType takes this branch.
                    loadFacebookNativeAd(facebookNativeId, nativeCustomLayoutContainer, maxTry, nextAd, attempt);
                }


            } catch (Exception e) {

            }
        }

    }

    /**
     * Creates, requests and stores a new AdMob interstitial. It returns null and leaves
     * adMobInterstitial unchanged when the network is down, ads are disabled, or creation throws.
     */
    public InterstitialAd loadAdMobInterstitial(int attempt) {
        InterstitialAd ad = null;
        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            try {
                ad = createAdMobInterstitial(attempt);
                // The request starts before the field is set; load results come back through the
                // listener that createAdMobInterstitial attached.
                loadInterstitialAd(ad);
                // The field holds the pending ad right away; showInterstitial checks isLoaded
                // before showing it.
                adMobInterstitial = ad;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ad;
    }


    /**
     * Sends a plain request; any exception from loadAd is logged and dropped, so the interstitial
     * simply stays unloaded.
     */
    private void loadInterstitialAd(InterstitialAd ad) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("TAG", "Failed To Load Interstial Ads" + e.getMessage());
        }
    }


    /**
     * Loads a fixed 300x50 AdMob banner with retries. Once maxTry is reached it stops, with no
     * provider fallback, and leaves the container hidden.
     */
    public void loadSmallBannerAds(final LinearLayout content, final int attempt) {

        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            try {
                Random random = new Random();
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                String bannerId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_banner_ad1, R.string.banner_unit1) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_banner_ad2, R.string.banner_unit2) : prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
                prefs.getString(R.string.pref_google_next_ad, "");

                final AdView adView = new AdView(context);
                // AdSize takes width and height in dp, so this banner is 300 by 50 dp on every
                // screen.
                adView.setAdSize(new AdSize(300, 50));
                adView.setAdUnitId(bannerId);
                content.removeAllViews();
                content.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                        content.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        // When nextAttempt reaches maxTry nothing else is called, so the container
                        // stays GONE.
                        if (nextAttempt < maxTry) {
                            Log.e(logTag, "loadSmartBannerAds: Failed Call with K==>" + nextAttempt + "Reason==>" + i);
                            loadSmallBannerAds(content, nextAttempt);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        content.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }

                });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Log.e("TAG", "loadBannerAds: " + e.getMessage());
            }
        }

    }


    /**
     * Loads an AdMob LARGE_BANNER into the container, with retry and next-ad fallback. viewType
     * selects the Facebook native layout on fallback: 0 for the native banner, anything else for
     * the full native ad. The Facebook native loaders use this method as their Google fallback,
     * with viewType 1.
     */
    public void loadLargeBannerAds(final LinearLayout container, int attempt, int viewType) {

        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            try {
                Random random = new Random();
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                String bannerId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_google_banner_ad1, R.string.banner_unit1) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_google_banner_ad2, R.string.banner_unit2) : prefs.getStringOrResource(R.string.pref_google_banner_ad_3, R.string.banner_ad_time_lock);
                // This chain uses the preference value, default 2, not the MAX_TRY field.
                int maxTry = prefs.getInt(R.string.pref_google_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_google_next_ad, "");

                final AdView adView = new AdView(context);
                // LARGE_BANNER is the library's fixed 320x100 dp size.
                adView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
                adView.setAdUnitId(bannerId);
                container.removeAllViews();
                container.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Only the ad view is hidden; the container stays as it was.
                        adView.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        if (nextAttempt < maxTry) {
                            // The retry carries viewType, so the fallback choice is the same after
                            // every attempt.
                            loadLargeBannerAds(container, nextAttempt, viewType);
                        } else {
                            Log.e(logTag, "loadSmartBannerAds: Failed Call Else with K==>" + nextAttempt);
                            if (!nextAd.equals("")) {
                                if (nextAd.equals(facebookAdKey)) {
                                    if (viewType == 0) {
                                        showNativeFacebookAds(container, 0, 0);
                                    } else {
                                        showNativeFacebookAds(container, 0, 1);
                                    }
                                } else if (nextAd.equals(applovinAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(tappaxAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(googleAdKey)) {
                                    // The Google key restarts this large banner chain from attempt
                                    // 0.
                                    loadLargeBannerAds(container, 0, viewType);
                                }
                            }
                        }
                    }


                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        container.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        Log.e("LARGE", "onAdLoaded: k");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }

                });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Log.e("LARGE", "loadBannerAds: " + e.getMessage());
            }
        }

    }

    /**
     * Loads a Facebook 50-dp-high banner into the container. It uses its own max-try and next-ad
     * preferences, separate from the Google ones. The random pick chooses among three preference
     * slots, which all share the same resource default.
     */
    public void loadFacebookBannerAds(final LinearLayout container, int attempt) {
        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            Log.e(logTag, "loadFacebookBannerAds: Call");
            try {
                Random random = new Random();
                int idIndex = random.nextInt(adCount - minIndex) + minIndex;

                // The three slots differ only in their preference keys; when none is set, all
                // resolve from the same resource.
                String bannerId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_facebook_banner_ad3, R.string.facebook_banner_id) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_facebook_banner_ad1, R.string.facebook_banner_id) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_facebook_banner_ad2, R.string.facebook_banner_id) : prefs.getStringOrResource(R.string.pref_facebook_banner_ad3, R.string.facebook_banner_id);

                int maxTry = prefs.getInt(R.string.pref_facebook_max_try, 2);
                String nextAd = prefs.getString(R.string.pref_facebook_next_ad, "");

                // Placement id and size are fixed at construction, so every retry builds a new
                // AdView.
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                // Clearing before adding keeps only this banner in the container and drops any
                // AdMob view from an earlier chain.
                container.removeAllViews();
                container.addView(adView);

                adView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        super.onError(ad, adError);

                        // Logs the Facebook error message and code; neither affects the choice
                        // between retrying and falling back.
                        Log.d("TAG", "onError: Facebook==> Message" + adError.getErrorMessage() + "\n Error Code=>" + adError.getErrorCode());
                        adView.setVisibility(View.GONE);
                        // Container and view both go GONE on error; onAdLoaded shows them again if
                        // a later attempt succeeds.
                        container.setVisibility(View.GONE);
                        int nextAttempt = attempt + 1;

                        if (nextAttempt < maxTry) {
                            loadFacebookBannerAds(container, nextAttempt);
                        } else {
                            if (!nextAd.equals("")) {
                                if (nextAd.equals(facebookAdKey)) {
                                    // The Facebook key restarts this same Facebook banner chain
                                    // from attempt 0.
                                    loadFacebookBannerAds(container, 0);
                                } else if (nextAd.equals(applovinAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(tappaxAdKey)) {
                                    // not handled
                                } else if (nextAd.equals(googleAdKey)) {
                                    // The Google fallback from a Facebook banner is the adaptive
                                    // AdMob banner, whose own Facebook fallback comes back here
                                    // with attempt 0.
                                    loadAdaptiveBannerAds(container, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                        EventBus.getDefault().post(new MessageEvent("Click", 1));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        // Visibility is restored on load because an earlier failure may have
                        // hidden the container.
                        container.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);

                    }
                });

                // loadAd returns right away; success or failure arrives through the listener.
                adView.loadAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a Facebook interstitial with a random placement slot and starts its load. The object
     * is returned right away, but facebookInterstitial is set only in onAdLoaded or by the
     * error-path retries. Returns null when the network is down or ads are disabled.
     */
    public com.facebook.ads.InterstitialAd loadFacebookInterstitial(int attempt) {
        com.facebook.ads.InterstitialAd interstitialAd = null;
        if (Utility.isNetworkAvailable(context) && adsEnabled) {
            Random random = new Random();
            int idIndex = random.nextInt(adCount - minIndex) + minIndex;

            // Same slot mapping as the AdMob interstitial: index 0 and any index above 2 read the
            // third slot; all three share the same resource default.
            String interstitialId = idIndex == 0 ? prefs.getStringOrResource(R.string.pref_facebook_interstial_ad3, R.string.facebook_interstial) : idIndex == 1 ? prefs.getStringOrResource(R.string.pref_facebook_interstial_ad1, R.string.facebook_interstial) : idIndex == 2 ? prefs.getStringOrResource(R.string.pref_facebook_interstial_ad2, R.string.facebook_interstial) : prefs.getStringOrResource(R.string.pref_facebook_interstial_ad3, R.string.facebook_interstial);
            interstitialAd = new com.facebook.ads.InterstitialAd(context, interstitialId);
            int maxTry = prefs.getInt(R.string.pref_facebook_max_try, 2);
            String nextAd = prefs.getString(R.string.pref_facebook_next_ad, "");

            // The anonymous listener can only capture effectively final locals, and interstitialAd
            // is assigned twice (null, then the new object), so this copy is what onAdLoaded can
            // use.
            com.facebook.ads.InterstitialAd finalInterstitialAd = interstitialAd;
            interstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    super.onError(ad, adError);
                    int nextAttempt = attempt + 1;

                    if (nextAttempt < maxTry) {
                        // The retry's return value replaces the field; it is null if that retry is
                        // skipped because the gate is closed.
                        facebookInterstitial = loadFacebookInterstitial(nextAttempt);
                    } else {
                        if (!nextAd.equals("")) {
                            if (nextAd.equals(facebookAdKey)) {
                                facebookInterstitial = loadFacebookInterstitial(0);
                            } else if (nextAd.equals(applovinAdKey)) {
                                // not handled
                            } else if (nextAd.equals(tappaxAdKey)) {
                                // not handled
                            } else if (nextAd.equals(googleAdKey)) {
                                // Falls back to an AdMob interstitial chain starting at attempt 0;
                                // the result is stored in adMobInterstitial for showInterstitial.
                                adMobInterstitial = loadAdMobInterstitial(0);
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                    EventBus.getDefault().post(new MessageEvent("Click", 1));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    // Only a successful load makes this object the one showInterstitial will show.
                    facebookInterstitial = finalInterstitialAd;
                }
            });
            // Exceptions from loadAd are logged; the returned object then never loads, and the
            // field is not set.
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "Failed To Load Interstial Ads" + e.getMessage());
            }
        }

        return interstitialAd;
    }

    /**
     * Loads a Facebook full native ad and renders it with the library's 300-dp-high template.
     * Retry limit and fallback key come from the caller, which is showNativeFacebookAds reading
     * the Facebook preferences. There is no network or adsEnabled check here; that check happens
     * in showNativeFacebookAds.
     */
    public void loadFacebookNativeAd(String placementId, LinearLayout container, int maxTry, String nextAd, int attempt) {
        NativeAd facebookNativeAd = new NativeAd(context, placementId);
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "onError: ===>" + adError.getErrorMessage() + "Error Code==>" + adError.getErrorCode());
                // The container is hidden on every error; a later successful load in the chain
                // shows it again.
                container.setVisibility(View.GONE);
                int nextAttempt = attempt + 1;

                // maxTry here is the value the caller passed, the Facebook max-try preference when
                // called from showNativeFacebookAds.
                if (nextAttempt < maxTry) {
                    // Retries go back through showNativeFacebookAds with viewType 1, which reads
                    // the placement id and preferences again and loads a full native ad again.
                    showNativeFacebookAds(container, nextAttempt, 1);
                } else {
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {
                            // The Facebook key restarts the native chain from attempt 0 with the
                            // full native ad.
                            showNativeFacebookAds(container, 0, 1);
                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            // The Google key falls back to an AdMob large banner with viewType 1,
                            // which leads to the full Facebook native ad if that chain fails too.
                            loadLargeBannerAds(container, 0, 1);
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rendering uses the library template, so no layout of this app is needed for this
                // ad.
                View adView = NativeAdView.render(context, facebookNativeAd, NativeAdView.Type.HEIGHT_300);
                container.removeAllViews();
                // Visibility is set after clearing, so the container never briefly shows its old
                // content.
                container.setVisibility(View.VISIBLE);
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookNativeAd.loadAd();
    }

    /**
     * Loads a Facebook native banner and renders it with the library's 100-dp-high template. Its
     * retries and fallbacks match loadFacebookNativeAd.
     */
    public void loadFacebookNativeBannerAd(String placementId, LinearLayout container, int maxTry, String nextAd, int attempt) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, placementId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "onError: ===>" + adError.getErrorMessage() + "Error Code==>" + adError.getErrorCode());
                // Hides the container on every error, the same as the full native loader.
                container.setVisibility(View.GONE);
                int nextAttempt = attempt + 1;

                if (nextAttempt < maxTry) {
                    // A retry passes viewType 1, so from the second attempt on
                    // showNativeFacebookAds loads the full native ad rather than another native
                    // banner.
                    showNativeFacebookAds(container, nextAttempt, 1);
                } else {
                    if (!nextAd.equals("")) {
                        if (nextAd.equals(facebookAdKey)) {
                            showNativeFacebookAds(container, 0, 1);
                        } else if (nextAd.equals(applovinAdKey)) {
                            // not handled
                        } else if (nextAd.equals(tappaxAdKey)) {
                            // not handled
                        } else if (nextAd.equals(googleAdKey)) {
                            // The Google key falls back to the AdMob large banner with viewType 1.
                            loadLargeBannerAds(container, 0, 1);
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The 100-dp height is the library's native banner size.
                View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventBus.getDefault().post(new MessageEvent("Click", 1));
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }


    /**
     * Shows the progress dialog, requests a rewarded video and shows it as soon as it loads. The
     * context parameter is used only to get the rewarded instance and for retries; dialogs use the
     * field context. amount is what gets credited on reward.
     */
    public RewardedVideoAd loadRewardedVideoAd(Context context, int attempt, int amount) {
        // Each attempt opens a new progress dialog; the load and failure callbacks dismiss it.
        showEarnProgressDialog();
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // The request is sent before the listener is set on the same instance; results come back
        // through that listener.
        requestRewardedVideo(rewardedVideoAd);

        String nextAd = prefs.getString(R.string.pref_google_next_ad, "");
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e("TAG", "onRewardedVideoAdLoaded: ");
                // The progress dialog is dismissed before show, so it does not sit on top of the
                // video.
                dismissEarnDialog();
                // Showing happens on load with no user step in between.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e("TAG", "onRewardedVideoAdOpened: ");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e("TAG", "onRewardedVideoStarted: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e("TAG", "onRewardedVideoAdClosed: ");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("TAG", "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());

                ArrayList<EarnMoneyModel> earnMoneyArrayList;
                // The int amount is widened to double only so DecimalFormat can print two
                // decimals.
                double rupees = amount;

                showEarnSuccessDialog(String.valueOf(new DecimalFormat("0.00").format(rupees)));
                // A missing history preference starts a new empty list; otherwise the stored JSON
                // is parsed with walletType to get EarnMoneyModel elements.
                if (prefs.getStringOrNull(R.string.pref_wallet_history) != null) {
                    earnMoneyArrayList = new Gson().fromJson(prefs.getStringOrNull(R.string.pref_wallet_history), walletType);
                } else {
                    earnMoneyArrayList = new ArrayList<>();
                }
                // Each entry stores the current date, two fixed description strings, true and the
                // formatted amount.
                EarnMoneyModel earnModel = new EarnMoneyModel(
                        Utility.getCurrentDate(), "Daily Earn", "View Daily Reward Video", true, String.valueOf(new DecimalFormat("0.00").format(rupees)));
                earnMoneyArrayList.add(earnModel);

                // The whole list is serialised again, so the stored JSON grows by one element per
                // reward.
                String json = new Gson().toJson(earnMoneyArrayList);
                prefs.putString(R.string.pref_wallet_history, json).apply();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e("TAG", "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e("TAG", "onRewardedVideoAdFailedToLoad: " + i);
                // The dialog for this attempt is closed before a retry opens the next one, so only
                // one progress dialog shows at a time.
                dismissEarnDialog();
                int nextAttempt = attempt + 1;
                // The rewarded chain uses the field MAX_TRY, 4, so attempts 0 to 3 are tried before the
                // fail dialog shows. Each retry opens a new progress dialog after the old one was
                // dismissed above.
                if (nextAttempt < MAX_TRY) {
                    loadRewardedVideoAd(context, nextAttempt, amount);
                }else {
                    // Shown only after the last rewarded attempt fails; there is no provider
                    // fallback in this chain.
                    showFailEarnDialog();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        return rewardedVideoAd;
    }

    /**
     * Shows the AdMob interstitial if it has loaded, otherwise the Facebook one if it has loaded,
     * and returns the object shown or null. It does not load a replacement, so a second call shows
     * the same object again or nothing.
     */
    public Object showInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            return adMobInterstitial;
        } else {
            Log.e(logTag, "showInterstitial: Admob Failed");
            // Reached only when AdMob has no loaded interstitial; Facebook is checked second.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                return facebookInterstitial;
            } else {
                Log.e(logTag, "showInterstitial: Facebook False");
                return null;
            }
        }
    }


    /**
     * Reads the rewarded unit id from preferences, with a resource default, and sends a plain
     * request; exceptions are logged and the load simply never completes.
     */
    private void requestRewardedVideo(RewardedVideoAd rewardedVideoAd) {
        String rewardedVideoAdId = prefs.getStringOrResource(R.string.pref_google_video_ad, R.string.video_ad_id);
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(rewardedVideoAdId,
                    adRequest);
        } catch (Exception e) {
            Log.e("TAG", "Failed To Load Rewrsd Video Ads" + e.getMessage());
        }

    }

    /**
     * Creates a new cancelable, title-less progress dialog, starts the gift image shaking and
     * shows it. setRepeatCount(5) plays the shake six times in all, the first run plus five
     * repeats. The new dialog replaces progressDialog without dismissing any earlier one.
     */
    public void showEarnProgressDialog() {
        progressDialog = new Dialog(context, R.style.MyDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the user can close it with back while the video loads; the load carries
        // on regardless.
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.dialog_earn_progress);
        Animation shakeImage = AnimationUtils.loadAnimation(context, R.anim.shake);
        shakeImage.setRepeatCount(5);
        ImageView imageView = progressDialog.findViewById(R.id.img_lucky_gift);
        imageView.startAnimation(shakeImage);
        progressDialog.show();
    }

    /**
     * Shows a non-cancelable failure dialog that only its OK text closes, with an AdMob native ad
     * in it when the google_ad_enable preference is true, which is its default.
     */
    public void showFailEarnDialog() {
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_fail_earn);
        LinearLayout linearLayout = dialog.findViewById(R.id.linear_ads_container);
        if (prefs.getBoolean(R.string.google_ad_enable, true)) {
            // viewType 1 loads the medium template into the dialog's ad container; this bypasses
            // the adsEnabled and network checks, because that loader has none.
            loadAdMobNativeAds(linearLayout, 0, 1);
        }
        TextView okButton = dialog.findViewById(R.id.txt_negative_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown only for an Activity context that is not finishing; with any other
        // context it is built but never shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

    @SuppressLint("SetTextI18n")
    public void showEarnSuccessDialog(String rupee) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the OK text is the only way to close it, which also triggers the
        // interstitial.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_sucess_earn);
        LinearLayout linearLayout = dialog.findViewById(R.id.linear_ads_container);
        if (prefs.getBoolean(R.string.google_ad_enable, true)) {
            loadAdMobNativeAds(linearLayout, 0, 1);
        }
        TextView viewEarnMoney = dialog.findViewById(R.id.txt_view_earn);
        // The amount is shown with a rupee sign prefix and no further formatting; callers pass an
        // already formatted string.
        viewEarnMoney.setText("₹" + rupee);
        TextView okButton = dialog.findViewById(R.id.txt_negative_dialog);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first so the interstitial is not shown under it; if
                // neither network has a loaded interstitial, nothing more happens.
                showInterstitial();
            }
        });

        dialog.show();
    }


    /**
     * Dismisses only the dialog held in progressDialog, and only while it is showing; calling it
     * twice or with no dialog does nothing.
     */
    public void dismissEarnDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
