package com.hihonor.globalwrite.annotation.activity;

import android.view.View;

/**
 * 主布局viewOnClick业务
 */
public final class MainFragmentClickListener implements View.OnClickListener {
    public final int actionId;
    /**
     * 主布局
     */
    public final AnnotationMainFragment fragment;

    /**
     * 主布局点击监听
     *
     * @param f 主布局
     * @param r 动作ID
     */
    public MainFragmentClickListener(AnnotationMainFragment f, int r) {
        actionId = r;
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Ids 0, 1 and 2 pick their own fragment handler. Any other id falls through to the
        // default handler.
        switch (actionId) {
            case 0:
                AnnotationMainFragment.onPrimaryActionClick(fragment);
                break;
            case 1:
                AnnotationMainFragment.onSecondaryActionClick(fragment);
                break;
            case 2:
                AnnotationMainFragment.onTertiaryActionClick(fragment);
                break;
            default:
                AnnotationMainFragment.onDefaultActionClick(fragment);
                break;
        }
    }
}
