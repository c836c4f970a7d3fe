package com.hihonor.globalwrite.annotation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Click handler for the snack bar action. It keeps the save result so a later tap can open what
 * was saved.
 */
final class OpenSavedFileListener implements View.OnClickListener {
    final Bundle extras;

    final String mimeType;

    final Uri uri;

    OpenSavedFileListener(Uri uri, Bundle extras, String mimeType) {
        this.extras = extras;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public final void onClick(View view) {
        SaveHelper.openSavedFile(SaveHelper.appContext, extras, mimeType, uri);
    }
}
