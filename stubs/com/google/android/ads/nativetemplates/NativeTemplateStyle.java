// Stand-in for Google's native ad templates (not served here): the style a template would draw with.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    private NativeTemplateStyle() {
    }

    public static class Builder {
        /**
         * This builder ignores the colors passed to it.
         */
        public Builder withPrimaryTextTypefaceColor(int color) {
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable background) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
