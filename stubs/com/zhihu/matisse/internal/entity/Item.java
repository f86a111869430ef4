// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: one picked item.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final String mimeType;
    public final long size;
    private final Uri uri;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
