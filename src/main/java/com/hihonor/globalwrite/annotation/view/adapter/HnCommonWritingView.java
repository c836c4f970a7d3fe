package com.hihonor.globalwrite.annotation.view.adapter;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.utils.DisplayUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.Optional;

/**
 * Hosts the operate view (padded below the status bar), a full-size zoomLayout drawn above it and,
 * when the navigation bar shows at the bottom, a filler view of the bar's height. All scale
 * animations pivot on the bottom centre of the display.
 */
public class HnCommonWritingView extends FrameLayout {
    private static final String TAG = "HnCommonWritingView ";

    // System interpolator resource used by all scale/translate animations
    private static final int COMMON_PAINT_INTERPOLATOR = 34078890;

    private CommonWritingViewImpl presenter;
    private ZoomLayout zoomLayout;
    private View operateView;
    private View navigationBarView;

    public HnCommonWritingView(Context context) {
        this(context, null, 0);
    }

    public HnCommonWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (presenter != null) {
            return;
        }
        presenter = new CommonWritingViewImpl(context);
        zoomLayout = presenter.createPaintView(attrs, defStyleAttr);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Under GlobalWriteUtils.isLandscape on a non-fold phone the inset height is used,
        // otherwise the full status-bar height. showInAnimator picks the same way, so the padding
        // and the shrink amount agree.
        int statusHeight;
        if (GlobalWriteUtils.isLandscape(context) && !GlobalWriteUtils.isFoldScreenPhone(context)) {
            statusHeight = DisplayUtils.getStatusBarInsetHeight(context);
        } else {
            statusHeight = DisplayUtils.getStatusBarHeight(context);
        }
        // Inflated with no root, so the view gets default FrameLayout params when added.
        operateView = LayoutInflater.from(context).inflate(R.layout.view_common_paint_text, null, false);
        operateView.setPadding(0, statusHeight, 0, 0);
        // Added first, so zoomLayout is drawn over the operate view.
        addView(operateView);
        addView(zoomLayout, layoutParams);
        if (context != null) {
            // 导航条隐藏
            int result_hide = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
            if (result_hide == 0) {
                // 处理侧边导航条
                if (!GlobalWriteUtils.isTablet() && DisplayUtils.isNavBarOnSide(context)) {
                    new Handler().post(new CommonWritingViewRunnable(this, 0));
                    return;
                }
                navigationBarView = new View(context);
                int navH = DisplayUtils.getNavigationBarHeight(context);
                LayoutParams navLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, navH);
                navigationBarView.setBackgroundColor(context.getResources().getColor(R.color.common_paint_view_background_color));
                // Placed by absolute Y at the display bottom: 2400 - 120 = 2280.
                navigationBarView.setY(DisplayUtils.getDisplayHeight(getContext()) - navH);
                GlobalWriteLog.infoTagged(TAG, "NavigationHeight = " + navH);
                addView(navigationBarView, navLayoutParam);
            }
        }
        // Posted so it runs after the constructor returns, on the looper of the constructing
        // thread.
        new Handler().post(new CommonWritingViewRunnable(this, 1));
    }

    public final void attachView() {
        if (presenter != null) {
            presenter.resetToolManager(this);
        }
    }

    /**
     * Needs a constructed view, because presenter is dereferenced without a check. The tool
     * manager must exist before initPaintView runs.
     */
    public static void bindAndStartPresenter(HnCommonWritingView rootView) {
        CommonWritingViewImpl mPresenter = rootView.presenter;
        mPresenter.createToolManager(rootView);
        mPresenter.initPaintView();
    }

    public final void detachView() {
        if (presenter != null) {
            presenter.restorePaintBrush();
        }
    }

    public final void toggleLasso() {
        if (presenter != null) {
            presenter.toggleLasso();
        }
    }

    /**
     * Never returns null; an empty Rect stands for no presenter or no range.
     */
    public Rect getCommonContentRange() {
        if (presenter == null || presenter.getContentRange() == null) {
            return new Rect();
        }
        return presenter.getContentRange();
    }

    public int getMaxScrollHeight() {
        if (presenter != null) {
            return presenter.getMaxScrollHeight();
        }
        return 0;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent code:" + event.getKeyCode());
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. Only the release triggers
        // onBackPressed; the press goes to super.
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            GlobalWriteLog.infoTagged(TAG, "receive back event");
            AnnotationOperator.getInstance().onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public View getOperateView() {
        if (this.operateView == null) {
            return null;
        }
        return this.operateView;
    }

    public HwScrollView getPaintScrollView() {
        if (this.presenter == null) {
            return null;
        }
        return this.presenter.getPaintScrollView();
    }

    public HandWritingLayout getPaintView() {
        if (this.presenter == null) {
            return null;
        }
        return this.presenter.getPaintView();
    }

    public Optional<FloatToolManager> getToolManager() {
        if (presenter != null) {
            return Optional.ofNullable(presenter.getToolManager());
        }
        return Optional.empty();
    }

    /**
     * Width comes from the content range and height from the caller. The thumbnail covers the
     * range's columns from y = 0 down to height. height must be positive or createBitmap throws.
     */
    public final Bitmap getInputInkBitmap(int height) {
        Rect rect = getCommonContentRange();
        // An empty content range yields no bitmap
        if (rect.width() > 0 && rect.height() > 0) {
            GlobalWriteLog.infoTagged(TAG, "getInputInkBitmap rect=" + rect + ", height=" + height);
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), height, Bitmap.Config.ARGB_8888);
            RectF rectF = new RectF(rect.left, 0, rect.right, height);
            presenter.getThumbnail(bitmap, rectF);
            return bitmap;
        }
        return null;
    }

    /**
     * Returns true when there is no presenter.
     */
    public final boolean isInteractive() {
        if (presenter != null) {
            return presenter.isNoteEmpty();
        }
        return true;
    }

    public final boolean performAction(String action) {
        if (presenter != null) {
            return presenter.performAction(action);
        }
        return false;
    }

    /**
     * Reverses showInAnimator: ink is cleared, then zoomLayout scales from the reduced size back
     * to 1 over 300 ms about the same pivot.
     */
    public final void hideWithAnimation(Context context, AnimatorListenerAdapter animatorListenerAdapter) {
        if (presenter != null && presenter.getPaintView() != null) {
            presenter.getPaintView().clear();
            presenter.getPaintView().invalidate();
        }
        if (navigationBarView != null) {
            navigationBarView.setVisibility(GONE);
        }
        int transTop = context.getResources().getDimensionPixelSize(R.dimen.common_paint_trans_top);
        context.getResources().getDimensionPixelSize(R.dimen.common_paint_operate_height);
        int screenWidth = DisplayUtils.getDisplayWidth(getContext());
        int screenHeight = DisplayUtils.getDisplayHeight(getContext());
        int statusBarHeight = GlobalWriteUtils.getStatusBarHeight(context);
        // Cast before dividing to avoid integer division; a zero height falls back to 0.96. With
        // 2400, 96 and 80: 2224 / 2400 ≈ 0.927.
        float scale = screenHeight != 0 ? (float) (screenHeight - transTop - statusBarHeight) / screenHeight : 0.96F;
        GlobalWriteLog.infoTagged(TAG, "transTop = " + transTop + " scale = " + scale + " height = " + zoomLayout.getHeight() + " -- measure = "
                + zoomLayout.getMeasuredHeight() + " screenHeight = " + screenHeight);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(zoomLayout, "scaleX", scale, 1F);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(zoomLayout, "scaleY", scale, 1F);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        zoomLayout.setPivotX(screenWidth / 2.0F);
        zoomLayout.setPivotY(screenHeight);
        scaleAnimatorSet.setDuration(300);
        scaleAnimatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, COMMON_PAINT_INTERPOLATOR));
        scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        scaleAnimatorSet.addListener(animatorListenerAdapter);
        scaleAnimatorSet.start();
    }

    /**
     * Shrinks zoomLayout to 3% while moving it toward (destX, destY) and fading the background.
     * Translation is measured from the pivot set in showInAnimator: destX 1000 with pivotX 540
     * gives 460.
     */
    public final void animateOutTo(Context context, float destX, float destY, AnimatorListenerAdapter animatorListener) {
        if (context == null) {
            GlobalWriteLog.errorTagged(TAG, "context is null");
            return;
        }
        if (operateView != null) {
            // INVISIBLE keeps the operate view's layout space during the animation.
            operateView.setVisibility(View.INVISIBLE);
        }
        int transTop = context.getResources().getDimensionPixelSize(R.dimen.common_paint_trans_top);
        context.getResources().getDimensionPixelSize(R.dimen.common_paint_operate_height);
        DisplayUtils.getDisplayWidth(context);
        int screenHeight = DisplayUtils.getDisplayHeight(context);
        int statusBarHeight = GlobalWriteUtils.getStatusBarHeight(context);
        float scale = screenHeight != 0 ? (float) (screenHeight - transTop - statusBarHeight) / screenHeight : 0.96F;
        GlobalWriteLog.infoTagged(TAG, "transTop = " + transTop + " scale = " + scale + " height = " + zoomLayout.getHeight() + " -- measure = "
                + zoomLayout.getMeasuredHeight() + " screenHeight = " + screenHeight);
        GlobalWriteLog.infoTagged(TAG, "tox = " + destX + " toy = " + destY);

        // 移动
        ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(zoomLayout, "translationX", 0, destX - zoomLayout.getPivotX());
        ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(zoomLayout, "translationY", 0, destY - zoomLayout.getPivotY() * 0.985f);
        // A 50 ms delay plus 450 ms ends together with the 500 ms scale and fade.
        transAnimatorX.setStartDelay(50);
        transAnimatorY.setStartDelay(50);
        transAnimatorX.setDuration(450);
        transAnimatorY.setDuration(450);

        // 缩小
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(zoomLayout, "scaleX", scale, 0.03f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(zoomLayout, "scaleY", scale, 0.03f);
        scaleAnimatorX.setDuration(500);
        scaleAnimatorY.setDuration(500);

        // 背景变透明
        ValueAnimator backgroundAlphaAnimator = ValueAnimator.ofInt(255, 0);
        backgroundAlphaAnimator.setDuration(500);
        backgroundAlphaAnimator.addUpdateListener(animator -> updateBackgroundAlpha(this, context, animator));


        AnimatorSet left2TopAnimatorSet = new AnimatorSet();
        // The set's interpolator replaces the one on every child animator.
        left2TopAnimatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, COMMON_PAINT_INTERPOLATOR));
        left2TopAnimatorSet.playTogether(transAnimatorX, transAnimatorY, scaleAnimatorX, scaleAnimatorY, backgroundAlphaAnimator);
        left2TopAnimatorSet.addListener(animatorListener);
        left2TopAnimatorSet.start();
    }

    /**
     * Keeps the RGB of the background color resource and swaps in the animated alpha, on both the
     * root and the bottom filler. Throws for alpha outside 0..255.
     */
    public static void updateBackgroundAlpha(HnCommonWritingView view, Context context, ValueAnimator animation) {
        int alphaValue = (Integer) animation.getAnimatedValue();
        int alphaColor = context.getResources().getColor(R.color.common_paint_view_background_color);
        if (alphaValue < 0 || alphaValue > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Replace the alpha channel of the background color
        int mAlphaColor = alphaColor & 0xffffff | alphaValue << 24;
        view.setBackgroundColor(mAlphaColor);
        if (view.navigationBarView != null) {
            view.navigationBarView.setBackgroundColor(mAlphaColor);
        }
    }

    public final void setPreviewBitmap(Bitmap background, boolean visible) {
        if (presenter != null) {
            presenter.setBackgroundBitmap(background, visible);
        }
    }

    /**
     * Scales from 1 down to the reduced size with the pivot at the bottom edge, so the bottom
     * stays fixed. When the layout spans the display, the top drops by transTop plus the status
     * height: 2400 × (1 - 0.927) ≈ 176 = 96 + 80.
     */
    private void showInAnimator(Context context) {
        int transTop = context.getResources().getDimensionPixelSize(R.dimen.common_paint_trans_top);
        context.getResources().getDimensionPixelSize(R.dimen.common_paint_operate_height);
        int screenWidth = DisplayUtils.getDisplayWidth(getContext());
        int screenHeight = DisplayUtils.getDisplayHeight(getContext());
        int statusBarHeight;
        if (GlobalWriteUtils.isLandscape(context) && !GlobalWriteUtils.isFoldScreenPhone(context)) {
            statusBarHeight = DisplayUtils.getStatusBarInsetHeight(context);
        } else {
            statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        }
        float scale = screenHeight != 0 ? (float) (screenHeight - transTop - statusBarHeight) / screenHeight : 0.96F;
        GlobalWriteLog.infoTagged(TAG, "transTop = " + transTop + " scale = " + scale + " height = " + zoomLayout.getHeight() + " -- measure = "
                + zoomLayout.getMeasuredHeight() + " screenHeight = " + screenHeight + " statusBarHeight : " + statusBarHeight);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(zoomLayout, "scaleX", 1F, scale);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(zoomLayout, "scaleY", 1F, scale);
        zoomLayout.setPivotX(screenWidth / 2.0F);
        zoomLayout.setPivotY(screenHeight);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(300);
        scaleAnimatorSet.setInterpolator(AnimationUtils.loadInterpolator(context, COMMON_PAINT_INTERPOLATOR));
        scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        scaleAnimatorSet.start();
    }

    /**
     * The filler is null when the bar is on the side or minimised.
     */
    public final void hideNavigationBar() {
        if (navigationBarView != null) {
            navigationBarView.setVisibility(GONE);
        }
    }

    /**
     * The show animation replays on every attach.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        showInAnimator(getContext());
    }
}
