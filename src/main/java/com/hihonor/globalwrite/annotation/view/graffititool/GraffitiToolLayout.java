package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.accessibility.AnnotationReporter;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

public class GraffitiToolLayout extends LinearLayout {
    /**
     * The slide distance is 16 on foldable devices and 26 otherwise, and it is passed through
     * GlobalWriteUtils.dpToPx before being used as a translation.
     */
    public static final int slideDistance = HwFoldScreenManagerEx.isFoldable() ? 16 : 26;
    private View[] toolViews;
    private View[] brushViews;
    private HwImageView ballPointButton;
    private HwImageView penButton;
    private HwImageView pencilButton;
    private HwImageView markerButton;
    private HwImageView lassoButton;
    private HwImageView eraseButton;
    private View colorPanelAnchor;
    private View primaryColorSwatch;
    private View secondaryColorSwatch;
    private View tertiaryColorSwatch;
    private View colorSelectView;
    private View moreButton;
    private HwImageView selectedBrushView;
    private View undoButton;
    private View redoButton;
    private View moreMenuEntry;
    private boolean needsInitialLayout;
    private int direction;

    /**
     * Indices follow toolViews: 0 undo, 1 redo, 2 ballpoint, 3 pen, 4 pencil, 5 marker, 6 lasso, 7
     * eraser, 8-10 the colour swatches, 11 colour select and 12 more. Anything else is ignored.
     */
    public final void dispatchToolClick(ToolClickCallback tool, int toolIndex) {
        switch (toolIndex) {
            case 0:
                clickUnde(tool);
                return;
            case 1:
                clickRedo(tool);
                return;
            case 2:
                clickBrushBall(tool);
                return;
            case 3:
                clickBrushPen(tool);
                return;
            case 4:
                clickBrushPencil(tool);
                return;
            case 5:
                clickBrushMark(tool);
                return;
            case 6:
                clickLasso(tool);
                return;
            case 7:
                clickErase(tool);
                return;
            case 8:
                clickColorGreen(tool);
                return;
            case 9:
                clickColorBlue(tool);
                return;
            case 10:
                clickColorRed(tool);
                return;
            case 11:
                graffitiColorClick(tool);
                return;
            case 12:
                clickMenuMore(tool);
                return;
            default:
                return;
        }
    }

    /**
     * Brush types are 0 eraser, 1 pen (the default), 2 ballpoint, 3 pencil, 4 marker and 5 lasso.
     * The old brush's translation is cleared before the new one is pushed out, so only one brush
     * ever sits offset.
     */
    public final void restoreToolState(boolean animate) {
        int brushType = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        setColorPanelEnabled(brushType != 0 && brushType != 5);
        View view = this.selectedBrushView;
        if (view != null) {
            view.setTranslationX(0.0f);
            this.selectedBrushView.setTranslationY(0.0f);
        }
        HwImageView brushView = getBrushView(brushType);
        this.selectedBrushView = brushView;
        int dir = this.direction;
        int distance = slideDistance;
        if (dir == 0) {
            brushView.setTranslationY(-GlobalWriteUtils.dpToPx(distance));
        } else if (dir == 1) {
            brushView.setTranslationX(GlobalWriteUtils.dpToPx(distance));
        } else {
            brushView.setTranslationX(-GlobalWriteUtils.dpToPx(distance));
        }
        for (int i = 0; i < this.brushViews.length; i++) {
            // When animate is false, every brush is left unrotated. When it is true, only the
            // selected brush gets the rotation for the current direction.
            if (this.brushViews[i].getId() != this.selectedBrushView.getId() || !animate) {
                this.brushViews[i].setRotation(0.0f);
            } else if (this.direction == 0) {
                this.selectedBrushView.setRotation(0.0f);
            } else if (this.direction == 1) {
                this.selectedBrushView.setRotation(-90.0f);
            } else {
                this.selectedBrushView.setRotation(90.0f);
            }
        }
        for (int i = 0; i < this.toolViews.length; i++) {
            if (this.toolViews[i].getId() == this.selectedBrushView.getId()) {
                this.selectedBrushView.setAlpha(1.0f);
            } else if (animate) {
                this.toolViews[i].setAlpha(0.0f);
            }
        }
        this.colorPanelAnchor.setVisibility(View.VISIBLE);
        PreferenceStore instance = PreferenceStore.getInstance();
        // getIntPref takes (default, key) but updateToolIcon takes (value, brushType).
        // updateToolIcon writes the value back under the same key, so restoring also stores the
        // defaults.
        updateToolIcon(instance.getIntPref(getContext().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_8), "ball_color"), 2);
        updateToolIcon(PreferenceStore.getInstance().getIntPref(getContext().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_8), "pen_color"), 1);
        updateToolIcon(PreferenceStore.getInstance().getIntPref(getContext().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_8), "pencil_color"), 3);
        updateToolIcon(PreferenceStore.getInstance().getIntPref(getContext().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_4), "marker_color"), 4);
        // For the eraser the stored value is the eraser type, defaulting to 2, not a colour.
        updateToolIcon(PreferenceStore.getInstance().getIntPref(2, "eraserType"), 0);
    }

    /**
     * An index outside toolViews, or any index before inflation, is clickable only when it equals
     * 100. A tool counts only if it is VISIBLE (0) and enabled.
     */
    public final boolean isToolClickable(int index) {
        View[] viewArr = this.toolViews;
        boolean clickable = false;
        if (viewArr == null || index < 0 || index >= viewArr.length) {
            return index == 100;
        }
        if (viewArr[index].getVisibility() == 0 && this.toolViews[index].isEnabled()) {
            clickable = true;
        }
        return clickable;
    }

    /**
     * The point is in screen coordinates. The first match in toolViews order wins, and it is left
     * pressed, so callers should undo this with releaseToolPress. Both the tool and its parent
     * must be visible.
     */
    public final int findToolAt(float x, float y) {
        View[] viewArr = this.toolViews;
        if (viewArr != null && viewArr.length > 0) {
            int i = 0;
            for (View view : viewArr) {
                int[] viewPosition = {0, 0};
                view.getLocationOnScreen(viewPosition);
                RectF rectF = new RectF((float) viewPosition[0], (float) viewPosition[1], (float) (viewPosition[0] + view.getWidth()), (float) (viewPosition[1] + view.getHeight()));
                if (rectF.contains(x, y) && view.isEnabled() && (view.getParent() instanceof View) && view.getVisibility() == 0 && ((View) view.getParent()).getVisibility() == 0) {
                    view.setPressed(true);
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * The index order of toolViews must match the cases of dispatchToolClick, since findToolAt and
     * isToolClickable return and take those same indices. restoreToolState runs last because it
     * walks both arrays.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        colorPanelAnchor = findViewById(R.id.color_panel_anchor);
        undoButton = findViewById(R.id.undo_layout);
        // Undo and redo start disabled until setUndoEnable and setRedoEnable turn them on.
        undoButton.setEnabled(false);
        redoButton = findViewById(R.id.redo_layout);
        redoButton.setEnabled(false);
        ballPointButton = findViewById(R.id.ballpoint_brush_button);
        penButton = findViewById(R.id.pen_button);
        pencilButton = findViewById(R.id.pen_pencil);
        markerButton = findViewById(R.id.marker_button);
        lassoButton = findViewById(R.id.tool_laso);
        eraseButton = findViewById(R.id.erase_button);
        tertiaryColorSwatch = findViewById(R.id.third_color_button);
        secondaryColorSwatch = findViewById(R.id.second_color_button);
        primaryColorSwatch = findViewById(R.id.first_color_button);
        // The view at R.id.color_select only goes into slot 11 for hit testing. The
        // colorSelectView field instead holds the header view that setColorSelectBackground tints.
        View colorSelectView = findViewById(R.id.color_select);
        this.colorSelectView = findViewById(R.id.color_panel_header_handwritten);
        this.moreMenuEntry = findViewById(R.id.toolbar_menu_more_container);
        moreButton = findViewById(R.id.toolbar_menu_more);
        View[] viewArr = new View[13];
        viewArr[0] = undoButton;
        viewArr[1] = redoButton;
        viewArr[2] = ballPointButton;
        viewArr[3] = penButton;
        viewArr[4] = pencilButton;
        viewArr[5] = markerButton;
        viewArr[6] = lassoButton;
        viewArr[7] = eraseButton;
        viewArr[8] = tertiaryColorSwatch;
        viewArr[9] = secondaryColorSwatch;
        viewArr[10] = primaryColorSwatch;
        viewArr[11] = colorSelectView;
        viewArr[12] = moreButton;
        this.toolViews = viewArr;
        this.brushViews = new View[]{ballPointButton, penButton, pencilButton, markerButton, lassoButton, eraseButton};
        restoreToolState(PreferenceStore.getInstance().getBooleanPref("annotation_menu_status"));
    }

    private void clickBrushBall(ToolClickCallback tool) {
        selectBrush(tool, 2, ballPointButton, 2131492901, "ballPointStroke");
    }

    private void clickBrushMark(ToolClickCallback tool) {
        selectBrush(tool, 4, markerButton, 2131492994, "markerStroke");
    }

    private void clickBrushPen(ToolClickCallback tool) {
        selectBrush(tool, 1, penButton, 2131493002, "penStroke");
    }

    private void clickBrushPencil(ToolClickCallback tool) {
        selectBrush(tool, 3, pencilButton, 2131493003, "pencilStroke");
    }

    private void clickColorBlue(ToolClickCallback tool) {
        AnnotationReporter.reportStyleBtnOriginalColor(getContext(), 3);
        if (tool != null) {
            ((CommonWritingViewImpl) tool).setMagicColor1();
        }
    }

    private void clickColorRed(ToolClickCallback tool) {
        AnnotationReporter.reportStyleBtnOriginalColor(getContext(), 1);
        if (tool != null) {
            ((CommonWritingViewImpl) tool).setMagicColor8();
        }
    }

    private void clickColorGreen(ToolClickCallback tool) {
        AnnotationReporter.reportStyleBtnOriginalColor(getContext(), 2);
        if (tool != null) {
            ((CommonWritingViewImpl) tool).setMagicColor4();
        }
    }

    private void clickErase(ToolClickCallback tool) {
        selectEraseOrLasso(tool, 0, eraseButton);
    }

    private void clickLasso(ToolClickCallback tool) {
        selectEraseOrLasso(tool, 5, lassoButton);
    }

    private void clickMenuMore(ToolClickCallback tool) {
        AnnotationReporter.reportToolbarClickMore(getContext());
        View moreEntry = moreMenuEntry;
        if (moreEntry == null || !moreEntry.isEnabled()) {
            return;
        }
        ((CommonWritingViewImpl) tool).showToolPopup(2131492948, moreButton);
    }

    private void clickRedo(ToolClickCallback tool) {
        AnnotationReporter.reportAnnotationRedo(getContext());
        if (tool != null) {
            ((CommonWritingViewImpl) tool).redoStroke();
        }
    }

    private void clickUnde(ToolClickCallback tool) {
        AnnotationReporter.reportAnnotationUndo(getContext());
        if (tool != null) {
            ((CommonWritingViewImpl) tool).undoStroke();
        }
    }

    /**
     * Tapping the brush already in use opens its popup instead of switching. The brush type is
     * written to paintBrush whichever path runs.
     */
    private void selectBrush(ToolClickCallback tool, int brushType, HwImageView view, int popupId, String stroke) {
        int oldBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        setColorPanelEnabled(true);
        if (oldBrush == brushType) {
            ((CommonWritingViewImpl) tool).showToolPopup(popupId, view);
        } else {
            ((CommonWritingViewImpl) tool).applyPaintBrush(brushType, stroke);
            animateBrushSwitch(oldBrush, brushType, view);
            Context context = getContext();
            if (context == null) {
                GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportBrushType error");
            } else {
                AnnotationReporter.reportOnceEventWithIntValue(context, 3, "brush_type", brushType);
            }
        }
        PreferenceStore.getInstance().putIntPref(brushType, "paintBrush");
    }

    /**
     * The colour popup only opens for writing brushes. It is skipped for the eraser (0) and the
     * lasso (5).
     */
    private void graffitiColorClick(ToolClickCallback tool) {
        int oldBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        if (oldBrush == 5 || oldBrush == 0) {
            return;
        }
        ((CommonWritingViewImpl) tool).showToolPopup(2131492947, colorPanelAnchor);
    }

    /**
     * The new type is saved before the null check, so the preference changes even when no
     * animation runs. In that case selectedBrushView also stays as it was.
     */
    private void animateBrushSwitch(int oldBrush, int newBrush, HwImageView targetView) {
        PreferenceStore.getInstance().putIntPref(newBrush, "paintBrush");
        HwImageView oldView = getBrushView(oldBrush);
        AnimatorListenerAdapter animatorSetListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GraffitiToolLayout.this.colorPanelAnchor.setVisibility(View.VISIBLE);
            }
        };
        if (targetView == null || oldView == null) {
            return;
        }
        int distance = slideDistance;
        int changeHeight = GlobalWriteUtils.dpToPx(distance);
        ValueAnimator interval = ValueAnimator.ofFloat(0.0f, distance);
        interval.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        interval.setDuration(200L);
        // Slides the new brush out while the previous one slides back into the toolbar
        interval.addUpdateListener(new GraffitiAnimListener(this, targetView, changeHeight, oldView));
        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.addListener(animatorSetListener);
        mAnimationSet.play(interval);
        mAnimationSet.start();
        // This jumps straight to the final state and sets the alpha and rotation the hidden-tools
        // state expects. AnimatorSet.end() also fires onAnimationEnd, which shows the colour
        // panel. The flag is cleared so this only happens on the first switch after
        // dispatchToolIndex.
        if (needsInitialLayout) {
            oldView.setAlpha(0.0f);
            targetView.setAlpha(1.0f);
            oldView.setRotation(0.0f);
            if (direction == 0) {
                targetView.setRotation(0.0f);
            } else if (direction == 1) {
                targetView.setRotation(-90.0f);
            } else {
                targetView.setRotation(90.0f);
            }
            mAnimationSet.end();
            needsInitialLayout = false;
        }
        selectedBrushView = targetView;
    }

    /**
     * Tapping the lasso again does nothing. Tapping the eraser again opens one of two popups,
     * depending on stylus support.
     */
    private void selectEraseOrLasso(ToolClickCallback tool, int brushType, HwImageView view) {
        int oldBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        setColorPanelEnabled(false);
        if (oldBrush == brushType) {
            if (brushType == 0) {
                if (GlobalWriteUtils.isStylusSupported()) {
                    ((CommonWritingViewImpl) tool).showToolPopup(2131492919, eraseButton);
                } else {
                    ((CommonWritingViewImpl) tool).showToolPopup(2131492918, eraseButton);
                }
            }
        } else {
            animateBrushSwitch(oldBrush, brushType, view);
            if (brushType == 5) {
                AnnotationReporter.reportToolbarLasso(getContext());
                ((CommonWritingViewImpl) tool).enableLassoMode();
            } else if (brushType == 0) {
                AnnotationReporter.reportToolbarEraser(getContext());
                ((CommonWritingViewImpl) tool).setPaintBrushType(oldBrush);
            } else {
                GlobalWriteLog.infoTagged("View", "other");
            }
        }
        PreferenceStore.getInstance().putIntPref(brushType, "paintBrush");
    }

    /**
     * Any type not listed, including 1, maps to the pen button.
     */
    private HwImageView getBrushView(int type) {
        if (type == 0) {
            return eraseButton;
        }
        if (type == 2) {
            return ballPointButton;
        }
        if (type == 3) {
            return pencilButton;
        }
        if (type == 4) {
            return markerButton;
        }
        if (type != 5) {
            return penButton;
        }
        return lassoButton;
    }

    static void updateSlideAnimation(GraffitiToolLayout layout, HwImageView targetView, int changeHeight,
                                     View oldView, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        if (layout.direction == 0) {
            float offset = -changeHeight;
            targetView.setTranslationY(offset * fraction);
            oldView.setTranslationY((1.0f - fraction) * offset);
        } else if (layout.direction == 1) {
            float offset = changeHeight;
            targetView.setTranslationX(offset * fraction);
            oldView.setTranslationX((1.0f - fraction) * offset);
        } else {
            float offset = -changeHeight;
            targetView.setTranslationX(offset * fraction);
            oldView.setTranslationX((1.0f - fraction) * offset);
        }
    }

    static void collapsePenFade(GraffitiToolLayout layout, ValueAnimator a) {
        layout.collapsePenFade(a);
    }

    static void collapsePenRotate(GraffitiToolLayout layout, ValueAnimator a) {
        layout.collapsePenRotate(a);
    }

    static void expandPenFade(GraffitiToolLayout layout, ValueAnimator a) {
        layout.expandPenFade(a);
    }

    static void expandPenRotate(GraffitiToolLayout layout, ValueAnimator a) {
        layout.expandPenRotate(a);
    }

    private void collapsePenFade(ValueAnimator a) {
        for (int i = 0; i < toolViews.length; i++) {
            if (this.toolViews[i].getId() == selectedBrushView.getId()) {
                if (selectedBrushView.getAlpha() < 1.0f) {
                    selectedBrushView.setAlpha(1.0f);
                }
            } else {
                this.toolViews[i].setAlpha(1.0f - a.getAnimatedFraction());
            }
        }
    }

    private void collapsePenRotate(ValueAnimator a) {
        float fraction = a.getAnimatedFraction();
        if (direction == 1) {
            selectedBrushView.setRotation(-90.0f * fraction);
        } else {
            selectedBrushView.setRotation(90.0f * fraction);
        }
    }

    /**
     * This only adds animators to the caller's set, and the caller starts it. ofInt(0, 0) is used
     * only for its time-based fraction. The other tools fade out over 150 ms. Direction 0 gets no
     * rotation; otherwise the brush turns to ±90 degrees over 400 ms after a 100 ms delay.
     */
    public void collapsePenAnimation(AnimatorSet s) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(150L);
        animator.addUpdateListener(new DispatchAnimListener(0, this));
        s.playTogether(animator);
        if (direction == 0) {
            return;
        }
        ValueAnimator animator2 = ValueAnimator.ofInt(0, 0);
        animator2.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        animator2.setDuration(400L);
        animator2.setStartDelay(100L);
        animator2.addUpdateListener(new DispatchAnimListener(1, this));
        s.playTogether(animator2);
    }

    private void expandPenFade(ValueAnimator a) {
        for (int i = 0; i < toolViews.length; i++) {
            if (this.toolViews[i].getId() == selectedBrushView.getId()) {
                if (selectedBrushView.getAlpha() < 1.0f) {
                    selectedBrushView.setAlpha(1.0f);
                }
            } else {
                this.toolViews[i].setAlpha(a.getAnimatedFraction());
            }
        }
    }

    private void expandPenRotate(ValueAnimator a) {
        float fraction = 1.0f - a.getAnimatedFraction();
        if (direction == 1) {
            selectedBrushView.setRotation(-90.0f * fraction);
        } else {
            selectedBrushView.setRotation(90.0f * fraction);
        }
    }

    /**
     * This mirrors the collapse. The fade-in waits 150 ms, while the rotation back to 0 starts at
     * once and runs for 400 ms.
     */
    public void expendPenAnimation(AnimatorSet s) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(150);
        animator.setStartDelay(150);
        animator.addUpdateListener(new DispatchAnimListener(2, this));
        s.playTogether(animator);
        if (direction == 0) {
            return;
        }
        ValueAnimator animator2 = ValueAnimator.ofInt(0, 0);
        animator2.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        animator2.setDuration(400L);
        animator2.addUpdateListener(new DispatchAnimListener(3, this));
        s.playTogether(animator2);
    }

    /**
     * Each brush's colour is saved under its own key before its icon is chosen for the current
     * direction. The drawable is mutated before tinting so the shared resource state stays
     * untinted. Types with no case here, such as the lasso, change nothing.
     */
    private void updateToolIcon(int color, int brushType) {
        Drawable d;
        HwImageView mActiveView = getBrushView(brushType);
        if (brushType == 0) {
            // For the eraser the value is the eraser type, not a color
            PreferenceStore.getInstance().putIntPref(color, "eraserType");
            // Eraser type 2 picks a different background from every other value.
            if (color != 2) {
                if (direction == 0) {
                    mActiveView.setBackground(getContext().getDrawable(2131230857));
                } else if (direction == 1) {
                    mActiveView.setBackground(getContext().getDrawable(2131231735));
                } else {
                    mActiveView.setBackground(getContext().getDrawable(2131231817));
                }
            } else if (direction == 0) {
                mActiveView.setBackground(getContext().getDrawable(2131230856));
            } else if (direction == 1) {
                mActiveView.setBackground(getContext().getDrawable(2131231734));
            } else {
                mActiveView.setBackground(getContext().getDrawable(2131231817));
            }
            return;
        }

        switch (brushType) {
            case 1:
                PreferenceStore.getInstance().putIntPref(color, "pen_color");
                if (direction == 0) {
                    d = getContext().getDrawable(2131231801);
                } else if (direction == 1) {
                    d = getContext().getDrawable(2131231740);
                } else {
                    d = getContext().getDrawable(2131231823);
                }
                break;
            case 2:
                PreferenceStore.getInstance().putIntPref(color, "ball_color");
                if (direction == 0) {
                    d = getContext().getDrawable(2131230807);
                } else if (direction == 1) {
                    d = getContext().getDrawable(2131231733);
                } else {
                    d = getContext().getDrawable(2131231816);
                }
                break;
            case 3:
                PreferenceStore.getInstance().putIntPref(color, "pencil_color");
                if (direction == 0) {
                    d = getContext().getDrawable(2131231808);
                } else if (direction == 1) {
                    d = getContext().getDrawable(2131231742);
                } else {
                    d = getContext().getDrawable(2131231825);
                }
                break;
            case 4:
                PreferenceStore.getInstance().putIntPref(color, "marker_color");
                if (direction == 0) {
                    d = getContext().getDrawable(2131230881);
                } else if (direction == 1) {
                    d = getContext().getDrawable(2131231737);
                } else {
                    d = getContext().getDrawable(2131231820);
                }
                break;
            default:
                d = null;
                break;
        }

        if (d != null) {
            Drawable mutateDrawable = d.mutate();
            mutateDrawable.setTint(color);
            mActiveView.setBackground(mutateDrawable);
        }
    }

    /**
     * A disabled panel is drawn at 38% alpha but stays visible.
     */
    private void setColorPanelEnabled(boolean enable) {
        View view = colorPanelAnchor;
        if (view != null) {
            view.setEnabled(enable);
            if (enable) {
                colorPanelAnchor.setAlpha(1.0f);
            } else {
                colorPanelAnchor.setAlpha(0.38f);
            }
        }
    }

    public int getDirection() {
        return direction;
    }

    /**
     * The direction comes from the first styleable attribute and defaults to 0. Direction 0 slides
     * the brush up; 1 slides it right and rotates -90 degrees; any other value slides it left and
     * rotates 90 degrees.
     */
    public GraffitiToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GraffitiToolLayout);
        direction = ta.getInt(0, 0);
        ta.recycle();
    }

    /**
     * Gives the distance from this view's centre to the shrink centre, scaled by the parent's
     * scaleX, which is used for both axes. The extra (1 - scale) * half-size term is added only
     * along the slide axis. For example, with direction 1, width 200, height 100, a centre of (40,
     * 50) and scale 0.5: x = 0.5*100 + (100-40)*0.5 = 80, and y = 0.
     */
    public PointF getScaleOffset() {
        PointF center = getShrinkCenter();
        ViewParent parent = getParent();
        float parentScaleX = 1.0f;
        if (parent instanceof View) {
            parentScaleX = ((View) parent).getScaleX();
        }
        int mToolView_w = getWidth() / 2;
        int mToolView_h = getHeight() / 2;
        if (direction == 0) {
            return new PointF((mToolView_w - center.x) * parentScaleX, ((mToolView_h - center.y) * parentScaleX) - ((1.0f - parentScaleX) * mToolView_h));
        } else if (direction == 1) {
            return new PointF(((1.0f - parentScaleX) * mToolView_w) + ((mToolView_w - center.x) * parentScaleX), (mToolView_h - center.y) * parentScaleX);
        } else {
            return new PointF(((mToolView_w - center.x) * parentScaleX) - ((1.0f - parentScaleX) * mToolView_w), (mToolView_h - center.y) * parentScaleX);
        }
    }

    /**
     * The brush's rotation is zeroed while its screen position is read, so the result is the
     * unrotated layout position, and then the rotation is put back. Screen distances are divided
     * by the parent's scaleX to turn them into this view's unscaled units. For example, a 60 px
     * screen gap at scale 0.5 gives 120, plus the brush's pivot.
     */
    public PointF getShrinkCenter() {
        float angle = selectedBrushView.getRotation();
        selectedBrushView.setRotation(0.0f);
        int[] selectViewPos = {0, 0};
        selectedBrushView.getLocationOnScreen(selectViewPos);
        int[] penMenuViewPos = {0, 0};
        getLocationOnScreen(penMenuViewPos);
        ViewParent parent = getParent();
        float parentScaleX = 1.0f;
        if (parent instanceof View) {
            parentScaleX = ((View) parent).getScaleX();
        }
        float xOffset = (selectViewPos[0] - penMenuViewPos[0]) / parentScaleX;
        float cx = xOffset + selectedBrushView.getPivotX();
        float yOffset = (selectViewPos[1] - penMenuViewPos[1]) / parentScaleX;
        float cy = yOffset + selectedBrushView.getPivotY();
        PointF mPoint = new PointF(cx, cy);
        selectedBrushView.setRotation(angle);
        return mPoint;
    }

    /**
     * Turns the shrink centre back into screen coordinates by scaling it by the parent's scaleX
     * and adding this view's screen position.
     */
    public PointF getOffset() {
        PointF point = getShrinkCenter();
        ViewParent parent = getParent();
        float parentScaleX = 1.0f;
        if (parent instanceof View) {
            parentScaleX = ((View) parent).getScaleX();
        }
        int[] penMenuViewPos = {0, 0};
        getLocationOnScreen(penMenuViewPos);
        float left = penMenuViewPos[0] + (point.x * parentScaleX);
        float top = penMenuViewPos[1] + (point.y * parentScaleX);
        return new PointF(left, top);
    }

    // Maps a brush type to the matching tool index of dispatchToolClick
    public final void dispatchToolIndex(ToolClickCallback tool, int buttonState, boolean layoutChanged) {
        // This is set before dispatching so animateBrushSwitch can see it. If the requested brush
        // is already selected, no switch happens and the flag stays set until the next one.
        needsInitialLayout = layoutChanged;
        if (buttonState == 0) {
            dispatchToolClick(tool, 7);
        } else if (buttonState == 1) {
            dispatchToolClick(tool, 3);
        } else if (buttonState == 2) {
            dispatchToolClick(tool, 2);
        } else if (buttonState == 3) {
            dispatchToolClick(tool, 4);
        } else if (buttonState == 4) {
            dispatchToolClick(tool, 5);
        } else if (buttonState == 5) {
            dispatchToolClick(tool, 6);
        }
    }

    /**
     * Indices outside toolViews, such as -1 from findToolAt, are ignored.
     */
    public final void releaseToolPress(int toolIndex) {
        View[] viewArr = this.toolViews;
        if (viewArr != null && toolIndex >= 0 && toolIndex < viewArr.length) {
            viewArr[toolIndex].setPressed(false);
        }
    }

    /**
     * This is ignored while the eraser is selected. For the lasso the icon stays the same, but the
     * colour-select view is still tinted.
     */
    public final void applyPenColor(int color) {
        int brushType = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        if (brushType != 0) {
            updateToolIcon(color, brushType);
            setColorSelectBackground(color);
        }
    }

    public void setColorSelectBackground(int color) {
        if (colorSelectView != null) {
            Drawable colorSelectDrawable = getContext().getDrawable(2131230827);
            if (colorSelectDrawable != null) {
                Drawable colorSelectDrawable1 = colorSelectDrawable.mutate();
                colorSelectDrawable1.setTint(color);
                colorSelectView.setBackground(colorSelectDrawable1);
            }
        }
        if (primaryColorSwatch == null || secondaryColorSwatch == null || tertiaryColorSwatch == null) {
            return;
        }

        // Swatches are matched by exact colour value. Any colour other than the three resource
        // colours clears all selections.
        if (color == getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_8)) {
            primaryColorSwatch.setSelected(true);
            secondaryColorSwatch.setSelected(false);
            tertiaryColorSwatch.setSelected(false);
        } else if (color == getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_1)) {
            primaryColorSwatch.setSelected(false);
            secondaryColorSwatch.setSelected(true);
            tertiaryColorSwatch.setSelected(false);
        } else if (color == getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_4)) {
            primaryColorSwatch.setSelected(false);
            secondaryColorSwatch.setSelected(false);
            tertiaryColorSwatch.setSelected(true);
        } else {
            primaryColorSwatch.setSelected(false);
            secondaryColorSwatch.setSelected(false);
            tertiaryColorSwatch.setSelected(false);
        }
    }

    public void setRedoEnable(boolean enable) {
        if (redoButton != null) {
            redoButton.setEnabled(enable);
        }
    }

    public void setUndoEnable(boolean enable) {
        if (undoButton != null) {
            undoButton.setEnabled(enable);
        }
    }
}
