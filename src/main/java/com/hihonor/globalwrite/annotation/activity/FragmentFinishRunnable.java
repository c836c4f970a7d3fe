package com.hihonor.globalwrite.annotation.activity;

/**
 * 主布局退出封装
 *
 */
public final class FragmentFinishRunnable implements Runnable {
    /**
     * 动作ID
     */
    public final int actionId;

    /**
     * 主布局
     */
    public final AnnotationMainFragment fragment;

    /**
     * fragment退出
     * @param f 主布局
     * @param r 动作ID
     */
    public FragmentFinishRunnable(AnnotationMainFragment f, int r) {
        actionId = r;
        fragment = f;
    }

    @Override
    public void run() {
        // Both branches call the same finish(), so actionId has no effect on behaviour.
        switch (actionId) {
            case 0:
                fragment.requireActivity().finish();
                break;
            default:
                fragment.requireActivity().finish();
                break;
        }
    }
}
