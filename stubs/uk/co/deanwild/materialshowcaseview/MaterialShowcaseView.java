// Stand-in for MaterialShowcaseView (JitPack only, not served here): a hint shown after its delay
// as a plain dialog with the content text, once per singleUse id; no mask or shape is drawn.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MaterialShowcaseView {
    private final Activity activity;
    private CharSequence contentText;
    private boolean dismissOnTouch;
    private long delay;
    private String singleUseId;

    private MaterialShowcaseView(Activity activity) {
        this.activity = activity;
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    /** Shows the hint after its delay, then runs onDismissed when it closes. */
    void show(Runnable onDismissed) {
        SharedPreferences shown = activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
        if (singleUseId != null && shown.getBoolean(singleUseId, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(contentText).create();
            // Only a touch outside the dialog closes it when this is set, while the library closes
            // the hint on a touch anywhere.
            dialog.setCanceledOnTouchOutside(dismissOnTouch);
            dialog.setOnDismissListener(d -> onDismissed.run());
            dialog.show();
            if (singleUseId != null) {
                shown.edit().putBoolean(singleUseId, true).apply();
            }
        }, delay);
    }

    public static class Builder {
        private final MaterialShowcaseView showcase;

        public Builder(Activity activity) {
            showcase = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            // Ignored here, so no view is singled out; the library highlights this target view
            // behind the hint.
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            showcase.contentText = contentText;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcase.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withRectangleShape() {
            return this;
        }

        public Builder withCircleShape() {
            return this;
        }

        public Builder setDelay(int delay) {
            showcase.delay = delay;
            return this;
        }

        public Builder setFadeDuration(long fadeDuration) {
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcase.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcase;
        }

        public void show() {
            showcase.show(() -> {
            });
        }
    }
}
