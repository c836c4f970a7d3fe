package com.hihonor.globalwrite.annotation.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.hihonor.brain.DispatchRunnable;
import com.hihonor.globalwrite.annotation.LongImageManager;
import com.hihonor.globalwrite.annotation.SaveHelper;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.business.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;

/**
 * 批注画板中导出PDF或image的透明界面
 */
public class ExportTransparentActivity extends Activity implements SaveHelper.SaveCallback {
    private static final String TAG = "ExportTransparentActivity";
    private List<GlobalAnnotation> annotations;
    private final IntentFilter exportResultFilter = new IntentFilter("com.hihonor.hnoffice.cards_export_to_file_result");

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        // Without an intent there is nothing to export, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }

        // Any value that is not a List leaves annotations null. The element types are not checked
        // here.
        Serializable value = getIntent().getSerializableExtra("exportData");
        if (value instanceof List) {
            annotations = (List<GlobalAnnotation>) value;
        }

        String exportType = getIntent().getStringExtra("exportType");
        // As in the missing-intent case, this path closes the activity before returning.
        if (annotations == null) {
            GlobalWriteLog.errorTagged(TAG, "exportData is null");
            finish();
            return;
        }
        // This activity is also the callback, so onRestoreFailed and onSnackBarDismissed are what
        // close it.
        SaveHelper saveHelper = new SaveHelper(this, findViewById(android.R.id.content), this);
        // A single image is shared as a copy of its composite image in the cache: the file manager
        // flow deletes what it is handed, and the annotation keeps its own files. Several images
        // go to LongImageManager. "pdf" builds a file in the background. Any other type, including
        // null, goes to exportToOffice.
        if ("img".equals(exportType) && annotations.size() == 1) {
            // 选择单个批注并且类型是图片
            String path = annotations.get(0).getCompositePath();
            File file = new File(getCacheDir(), new File(path).getName());
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                GlobalWriteLog.errorTagged(TAG, "copy of the composite image failed");
                onRestoreFailed();
                return;
            }
            SaveHelper.shareFile(FileProvider.getUriForFile(this, "com.hihonor.globalwrite.fileprovider",
                    file).toString(), file.getName());
        } else if ("img".equals(exportType)) {
            LongImageManager.getInstance().exportInBackground(this, saveHelper, annotations);
        } else if ("pdf".equals(exportType)) {
            // With an empty list no export task runs and the activity closes.
            if (annotations.size() == 0) {
                Log.w("SaveHelper", "exportPdfFile failed, export data is null.");
                onRestoreFailed();
            } else {
                DialogUtils.showSaveProgressDialog(this, false);
                ArrayList<Uri> compositeList = new ArrayList<>();
                for (GlobalAnnotation annotation : annotations) {
                    compositeList.add(Uri.parse(annotation.getCompositePath()));
                }
                String targetPath = GlobalWriteUtils.getExportPdfPath(annotations);
                // The PDF is written on the executor thread, not the UI thread.
                TaskExecutor.execute(new DispatchRunnable(saveHelper, compositeList,
                        targetPath, 1));
            }
        } else {
            SaveHelper.exportToOffice(exportType, annotations);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Success does nothing here. The activity closes only on failure or when the snackbar is
     * dismissed.
     */
    @Override
    public final void onSaveSucceeded() {

    }

    @Override
    public final void onRestoreFailed() {
        GlobalWriteLog.infoTagged(TAG, "onSaveFailed");
        finish();
    }

    @Override
    public final void onSnackBarDismissed() {
        GlobalWriteLog.infoTagged(TAG, "onSnackBarDismiss");
        finish();
    }
}
