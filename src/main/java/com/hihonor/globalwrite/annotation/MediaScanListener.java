package com.hihonor.globalwrite.annotation;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

/**
 * Holds the bundle and file path known when the scan began. The path the scanner reports is
 * ignored in favour of filePath.
 */
final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final String filePath;
    final Bundle extra;

    MediaScanListener(final Bundle bundle, final String file) {
        this.filePath = file;
        this.extra = bundle;
    }

    @Override
    public final void onScanCompleted(final String ignored, final Uri file) {
        SaveHelper.handleScanResult(file, this.extra, this.filePath);
    }
}
