// Stand-in for Google Mobile Ads (an ad network, not rebuilt here): the native express ad view;
// no network, so a load fills nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here: nothing is loaded or reported.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
