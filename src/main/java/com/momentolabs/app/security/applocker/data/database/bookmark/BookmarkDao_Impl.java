/*
 * Room DAO implementation for the bookmark table. Writes run inside a transaction on the caller's
 * thread, using an insert adapter and a shared delete statement that the constructor builds once.
 * Reads return LiveData that Room's invalidation tracker reruns whenever the bookmark table
 * changes, rebuilding the whole list from a fresh cursor each time.
 */
package com.momentolabs.app.security.applocker.data.database.bookmark;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pridedor.clock.vault.browser.database.bookmark.BookmarkEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * BookmarkDao over Room, in the form Room's compiler gives a DAO (no annotation processor runs in
 * this build).
 */
public final class BookmarkDao_Impl implements BookmarkDao {
    private final RoomDatabase __db;

    /**
     * Compiled once and reused for every insert; its SQL and bind order are fixed in the
     * constructor.
     */
    private final EntityInsertionAdapter<BookmarkEntity> __insertionAdapterOfBookmarkEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

    public BookmarkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
            @Override
            public String createQuery() {
                // The six columns here must stay in the same order as the bind indexes 1 to 6
                // below.
                return "INSERT OR REPLACE INTO `bookmark` (`url`,`name`,`image_url`,`title`,`description`,`media_type`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                // Bind indexes are 1-based; position 1 is url, matching the first column in the
                // INSERT.
                stmt.bindString(1, value.url);
                stmt.bindString(2, value.name);
                stmt.bindString(3, value.imageUrl);
                stmt.bindString(4, value.title);
                stmt.bindString(5, value.description);
                stmt.bindString(6, value.mediaType);
            }
        };
        // A SharedSQLiteStatement hands out one compiled statement that is reused when it is free,
        // so every acquire must be paired with a release.
        this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM bookmark WHERE url = ?";
            }
        };
    }

    @Override
    public void addToBookmarks(final BookmarkEntity bookmarkEntity) {
        // Room rejects a blocking write made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookmarkEntity.insert(bookmarkEntity);
            // Only this marks the work to keep; if insert throws, this line is skipped and
            // endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBookmark(final String url) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts. The finally block
        // releases it even when the delete throws, so the shared statement is never left held.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
        _stmt.bindString(1, url);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteBookmark.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BookmarkEntity>> getBookmarks() {
        // Built once with zero arguments and reused by every rerun of the query below; it is
        // released only when the callable is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmark", 0);
        // Because the "bookmark" table is observed, any insert or delete above makes the LiveData
        // rerun call() on a background executor. The false flag means the query is not run inside
        // a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"bookmark"}, false, new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() {
                // The false flag means the cursor is not first copied into memory; the null means
                // the query cannot be cancelled.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run, and a missing column
                    // throws instead of reading the wrong field.
                    final int _url = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _imageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _description = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _mediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // Pre-sized to the row count; an empty table yields an empty list, never null.
                    final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The six columns are passed to BookmarkEntity in the same order as the
                        // INSERT lists them.
                        _result.add(new BookmarkEntity(_cursor.getString(_url), _cursor.getString(_name),
                                _cursor.getString(_imageUrl), _cursor.getString(_title),
                                _cursor.getString(_description), _cursor.getString(_mediaType)));
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
