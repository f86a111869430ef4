/*
 * Room database holding only the bookmark table, and exposing its DAO for the Dagger database
 * module.
 */
package com.pridedor.clock.vault.di.module;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;
import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

@Database(entities = {BookmarkEntity.class}, version = 4)
public abstract class AppLockerDatabase extends RoomDatabase {

    public abstract BookmarkDao getBookmarkDao();

    @Override
    public void clearAllTables() {
        // Deletes every row of the bookmark table, the database's only table, on the writable
        // database.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `bookmark`");
    }
}
