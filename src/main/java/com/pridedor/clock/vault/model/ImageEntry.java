/*
 * A mutable holder for one media item's id, path, video flag, picked flag and date added.
 */
package com.pridedor.clock.vault.model;

import android.content.ContentUris;
import android.net.Uri;

/**
 * A photo or video picked for hiding. imageId is its MediaStore id.
 */
public class ImageEntry {
    public long imageId;
    public String path;
    public boolean isVideo;
    public boolean isPicked;
    public long dateAdded;

    /**
     * Takes the id from the last segment of a content URI such as content://media/external/images/media/42.
     */
    public static ImageEntry from(Uri uri) {
        ImageEntry entry = new ImageEntry();
        // Only the id is set and the other fields keep their defaults; a non-numeric last segment
        // makes parseId throw NumberFormatException.
        entry.imageId = ContentUris.parseId(uri);
        return entry;
    }
}
