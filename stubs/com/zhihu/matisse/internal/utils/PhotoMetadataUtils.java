// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker: a picture's size.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /** The picture's width and height, read from its header; 0 x 0 when it can't be read. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new Point(0, 0);
        }
        // No swap for EXIF rotation here; the library swaps width and height of a rotated photo.
        return new Point(options.outWidth, options.outHeight);
    }

    public static float getSizeInMB(long sizeInBytes) {
        return sizeInBytes / 1024f / 1024f;
    }
}
