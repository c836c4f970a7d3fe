package com.hihonor.globalwrite.annotation.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页自定义View
 *
 */
public class AnnotationGuideView extends LinearLayout implements HwViewPager.OnPageChangeListener, Animator.AnimatorListener {
    // 引导动画
    private LottieAnimationView lottieView;

    // 标题
    private HwTextView titleView;

    // 副标题
    private HwTextView subtitleView;

    // 说明文字
    private HwTextView descriptionView;

    // 多页时使用的滚动页面
    private HwViewPager viewPager;

    // 多组滚动图片圆点
    private HwDotsPageIndicator dotsIndicator;

    // 显示第几项的标志
    private int activePosition;

    // 滚动状态
    private boolean scrolling = false;

    // 动画消息中携带的序号
    private int currentIndex;

    // 滚动页面的子引导页
    private List<View> subGuideViews = new ArrayList<>();

    /**
     * Receives the animation start and end messages. It must be set before the user can drag the
     * pager, because the drag callback uses it.
     */
    private GuideHandler handler;

    public AnnotationGuideView(Context context) {
        super(context);
        initView(context);
    }

    public AnnotationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnnotationGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all constructors. Inflates the layout with this view as root and caches the child
     * views. The main animation reports its start and end through this view's listener methods.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.annotation_single_main_guide_item, this);
        lottieView = findViewById(R.id.annotation_setup_page_lottie);
        titleView = findViewById(R.id.annotation_main_guide_title);
        subtitleView = findViewById(R.id.annotation_main_guide_sub_title);
        descriptionView = findViewById(R.id.annotation_main_guide_description);

        lottieView.addAnimatorListener(this);

        viewPager = findViewById(R.id.main_guide_view_pager);
        dotsIndicator = findViewById(R.id.main__guide_dots_indicator);
    }

    /**
     * The list is kept by reference, not copied. Set it before showGuide, which picks single
     * or paged mode from its size.
     */
    public void setSubAdapterViews(List<View> subGuideViews) {
        this.subGuideViews = subGuideViews;
    }

    public void setHandler(GuideHandler handler) {
        this.handler = handler;
    }

    /**
     * 引导页顺序
     *
     * @param position 引导页顺序
     */
    public final void setActivePosition(int position) {
        activePosition = position;
    }

    /**
     * 引导页数据
     *
     * @param titleResId    标题
     * @param descriptionId 说明文字
     * @param guideFile     引导图片
     */
    public final void showGuide(int titleResId, int descriptionId, String guideFile) {
        // Messages from the main animation always carry index 0, since single mode shows only one
        // animation.
        currentIndex = 0;

        ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
        // getDimension returns pixels as a float and the cast truncates, e.g. 240.7 becomes 240.
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.annotation_guide_top_image_pager_height);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lottieView.setLayoutParams(layoutParams);
        // 标题
        titleView.setText(titleResId);
        subtitleView.setVisibility(GONE);
        // 文字说明
        descriptionView.setVisibility(VISIBLE);
        descriptionView.setText(descriptionId);
        // 滚动引导动画
        lottieView.setAnimation(guideFile);
        // 更新滚动图片
        if (subGuideViews.size() > 1) {
            GuidePagerAdapter adapter = new GuidePagerAdapter(subGuideViews);
            viewPager.setAdapter(adapter);
            dotsIndicator.setViewPager(viewPager);

            lottieView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            dotsIndicator.setVisibility(View.VISIBLE);
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(0);

            LinearLayout linearLayout = findViewById(R.id.main_guide_top_view_pager);
            // Keeps only the container's bottom margin. Width becomes MATCH_PARENT, height
            // WRAP_CONTENT, and the other margins become 0.
            LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(linearLayout.getLayoutParams());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, pagerLayoutParams.bottomMargin);
            linearLayout.setLayoutParams(params);
        } else {
            lottieView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            dotsIndicator.setVisibility(View.GONE);
        }
    }


    /**
     * Ignored while the pager is dragging or settling, or when position is not the active page, so
     * stale callbacks for other pages do nothing.
     */
    public final void advanceGuide(int position) {
        if (scrolling) {
            // 正在滚动中，不可切换
            return;
        }
        if (activePosition != position) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // Example: with 3 sub views, position 2 jumps to page 0 without animation and plays it.
        // The page just left is then reset so it starts from its first frame next time.
        if (position + 1 >= subGuideViews.size()) {
            // 重新开始
            viewPager.setCurrentItem(0, false);
            // 滚动到第一项，播放第一项动画
            playSubGuide(0);
            // 重置当前动画
            if (position >= subGuideViews.size()) {
                return;
            }
            View lastView = subGuideViews.get(position);
            if (lastView instanceof AnnotationSubGuideView) {
                ((AnnotationSubGuideView) lastView).resetAnimation();
            }
        } else {
            // 当前位置的下一项
            viewPager.setCurrentItem(position + 1);
        }
    }


    /**
     * Out-of-range positions and calls made while scrolling are ignored. Entries that are not
     * AnnotationSubGuideView are skipped.
     */
    public final void playSubGuide(int position) {
        if (scrolling) {
            // 正在滚动中，不可切换
            return;
        }
        if (position >= subGuideViews.size()) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        View view = subGuideViews.get(position);
        if (view instanceof AnnotationSubGuideView) {
            ((AnnotationSubGuideView) view).playAnimation();
        }
    }

    /**
     * 当前展示动画停止并回到首帧
     */
    public final void resetAnimation() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.setProgress(0F);
        }
    }

    /**
     * 播放动画
     */
    public final void playAnimation() {
        if (lottieView != null) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Code 20 marks the end. GuideHandler answers it with a follow-up message 500 ms later.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 20;
            message.arg1 = currentIndex;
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
            message.arg1 = currentIndex;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the height after a configuration change, so the image follows the dimension
        // resolved for the new configuration.
        ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
        layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.annotation_guide_top_image_pager_height);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lottieView.setLayoutParams(layoutParams);
    }

    // ViewPager滚动监听
    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 1 is a user drag. From then on the handler stops auto play, and this view never
        // turns it back on.
        if (state == 1) {
            handler.setAutoPlay(false);
        }
        // On state 0, scrolling is cleared first so playSubGuide's own guard does not block
        // playing the page the pager settled on.
        if (state == 0) {
            scrolling = false;
            playSubGuide(viewPager.getCurrentItem());
        } else {
            scrolling = true;
        }
    }

    @Override
    public final void onPageScrolled(int position, float detailOffSet, int detailOffSetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the neighbours on both sides, wrapping at the ends, so a page swiped back in
        // restarts from its first frame. Example: with 3 views at position 0, posA is 2 and posB
        // is 1.
        int posA = position - 1;
        if (posA < 0) {
            posA = subGuideViews.size() - 1;
        }

        int posB = position + 1;
        if (posB >= subGuideViews.size()) {
            posB = 0;
        }
        View viewA = subGuideViews.get(posA);
        View viewB = subGuideViews.get(posB);
        if (viewA instanceof AnnotationSubGuideView) {
            ((AnnotationSubGuideView) viewA).resetAnimation();
        }
        if (viewB instanceof AnnotationSubGuideView) {
            ((AnnotationSubGuideView) viewB).resetAnimation();
        }
    }
}
