package com.hihonor.globalwrite.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.utils.AnnotationExportUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.utils.SaveUtils;
import com.hihonor.globalwrite.business.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Long image manager
 *
 */
public final class LongImageManager {
    private static final String TAG = "ExportLongImageManager";

    private static volatile LongImageManager instance;

    /**
     * Stacks the annotations' composite images vertically into one image in the cache directory.
     * Null entries and empty paths are skipped. Returns null when no path remains, no bitmap
     * decodes, the cache path fails, the file already exists, or compression fails.
     */
    public static File mergeBitmapsToFile(Context context, List<GlobalAnnotation> list) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (GlobalAnnotation globalAnnotation : list) {
            if (globalAnnotation == null) {
                continue;
            }
            String compositePath = globalAnnotation.getCompositePath();
            if (TextUtils.isEmpty(compositePath)) {
                GlobalWriteLog.warnTagged(TAG, "exportToLongImg dataStr is null.");
                continue;
            }
            uris.add(Uri.parse(compositePath));
        }
        if (uris.size() != 0) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            int i = 0;
            for (Uri uri : uris) {
                if (uri == null) {
                    continue;
                }
                Bitmap bitmapFromUri = null;
                if (context != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getContentResolver().openInputStream(uri);
                        bitmapFromUri = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                        GlobalWriteLog.warnTagged("BitmapHelper", "getBitmapFromUri file not found.");
                    } finally {
                        SaveUtils.closeQuietly(inputStream);
                    }
                } else {
                    GlobalWriteLog.warnTagged("BitmapHelper", "getBitmapFromUri context or uri is null.");
                }
                if (bitmapFromUri != null) {
                    // i ends as the widest decoded width; every image is scaled to it.
                    i = Math.max(i, bitmapFromUri.getWidth());
                    bitmaps.add(bitmapFromUri);
                }
            }
            if (bitmaps.isEmpty()) {
                GlobalWriteLog.warnTagged(TAG, "mergeImg no bitmap could be read.");
                return null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            int width;
            // The fallback width is used only when the widest width is 0.
            if (i != 0) {
                width = i;
            } else {
                width = 1008;
            }
            Log.i("BitmapHelper", "maxWidth: " + i);
            int size = bitmaps.size();
            ArrayList<Bitmap> scaledBitmaps = new ArrayList<>(size);
            int totalHeight = 0;
            // scale every bitmap to the common width
            for (int j = 0; j < size; j++) {
                Bitmap bitmap = bitmaps.get(j);
                if (bitmap != null) {
                    // Example: width 1080 and a 540x900 bitmap give scale 2.0, so the result is
                    // 1080x1800. The widest image stays at 1:1.
                    float scale = width * 1.0F / bitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, false);
                    totalHeight += scaledBitmap.getHeight();
                    scaledBitmaps.add(scaledBitmap);
                }
            }
            // RGB_565 has no alpha channel. eraseColor(-1) fills with opaque white, so any
            // uncovered area is white.
            Bitmap longBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
            longBitmap.eraseColor(-1);
            Canvas canvas = new Canvas(longBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int top = 0;
            // stack the scaled bitmaps from top to bottom
            for (int j = 0; j < size; j++) {
                Bitmap scaledBitmap = scaledBitmaps.get(j);
                // Each image is drawn at x 0, below the total height of those above it.
                canvas.drawBitmap(scaledBitmap, 0, top, paint);
                top += scaledBitmap.getHeight();
            }
            Log.d("BitmapHelper", "save bitmap start time is: " + currentTimeMillis + ", total cost time: "
                    + (System.currentTimeMillis() - currentTimeMillis) + "ms.");
            String exportPdfPath = GlobalWriteUtils.getExportPdfPath(list);
            String canonicalPath;
            try {
                canonicalPath = context.getCacheDir().getCanonicalPath();
            } catch (IOException unused) {
                GlobalWriteLog.errorTagged(TAG, "getCanonicalPath failed");
                return null;
            }
            String fileName = AnnotationExportUtils.buildExportFileName(context,
                    exportPdfPath, ".png");
            String path = canonicalPath + File.separator + fileName;
            if (path != null) {
                FileOutputStream outputStream = null;
                try {
                    File file = new File(path);
                    // createNewFile returns false for an existing file; then nothing is written
                    // and null is returned.
                    if (file.createNewFile()) {
                        outputStream = new FileOutputStream(file);
                        if (longBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                            outputStream.flush();
                            return new File(path);
                        }
                        // A failed compress deletes the just-created file, so no empty file is
                        // left behind.
                        GlobalWriteLog.errorTagged("BitmapHelper",
                                "bitmap.compress failed, delete empty file:" + file.delete());
                    }
                } catch (IOException e) {
                    GlobalWriteLog.warnTagged("BitmapHelper", "save bitmap thumbnail failed.");
                } finally {
                    // Runs on every path, including the successful return above.
                    SaveUtils.closeQuietly(outputStream);
                }
            }
            GlobalWriteLog.infoTagged(TAG, "saveBitmap failure");
            return null;
        }
        GlobalWriteLog.warnTagged(TAG, "mergeImg exportToDocument or uriList is null or "
                + "uriList.size == 0.");
        return null;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static LongImageManager getInstance() {
        if (instance == null) {
            synchronized (LongImageManager.class) {
                if (instance == null) {
                    instance = new LongImageManager();
                }
            }
        }
        return instance;
    }

    public final void exportInBackground(Context context, SaveHelper saveHelper,
            List<GlobalAnnotation> list) {
        // The progress dialog is shown on the calling thread before the merge is queued in the
        // background.
        DialogUtils.showSaveProgressDialog(context, false);
        TaskExecutor.execute(new ExportTask(this, context, list));
    }
}
