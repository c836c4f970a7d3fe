package com.hihonor.globalwrite.annotation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.hihonor.globalwrite.annotation.AnnotationListAdapter;

import java.util.ArrayList;

import app.accessibility.GlobalWriteLog;

/**
 * 批注列表中多选后弹出的对话框
 *
 */
public class OperateDialogActivity extends Activity {

    /**
     * List positions index straight into this list, and the position is also the result code.
     */
    private final ArrayList<String> options = new ArrayList<>();
    private int selectSize;
    private final DialogItemClickListener itemClickListener = new DialogItemClickListener(this);
    private AlertDialog dialog;

    /**
     * Clicks with a null parent or view are ignored, and no result is set for them.
     */
    public static void onItemSelected(final OperateDialogActivity activity,
                               final AdapterView<?> parent, final View view, final int position) {
        if (parent == null || view == null) {
            return;
        }
        activity.finishWithResult(position);
    }

    public static void cancelSelection(final OperateDialogActivity activity) {
        activity.finishWithResult(-1);
    }

    /**
     * -1 means cancel: saveType is empty and the result code is -1, the value of
     * Activity.RESULT_OK. Position 0 gives 0, the value of RESULT_CANCELED. Callers must therefore
     * tell cancel apart by saveType, not by the result code.
     */
    private void finishWithResult(final int position) {
        if (dialog != null) {
            dialog.dismiss();
        }
        final Intent intent = new Intent();
        final String saveFunc;
        if (position != -1) {
            saveFunc = options.get(position);
        } else {
            saveFunc = "";
        }
        intent.putExtra("saveType", saveFunc);
        setResult(position, intent);
        // Exceptions from finish() are only logged.
        try {
            finish();
        } catch (BadParcelableException e) {
            GlobalWriteLog.errorTagged("OperateDialogActivity", "finishSafely catch a BadParcelableException ");
        } catch (RuntimeException e) {
            GlobalWriteLog.errorTagged("OperateDialogActivity", "finishSafely catch a RuntimeException ");
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Only type 1 builds the dialog. Any other type logs and finishes with the cancel result.
        final int operateType = intent.getIntExtra("operateType", 0);
        selectSize = intent.getIntExtra("selectSize", 0);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (operateType == 1) {
            options.add(getResources().getString(2131624086));
            options.add(getResources().getString(2131624082));
            options.add(getResources().getString(2131624090));
            final AnnotationListAdapter adapter = new AnnotationListAdapter(this, options);
            adapter.setSelectionCount(selectSize);
            builder.setAdapter(adapter, null).setNegativeButton(getResources().getString(
                    2131624034), new DialogCancelClickListener(this));
            dialog = builder.create();
            dialog.getListView().setOnItemClickListener(itemClickListener);
            // Touching outside does not dismiss the dialog. Other dismissals, such as back, report
            // -1 through the listener below.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnDismissListener((DialogInterface dialog) -> {
                finishWithResult(-1);
            });
        } else {
            GlobalWriteLog.errorTagged("OperateDialogActivity", "invalid dialog type");
            finishWithResult(-1);
        }
    }

}
