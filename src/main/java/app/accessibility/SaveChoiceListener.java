package app.accessibility;

import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Positive-button handler of the save-choice dialog. It turns the list index held in selection
 * into a save code for the callback.
 */
public final class SaveChoiceListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final DialogUtils.SaveCallback callback;
    public final AtomicInteger selection;

    public SaveChoiceListener(Context context, DialogUtils.SaveCallback callback, AtomicInteger selection) {
        this.context = context;
        this.callback = callback;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exit type 8 is reported even when no callback is set.
        AnnotationReporter.reportMenuExit(context, 8);
        if (callback != null) {
            // Index 0 is the notepad item only when notepad is installed, matching how DialogUtils
            // builds the list. Otherwise index 0 is the album item. Examples: notepad installed,
            // index 0 gives 3 and index 1 gives 1; not installed, index 0 gives 1.
            switch (selection.get()) {
                case 0 :
                    if (ShareUtils.isPackageInstalled(context, "com.hihonor.notepad")) {
                        callback.onSaveResult(3);
                    } else {
                        callback.onSaveResult(1);
                    }
                    break;
                case 1:
                    callback.onSaveResult(1);
                    break;
                case 2:
                    callback.onSaveResult(2);
                    break;
                default:
                    callback.onSaveResult(0);
                    break;
            }
        }
    }
}
