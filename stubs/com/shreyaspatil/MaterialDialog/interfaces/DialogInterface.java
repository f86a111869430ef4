// Stand-in for the MaterialDialog library (JitPack only, not served here): the dialog as its
// buttons see it.
package com.shreyaspatil.MaterialDialog.interfaces;

public interface DialogInterface {
    void dismiss();
}
