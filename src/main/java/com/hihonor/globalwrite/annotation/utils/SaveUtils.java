package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.hihonor.android.content.IntentExEx;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import image.ImageSource;
import app.accessibility.GlobalWriteLog;

/**
 * Static helpers that save annotation images as PNG, JPEG or single-page PDF, and that share them.
 * Most failures are logged and reported as a null return.
 */
public final class SaveUtils {

    /**
     * 关闭流
     *
     * @param closeable 标记了close方法的流
     */
    public static void closeQuietly(Closeable closeable) {
        // A null stream is ignored, and an IOException on close is logged but never rethrown.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            GlobalWriteLog.errorTagged("SaveUtils ", "closing occur io exception");
        }
    }

    /**
     * 合成两张图片
     *
     * @param base 基底图片，一般为原图
     * @param overlay 叠加的bitmap
     * @param overlayX 第二张图片偏移
     * @return 合成结果
     */
    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, int overlayX) {
        if (base == null) {
            return null;
        }

        // With no overlay the base itself is returned, not a copy, so the caller gets the same
        // bitmap object back.
        if (overlay == null) {
            return base;
        }

        // The result always has the base's size in ARGB_8888; overlay pixels past its edges are
        // clipped.
        Bitmap resultBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(base, 0, 0, null);
        // The overlay is shifted only horizontally; its top stays at row 0.
        canvas.drawBitmap(overlay, overlayX, 0, null);
        canvas.save();
        canvas.restore();
        return resultBitmap;
    }

    /**
     * 获取分享uri
     *
     * @param context context
     * @param file    file
     * @return uri
     */
    public static Uri getShareUri(Context context, File file) {
        if (context == null || file == null) {
            GlobalWriteLog.errorTagged("SaveUtils ", "getFileShareUri file is null.");
            return null;
        }
        Uri shareUri = FileProvider.getUriForFile(context, "com.hihonor.globalwrite.fileprovider", file);
        GlobalWriteLog.infoTagged("SaveUtils ", "shareUri:" + shareUri);
        // Read access goes to every activity that answers a default image send intent, and then to
        // two fixed packages whether or not they resolve here.
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_SEND)
                        .setType("image/*"), PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                GlobalWriteLog.errorTagged("SaveUtils ", "resolveInfo.activityInfo is null.");
                continue;
            }
            context.grantUriPermission(
                    activityInfo.packageName, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.grantUriPermission("com.hihonor.collectcenter", shareUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission("com.hihonor.hnoffice", shareUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareUri;
    }

    /**
     * 创建图片名
     *
     * @param context context
     * @param prefix  文件名前缀
     * @return 图片名
     */
    public static String createTimestampName(Context context, String prefix) {
        // The context is only null-checked; a null context yields an empty name.
        if (context == null) {
            return "";
        }
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = dateFormatGmt.format(new Date());
        // Names have second resolution, e.g. prefix "note" gives "note_yyyyMMdd_HHmmss". Two calls
        // in the same second with the same prefix give the same name, so a later save overwrites
        // the earlier file.
        return TextUtils.isEmpty(prefix) ? timeStamp : prefix + "_" + timeStamp;
    }

    /**
     * 获取笔记路径
     */
    public static String getNotepadPath(Context context) {
        // Returns "" when the context or external cache is missing, but null when the directory
        // cannot be created, so callers must handle both.
        if (context == null) {
            return "";
        }
        if (context.getExternalCacheDir() == null) {
            GlobalWriteLog.infoTagged("SaveUtils ", "context.getExternalCacheDir() failed");
            return "";
        }
        String path = context.getExternalCacheDir().getPath() +
                File.separator + "annotations";
        File fileDirectoryFile = new File(path);
        if (!fileDirectoryFile.exists()) {
            if (!fileDirectoryFile.mkdirs()) {
                GlobalWriteLog.infoTagged("SaveUtils ", "mk notepad dir failed");
                return null;
            }
        }
        // Only the path is built; no file is created here. The name is the current millisecond
        // plus ".ent".
        File fileHand = new File(fileDirectoryFile, System.currentTimeMillis() + ".ent");
        return fileHand.getAbsolutePath();
    }

    /**
     * 将图片保存为png
     *
     * @param b         图片
     * @param dirPath   目录路径
     * @param fileName  文件名（不含拓展名）
     * @return 文件
     */
    public static File saveAsPng(Bitmap b, String dirPath, String fileName) {
        // fileName is used as given; only ".png" is appended.
        String exactFileName = fileName + ".png";
        File fileDirectoryFile = new File(dirPath);
        boolean res = false;
        if (!fileDirectoryFile.exists()) {
            if (!fileDirectoryFile.mkdirs()) {
                GlobalWriteLog.infoTagged("SaveUtils ", "mk image dir failed:" + dirPath);
                return null;
            }
        }
        File fileHand = new File(fileDirectoryFile, exactFileName);
        FileOutputStream outputStream = null;
        try {
            // Rejects a name whose resolved path leaves dirPath, such as one containing "..", by
            // comparing canonical paths before any stream is opened.
            if (!fileHand.getCanonicalPath().startsWith(fileDirectoryFile.getCanonicalPath())) {
                GlobalWriteLog.infoTagged("SaveUtils ", "warning ! file path manipulation");
                return null;
            }
            // The file is created or truncated even when b is null, but res then stays false and
            // null is returned.
            outputStream = new FileOutputStream(fileHand);
            if (b != null) {
                // PNG is lossless, so the quality value 100 does not change the output.
                res = b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
        } catch (FileNotFoundException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "getBitmap flie not found");
        } catch (IOException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "flushing occur exception");
        } catch (IllegalArgumentException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "file illegal argument error");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    GlobalWriteLog.infoTagged("SaveUtils ", "getBitmap ioexception");
                }
            }
        }
        // A file is returned only when compress reported success.
        return res ? fileHand : null;
    }

    /**
     * 保存局部截屏到临时目录
     *
     * @param image   大图原件，亦可只拿顶部一块，比如滚动的时候
     * @param context context
     * @return 保存的文件
     */
    public static File saveScreenshotToCache(ImageSource image, Context context,
                                             boolean hasOverlay, int finalHeight) {
        if (context == null) {
            return null;
        }
        String path;
        try {
            // Uses the internal cache with an "annotations" subfolder, and names the file by the
            // current millisecond.
            path = context.getCacheDir().getCanonicalPath() + File.separator + "annotations";
        } catch (IOException e) {
            GlobalWriteLog.errorTagged("SaveUtils ", "getCanonicalPath failed");
            return null;
        }
        return saveAsJpeg(image, context,
                path, hasOverlay, finalHeight, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 保存图片到指定文件夹。
     * 该方法会判断当前内容高度，如果不足指定大小则原样生成；如超过指定大小，
     * 则按指定大小裁切（底部裁切）。
     *
     * @param image   大图原件，亦可只拿顶部一块，比如滚动的时候
     * @param context context
     * @param path    存放路径
     * @param height  需要的高，为0则默认高为屏幕实际高度
     * @param name    文件名
     * @return 保存的文件
     */
    public static File saveAsJpeg(ImageSource image, Context context, String path,
                                  boolean overlay, int height, String name) {
        // image must be non-null. The overlay is merged only when the flag is set.
        Bitmap bitmap = image.getBitmap();
        if (overlay) {
            Bitmap overlayBitmap = image.getOverlay();
            bitmap = overlayBitmap(bitmap, overlayBitmap, image.getOverlayX());
        }
        //如果没有指定高度则用最大高度
        if (height == 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            height = DisplayUtils.getRealHeight(context, displayMetrics.heightPixels);
            //如果指定最大高度则用指定最大高度
            if (image.getHeightLimit() != 0) {
                height = image.getHeightLimit();
            }
        }
        //指定高度不超过图片实际高度
        if (bitmap != null && height > bitmap.getHeight()) {
            height = bitmap.getHeight();
        }
        //图片高度与指定高度不一致则裁掉多余部分
        if (bitmap != null && bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
        }
        String exactFileName = name + ".jpg";
        File fileDirectoryFile = new File(path);
        boolean res = false;
        if (!fileDirectoryFile.exists() && !fileDirectoryFile.mkdirs()) {
            GlobalWriteLog.infoTagged("SaveUtils ", "mk image dir failed");
            return null;
        }

        File fileHand = new File(fileDirectoryFile, exactFileName);
        FileOutputStream outputStream = null;
        try {
            // This is the same canonical-path containment check as in saveAsPng.
            if (!fileHand.getCanonicalPath().startsWith(fileDirectoryFile.getCanonicalPath())) {
                GlobalWriteLog.infoTagged("SaveUtils ", "warning ! file path manipulation");
                return null;
            }
            outputStream = new FileOutputStream(fileHand);
            if (bitmap != null) {
                res = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
            }
            // 通知媒体库更新文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileHand));
            IntentExEx.addHwFlags(intent, 16);
            // The scan broadcast is sent even when the bitmap was null or compress failed. Only
            // the return value reflects the outcome.
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "getBitmap flie not found");
        } catch (IOException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "flushing occur exception");
        } catch (IllegalArgumentException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "file illegal argument error");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    GlobalWriteLog.infoTagged("SaveUtils ", "getBitmap ioexception");
                }
            }
        }
        return res ? fileHand : null;
    }

    /**
     * 将图片保存到cachedir。
     *
     * @param image   图片
     * @param context context
     * @param height  背景图片裁剪高度, 如果大于实际高度, 则直接使用实际背景图片高度
     * @return 文件
     */
    public static File saveToCacheDir(ImageSource image, Context context, int height) {
        // The PDF goes to the internal cache root, named by the current millisecond.
        String path = context.getCacheDir().getAbsolutePath();
        String pdfName = String.valueOf(System.currentTimeMillis());
        return savePdf(image, context, path, height, pdfName);
    }

    /**
     * 将图片保存到documents。
     *
     * @param image   图片
     * @param context context
     * @param pdfName 文件名
     * @param height 背景图片裁剪高度, 如果大于实际高度, 则直接使用实际背景图片高度
     * @return 文件
     */
    public static File saveToDocuments(ImageSource image, Context context, String pdfName, int height) {
        // Uses the public Documents directory. The given name gets a timestamp suffix from
        // createTimestampName.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        pdfName = createTimestampName(context, pdfName);
        return savePdf(image, context, path, height, pdfName);
    }

    /**
     * Renders the image into a one-page PDF. The page width is the A4 width in points, and the
     * page height follows the image's aspect ratio. Height handling matches saveAsJpeg.
     */
    private static File savePdf(ImageSource image, Context context, String path, int height, String pdfName) {
        Bitmap bitmap = image.getBitmap();
        if (bitmap == null) {
            return null;
        }
        pdfName = pdfName + ".pdf";
        File fileDirectoryFile = new File(path);
        boolean res = false;
        if (!fileDirectoryFile.exists()) {
            if (!fileDirectoryFile.mkdirs()) {
                GlobalWriteLog.infoTagged("SaveUtils ", "mk document dir failed");
                return null;
            }
        }
        // Unlike saveAsJpeg, the overlay is always applied here; overlayBitmap returns the base
        // unchanged when there is none.
        Bitmap mBitmap = overlayBitmap(image.getBitmap(), image.getOverlay(), image.getOverlayX());
        //如果没有指定高度则用最大高度
        if (height == 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            height = DisplayUtils.getRealHeight(context, displayMetrics.heightPixels);
            //如果指定最大高度则用指定最大高度
            if (image.getHeightLimit() != 0) {
                height = image.getHeightLimit();
            }
        }
        //指定高度不超过图片实际高度
        if (height > mBitmap.getHeight()) {
            height = mBitmap.getHeight();
        }
        //图片高度与指定高度不一致则裁掉多余部分
        if (mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), height);
        }
        // PDF points are 1/72 inch, and A4 is 8270 mils wide, so 72 * 8270 / 1000 = 595 after
        // integer truncation.
        int pdfPageWidth = 72 * PrintAttributes.MediaSize.ISO_A4.getWidthMils() / 1000; // 595
        // Scales the bitmap to fill the page width. Example: a 1080x2400 bitmap gives a ratio of
        // about 0.551 and a 595x1322 page.
        float ratio = (float) pdfPageWidth / mBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfPageWidth,
                (int) (mBitmap.getHeight() * ratio), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        page.getCanvas().drawBitmap(mBitmap, matrix, paint);
        document.finishPage(page);
        File file = new File(fileDirectoryFile, pdfName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            document.writeTo(outputStream);
            res = true;
        } catch (IOException e) {
            GlobalWriteLog.infoTagged("SaveUtils ", "output PDF err");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                GlobalWriteLog.infoTagged("SaveUtils ", "outputStream close exception");
            }
            // Closing in finally releases the document's native resources even when writing fails.
            document.close();
        }
        return res ? file : null;
    }
}
