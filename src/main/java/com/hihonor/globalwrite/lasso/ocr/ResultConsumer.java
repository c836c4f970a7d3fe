package com.hihonor.globalwrite.lasso.ocr;

import android.os.Bundle;

import com.hihonor.globalwrite.lasso.view.LassoView;
import com.hihonor.mcs.intelligence.visionkit.api.ClipPackager;
import com.hihonor.mcs.intelligence.visionkit.data.clippackager.ClipPackageTask;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.WallpaperFeatures;
import com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database.WallpaperDao;

import java.util.function.Consumer;

import app.accessibility.GlobalWriteLog;

/**
 * Consumer chosen by mode, where the value type follows the mode. Mode 0 takes a Boolean, mode 1 a
 * ClipPackageTask, mode 2 a String hash, and any other mode a Bundle. A mismatch throws
 * ClassCastException.
 */
public final class ResultConsumer implements Consumer {
    public ResultConsumer(int mode, Object object) {
        this.mode = mode;
        this.target = object;
    }

    @Override
    public void accept(Object value) {
        switch (mode) {
            case 0:
                GlobalWriteLog.infoTagged("Lasso-MagicTextController", "clickOutSideFunction outside:" + value);
                // The result must be a non-null Boolean, since unboxing null throws. True means
                // the tap was outside, which stops OCR.
                if ((Boolean) value) {
                    if (target != null) {
                        LassoView view = (LassoView) target;
                        GlobalWriteLog.warnTagged("Lasso-View", "stopOcr");
                        view.stopOcr();
                    }
                }
                return;
            case 1:
                ClipPackager.addOpenedFeature((ClipPackager) target,
                        (ClipPackageTask) value);
                return;
            case 2:
                ((WallpaperDao) target).deleteWallpaperDataByHash((String) value);
                return;
            default:
                WallpaperFeatures.addReply((WallpaperFeatures) target, (Bundle) value);
        }
    }

    public final int mode;

    public final Object target;
}
