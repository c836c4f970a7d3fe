// Stand-in for the file manager's GeneralFileManagerProvider (another app on the device, not served
// by any registry): copies the files it is handed into its documents folder and answers from that.
package com.hihonor.fileservice.filemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Answers "SAVE_TO_MY_DOCUMENTS": each entry of URI_STRING_LIST (a content or file uri, or a plain
 * path) is copied under the name at the same place of FILE_NAME_LIST into Documents/CHILD_PATH.
 * The result holds DEST_FILE_DIR and DEST_FILE_PATH_LIST; it is null when a file can't be copied.
 */
public class GeneralFileManagerProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"SAVE_TO_MY_DOCUMENTS".equals(method) || extras == null) {
            return null;
        }
        ArrayList<String> uris = extras.getStringArrayList("URI_STRING_LIST");
        ArrayList<String> names = extras.getStringArrayList("FILE_NAME_LIST");
        if (uris == null || names == null || uris.size() != names.size()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                extras.getString("CHILD_PATH", ""));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            File dest = new File(dir, new File(names.get(i)).getName());
            Uri uri = Uri.parse(uris.get(i));
            try (InputStream in = uri.getScheme() == null ? new FileInputStream(uris.get(i))
                    : getContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException | SecurityException e) {
                return null;
            }
            paths.add(dest.getPath());
        }
        Bundle result = new Bundle();
        result.putString("DEST_FILE_DIR", dir.getPath());
        result.putStringArrayList("DEST_FILE_PATH_LIST", paths);
        return result;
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
