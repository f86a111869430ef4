/*
 * Dagger's generated factory for BookmarksViewModel: create wraps the DAO provider, and get()
 * funnels into the static newInstance, the same constructor call that generated components can
 * make directly. Nothing is cached, so each get() builds a new view model; keeping one per screen
 * is left to the ViewModelProvider that asks for it.
 */
package com.pridedor.clock.vault.browser.bookmarks;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Makes a BookmarksViewModel with the DAO taken from its provider on every get(), as Dagger generates it.
 */
public final class BookmarksViewModel_Factory implements Factory<BookmarksViewModel> {
    private final Provider<BookmarkDao> bookmarkDaoProvider;

    public BookmarksViewModel_Factory(Provider<BookmarkDao> bookmarkDaoProvider) {
        this.bookmarkDaoProvider = bookmarkDaoProvider;
    }

    @Override
    public BookmarksViewModel get() {
        return newInstance(bookmarkDaoProvider.get());
    }

    public static BookmarksViewModel_Factory create(Provider<BookmarkDao> bookmarkDaoProvider) {
        return new BookmarksViewModel_Factory(bookmarkDaoProvider);
    }

    public static BookmarksViewModel newInstance(BookmarkDao bookmarkDao) {
        return new BookmarksViewModel(bookmarkDao);
    }
}
