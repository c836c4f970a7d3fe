package app.accessibility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 弹窗点击监听类
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public PermissionDialogListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The outcome depends only on the mode fixed at construction, not on which button was
        // pressed. Mode 0 just closes the activity. Any other value opens this app's system
        // details page first. Both paths finish the activity.
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
