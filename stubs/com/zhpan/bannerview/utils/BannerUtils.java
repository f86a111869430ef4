// Stand-in for BannerViewPager (JitPack only, not served here): size conversion.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public final class BannerUtils {
    private BannerUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
