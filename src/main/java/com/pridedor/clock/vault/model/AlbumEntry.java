/*
 * Holds one album's id, name and the images added to it. sortImagesByTimeDesc orders the images
 * newest first by dateAdded and makes the first one the cover. The class is Serializable so an
 * album can be passed as a whole.
 */
package com.pridedor.clock.vault.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This model hold properties of a single album entriy (e.g. photos)
 *
 */
public class AlbumEntry implements Serializable {

    public final String name;
    public final int id;
    public final ArrayList<ImageEntry> imageList = new ArrayList<ImageEntry>();
    public ImageEntry coverImage;

    public AlbumEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addPhoto(ImageEntry image) {
        imageList.add(image);
    }


    /**
     * Needs at least one image: on an empty list get(0) throws. Example: dateAdded 5 and 9 compare
     * as 9 − 5 = 4, so 9 comes first and becomes the cover.
     */
    public void sortImagesByTimeDesc(){
        Collections.sort(imageList, new Comparator<ImageEntry>() {
            @Override
            public int compare( ImageEntry lhs,  ImageEntry rhs) {
                return (int)(rhs.dateAdded - lhs.dateAdded);

            }
        });

        coverImage = imageList.get(0);
    }
}
