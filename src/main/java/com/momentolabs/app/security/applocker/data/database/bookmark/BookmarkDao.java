/*
 * Room contract for the bookmark table: a live list of all rows, an insert, and a delete by URL;
 * Room supplies the implementation.
 */
package com.momentolabs.app.security.applocker.data.database.bookmark;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

import java.util.List;

@Dao
public interface BookmarkDao {

    @Query("SELECT * FROM bookmark")
    LiveData<List<BookmarkEntity>> getBookmarks();

    /**
     * When the row clashes with an existing key, the old row is replaced instead of the insert
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addToBookmarks(BookmarkEntity bookmarkEntity);

    @Query("DELETE FROM bookmark WHERE url = ?")
    void deleteBookmark(String url);
}
