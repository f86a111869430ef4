/*
 * Dagger's generated factory for BrowserViewModel: create wraps a DAO provider, and get() funnels
 * into the static newInstance, the plain constructor call that generated components can also make
 * directly. Nothing is cached, so each get() builds a new view model.
 */
package com.pridedor.clock.vault.browser;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Makes a BrowserViewModel with the DAO taken from its provider on every get(), as Dagger generates it.
 */
public final class BrowserViewModel_Factory implements Factory<BrowserViewModel> {
    private final Provider<BookmarkDao> bookmarkDaoProvider;

    public BrowserViewModel_Factory(Provider<BookmarkDao> bookmarkDaoProvider) {
        this.bookmarkDaoProvider = bookmarkDaoProvider;
    }

    @Override
    public BrowserViewModel get() {
        return newInstance(bookmarkDaoProvider.get());
    }

    public static BrowserViewModel_Factory create(Provider<BookmarkDao> bookmarkDaoProvider) {
        return new BrowserViewModel_Factory(bookmarkDaoProvider);
    }

    public static BrowserViewModel newInstance(BookmarkDao bookmarkDao) {
        return new BrowserViewModel(bookmarkDao);
    }
}
