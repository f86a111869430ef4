// Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): no network;
// every load answers "no fill" through the listener's onError, so the app's fallbacks run.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
