// Stand-in for Matisse (JitPack only, not served here): hands the choice on to the system picker
// (ACTION_GET_CONTENT for the chosen mime types, several at once) and gives back the URIs picked and
// their file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static Context appContext;
    final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The file path of each URI picked, from MediaStore's data column for content URIs. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            if (path == null) {
                // Needs Matisse.from to have run in this process, for appContext; the library's
                // reads the paths from the intent alone.
                try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                }
            }
            paths.add(path);
        }
        return paths;
    }
}
