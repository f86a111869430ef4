// Stand-in for BeaverLib (JitPack only, not served here): the link-preview library keeps its
// context; nothing in the app asks it for a preview.
package com.raqun.beaverlib;

import android.content.Context;

public final class Beaver {
    private static Context context;

    private Beaver() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
