/*
 * Room database holding one table, bookmark, keyed by url. createOpenHelper gives the platform
 * open helper a RoomOpenHelper whose delegate creates, drops, validates and opens the schema, and
 * forwards lifecycle events to registered callbacks. getBookmarkDao lazily builds a single
 * BookmarkDao_Impl bound to this database. createInvalidationTracker watches only the bookmark
 * table.
 */
package com.pridedor.clock.vault.di.module;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao;
import com.momentolabs.app.security.applocker.data.database.bookmark.BookmarkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppLockerDatabase_Impl extends AppLockerDatabase
{
    /**
     * volatile, so a DAO assigned under the lock is seen fully built by threads that read it
     * without the lock.
     */
    private volatile BookmarkDao bookmarkDao;

    @Override
    public BookmarkDao getBookmarkDao() 
    {
        // Fast path: once the field is set, it is returned with no locking.
        if (bookmarkDao != null) 
        {
            return bookmarkDao;
        } 
        else 
        {
            synchronized (this) 
            {
                // Checked again inside the lock, because another thread may have built the DAO
                // between the first check and taking the lock. Without this check, two instances
                // could be created.
                if (bookmarkDao == null) 
                {
                    bookmarkDao = new BookmarkDao_Impl(this);
                }
                return bookmarkDao;
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) 
    {
        // The 4 passed to Delegate is the schema version. The first hash string after the delegate
        // equals the identity hash that createAllTables writes to room_master_table; the second is
        // passed as the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) 
                {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) 
                    {
                        // These columns must match what onValidateSchema expects: six NOT NULL TEXT
                        // columns with url as primary key. Any difference makes onValidateSchema
                        // report a failed validation.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` "
                                + "(`url` TEXT NOT NULL, `name` TEXT NOT NULL, `image_url` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `media_type` TEXT NOT NULL, PRIMARY KEY(`url`))");

                        // room_master_table stores the schema identity hash. INSERT OR REPLACE
                        // with a fixed id keeps it to one row, even when creation runs again.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c12fc2a1cc30469a995a4a3d06d8e9a1')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) 
                    {
                        // Drops the table first, then lets each entry in mCallbacks run its
                        // onDestructiveMigration on the same database.
                        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");

                        // mCallbacks may be null when no callbacks were registered. The size is
                        // read once, before the loop.
                        if (AppLockerDatabase_Impl.this.mCallbacks != null) 
                        {
                            int _size = AppLockerDatabase_Impl.this.mCallbacks.size();

                            for (int _i = 0; _i < _size; _i++) 
                            {
                                AppLockerDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase _db) 
                    {
                        // Notifies each callback that the database was created, with the same null
                        // guard and loop as dropAllTables.
                        if (AppLockerDatabase_Impl.this.mCallbacks != null) 
                        {
                            int _size = AppLockerDatabase_Impl.this.mCallbacks.size();

                            for (int _i = 0; _i < _size; _i++) 
                            {
                                AppLockerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) 
                    {
                        // mDatabase is set to the opened database before
                        // internalInitInvalidationTracker(_db) runs and before each entry's onOpen
                        // is called.
                        AppLockerDatabase_Impl.this.mDatabase = _db;

                        // Sets up change tracking for the tables named in
                        // createInvalidationTracker, which here is only bookmark.
                        AppLockerDatabase_Impl.this.internalInitInvalidationTracker(_db);

                        if (AppLockerDatabase_Impl.this.mCallbacks != null) 
                        {
                            int _size = AppLockerDatabase_Impl.this.mCallbacks.size();

                            for (int _i = 0; _i < _size; _i++) 
                            {
                                AppLockerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    // Nothing needs preparing before migrations run.
                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) 
                    {

                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) 
                    {
                        // Runs after migrations to remove FTS sync triggers left in the database.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    // Builds the expected bookmark layout and compares it with what TableInfo.read
                    // finds in the live database. Any difference in columns, types, nullability,
                    // key positions, foreign keys or indices yields a failed result that carries
                    // both descriptions.
                    @Override
                    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) 
                    {
                        final HashMap<String, TableInfo.Column> _columnsBookmark;
                        _columnsBookmark = new HashMap<String, TableInfo.Column>(6);

                        // Arguments are the name, type, NOT NULL flag, and position in the primary
                        // key (1 for url, 0 for columns outside the key), followed by no default
                        // value and a created-from marker of 1.
                        _columnsBookmark.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));

                        _columnsBookmark.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));

                        _columnsBookmark.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));

                        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));

                        _columnsBookmark.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));

                        _columnsBookmark.put("media_type", new TableInfo.Column("media_type", "TEXT", true, 0, null, 1));

                        // The empty foreign-key and index sets are part of the comparison, so an
                        // existing bookmark table with either would not equal the expected one.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);

                        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);

                        final TableInfo _infoBookmark =
                                new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);

                        final TableInfo _existingBookmark =
                                TableInfo.read(_db, "bookmark");

                        // Example: if the stored table lets title be NULL, TableInfo.read reports
                        // title with notNull false. equals then fails, and the message lists the
                        // expected layout and the one found.
                        if (!_infoBookmark.equals(_existingBookmark)) 
                        {
                            return new RoomOpenHelper.ValidationResult(false, "bookmark(com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity).\n"
                                    + " Expected:\n" + _infoBookmark + "\n"
                                    + " Found:\n" + _existingBookmark);
                        }

                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "c12fc2a1cc30469a995a4a3d06d8e9a1", "5a40a48115f2916435dcf107e3b9c6a0");

        // Takes the database name from the Room configuration and attaches the callback built
        // above. The configured factory then creates the actual open helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(_openCallback)
                        .build();

        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() 
    {
        // There are no FTS shadow tables and no views, so only the bookmark table itself is
        // tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);

        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);

        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "bookmark");
    }
}
