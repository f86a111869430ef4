// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: where a photo taken from the picker would be stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /**
     * Drops what the library stores.
     */
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
