package app.accessibility;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DialogUtils.SaveCallback callback;
    public final Context context;

    public DialogButtonListener(Context context, DialogUtils.SaveCallback callback) {
        // The two-argument form uses mode 2, which falls through to the default branch.
        mode = 2;
        this.callback = callback;
        this.context = context;
    }

    public DialogButtonListener(Context context, DialogUtils.SaveCallback callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 0 chains to the save-choice dialog. Mode 1 reports exit type 7 even without a
        // callback. The default branch reports only when a callback exists.
        switch (mode) {
            case 0:
                DialogUtils.showSaveChoiceDialog(context, callback);
                break;
            case 1:
                AnnotationReporter.reportMenuExit(context, 7);
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                if (callback != null) {
                    AnnotationReporter.reportMenuExit(context, 7);
                    callback.onCancel();
                }
                break;
        }
    }
}
