// Stand-in for the collect center app's provider (another app, not served by any registry): it
// takes annotations through call("save_global_annotations") and keeps those whose files it can
// read. Authority com.hihonor.collectcenter.collectionProvider.
package com.hihonor.collectcenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * call("save_global_annotations", arg, {annotationsData: JSON array}) reads every file an item
 * names (backgroundImg, compositeImg, entFile, thumbnailImg) through the content resolver, as the
 * collect center would. Bundle {is_success} is true when the data parses, holds at least one item
 * and every file could be read; the items read are kept in getSavedItems().
 */
public class CollectionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.collectcenter.collectionProvider";

    private static final String[] FILE_KEYS = {"backgroundImg", "compositeImg", "entFile", "thumbnailImg"};

    private static final List<JSONObject> SAVED_ITEMS = new ArrayList<>();

    public static synchronized List<JSONObject> getSavedItems() {
        return new ArrayList<>(SAVED_ITEMS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        boolean success = false;
        if ("save_global_annotations".equals(method) && extras != null) {
            success = save(extras.getString("annotationsData"));
        }
        result.putBoolean("is_success", success);
        return result;
    }

    private boolean save(String annotationsData) {
        if (annotationsData == null) {
            return false;
        }
        List<JSONObject> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(annotationsData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                for (String key : FILE_KEYS) {
                    if (!isReadable(item.optString(key))) {
                        return false;
                    }
                }
                items.add(item);
            }
        } catch (JSONException e) {
            return false;
        }
        if (items.isEmpty()) {
            return false;
        }
        synchronized (CollectionProvider.class) {
            SAVED_ITEMS.addAll(items);
        }
        return true;
    }

    private boolean isReadable(String uri) {
        if (uri == null || uri.isEmpty()) {
            return false;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
            return in != null && in.read() != -1;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
