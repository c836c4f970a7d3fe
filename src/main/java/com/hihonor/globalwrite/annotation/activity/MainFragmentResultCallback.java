package com.hihonor.globalwrite.annotation.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * 主布局回调
 *
 */
public final class MainFragmentResultCallback implements ActivityResultCallback {
    /**
     * 主布局
     */
    public final AnnotationMainFragment fragment;

    /**
     * 主布局回调
     *
     * @param f 主布局
     */
    public MainFragmentResultCallback(AnnotationMainFragment f) {
        this.fragment = f;
    }

    @Override
    public void onActivityResult(Object rst) {
        // The cast assumes an ActivityResult. Any other type throws ClassCastException.
        AnnotationMainFragment.onActivityResultReceived(fragment, (ActivityResult) rst);
    }
}
