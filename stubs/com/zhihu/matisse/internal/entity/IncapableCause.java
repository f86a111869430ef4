// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: why a pick is refused.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
