package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the device's media scanner, which Robolectric only records: each scanned file is
 * entered in the media store (the store's stand-in, when the run has it) and the caller is told its
 * uri, or null where the store takes none, as the scanner does.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            Uri uri = null;
            try {
                uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            } catch (RuntimeException noStore) {
                Host.say("media scan of " + path + ": no media store");
            }
            Host.say("media scan of " + path + " -> " + uri);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
