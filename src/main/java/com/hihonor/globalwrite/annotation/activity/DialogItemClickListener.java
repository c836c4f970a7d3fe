package com.hihonor.globalwrite.annotation.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 对话框列表项点击监听
 *
 */
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 对话框所在的activity
     */
    public final OperateDialogActivity activity;

    /**
     * 列表项点击监听
     *
     * @param a 对话框所在的activity
     */
    public DialogItemClickListener(OperateDialogActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed through unchanged. It becomes both the index into the options and
        // the result code.
        OperateDialogActivity.onItemSelected(activity, parent, view, position);
    }
}
