// Stand-in for Google's native ad templates (not served here): a view that inflates the given
// template layout; no ad ever loads into it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, int templateLayout) {
        super(context);
        LayoutInflater.from(context).inflate(templateLayout, this, true);
    }

    /**
     * setStyles and setNativeAd ignore their arguments here.
     */
    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
