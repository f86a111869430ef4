/*
 * Turns the DAO's live bookmark list into row view states; Transformations.map runs the mapping on
 * the main thread for each list the DAO emits, and only while something observes the result.
 */
package com.pridedor.clock.vault.browser.bookmarks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;
import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks sheet's list.
 */
public class BookmarksViewModel extends ViewModel {
    private final LiveData<List<BookmarkItemViewState>> bookmarkItems;

    public BookmarksViewModel(BookmarkDao bookmarkDao) {
        bookmarkItems = Transformations.map(bookmarkDao.getBookmarks(), bookmarks -> {
            List<BookmarkItemViewState> items = new ArrayList<>();
            // Each entity is wrapped in order, so an empty table yields an empty list and an empty
            // sheet.
            for (BookmarkEntity bookmark : bookmarks) {
                items.add(new BookmarkItemViewState(bookmark));
            }
            return items;
        });
    }

    public LiveData<List<BookmarkItemViewState>> getBookmarkItems() {
        return bookmarkItems;
    }
}
