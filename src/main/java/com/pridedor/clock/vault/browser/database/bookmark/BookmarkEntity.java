/*
 * Room maps this class to the bookmark table. All six columns are non-null strings, and Room
 * builds rows through the public constructor, whose parameter names match the fields.
 */
package com.pridedor.clock.vault.browser.database.bookmark;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bookmarked page, a row of the `bookmark` table.
 */
@Entity(tableName = "bookmark")
public class BookmarkEntity {
    /**
     * The URL is the primary key, so a page can have only one bookmark, and the DAO deletes
     * bookmarks by URL.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    public String url;

    @NonNull
    @ColumnInfo(name = "name")
    public String name;

    @NonNull
    @ColumnInfo(name = "image_url")
    public String imageUrl;

    @NonNull
    @ColumnInfo(name = "title")
    public String title;

    @NonNull
    @ColumnInfo(name = "description")
    public String description;

    @NonNull
    @ColumnInfo(name = "media_type")
    public String mediaType;

    public BookmarkEntity(@NonNull String url, @NonNull String name, @NonNull String imageUrl, @NonNull String title, @NonNull String description, @NonNull String mediaType) {
        this.url = url;
        this.name = name;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
    }
}
