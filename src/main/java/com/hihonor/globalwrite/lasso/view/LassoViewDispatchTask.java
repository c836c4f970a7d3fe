package com.hihonor.globalwrite.lasso.view;

import android.content.Context;

/**
 * 用于在Lasso视图中执行特定任务的Runnable类。
 */
public final class LassoViewDispatchTask implements Runnable {
    public final int type;
    public final Object target;

    public LassoViewDispatchTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // For types 0–2 the target must be a LassoViewRef; any other type needs a Context. A
        // mismatched target throws ClassCastException.
        switch (type) {
            case 0:
                LassoView.runShowLasso(((LassoViewRef) target).lassoView);
                break;
            case 1:
                LassoView.runShowSegmentResult(((LassoViewRef) target).lassoView);
                break;
            case 2:
                LassoView.runShowOcrResult(((LassoViewRef) target).lassoView);
                break;
            default:
                LassoView.onContextReady((Context) target);
                break;
        }
    }
}
