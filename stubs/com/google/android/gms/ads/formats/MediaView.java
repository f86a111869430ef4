// Stand-in for Google Mobile Ads (an ad network, not rebuilt here): no network; every load
// answers "no fill" through the listener's failure callback, so the app's fallbacks run.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
