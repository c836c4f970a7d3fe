// Stand-in for the device's media store provider (part of the system, not served by any registry):
// images inserted under content://media/... are kept as files in external storage, at their
// RELATIVE_PATH and DISPLAY_NAME. Authority "media".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * insert stores a row and answers content://media/.../id; openFile opens the row's file
 * (creating its folder); update merges values; delete removes row and file; query lists the rows
 * with their columns and _data (the file path).
 */
public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    /**
     * Rows are kept only in this map, so they are lost when the provider is created again, unlike
     * the system provider, which keeps them in a database.
     */
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();

    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        long id = nextId++;
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File dir = new File(Environment.getExternalStorageDirectory(),
                relativePath == null ? Environment.DIRECTORY_PICTURES : relativePath);
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, new File(dir, name == null ? String.valueOf(id) : name).getPath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new FileNotFoundException(dir.getPath());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(parseId(uri));
        if (row == null || values == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(parseId(uri));
        if (row == null) {
            return 0;
        }
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    /**
     * Unlike the system media provider, which applies the projection, selection and sort order,
     * this stub ignores them: it always returns the same six columns, one row for a uri ending in
     * an id and every row otherwise.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = parseId(uri);
        for (ContentValues row : rows.values()) {
            if (id < 0 || row.getAsLong(MediaStore.MediaColumns._ID) == id) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    private static long parseId(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return -1;
        }
    }
}
