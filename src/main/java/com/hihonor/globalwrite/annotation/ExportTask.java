package com.hihonor.globalwrite.annotation;

import android.content.Context;

import androidx.core.content.FileProvider;

import app.accessibility.GlobalWriteLog;

import java.io.File;
import java.util.List;

/**
 * Export task
 *
 */
final class ExportTask implements Runnable {
    final LongImageManager manager;

    final Context context;

    final List annotations;

    ExportTask(LongImageManager manager, Context context, List annotations) {
        this.manager = manager;
        this.context = context;
        this.annotations = annotations;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // Runs on the TaskExecutor thread. Nothing is shared when merging yields no file.
        File mergeBitmapsToFile = LongImageManager.mergeBitmapsToFile(context, this.annotations);
        if (mergeBitmapsToFile == null) {
            GlobalWriteLog.infoTagged("ExportLongImageManager", "generate Long PictureFile null");
            return;
        }
        SaveHelper.shareFile(FileProvider.getUriForFile(context, "com.hihonor.globalwrite.fileprovider",
                mergeBitmapsToFile).toString(), mergeBitmapsToFile.getName());
    }
}
