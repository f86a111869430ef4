package com.pridedor.clock.vault.browser.bookmarks;

import androidx.lifecycle.ViewModel;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

/**
 * The bookmarks sheet's list.
 */
public class BookmarksViewModel extends ViewModel {
    private final BookmarkDao bookmarkDao;

    public BookmarksViewModel(BookmarkDao bookmarkDao) {
        this.bookmarkDao = bookmarkDao;
    }
}
