package com.hihonor.globalwrite.annotation;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Dialog click listener that hands the export data to SaveHelper.
 */
public final class ExportDialogListener implements DialogInterface.OnClickListener {
    public final String title;
    public final int type;
    public final ArrayList selectedUris;
    public final ArrayList allUris;
    public final String dirPath;
    public final String mimeType;

    public ExportDialogListener(String title, ArrayList selectedUris,
            ArrayList allUris, String dirPath, String mimeType) {
        this.title = title;
        // Type is always 1 for this listener.
        this.type = 1;
        this.selectedUris = selectedUris;
        this.allUris = allUris;
        this.dirPath = dirPath;
        this.mimeType = mimeType;
    }

    /**
     * Every button of the dialog triggers the same save; the button index is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SaveHelper.restoreAppAndSave(this.title, this.type, this.selectedUris, this.allUris,
                this.dirPath, this.mimeType);
    }
}
