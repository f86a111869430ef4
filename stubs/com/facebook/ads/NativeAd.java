// Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): no network;
// every load answers "no fill" through the listener's onError, so the app's fallbacks run.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NoFillAd {
    public NativeAd(Context context, String placementId) {
    }
}
