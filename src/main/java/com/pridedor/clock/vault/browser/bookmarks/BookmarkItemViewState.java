/*
 * Adapts a BookmarkEntity to the values that the bookmark row layout binds to.
 */
package com.pridedor.clock.vault.browser.bookmarks;

import android.view.View;

import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

/**
 * One row of the bookmarks sheet.
 */
public class BookmarkItemViewState {
    private final BookmarkEntity bookmark;

    public BookmarkItemViewState(BookmarkEntity bookmark) {
        this.bookmark = bookmark;
    }

    public String getUrl() {
        return bookmark.url;
    }

    public String getTitleText() {
        // An empty title falls back to name; the browser stores the same page title in both, so
        // both are empty when the page had no title.
        return bookmark.title.isEmpty() ? bookmark.name : bookmark.title;
    }

    public String getSubtitleText() {
        return bookmark.url;
    }

    public String getImageUrl() {
        return bookmark.imageUrl;
    }

    public int getImageViewVisibility() {
        // An empty image URL hides the icon view entirely instead of leaving a blank image.
        return bookmark.imageUrl.isEmpty() ? View.GONE : View.VISIBLE;
    }
}
