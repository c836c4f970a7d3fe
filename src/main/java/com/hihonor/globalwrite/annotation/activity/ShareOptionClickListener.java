package com.hihonor.globalwrite.annotation.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.hihonor.globalwrite.business.TaskExecutor;

import app.accessibility.AnnotationReporter;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;

/**
 * PopupWindow onclick监听
 *
 */
public final class ShareOptionClickListener implements View.OnClickListener {
    /**
     * 动作ID
     */
    public final int actionId;

    /**
     * 分享监听
     */
    public final AnnotationMainFragment.ShareClickListener shareListener;

    /**
     * 分享监听
     *
     * @param cl 分享监听
     * @param r  动作ID
     */
    public ShareOptionClickListener(AnnotationMainFragment.ShareClickListener cl, int r) {
        actionId = r;
        shareListener = cl;
    }

    @Override
    public void onClick(View v) {
        // Id 0 shares as an image and reports code 4. Any other id shares as PDF and reports code
        // 5.
        switch (actionId) {
            case 0:
                // The popup is dismissed before the loading dialog is shown. The task is stored on
                // the fragment before it is executed, so the fragment holds the running task.
                AnnotationMainFragment frame = shareListener.fragment;
                AnnotationReporter.reportMenuShare(frame.getContext(), 4);
                GlobalWriteLog.infoTagged("AnnotationMainFragment", "onClick shareAnnotation type image"
                );
                ((PopupWindow) frame.sharePopupWindow).dismiss();
                DialogUtils.loadingShareDialog(frame.getContext());
                // 执行分享动作
                frame.shareTask = frame.new ShareTask(AnnotationMainFragment.ActionType.ACTION_SHARE_TYPE_IMG);
                TaskExecutor.execute(frame.shareTask);
                break;
            default:
                // Same order as the image branch, only with the PDF type and report code 5.
                AnnotationMainFragment frag = shareListener.fragment;
                AnnotationReporter.reportMenuShare(frag.getContext(), 5);
                GlobalWriteLog.infoTagged("AnnotationMainFragment", "onClick shareAnnotation type pdf"
                );
                ((PopupWindow) frag.sharePopupWindow).dismiss();
                DialogUtils.loadingShareDialog(frag.getContext());
                // 执行分享动作
                frag.shareTask = frag.new ShareTask(AnnotationMainFragment.ActionType.ACTION_SHARE_TYPE_PDF);
                TaskExecutor.execute(frag.shareTask);
                break;
        }
    }
}
