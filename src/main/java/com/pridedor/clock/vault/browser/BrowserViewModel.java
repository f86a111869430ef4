package com.pridedor.clock.vault.browser;

import androidx.lifecycle.ViewModel;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

/**
 * The browser page's state and its bookmark.
 */
public class BrowserViewModel extends ViewModel {
    private final BookmarkDao bookmarkDao;

    public BrowserViewModel(BookmarkDao bookmarkDao) {
        this.bookmarkDao = bookmarkDao;
    }
}
