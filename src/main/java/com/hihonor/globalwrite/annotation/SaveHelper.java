package com.hihonor.globalwrite.annotation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.lasso.LassoOperator;
import com.hihonor.globalwrite.annotation.utils.AnnotationExportUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The save manager who can save files and shows some information by snack
 */
public final class SaveHelper {
    private static final String TAG = "SaveHelper";

    /**
     * {@link SaveHelper#parentView} parentView is open snack bar needed
     */
    private static View parentView;

    /**
     * {@link SaveHelper#appContext} context get application context
     */
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    /**
     * The file manager filePath
     */
    private static final ArrayList<String> fileManagerPaths =
            new ArrayList<>(
                    Arrays.asList(
                            "/system/app/FileManagerClient",
                            "/system/app/HwFileManager",
                            "/product_h/region_comm/china/app/HwFileManager"));

    /**
     * {@link SaveHelper#callback} callback notified about save results and snack bar dismissal
     */
    static SaveCallback callback;

    /**
     * save call
     *
     * @param context the save context
     * @param view snack bar parent view
     * @param callback callback
     */
    public SaveHelper(Context context, View view, SaveCallback callback) {
        // All state is static, so each new instance replaces the context, view and callback for
        // every static method. The last helper constructed wins.
        appContext = context;
        parentView = view;
        SaveHelper.callback = callback;
    }

    public interface SaveCallback {
        void onSaveSucceeded();

        void onRestoreFailed();

        void onSnackBarDismissed();
    }

    /**
     * Builds one PDF page per readable image and writes the PDF into dirPath. Each page is A4 wide
     * and as tall as the image scaled to that width. Returns null when writing fails. The width in
     * points is 72 times the A4 width in thousandths of an inch, multiplied before dividing: 72 *
     * 8267 / 1000 = 595. Dividing first would give 72 * 8 = 576.
     */
    public static File createPdf(String name, List<Uri> imageUri, String dirPath) {
        // A4 page width in points
        int pageWidth = 72 * PrintAttributes.MediaSize.ISO_A4.getWidthMils() / 1000;
        PdfDocument document = new PdfDocument();
        for (int i = 0; i < imageUri.size(); i++) {
            Uri uri = imageUri.get(i);
            // Null or empty uris are skipped and do not stop the other pages.
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                Log.w(TAG, "save pdf failed, imagePath is empty.");
                continue;
            }
            // get bitmap
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = appContext.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                // A zero-sized bitmap is treated like an undecodable one and is skipped below.
                if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    bitmap = null;
                }
            } catch (FileNotFoundException error) {
                GlobalWriteLog.infoTagged(TAG, "FileNotFoundException:" + error.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException error) {
                    GlobalWriteLog.errorTagged(TAG, "closing inputStreams io exception");
                }
            }
            if (bitmap == null) {
                GlobalWriteLog.infoTagged(TAG, "local image translate bitmap null");
                continue;
            }
            // resize bitmap
            float scale = (float) pageWidth / bitmap.getWidth();
            // The scale maps the bitmap width onto the page width. For example, a 1190 x 2000 px
            // image gets scale 0.5 and a 595 x 1000 page.
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // draw image
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The page number is the index in imageUri, so skipped entries leave gaps in the
            // numbering.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth,
                    (int) (bitmap.getHeight() * scale), i).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            page.getCanvas().drawBitmap(bitmap, matrix, paint);
            document.finishPage(page);
        }

        String pdfName = AnnotationExportUtils.buildExportFileName(appContext, name, ".pdf");
        File mOutputFile = new File(dirPath, pdfName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(mOutputFile);
            document.writeTo(outputStream);
        } catch (IOException error) {
            GlobalWriteLog.infoTagged(TAG, "output PDF err :" + error.getMessage());
            // The dialog is dismissed here because callers only see null. The finally block still
            // closes the stream and the document.
            DialogUtils.dismissCurrentDialog();
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                // The document is closed on every path, including a failed write.
                document.close();
            } catch (IOException error) {
                DialogUtils.dismissCurrentDialog();
                GlobalWriteLog.infoTagged(TAG, "outputStream close exception");
            }
        }
        return mOutputFile;
    }

    /**
     * Images open in a viewer by uri. Any other type opens the file manager at the DEST_FILE_DIR
     * folder from the save result. result is only read on the non-image path, so it must be
     * non-null there. mimeType must never be null.
     */
    static void openSavedFile(Context context, Bundle result, String mimeType, Uri uri) {
        if (mimeType.contains("image")) {
            if (uri == null) {
                Log.e(TAG, "Annotation save as image: media is null!");
            } else {
                GlobalWriteLog.infoTagged(
                        TAG, "Save as image complete, media Uri path is " + uri.getPath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The viewer gets read access to the uri, since it is a different app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                GlobalWriteUtils.startActivitySafety(appContext, intent);
            }
        } else {
            String destPath = result.getString("DEST_FILE_DIR");
            Log.i(TAG, "destPath" + destPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.hihonor.filemanager",
                    "com.hihonor.honorcloud.filemanager.FileManager"));
            intent.putExtra("operateType", 2);
            intent.putExtra("destPath", destPath);
            intent.putExtra("key_from", "isFromPathUnify");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            GlobalWriteUtils.startActivitySafety(context, intent);
        }
    }

    /**
     * Called on the scanner's thread once a saved image is in the media store. mimeType is the one
     * given when the scan started; the snack bar is shown on the main thread.
     */
    static void handleScanResult(Uri uri, Bundle result, String mimeType) {
        new Handler(Looper.getMainLooper()).post(() -> showSaveSnackBar(uri, result, mimeType));
    }

    public static void cancelRestore() {
        GlobalWriteLog.infoTagged(TAG, "restore app cancle");
        notifyDismissed();
    }

    /**
     * Posted to the main looper so the callback and AnnotationOperator run on the UI thread,
     * whatever thread reports the failure.
     */
    private static void notifyDismissed() {
        new Handler(Looper.getMainLooper())
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onRestoreFailed();
                                }
                                AnnotationOperator.getInstance().onSaveAborted();
                            }
                        });
    }

    /**
     * Hands the files to the file service provider through SAVE_TO_MY_DOCUMENTS. The two lists are
     * parallel: the nth name belongs to the nth uri. On a non-null result the source copies are
     * deleted and success is reported. Images are then scanned into the media store; other types
     * get the snack bar. A null result is reported as a failed restore.
     */
    private static void saveToFileManager(
            ArrayList<String> uriStringList, ArrayList<String> fileNameList, String mimeType,
            String parentPath) {
        Log.i(TAG, "uriStringList size: " + uriStringList.size());
        for (int i = 0; i < uriStringList.size(); i++) {
            GlobalWriteLog.infoTagged(TAG, "Uri :" + uriStringList.get(i));
            // Read and write access is granted before the provider call so the file service can
            // open these uris.
            appContext.grantUriPermission(
                    "com.hihonor.fileservice",
                    Uri.parse(uriStringList.get(i)),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        Bundle callerData = new Bundle();
        callerData.putString("CHILD_PATH", parentPath);
        Uri saveUri = Uri.parse("content://com.hihonor.fileservice.filemanager.GeneralFileManagerProvider/");
        callerData.putStringArrayList("URI_STRING_LIST", uriStringList);
        callerData.putStringArrayList("FILE_NAME_LIST", fileNameList);
        // A provider call blocks this thread until the provider returns. A null bundle is treated
        // as failure.
        Bundle result = appContext
                .getContentResolver()
                .call(
                        saveUri,
                        "SAVE_TO_MY_DOCUMENTS",
                        null,
                        callerData);
        if (result != null) {
            GlobalWriteLog.infoTagged(TAG, "save to file manager result :" + result);
            DialogUtils.dismissCurrentDialog();
            if (uriStringList.size() == 0) {
                GlobalWriteLog.errorTagged(TAG, "delete File Cache uriStringList is null");
            } else {
                // delete the cached copies handed over to the file manager
                for (int i = 0; i < uriStringList.size(); i++) {
                    Uri uri = Uri.parse(uriStringList.get(i));
                    Context context = appContext;
                    if (context == null || uri == null) {
                        GlobalWriteLog.infoTagged("Utils", "get real file path error");
                        continue;
                    }
                    GlobalWriteLog.infoTagged("Utils", "need delete file: " + uri);
                    if (uri.toString().startsWith("content://")) {
                        context.getContentResolver().delete(uri, null, null);
                        continue;
                    }
                    String realPath = null;
                    String scheme = uri.getScheme();
                    // A uri without a scheme is read as a plain file path. This is the case for
                    // the raw path passed in by shareFile.
                    if (scheme == null || "file".equals(scheme)) {
                        realPath = uri.getPath();
                    } else if ("content".equals(scheme)) {
                        Cursor cursor = context.getContentResolver()
                                .query(uri, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("_data");
                                if (columnIndex > -1) {
                                    realPath = cursor.getString(columnIndex);
                                }
                            }
                            cursor.close();
                        }
                    }
                    if (realPath == null) {
                        Log.e("Utils", "deleteUri getRealFilePath returns null.");
                    } else {
                        File file = new File(realPath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onSaveSucceeded();
            }
            // For images only the first entry of DEST_FILE_PATH_LIST is scanned. The snack bar is
            // shown directly only for other types.
            if (mimeType.contains("image")) {
                ArrayList<String> uriList = result.getStringArrayList("DEST_FILE_PATH_LIST");
                if (uriList == null || uriList.size() == 0) {
                    GlobalWriteLog.errorTagged(TAG, "scan Image To Gallery uriStr invalid");
                } else {
                    String uriStr = uriList.get(0);
                    File file = new File(uriStr);
                    try {
                        MediaScannerConnection.scanFile(
                                appContext,
                                new String[]{file.getCanonicalPath()},
                                null,
                                new MediaScanListener(result, mimeType)
                        );
                    } catch (IOException e) {
                        GlobalWriteLog.errorTagged(TAG, "insertImage to MediaStore failed");
                    }
                }
            } else {
                showSaveSnackBar(null, result, mimeType);
            }
            // Runs on every successful provider call, whether or not the media scan could be
            // started.
            AnnotationOperator.getInstance().onSaveCompleted();
        } else {
            DialogUtils.dismissCurrentDialog();
            GlobalWriteLog.infoTagged(TAG, "call file manager provider failed");
            notifyDismissed();
        }
    }

    /**
     * Saves through the file manager when its package is installed as a system app. Otherwise, if
     * a known file manager APK path is in the scan-install list, a dialog offers to restore it.
     * When neither holds, nothing further happens. An empty uri list returns at once.
     */
    public static void jumpToFileManager(ArrayList<String> uriStringList, ArrayList<String> fileNameList,
            String mimeType, String parentPath) {
        if (uriStringList.size() == 0) {
            GlobalWriteLog.infoTagged(TAG, "uri String List is inavalid");
            return;
        }
        boolean canRestore = false;
        String filePath = null;

        List<String> scanInstalledApkList = PackageManagerEx.getScanInstallList();
        if (scanInstalledApkList != null) {
            Log.d(TAG, "prepareJumpToFileManager list size" + scanInstalledApkList.size());
            for (String str : scanInstalledApkList) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // If several known paths are listed, the last one in list order is used.
                if (fileManagerPaths.contains(str)) {
                    Log.d(TAG, "prepareJumpToFileManager contains app path");
                    canRestore = true;
                    filePath = str;
                }
            }
        }
        Log.i(TAG, "file manager can restore:" + canRestore);

        boolean isHnFileManageEnabled = false;
        final Context context = appContext;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.hihonor.filemanager", 0);
                if (packageInfo != null && packageInfo.applicationInfo != null
                        && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    isHnFileManageEnabled = true;
                }
                if (isHnFileManageEnabled) {
                    Log.d(TAG, "isHnFileManageEnabled, System application Honor Print is enabled");
                    saveToFileManager(uriStringList, fileNameList, mimeType, parentPath);
                    return;
                }
            } catch (PackageManager.NameNotFoundException error) {
                Log.e(TAG, "isHnFileManageEnabled, PackageManager NameNotFoundException");
            }
        } else {
            Log.e(TAG, "isHnFileManageEnabled, context is null");
        }

        if (filePath != null) {
            DialogUtils.dismissCurrentDialog();
            String fileManagerPath = filePath;
            // The dialog is built and shown on the main thread.
            new Handler(Looper.getMainLooper())
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showRestoreAppDialog(
                                            fileManagerPath,
                                            uriStringList,
                                            fileNameList,
                                            mimeType,
                                            parentPath);
                                }
                            });
        }
    }

    /**
     * Returns silently until a helper has set both parentView and context. The bar's action opens
     * the saved image or the folder, depending on mimeType.
     */
    static void showSaveSnackBar(Uri uri, Bundle result, final String mimeType) {
        if (parentView == null || appContext == null) {
            GlobalWriteLog.errorTagged(TAG, "parentView or context is null");
            return;
        }
        final Context context = appContext;
        HnSnackBar snackbar = HnSnackBar.make(
                parentView,
                context.getResources().getString(R.string.save_success), -1);
        if (!GlobalWriteUtils.isLandscape(appContext)) {
            // The lasso adjustment below replaces this 72 dp margin when it applies.
            snackbar.setMarginBottom(GlobalWriteUtils.dpToPx(appContext, 72.0F));
        }
        final Bundle extras = result;
        int location = PreferenceStore.getInstance().getIntPref(3, "lasso_menu_location");
        // For lasso menu locations 8, 7 and 4, with the menu attached, the margin becomes the
        // menu's measured height plus 30 dp.
        if (location == 8 || location == 7 || location == 4) {
            View lassoMenuView = LassoOperator.getInstance().getMenuView();
            if (lassoMenuView != null && lassoMenuView.isAttachedToWindow()) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the menu's own
                // wanted height.
                lassoMenuView.measure(0, 0);
                int lassoHeight = lassoMenuView.getMeasuredHeight();
                snackbar.setMarginBottom(GlobalWriteUtils.dpToPx(appContext, 30.0F) + lassoHeight);
            }
        }
        snackbar.setFirstAction(mimeType.contains("image") ? context.getResources().getString(R.string.open)
                        : context.getResources().getString(R.string.view_files),
                new OpenSavedFileListener(uri, extras, mimeType));
        snackbar.addCallback(
                new SnackBarDismissCallback());
        GlobalWriteLog.infoTagged(TAG, "show save success snack bar");
        snackbar.show();
    }

    /**
     * Expects appContext to be set and to be called on the main thread. Cancel gives
     * DialogDismissListener the value 1. Confirm passes the APK path and all save arguments on to
     * ExportDialogListener.
     */
    static void showRestoreAppDialog(
            String filePath,
            ArrayList<String> uriStringList,
            ArrayList<String> fileNameList,
            String mimeType,
            String parentPath) {
        String message = appContext.getString(R.string.restore_app_dialog_msg);
        String positive = appContext.getString(R.string.restore_app_dialog_positive_btn);
        final String arkPath = filePath;
        final ArrayList<String> listUri = uriStringList;
        final ArrayList<String> nameList = fileNameList;
        final String fileMimeType = mimeType;
        final String filePath2 = parentPath;
        final int themeId =
                appContext
                        .getResources()
                        .getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(appContext, themeId)
                        .setMessage(message)
                        .setNegativeButton(
                                appContext.getString(R.string.cancelbtn),
                                new DialogDismissListener(1))
                        .setPositiveButton(
                                positive,
                                new ExportDialogListener(
                                        arkPath, listUri, nameList, fileMimeType, filePath2));
        Dialog restoreAppDialog = builder.create();
        Window window = restoreAppDialog.getWindow();
        if (window == null) {
            GlobalWriteLog.infoTagged(TAG, "mRestoreAppDialog.getWindow() is null");
        } else {
            // The context need not be an activity, so the dialog gets a system alert window type.
            // Without a window, show() is skipped.
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            restoreAppDialog.show();
        }
    }

    /**
     * Exports the given items to the office app.
     *
     * @param packageName : export type passed to the office app
     * @param exportList : list of items to export
     */
    public static void exportToOffice(String packageName, List exportList) {
        Intent intent = null;
        ArrayList<String> packageList = new ArrayList<>();
        String exportContent;
        packageList.add("com.hihonor.hnoffice");
        exportContent = AnnotationExportUtils.exportToJson(appContext, exportList, packageList);
        if (!TextUtils.isEmpty(exportContent)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(
                    new ComponentName(
                            "com.hihonor.hnoffice", "com.yozo.DispatchActivity"));
            // NEW_TASK is needed because appContext may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("MaterialsToFile", true);
            intent.putExtra("exportType", packageName);
            intent.putExtra(
                    "exportStartTime", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("exportContent", exportContent);
        }

        if (intent == null) {
            return;
        }
        // The progress dialog is shown before the activity starts.
        DialogUtils.showSaveProgressDialog(appContext, false);
        appContext.startActivity(intent);
    }

    /**
     * Passes the raw path, not a content uri, into the file manager flow. Returns without effect
     * when the path is empty or no mime type can be derived.
     */
    public static void shareFile(String filePath, String exportFileName) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String mimeType = AnnotationExportUtils.getMimeType(filePath);
        if (TextUtils.isEmpty(mimeType)) {
            GlobalWriteLog.warnTagged(TAG, "mimeType is empty");
            return;
        }

        ArrayList<String> uriStrList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        uriStrList.add(filePath);
        nameList.add(exportFileName);
        jumpToFileManager(uriStrList, nameList, mimeType, "Global Write");
    }

    /**
     * Renders the images into a PDF in the cache directory, turns the file into a uri and hands it
     * to jumpToFileManager under the Global Write folder.
     */
    public static void saveAndShare(SaveHelper saveHelper, List<Uri> imageUri, String prefix) {
        String cacheDirPath;
        try {
            cacheDirPath = appContext.getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            GlobalWriteLog.errorTagged(TAG, "getCanonicalPath failed");
            return;
        }
        File cacheDirFile = new File(cacheDirPath);
        if (!cacheDirFile.exists() || !cacheDirFile.isFile()) {
            cacheDirFile.mkdirs();
        }
        File generalFile = createPdf(prefix, imageUri, cacheDirPath);
        // Null means the PDF could not be written, so the dialog is closed here.
        if (generalFile == null) {
            GlobalWriteLog.infoTagged(TAG, "generalFile failure");
            DialogUtils.dismissCurrentDialog();
            return;
        }

        String mimeType = AnnotationExportUtils.getMimeType(generalFile.getPath());
        ArrayList<String> fileUriStrList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<String>();
        Context context = appContext;
        Uri fileUri = FileProvider.getUriForFile(context, "com.hihonor.globalwrite.fileprovider", generalFile);

        fileUriStrList.add(fileUri.toString());
        nameList.add(generalFile.getName());
        jumpToFileManager(fileUriStrList, nameList, mimeType, "Global Write");
    }

    /**
     * Reinstalls the APK at filePath. On success only appType 1 continues to saveToFileManager. An
     * empty path, a failed install or any other appType ends in notifyDismissed.
     */
    public static void restoreAppAndSave(
            String filePath,
            int appType,
            ArrayList<String> uriStringList,
            ArrayList<String> fileNameList,
            String mimeType,
            String parentPath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.w(TAG, "restore app path is invalid");
        } else {
            boolean isSucceed = PackageManagerEx.scanInstallApk(filePath);
            Log.i(TAG, "restore app isSucceed " + isSucceed);
            if (isSucceed) {
                if (appType == 1) {
                    saveToFileManager(uriStringList, fileNameList, mimeType, parentPath);
                } else {
                    GlobalWriteLog.infoTagged(TAG, "restore appType not match");
                    notifyDismissed();
                }
                // The early return keeps the failure notice below from firing after a successful
                // install.
                return;
            }
        }
        GlobalWriteLog.infoTagged(TAG, "doAgreeRestoreApp fail ");
        notifyDismissed();
    }
}
