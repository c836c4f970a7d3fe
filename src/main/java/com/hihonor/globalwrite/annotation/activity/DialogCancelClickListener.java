package com.hihonor.globalwrite.annotation.activity;

import android.content.DialogInterface;

/**
 *
 * 对话框取消按钮点击监听
 */
public final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    public final OperateDialogActivity activity;

    /**
     * 取消按钮监听
     *
     * @param a 对话框所在的activity
     */
    public DialogCancelClickListener(OperateDialogActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, and cancelling always reports -1 with an empty saveType.
        OperateDialogActivity.cancelSelection(activity);
    }
}
