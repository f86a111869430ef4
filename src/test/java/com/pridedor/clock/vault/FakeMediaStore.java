/*
 * Keeps MediaStore rows in memory as ContentValues lists keyed by URI path, and answers query,
 * insert and delete the way a ContentResolver expects. Matching is limited to an id URI or a
 * single-column equality. Ids come from one counter shared by all tables, so no two rows anywhere
 * share an _id. Every cursor that query returns is also kept in cursors.
 */
package com.pridedor.clock.vault;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device's MediaStore for tests: rows per table (the URI path), one row by its id URI,
 * selections of the form "column = ?" with one argument.
 */
public class FakeMediaStore extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    /** Every cursor handed out, so a test can see that the app closed it. */
    public final List<Cursor> cursors = new ArrayList<>();
    private long nextId = 1;

    public static FakeMediaStore register() {
        // Registers under MediaStore's own authority, so the app's ordinary MediaStore URIs
        // resolve to this provider.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public List<ContentValues> rows(Uri table) {
        // A table is created empty the first time it is touched, so querying an unknown URI yields
        // an empty cursor rather than an error.
        return tables.computeIfAbsent(table.getPath(), k -> new ArrayList<>());
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> result = new ArrayList<>();
        String last = uri.getLastPathSegment();
        // A numeric last segment marks an id URI: .../media/3 looks up _id 3 in the .../media
        // table, and the selection is ignored.
        if (last != null && last.matches("\\d+")) {
            Uri table = uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build();
            for (ContentValues row : rows(table)) {
                // Ids are stored as longs, so both sides are compared as text: 3L becomes "3".
                if (String.valueOf(row.get(MediaStore.MediaColumns._ID)).equals(last)) {
                    result.add(row);
                }
            }
            return result;
        }
        // Only the text before the first "=" is used as the column, so "bucket_id = ?" matches
        // rows whose bucket_id, as text, equals args[0]. A row without the column compares as
        // "null".
        String column = selection == null ? null : selection.split("=")[0].trim();
        for (ContentValues row : rows(uri)) {
            if (column == null || String.valueOf(row.get(column)).equals(args[0])) {
                result.add(row);
            }
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = matching(uri, selection, args);
        Set<String> columns = new LinkedHashSet<>();
        // Without a projection, the columns are every key found, in first-seen order; a row
        // lacking one gets null in that cell.
        if (projection != null) {
            columns.addAll(java.util.Arrays.asList(projection));
        } else {
            for (ContentValues row : found) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        cursors.add(cursor);
        for (ContentValues row : found) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the values, so later changes by the caller don't alter the stored row.
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        rows(uri).add(row);
        // The returned URI ends in the new id: the first insert into .../media gives .../media/1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        rows(uri).removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
