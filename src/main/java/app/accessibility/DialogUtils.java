package app.accessibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.GuideDialogActivity;
import com.hihonor.globalwrite.annotation.GuideScrollDialogActivity;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.DialogClickListener;
import com.hihonor.globalwrite.annotation.view.adapter.WindowLayoutParamsFactory;
import com.hihonor.globalwrite.lasso.view.GuideLassoDialogActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds at most one dialog at a time in currentDialog. Every show method dismisses the previous
 * dialog before creating its own.
 */
public final class DialogUtils {
    private static AlertDialog currentDialog;

    public static void showSaveChoiceDialog(Context context, SaveCallback callback) {
        // When global collect is supported, no dialog is shown and the callback gets 7 at once.
        if (GlobalWriteUtils.isGlobalCollectSupported(context)) {
            dismissCurrentDialog();
            callback.onSaveResult(7);
            return;
        }
        dismissCurrentDialog();
        Resources resources = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder(resources.getString(R.string.zoe_touch_global_write_cancel));
        // The cancel label is tinted over its whole length, 0 to builder.length().
        builder.setSpan(new ForegroundColorSpan(context.getColor(33882523)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String[] items;
        // Item order must stay in step with the index mapping in SaveChoiceListener: notepad first
        // when installed, album otherwise alone.
        if (ShareUtils.isPackageInstalled(context, "com.hihonor.notepad")) {
            items = new String[]{
                    context.getString(R.string.zoe_touch_global_write_save_to_notepad),
                    context.getString(R.string.zoe_touch_global_write_save_to_album)};
        } else {
            items = new String[]{context.getString(R.string.zoe_touch_global_write_save_to_album)};
        }

        // getIdentifier returns 0 if the style is not found, and AlertDialog.Builder then uses the
        // context's default dialog theme.
        int theme = resources.getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);

        // Starts at 0, the same index checked by setSingleChoiceItems, so pressing OK without
        // touching the list yields index 0.
        AtomicInteger selection = new AtomicInteger();
        currentDialog = new AlertDialog.Builder(context, theme)
                .setTitle(R.string.zoe_touch_global_write_save_icon_title)
                .setSingleChoiceItems(items, 0, new DialogClickListener(1, selection))
                .setPositiveButton(R.string.zoe_touch_global_write_button_ok, new SaveChoiceListener(context, callback, selection))
                .setNegativeButton(builder, new DialogButtonListener(context, callback))
                .setCancelable(true)
                .create();
        showDialogWithLimitedFlag(currentDialog);
    }

    /**
     * cancel() also fires any cancel listener. Clearing the field keeps a later call from acting
     * on the same dialog twice.
     */
    public static void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.cancel();
            currentDialog = null;
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static void showSaveModeDialog(Context context, SaveCallback callback) {
        GlobalWriteLog.infoTagged("DialogUtils", "checkSaveModeDialog ");
        dismissCurrentDialog();
        Resources resources = context.getResources();
        int theme = resources.getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        currentDialog = new AlertDialog.Builder(context, theme)
                .setMessage(resources.getString(R.string.zoe_touch_global_write_save_icon_message))
                .setPositiveButton(resources.getString(R.string.zoe_touch_global_write_button_ok), new DialogButtonListener(context, callback, 0))
                .setNegativeButton(resources.getString(R.string.zoe_touch_global_write_button_no), new DialogButtonListener(context, callback, 1))
                .setCancelable(true)
                .create();
        showDialogWithLimitedFlag(currentDialog);
    }

    private static void showProgressDialog(Context context, String message) {
        dismissCurrentDialog();
        Resources resources = context.getResources();
        int theme = resources.getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        currentDialog = new HwProgressDialog(context, theme);
        currentDialog.setMessage(message);
        showDialogWithLimitedFlag(currentDialog);
    }

    /**
     * Every dialog is shown through here. If the window is null, the dialog is never shown, but
     * currentDialog still refers to it.
     */
    private static void showDialogWithLimitedFlag(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            GlobalWriteLog.infoTagged("DialogUtils", "alertDialog.getWindow() is null");
            return;
        }
        // Flags, title and window type are set before show() so they are in place when the window
        // is added.
        WindowLayoutParamsFactory.applyHwFlags(window.getAttributes());
        window.getAttributes().setTitle("GlobalWriteAnnotationView");
        // An application overlay window lets the dialog appear without an activity window, which
        // requires the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    public static void showSaveProgressDialog(Context context, boolean isShareMode) {
        if (isShareMode) {
            showProgressDialog(context, context.getString(R.string.zoe_touch_global_write_sharing_message));
        } else {
            showProgressDialog(context, context.getString(R.string.zoe_touch_global_write_saving_message));
        }
    }

    public static void showPermissionDialog(Activity activity) {
        dismissCurrentDialog();
        Resources resources = activity.getResources();
        int theme = resources.getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        String storageStr;
        // From API 33 (TIRAMISU) a different title string is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storageStr = activity.getString(R.string.touch_global_perm_title);
        } else {
            storageStr = activity.getString(R.string.zoe_touch_global_storage_perm);
        }
        currentDialog = new AlertDialog.Builder(activity, theme)
                .setTitle(storageStr)
                .setMessage(activity.getString(R.string.zoe_touch_global_write_permission_message))
                .setNegativeButton(activity.getString(R.string.zoe_touch_global_write_button_cancel),
                        new PermissionDialogListener(activity, 0))
                .setPositiveButton(activity.getString(R.string.zoe_touch_global_open_up),
                        new PermissionDialogListener(activity, 1))
                .setCancelable(false)
                .create();
        showDialogWithLimitedFlag(currentDialog);
    }

    public static void showConfirmDialog(Context context, DialogClickListener okButtonListener) {
        dismissCurrentDialog();
        Resources resources = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder(resources.getString(R.string.zoe_touch_global_already_shared));
        builder.setSpan(new ForegroundColorSpan(context.getColor(33882523)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int theme = resources.getIdentifier("androidhnext:style/Theme.Magic.Dialog.AppError", null, null);
        currentDialog = new AlertDialog.Builder(context, theme)
                .setMessage(context.getString(R.string.zoe_touch_global_write_confirm_message))
                .setNegativeButton(context.getString(R.string.zoe_touch_global_write_button_cancel),
                        new DialogClickListener(2, context))
                .setPositiveButton(builder, okButtonListener)
                .setCancelable(true)
                .create();
        showDialogWithLimitedFlag(currentDialog);
    }

    /**
     * 分享加载弹窗
     *
     * @param context 上下文
     */
    public static void loadingShareDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.zoe_touch_sharing_loading));
    }

    public static void notePadLoadingDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.zoe_touch_sharing_loading));
    }

    public static void showGlobalLassoGuideDialog(Context context) {
        try {
            Intent intent = new Intent(context, GuideLassoDialogActivity.class);
            // NEW_TASK is needed when context is not an activity. Launch failures are logged
            // rather than thrown, here and in the two guide methods below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            GlobalWriteLog.infoTagged("DialogUtils", "showGlobalLassoGuideDialog err:" + e.getMessage());
        }
    }

    public static void showGuideDialog(Context context) {
        try {
            Intent guideIntent = new Intent(context, GuideDialogActivity.class);
            guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(guideIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            GlobalWriteLog.infoTagged("DialogUtils", "showGuideDialog err:" + e.getMessage());
        }
    }

    public static void showScrollGuideDialog(Context context) {
        try {
            Intent guideIntent = new Intent(context, GuideScrollDialogActivity.class);
            guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(guideIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            GlobalWriteLog.infoTagged("DialogUtils", "showScrollGuideDialog err");
        }
    }

    /**
     * Save codes used in this package: 0, 1, 2, 3, and 7 when global collect is supported.
     */
    public interface SaveCallback {
        void onSaveResult(int saveMode);

        void onCancel();
    }
}
