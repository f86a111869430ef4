// Stand-in for MaterialShowcaseView (JitPack only, not served here): after the delay it shows the
// content text in a plain dialog, once per singleUse id; no mask or shape is drawn.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MaterialShowcaseView {

    public static class Builder {
        private final Activity activity;
        private CharSequence contentText;
        private boolean dismissOnTouch;
        private int delay;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withRectangleShape() {
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            this.singleUseId = showcaseId;
            return this;
        }

        public void show() {
            SharedPreferences shown = activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
            if (singleUseId != null && shown.getBoolean(singleUseId, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(contentText).create();
                dialog.setCanceledOnTouchOutside(dismissOnTouch);
                dialog.show();
                if (singleUseId != null) {
                    shown.edit().putBoolean(singleUseId, true).apply();
                }
            }, delay);
        }
    }
}
