package com.hihonor.globalwrite.annotation.view;

/**
 * 引导页监听接口
 *
 */

public interface GuideCallback {
    /**
     * 当前引导动画播放完毕
     */
    void onAnimationFinished();

    /**
     * 延迟进行页面切换
     *
     * @param position 新页顺序
     */
    void onDelayedAdvance(int position);

    /**
     * 动画开始播放
     *
     * @param position 新页顺序
     */
    void onPageAdvance(int position);

    /**
     * 重置
     *
     * @param position 新页顺序
     */
    void onPageReset(int position);
}
