// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: one picked item.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public String mimeType;
    public long size;
    private Uri uri;

    public Uri getContentUri() {
        // Always null, unlike the library.
        return uri;
    }
}
