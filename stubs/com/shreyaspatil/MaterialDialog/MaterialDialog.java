// Stand-in for the MaterialDialog library (JitPack only, not served here): see AbstractDialog.
package com.shreyaspatil.MaterialDialog;

import android.app.Activity;

public class MaterialDialog extends AbstractDialog {

    private MaterialDialog(Builder builder) {
        super(builder.activity, builder.title, builder.message, builder.cancelable,
                builder.positiveText, builder.positiveListener, builder.negativeText, builder.negativeListener);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private boolean cancelable = true;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Names the Lottie animation in assets; the stand-in plays none.
         */
        public Builder setAnimation(String fileName) {
            return this;
        }

        public Builder setPositiveButton(String name, OnClickListener listener) {
            positiveText = name;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String name, OnClickListener listener) {
            negativeText = name;
            negativeListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
