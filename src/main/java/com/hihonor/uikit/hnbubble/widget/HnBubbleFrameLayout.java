package com.hihonor.uikit.hnbubble.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnbubble.R;

/**
 * Bubble body shared by HnBubblePop and HnBubbleView: a rounded message box with an arrow that
 * points at the anchor. updateBubbleLayout() measures the bubble and computes where it goes, in
 * screen coordinates; the subclasses place their window or view there.
 */
public class HnBubbleFrameLayout extends FrameLayout {
    private static final long DEFAULT_ANIM_DURATION = 150L;

    private static final float SHOW_SCALE_START = 0.9f;

    private static final float PADDING_HORIZONTAL_DP = 12f;

    private static final float PADDING_VERTICAL_DP = 8f;

    private static final float CORNER_RADIUS_DP = 8f;

    private static final float ARROW_WIDTH_DP = 16f;

    private static final float ARROW_HEIGHT_DP = 8f;

    private static final float CANCEL_SIZE_DP = 24f;

    private static final float CANCEL_MARGIN_DP = 8f;

    private static final float MESSAGE_TEXT_SIZE_SP = 14f;

    private static final float ELEVATION_PER_LEVEL_DP = 4f;

    /**
     * Layout inflated as the bubble content by inflateBubbleLayout(); 0 keeps the message view.
     */
    int mLayoutId;

    View mAnchorView;

    /**
     * Anchor bounds on screen, or the anchor point set by setAnchorLocation().
     */
    RectF mAnchorRectF = new RectF();

    int mWidth;

    int mHeight;

    /**
     * Left edge of the bubble on screen.
     */
    int mBubblePopOffsetX;

    /**
     * Start margin of the bubble in the decor view; mirrored in right-to-left layouts.
     */
    int mBubbleOffsetX;

    /**
     * Top edge of the bubble on screen.
     */
    int mBubbleOffsetY;

    long mAnimDuration = DEFAULT_ANIM_DURATION;

    boolean mIsShowAnim = true;

    boolean mIsShadowEnabled = true;

    int mShadowElevation;

    int mShadowOffsetX;

    int mShadowOffsetY;

    FrameLayout mDecorView;

    private final float density;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bodyRect = new RectF();

    private final Path arrowPath = new Path();

    private final LinearLayout contentLayout;

    private final ImageView cancelButton;

    private TextView messageView;

    private HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.AUTO;

    private HnBubbleStyle.ArrowDirection resolvedDirection = HnBubbleStyle.ArrowDirection.TOP;

    private int arrowPointSpace;

    private int bubbleOffsetX;

    private int arrowOffset;

    private int maxWidth;

    private int skewArrowThreshold;

    private boolean isRtlLayout;

    private boolean isSupportRtl;

    private boolean hasAnchorLocation;

    private int anchorLocationX;

    private int anchorLocationY;

    private float arrowBaseX;

    private float arrowTipX;

    private int shadowBaseType;

    private Animator showAnimator;

    private Animator dismissAnimator;

    /**
     * Constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        bubblePaint.setColor(context.getColor(R.color.magic_accent));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context);
        messageView.setTextColor(context.getColor(R.color.magic_white));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MESSAGE_TEXT_SIZE_SP);
        contentLayout.addView(messageView,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        cancelButton = new ImageView(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelButton.setColorFilter(context.getColor(R.color.magic_white));
        cancelButton.setVisibility(View.GONE);
        int cancelSize = dp(CANCEL_SIZE_DP);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(cancelSize, cancelSize);
        cancelParams.setMarginStart(dp(CANCEL_MARGIN_DP));
        contentLayout.addView(cancelButton, cancelParams);
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The shadow is cast by the body, without the arrow.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(Math.round(bodyRect.left), Math.round(bodyRect.top),
                        Math.round(bodyRect.right), Math.round(bodyRect.bottom), dp(CORNER_RADIUS_DP));
            }
        });
        applyArrowPadding(resolvedDirection);
    }

    /**
     * Replaces the message view with the layout mLayoutId. setMessage() then applies only if that
     * layout is itself a TextView.
     */
    void inflateBubbleLayout() {
        if (mLayoutId == 0) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(mLayoutId, contentLayout, false);
        if (messageView != null) {
            contentLayout.removeView(messageView);
        }
        contentLayout.addView(content, 0);
        messageView = content instanceof TextView ? (TextView) content : null;
    }

    boolean isShowAnimRunning() {
        return showAnimator != null && showAnimator.isRunning();
    }

    boolean isDismissAnimRunning() {
        return dismissAnimator != null && dismissAnimator.isRunning();
    }

    /**
     * Measures the bubble and computes its size, arrow side, arrow position and offsets from the
     * current anchor.
     *
     * @param isRequestLayout also request a new layout pass of the bubble
     */
    void updateBubbleLayout(boolean isRequestLayout) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        updateAnchorRect();

        // The arrow height is in the padding on either side, so the size does not depend on it.
        measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        HnBubbleStyle.ArrowDirection direction = arrowDirection;
        if (direction == HnBubbleStyle.ArrowDirection.AUTO) {
            boolean fitsBelow = mAnchorRectF.bottom + arrowPointSpace + mHeight <= screenHeight;
            boolean fitsAbove = mAnchorRectF.top - arrowPointSpace - mHeight >= 0;
            direction = fitsBelow || !fitsAbove ? HnBubbleStyle.ArrowDirection.TOP
                    : HnBubbleStyle.ArrowDirection.BOTTOM;
        }
        resolvedDirection = direction;
        applyArrowPadding(direction);

        boolean isLayoutRtl = getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        boolean isMirrored = isLayoutRtl && (isRtlLayout || isSupportRtl);
        int shiftX = isMirrored ? -(arrowOffset + bubbleOffsetX) : arrowOffset + bubbleOffsetX;
        float targetX = mAnchorRectF.centerX();
        int left = Math.round(targetX - mWidth / 2f) + shiftX;
        left = Math.max(0, Math.min(left, screenWidth - mWidth));
        int top = direction == HnBubbleStyle.ArrowDirection.TOP
                ? Math.round(mAnchorRectF.bottom) + arrowPointSpace
                : Math.round(mAnchorRectF.top) - arrowPointSpace - mHeight;
        mBubblePopOffsetX = left;
        mBubbleOffsetX = isLayoutRtl ? screenWidth - left - mWidth : left;
        mBubbleOffsetY = top;

        // The arrow base stays clear of the rounded corners. When the anchor lies further out than
        // the threshold, the tip is skewed towards it.
        float halfArrow = dp(ARROW_WIDTH_DP) / 2f;
        float minBase = dp(CORNER_RADIUS_DP) + halfArrow;
        float maxBase = Math.max(minBase, mWidth - minBase);
        float tip = targetX - left;
        arrowBaseX = Math.max(minBase, Math.min(tip, maxBase));
        arrowTipX = Math.abs(tip - arrowBaseX) > skewArrowThreshold
                ? Math.max(0f, Math.min(tip, mWidth)) : arrowBaseX;
        updateBubbleShape(mWidth, mHeight);
        if (isRequestLayout) {
            requestLayout();
        }
    }

    /**
     * Starts the show animation when it is enabled.
     */
    public void show() {
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        if (!mIsShowAnim) {
            setAlpha(1f);
            return;
        }
        setPivotX(arrowTipX);
        setPivotY(resolvedDirection == HnBubbleStyle.ArrowDirection.TOP ? 0f : mHeight);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_X, SHOW_SCALE_START, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, SHOW_SCALE_START, 1f));
        animator.setDuration(mAnimDuration);
        showAnimator = animator;
        animator.start();
    }

    /**
     * Starts the dismiss animation when animations are enabled; the subclass removes the bubble
     * mAnimDuration ms later.
     */
    public void dismiss() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (!mIsShowAnim) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f);
        animator.setDuration(mAnimDuration);
        dismissAnimator = animator;
        animator.start();
    }

    public HnBubbleFrameLayout setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
    }

    /**
     * Points the arrow at a screen position instead of the anchor view's bounds.
     *
     * @param x x on screen
     * @param y y on screen
     * @return this
     */
    public HnBubbleFrameLayout setAnchorLocation(int x, int y) {
        hasAnchorLocation = true;
        anchorLocationX = x;
        anchorLocationY = y;
        return this;
    }

    public HnBubbleFrameLayout setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public HnBubbleFrameLayout setArrowDirection(HnBubbleStyle.ArrowDirection arrowDirection) {
        if (arrowDirection != null) {
            this.arrowDirection = arrowDirection;
        }
        return this;
    }

    /**
     * Gap between the arrow tip and the anchor; negative values overlap the anchor.
     *
     * @param arrowPointSpace gap in px
     * @return this
     */
    public HnBubbleFrameLayout setArrowPointSpace(int arrowPointSpace) {
        this.arrowPointSpace = arrowPointSpace;
        return this;
    }

    /**
     * Horizontal shift of the bubble; the arrow keeps pointing at the anchor.
     *
     * @param bubbleOffsetX shift in px
     * @return this
     */
    public HnBubbleFrameLayout setBubbleOffsetX(int bubbleOffsetX) {
        this.bubbleOffsetX = bubbleOffsetX;
        return this;
    }

    /**
     * Horizontal shift of the bubble body against its arrow; the arrow keeps pointing at the anchor.
     *
     * @param arrowOffset shift in px
     * @return this
     */
    public HnBubbleFrameLayout setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        return this;
    }

    /**
     * Whether the horizontal shifts are mirrored in right-to-left layouts.
     *
     * @param isRtlLayout mirror the shifts
     * @return this
     */
    public HnBubbleFrameLayout setIsRtlLayout(boolean isRtlLayout) {
        this.isRtlLayout = isRtlLayout;
        return this;
    }

    /**
     * Same as setIsRtlLayout().
     *
     * @param isSupportRtl mirror the shifts
     * @return this
     */
    public HnBubbleFrameLayout setSupportRTL(boolean isSupportRtl) {
        this.isSupportRtl = isSupportRtl;
        return this;
    }

    /**
     * Widest the bubble may get; 0 or less means no limit.
     *
     * @param maxWidth width in px
     * @return this
     */
    public HnBubbleFrameLayout setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
        return this;
    }

    /**
     * Distance the anchor may lie beyond the arrow's straight position before the arrow tip is
     * skewed towards it.
     *
     * @param skewArrowThreshold distance in px
     * @return this
     */
    public HnBubbleFrameLayout setSkewArrowThreshold(int skewArrowThreshold) {
        this.skewArrowThreshold = Math.max(0, skewArrowThreshold);
        return this;
    }

    /**
     * Shows a close button that runs the listener; null hides it.
     *
     * @param listener click listener
     * @return this
     */
    public HnBubbleFrameLayout setCancelButton(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public HnBubbleFrameLayout setShadowBaseType(int shadowBaseType) {
        this.shadowBaseType = shadowBaseType;
        return this;
    }

    public HnBubbleFrameLayout setShowShadow(boolean showShadow) {
        mIsShadowEnabled = showShadow;
        applyShadow();
        return this;
    }

    /**
     * Sets the shadow strength, 4 dp of elevation per level.
     *
     * @param shadowLevel level
     * @return this
     */
    public HnBubbleFrameLayout setShadowLevel(int shadowLevel) {
        mShadowElevation = dp(Math.max(0, shadowLevel) * ELEVATION_PER_LEVEL_DP);
        applyShadow();
        return this;
    }

    public HnBubbleFrameLayout setShadowElevation(int shadowElevation) {
        mShadowElevation = Math.max(0, shadowElevation);
        applyShadow();
        return this;
    }

    public HnBubbleFrameLayout setShadowOffsetX(int shadowOffsetX) {
        mShadowOffsetX = shadowOffsetX;
        return this;
    }

    public HnBubbleFrameLayout setShadowOffsetY(int shadowOffsetY) {
        mShadowOffsetY = shadowOffsetY;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        if (maxWidth > 0 && (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(widthSpec) > maxWidth)) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBubbleShape(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(CORNER_RADIUS_DP);
        canvas.drawRoundRect(bodyRect, radius, radius, bubblePaint);
        canvas.drawPath(arrowPath, bubblePaint);
    }

    private void updateAnchorRect() {
        if (hasAnchorLocation) {
            mAnchorRectF.set(anchorLocationX, anchorLocationY, anchorLocationX, anchorLocationY);
        } else if (mAnchorView != null) {
            int[] location = new int[2];
            mAnchorView.getLocationOnScreen(location);
            mAnchorRectF.set(location[0], location[1], location[0] + mAnchorView.getWidth(),
                    location[1] + mAnchorView.getHeight());
        } else {
            mAnchorRectF.setEmpty();
        }
    }

    private void applyArrowPadding(HnBubbleStyle.ArrowDirection direction) {
        int horizontal = dp(PADDING_HORIZONTAL_DP);
        int vertical = dp(PADDING_VERTICAL_DP);
        int arrowHeight = dp(ARROW_HEIGHT_DP);
        boolean isTop = direction == HnBubbleStyle.ArrowDirection.TOP;
        setPadding(horizontal, vertical + (isTop ? arrowHeight : 0), horizontal,
                vertical + (isTop ? 0 : arrowHeight));
    }

    private void updateBubbleShape(int width, int height) {
        int arrowHeight = dp(ARROW_HEIGHT_DP);
        float halfArrow = dp(ARROW_WIDTH_DP) / 2f;
        arrowPath.reset();
        if (resolvedDirection == HnBubbleStyle.ArrowDirection.TOP) {
            bodyRect.set(0, arrowHeight, width, height);
            arrowPath.moveTo(arrowBaseX - halfArrow, arrowHeight);
            arrowPath.lineTo(arrowTipX, 0);
            arrowPath.lineTo(arrowBaseX + halfArrow, arrowHeight);
        } else {
            bodyRect.set(0, 0, width, height - arrowHeight);
            arrowPath.moveTo(arrowBaseX - halfArrow, height - arrowHeight);
            arrowPath.lineTo(arrowTipX, height);
            arrowPath.lineTo(arrowBaseX + halfArrow, height - arrowHeight);
        }
        arrowPath.close();
        invalidateOutline();
        invalidate();
    }

    private void applyShadow() {
        setElevation(mIsShadowEnabled ? mShadowElevation : 0);
    }

    private int dp(float value) {
        return Math.round(value * density);
    }
}
