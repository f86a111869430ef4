// Stand-in for the MaterialDialog library (JitPack only, not served here): a dialog over
// AlertDialog with title, message, two buttons and an animation slot. The animation slot is a
// plain view: no Lottie player is here, so the named animation is not played.
package com.shreyaspatil.MaterialDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public abstract class AbstractDialog implements DialogInterface {
    protected final AlertDialog dialog;
    private final View animationView;

    protected AbstractDialog(Activity activity, String title, String message, boolean cancelable,
                             String positiveText, OnClickListener positiveListener,
                             String negativeText, OnClickListener negativeListener) {
        RelativeLayout animationHolder = new RelativeLayout(activity);
        animationView = new View(activity);
        animationHolder.addView(animationView, new RelativeLayout.LayoutParams(0, 0));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setView(animationHolder);
        if (positiveText != null) {
            // AlertDialog closes the dialog after either button's listener runs; the library
            // leaves closing to the listener's dismiss call.
            builder.setPositiveButton(positiveText, (d, which) -> positiveListener.onClick(this, which));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> negativeListener.onClick(this, which));
        }
        dialog = builder.create();
    }

    public View getAnimationView() {
        return animationView;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialogInterface, int which);
    }
}
