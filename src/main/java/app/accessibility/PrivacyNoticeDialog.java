package app.accessibility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.globalwrite.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * PrivacyNoticeDialog
 */
public final class PrivacyNoticeDialog {

    private static final int GLOBAL_WRITE_TYPE = 1;

    private static final int TOUCH_ASSISTANT_TYPE = 2;

    private PrivacyListener listener;

    private AlertDialog dialog;

    private Activity activity;

    public PrivacyNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * show
     *
     * @param privacyType privacy type
     */
    public void show(int privacyType) {
        if (activity == null) {
            return;
        }
        View privacyView = LayoutInflater.from(activity).inflate(R.layout.layout_privacy, (ViewGroup) null,
                false);
        Resources resources = activity.getResources();
        String title = "";
        String content = "";
        HwTextView appDesc = privacyView.findViewById(R.id.app_desc);
        // Only types 1 and 2 have text. Any other type logs an error and still shows a dialog with
        // an empty title and body.
        if (privacyType == GLOBAL_WRITE_TYPE) {
            title = resources.getString(R.string.mpencil_privacy_dialog_title);
            content = resources.getString(R.string.mpencil_privacy_dialog_content);
        } else if (privacyType == TOUCH_ASSISTANT_TYPE) {
            title = resources.getString(R.string.touch_assistant_privacy_dialog_title);
            content = resources.getString(R.string.touch_assistant_privacy_dialog_content);
        } else {
            GlobalWriteLog.errorTagged("PrivacyNoticeDialog","service type error.");
        }
        appDesc.setText(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setView(privacyView)
                .setPositiveButton(resources.getString(R.string.privacy_agree),
                        new DialogClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel,
                        new DialogClickListener(this, 1));
        // Not cancelable, so back presses and outside taps do not close it. Only the two buttons
        // or dismiss() close it.
        builder.setCancelable(false);
        // A dialog from an earlier show() call is closed before the field is replaced, so it is
        // not left on screen without a reference.
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = builder.create();
        // Skips showing while the activity is finishing, since its window may already be going
        // away.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // Also clears the activity reference. After this, show() returns at once, so the instance
        // cannot be shown again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }

    private void processPrivacyUnAgree(DialogInterface dialogInterface) {
        Log.i("PrivacyNoticeDialog", "processPrivacyUnAgree");
        // The dialog is dismissed before the listener runs. An IllegalArgumentException from
        // dismiss is logged, and the listener still runs.
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("PrivacyNoticeDialog", "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onUnAgree();
        }
    }

    private void processPrivacyAgree(DialogInterface dialogInterface) {
        Log.i("PrivacyNoticeDialog", "processPrivacyAgree");
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("PrivacyNoticeDialog", "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * Static entry points used by DialogClickListener. The dialog argument must not be null.
     */
    public static void handleUnAgree(PrivacyNoticeDialog privacyNoticeDialog, DialogInterface dialogInterface) {
        privacyNoticeDialog.processPrivacyUnAgree(dialogInterface);
    }

    public static void handleAgree(PrivacyNoticeDialog privacyNoticeDialog, DialogInterface dialogInterface) {
        privacyNoticeDialog.processPrivacyAgree(dialogInterface);
    }

    /**
     * OnPrivacyAgreement
     */
    public void setListener(PrivacyListener listener) {
        // The listener is optional. With none set, the buttons only close the dialog.
        this.listener = listener;
    }

    /**
     * interface
     */
    public interface PrivacyListener {

        /**
         * agree privacy
         */
        void onAgree();

        /**
         * un agree privacy
         */
        void onUnAgree();
    }

}
