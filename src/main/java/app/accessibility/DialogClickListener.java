package app.accessibility;

import android.content.DialogInterface;

/**
 * Routes both dialog buttons: which 0 means agree and any other value means disagree. The button
 * index passed to onClick is ignored.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final PrivacyNoticeDialog dialog;
    public final int which;

    public DialogClickListener(PrivacyNoticeDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0 :
                PrivacyNoticeDialog.handleAgree(this.dialog, dialogInterface);
                return;
            default :
                PrivacyNoticeDialog.handleUnAgree(this.dialog, dialogInterface);
                break;
        }
    }
}
