package com.hihonor.globalwrite.annotation.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 引导页分页
 *
 */
public class AnnotationSubGuideView extends LinearLayout implements Animator.AnimatorListener {
    private LottieAnimationView animationView;

    /**
     * Sent as arg1 in both start and end messages, so the receiver knows which page's animation
     * fired.
     */
    private int position;

    /**
     * Stays null until setHandler is called. Until then, animation events send nothing.
     */
    private Handler handler;

    public AnnotationSubGuideView(Context context) {
        super(context);
        initView(context);
    }

    public AnnotationSubGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnnotationSubGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.annotation_single_main_guide_sub_item, this);
        animationView = findViewById(R.id.annotation_setup_page_sub_lottie);
        animationView.addAnimatorListener(this);
    }

    /**
     * 全局引导页动画属性设置
     *
     * @param guideFile     引导动画
     * @param position      引导页顺序
     */
    public final void setupAnimation(int position, String guideFile) {
        // Sets both the position and the animation file. setPosition alone changes only the index
        // reported in messages.
        this.position = position;
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        // Same height dimension as the main animation in AnnotationGuideView, so both modes show
        // the image at one size.
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.annotation_guide_top_image_pager_height);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        animationView.setLayoutParams(layoutParams);
        // 滚动动画
        animationView.setAnimation(guideFile);
    }

    /**
     * 停止动画并回到首帧
     */
    public final void resetAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setProgress(0F);
        }
    }

    /**
     * 播放动画
     */
    public final void playAnimation() {
        if (animationView != null) {
            animationView.playAnimation();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Codes 20 and 10 match those sent by AnnotationGuideView, so one GuideHandler can serve
        // both. Here arg1 is the page position, not 0.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 20;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 10;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the height after a configuration change, so the animation follows the
        // dimension for the new configuration.
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.annotation_guide_top_image_pager_height);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        animationView.setLayoutParams(layoutParams);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
