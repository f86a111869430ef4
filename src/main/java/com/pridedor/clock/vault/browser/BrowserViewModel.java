/*
 * Keeps the browser's current page as one LiveData value and derives a bookmarked flag from it and
 * from the DAO's bookmark list. Page updates come from the activity. Bookmark writes go to a
 * single worker thread, and the changed table flows back through the observed list to refresh the
 * flag.
 */
package com.pridedor.clock.vault.browser;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;
import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The browser page's state and its bookmark. Database writes run off the main thread.
 */
public class BrowserViewModel extends ViewModel {
    private final BookmarkDao bookmarkDao;
    private final Executor databaseExecutor = Executors.newSingleThreadExecutor();
    /**
     * Seeded with an empty URL so that getValue is never null and the start panes show before any
     * page loads.
     */
    private final MutableLiveData<BrowserPageViewState> pageViewState = new MutableLiveData<>(new BrowserPageViewState("", 0, null));
    private final LiveData<List<BookmarkEntity>> bookmarks;
    private final MediatorLiveData<Boolean> pageBookmarked = new MediatorLiveData<>();

    public BrowserViewModel(BookmarkDao bookmarkDao) {
        this.bookmarkDao = bookmarkDao;
        this.bookmarks = bookmarkDao.getBookmarks();
        // A change in either source recomputes the flag, so it follows both navigation and
        // database writes.
        pageBookmarked.addSource(bookmarks, list -> updatePageBookmarked());
        pageBookmarked.addSource(pageViewState, state -> updatePageBookmarked());
    }

    public LiveData<BrowserPageViewState> getPageViewState() {
        return pageViewState;
    }

    /** Whether the page shown is bookmarked. */
    public LiveData<Boolean> isPageBookmarked() {
        return pageBookmarked;
    }

    private void updatePageBookmarked() {
        // Before the DAO's list first arrives the list is null, and the page then counts as not
        // bookmarked.
        pageBookmarked.setValue(findBookmark(bookmarks.getValue(), pageViewState.getValue().getUrl()) != null);
    }

    public void onPageLoading(String url, int progressPercent) {
        BrowserPageViewState current = pageViewState.getValue();
        // The favicon survives progress updates for the same URL and is dropped when the URL
        // changes, so each new page starts without an icon.
        Bitmap favicon = url.equals(current.getUrl()) ? current.getFavicon() : null;
        pageViewState.setValue(new BrowserPageViewState(url, progressPercent, favicon));
    }

    public void onFaviconReceived(Bitmap favicon) {
        BrowserPageViewState current = pageViewState.getValue();
        pageViewState.setValue(new BrowserPageViewState(current.getUrl(), current.getLoadingProgressPercent(), favicon));
    }

    /** Bookmarks the page shown, or removes its bookmark. */
    public void toggleBookmark(String pageTitle) {
        final String url = pageViewState.getValue().getUrl();
        if (url.isEmpty()) {
            return;
        }
        // The bookmarked state is read on the calling thread before the write is queued; the
        // single-thread executor then runs deletes and inserts in the order they were called.
        final boolean bookmarked = findBookmark(bookmarks.getValue(), url) != null;
        final String title = pageTitle == null ? "" : pageTitle;
        databaseExecutor.execute(() -> {
            if (bookmarked) {
                bookmarkDao.deleteBookmark(url);
            } else {
                Uri page = Uri.parse(url);
                // The icon address keeps only the page's scheme and authority, followed by
                // /favicon.ico, so the path and query are dropped; a missing authority leaves the
                // host part empty.
                String favicon = page.getScheme() + "://" + (page.getAuthority() == null ? "" : page.getAuthority()) + "/favicon.ico";
                // The page title fills both name and title, the description is empty, and the
                // media type is text/html.
                bookmarkDao.addToBookmarks(new BookmarkEntity(url, title, favicon, title, "", "text/html"));
            }
        });
    }

    private static BookmarkEntity findBookmark(List<BookmarkEntity> list, String url) {
        if (list != null) {
            for (BookmarkEntity bookmark : list) {
                if (bookmark.url.equals(url)) {
                    return bookmark;
                }
            }
        }
        return null;
    }
}
