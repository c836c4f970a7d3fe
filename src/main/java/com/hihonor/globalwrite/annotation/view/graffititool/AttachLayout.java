package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.utils.ClickDispatcher;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

public class AttachLayout extends FrameLayout implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    private ImageView ballPointButton;
    private ImageView penButton;
    private ImageView pencilButton;
    private ImageView markerButton;
    private ImageView highlighterButton;
    private ImageView eraserButton;
    private ImageView selectedToolView;
    private View undoView;
    private View redoView;
    private ImageView colorButton;
    private View firstOptionButton;
    private View secondOptionButton;
    private View secondOptionView;
    private int currentBrush;
    private boolean guideOpen = true;
    private OpenLayout openLayout;

    private ToolClickCallback toolClickListener;

    public AttachLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Collapses the tool menu with a 400 ms slide and saves the collapsed state. The open layout
     * is hidden at once, before the animation runs.
     */
    public static void collapseMenu(AttachLayout layout) {
        if (layout.openLayout != null) {
            layout.openLayout.setVisibility(View.GONE);
        }

        layout.guideOpen = true;
        // Distance is 96 dp scaled by this view's scaleY, plus a 5 dp margin. At density 2 and
        // scaleY 1 that is 192 + 10 = 202 px.
        float menuHeight = GlobalWriteUtils.dpToPx(layout.getContext(), 96.0F);
        float translationY = menuHeight * layout.getScaleY() + GlobalWriteUtils.dpToPx(layout.getContext(), 5.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, translationY);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator((float) 0.3, (float) 0.15, (float) 0.1, (float) 0.85));
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(new AttachTranslateListener(layout, translationY, 1));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.start();
        // These three keys are written with different values by expandMenu, so the two methods
        // must stay in step.
        PreferenceStore.getInstance().putIntPref(4, "annotation_menu_location");
        PreferenceStore.getInstance().putIntPref(0, "annotation_menu_direction");
        PreferenceStore.getInstance().putBooleanPref("annotation_menu_status", false);
    }

    // Shows the open layout and slides it into place as the animation progresses.
    public static void updateOpenLayoutTranslation(AttachLayout layout, int numerator, ValueAnimator valueAnimator) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        if (layout.openLayout != null && layout.openLayout.getVisibility() == View.GONE) {
            layout.openLayout.setVisibility(View.VISIBLE);
        }

        if (layout.openLayout != null) {
            // Worked example: with numerator 200, a fraction of 0.25 gives 150 and a fraction of 1
            // gives 0, so the layout always finishes at its resting position.
            layout.openLayout.setTranslationY((1.0f - animatedFraction) * (float) numerator);
        }
    }

    /**
     * Tapping the brush that is already active opens its popup. Tapping a different brush applies
     * it and moves the raised indicator to it. Either way, paintBrush ends up holding the tapped
     * brush.
     */
    private void onBrushButtonClicked(ToolClickCallback markerParam, int colorValue, ImageView imageView,
                                      int layoutId, String colorName) {
        // An unset paintBrush reads as 1, which is the pen.
        int brushType = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        // Brushes have a colour, so the colour option is enabled here. onToolButtonClicked
        // disables it for the eraser and the highlighter.
        this.setOptionButtonEnabled(true);
        if (brushType == colorValue) {
            ((CommonWritingViewImpl) markerParam).showToolPopup(layoutId, imageView);
        } else {
            this.setColorSelectBackground(((CommonWritingViewImpl) markerParam).applyBrushColor(colorValue, colorName));
            this.animateBrushIndicator(brushType, colorValue, imageView);
        }

        PreferenceStore.getInstance().putIntPref(colorValue, "paintBrush");
    }

    /**
     * The selection is stored, both in the preference and in currentBrush, even when one of the
     * icons is null and no animation runs. selectedToolView only changes when the animation
     * starts.
     */
    private void animateBrushIndicator(int fromPosition, int toPosition, ImageView toolIcon) {
        PreferenceStore.getInstance().putIntPref(toPosition, "paintBrush");
        this.currentBrush = toPosition;
        ImageView previousIcon = this.getButtonForTool(fromPosition);
        if (toolIcon != null && previousIcon != null) {
            int translateValue = GlobalWriteUtils.dpToPx(this.getContext(), 26.0F);
            // The animated range is 0 to 26, while the listener is given the pixel distance held
            // in translateValue.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 26.0F);
            valueAnimator.setInterpolator(new HwCubicBezierInterpolator((float) 0.3, (float) 0.15, (float) 0.1,
                    (float) 0.85));
            valueAnimator.setDuration((long) 200);
            valueAnimator.addUpdateListener(new DualTranslateListener(toolIcon, translateValue, previousIcon,
                    0));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimator);
            animatorSet.start();
            this.selectedToolView = toolIcon;
        }
    }

    /**
     * For the eraser (0) and the highlighter (5). Tapping the eraser again opens a popup whose
     * layout depends on stylus support. Tapping the highlighter again does nothing.
     */
    private void onToolButtonClicked(ToolClickCallback markerParam, int toolValue, ImageView targetTool) {
        this.setOptionButtonEnabled(false);
        int activeTool = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        if (activeTool == toolValue) {
            if (toolValue == 0) {
                ImageView eraserBrush = this.eraserButton;
                if (GlobalWriteUtils.isStylusSupported()) {
                    ((CommonWritingViewImpl) markerParam).showToolPopup(2131492919, eraserBrush);
                } else {
                    ImageView tempEraserButton = this.eraserButton;
                    ((CommonWritingViewImpl) markerParam).showToolPopup(2131492918, tempEraserButton);
                }
            }
        } else {
            this.animateBrushIndicator(activeTool, toolValue, targetTool);
            // Switching to the highlighter turns on lasso mode. Switching to the eraser passes the
            // tool that was active before, not 0.
            if (toolValue == 5) {
                ((CommonWritingViewImpl) markerParam).enableLassoMode();
            } else if (toolValue == 0) {
                ((CommonWritingViewImpl) markerParam).setPaintBrushType(activeTool);
            }

        }

        PreferenceStore.getInstance().putIntPref(toolValue, "paintBrush");
    }

    /**
     * Maps a tool number to its button: 0 eraser, 1 pen, 2 ball point, 3 pencil, 4 marker, 5
     * highlighter. Any other value falls back to the pen.
     */
    private ImageView getButtonForTool(int brushValue) {
        ImageView resultButton;
        switch (brushValue) {
            case 0:
                resultButton = this.eraserButton;
                break;
            case 1:
                resultButton = this.penButton;
                break;
            case 2:
                resultButton = this.ballPointButton;
                break;
            case 3:
                resultButton = this.pencilButton;
                break;
            case 4:
                resultButton = this.markerButton;
                break;
            case 5:
                resultButton = this.highlighterButton;
                break;
            default:
                resultButton = this.penButton;
        }

        return resultButton;
    }

    /**
     * Stores the value under the tool's preference and redraws its icon. For the eraser the value
     * is the eraser type, not a colour. Tool 5, and any number outside 0..4, changes nothing.
     */
    private void updateToolIcon(int colorValue, int brushValue) {
        View iconView;
        iconView = this.getButtonForTool(brushValue);
        Drawable rawIcon = null;
        Drawable tintedIcon;
        if (brushValue == 0) {
            PreferenceStore.getInstance().putIntPref(colorValue, "eraserType");
            // An eraser type of 2 selects one fixed background; every other value selects the
            // other one.
            if (colorValue == 2) {
                iconView.setBackground(this.getContext().getDrawable(2131230856));
            } else {
                iconView.setBackground(this.getContext().getDrawable(2131230857));
            }

        } else {
            switch (brushValue) {
                case 1:
                    PreferenceStore.getInstance().putIntPref(colorValue, "pen_color");
                    rawIcon = this.getContext().getDrawable(2131231801);
                    break;
                case 2:
                    PreferenceStore.getInstance().putIntPref(colorValue, "ball_color");
                    rawIcon = this.getContext().getDrawable(2131230807);
                    break;
                case 3:
                    PreferenceStore.getInstance().putIntPref(colorValue, "pencil_color");
                    rawIcon = this.getContext().getDrawable(2131231808);
                    break;
                case 4:
                    PreferenceStore.getInstance().putIntPref(colorValue, "marker_color");
                    rawIcon = this.getContext().getDrawable(2131230881);
            }
            if (rawIcon != null) {
                // The drawable is mutated before tinting so the tint does not spread to other
                // users of the same drawable resource.
                tintedIcon = rawIcon.mutate();
                tintedIcon.setTint(colorValue);
                if (iconView != null) {
                    iconView.setBackground(tintedIcon);
                }
            }
        }
    }

    private void setOptionButtonEnabled(boolean isEnabled) {
        if (this.firstOptionButton != null) {
            this.firstOptionButton.setEnabled(isEnabled);
            if (isEnabled == true) {
                this.firstOptionButton.setAlpha((float) 1);
            } else {
                // A disabled option button is dimmed to 38 % opacity. onClick also checks
                // isEnabled before opening its popup.
                this.firstOptionButton.setAlpha((float) 0.38);
            }
        }

    }

    /**
     * Rebuilds the toolbar from stored preferences. It must run after onFinishInflate, because it
     * dereferences the button fields without null checks.
     */
    public final void refreshToolSelection() {
        this.currentBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        // The previous icon is lowered first so that only one tool is ever shown raised.
        if (this.selectedToolView != null) {
            this.selectedToolView.setTranslationX((float) 0);
            this.selectedToolView.setTranslationY((float) 0);
        }

        this.selectedToolView = this.getButtonForTool(this.currentBrush);
        ImageView iconButton = this.selectedToolView;
        int offsetPx = GlobalWriteUtils.dpToPx(this.getContext(), 26.0F);
        // The selected tool is raised 26 dp, which matches the distance animateBrushIndicator
        // uses.
        iconButton.setTranslationY((float) (-offsetPx));
        int colorPref = this.currentBrush;
        this.setOptionButtonEnabled(colorPref != 5 && colorPref != 0);
        String preferenceKey;
        // Only brushes 1 to 4 have a colour swatch; for the eraser and the highlighter the swatch
        // is left unchanged.
        switch (this.currentBrush) {
            case 1:
                preferenceKey = "pen_color";
                this.setColorSelectBackground(PreferenceStore.getInstance().getIntPref(6,
                        preferenceKey));
                break;
            case 2:
                preferenceKey = "ball_color";
                this.setColorSelectBackground(PreferenceStore.getInstance().getIntPref(6,
                        preferenceKey));
                break;
            case 3:
                preferenceKey = "pencil_color";
                this.setColorSelectBackground(PreferenceStore.getInstance().getIntPref(6,
                        preferenceKey));
                break;
            case 4:
                preferenceKey = "marker_color";
                this.setColorSelectBackground(PreferenceStore.getInstance().getIntPref(6,
                        preferenceKey));
        }

        // Every icon is repainted, not only the selected one. updateToolIcon also writes each
        // value back to its preference.
        this.updateToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "ball_color"), 2);
        this.updateToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "pen_color"), 1);
        this.updateToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "pencil_color"), 3);
        this.updateToolIcon(PreferenceStore.getInstance().getIntPref(-16711936, "marker_color"), 4);
        this.updateToolIcon(PreferenceStore.getInstance().getIntPref(2, "eraserType"), 0);
    }

    public final boolean isGuideOpen() {
        return this.guideOpen;
    }

    /**
     * Expands the menu and shows the current tool in the open layout. The first animator runs 400
     * ms. The second waits 150 ms and runs 250 ms, so both finish together at 400 ms.
     */
    public final void expandMenu() {
        this.guideOpen = false;
        if (this.openLayout != null) {
            this.openLayout.setOpenView(this.currentBrush);
        }

        float menuHeight = GlobalWriteUtils.dpToPx(this.getContext(), 96.0F);
        // Same distance as collapseMenu: 96 dp times scaleY plus 5 dp.
        float translationY = menuHeight * this.getScaleY() + GlobalWriteUtils.dpToPx(this.getContext(), 5.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, translationY);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator((float) 0.3, (float) 0.15, (float) 0.1, (float) 0.85));
        valueAnimator.setDuration(400L);
        valueAnimator.addUpdateListener(new AttachTranslateListener(this, translationY, 0));
        int slideDistance = GlobalWriteUtils.dpToPx(this.getContext(), 48.0F);
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0F, (float) slideDistance);
        valueAnimator2.setInterpolator(new HwCubicBezierInterpolator((float) 0.3, (float) 0.15, (float) 0.1, (float) 0.85));
        long duration = 250L;
        valueAnimator2.setDuration(duration);
        valueAnimator2.setStartDelay(150L);
        valueAnimator2.addUpdateListener(new AttachAnimationListener(this, slideDistance, 3));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, valueAnimator2);
        animatorSet.start();
        PreferenceStore.getInstance().putIntPref(7, "annotation_menu_location");
        PreferenceStore.getInstance().putIntPref(0, "annotation_menu_direction");
        PreferenceStore.getInstance().putBooleanPref("annotation_menu_status", true);
    }

    /**
     * Goes through callOnClick, so it follows the same path as a real tap. That path does nothing
     * while no tool click listener is set. A value outside 0..5 clicks nothing, but it is still
     * passed to the open layout, which then shows the pen.
     */
    public final void selectTool(int val) {
        switch (val) {
            case 0:
                this.eraserButton.callOnClick();
                break;
            case 1:
                this.penButton.callOnClick();
                break;
            case 2:
                this.ballPointButton.callOnClick();
                break;
            case 3:
                this.pencilButton.callOnClick();
                break;
            case 4:
                this.markerButton.callOnClick();
                break;
            case 5:
                this.highlighterButton.callOnClick();
                break;
            default:
        }

        if (this.openLayout != null) {
            this.openLayout.setOpenView(val);
        }

    }

    /**
     * index is a tool number as used by getButtonForTool. The colour swatch is updated for every
     * index, including the eraser.
     */
    public final void setToolColor(int color, int index) {
        this.updateToolIcon(color, index);
        this.setColorSelectBackground(color);
    }

    @Override
    public final void onClick(View view) {
        // Every action needs the listener. It is cast to CommonWritingViewImpl, so any other
        // ToolClickCallback implementation will throw here.
        if (this.toolClickListener == null) {
            return;
        }

        View secondPopupOption;
        ToolClickCallback annotationMarker;
        switch (view.getId()) {
            case R.id.annotate_more_menu_attach:
                this.expandMenu();
                break;
            case R.id.annotate_eraser_attach:
                this.onToolButtonClicked(this.toolClickListener, 0, this.eraserButton);
                break;
            case R.id.annotate_hightlighter:
                this.onToolButtonClicked(this.toolClickListener, 5, this.highlighterButton);
                break;
            case R.id.annotate_pencil:
                this.onBrushButtonClicked(this.toolClickListener, 3, this.pencilButton,
                        2131493003, "pencilStroke");
                break;
            case R.id.annotate_pen:
                this.onBrushButtonClicked(this.toolClickListener, 1, this.penButton,
                        2131493002, "penStroke");
                break;
            case R.id.annotate_marker:
                this.onBrushButtonClicked(this.toolClickListener, 4, this.markerButton,
                        2131492994, "markerStroke");
                break;
            case R.id.annotate_ball_point:
                this.onBrushButtonClicked(this.toolClickListener, 2, this.ballPointButton,
                        2131492901, "ballPointStroke");
                break;
            case R.id.annotate_redo:
                annotationMarker = this.toolClickListener;
                if (annotationMarker != null) {
                    ((CommonWritingViewImpl) annotationMarker).redoStroke();
                }
                break;
            case R.id.annotate_undo:
                annotationMarker = this.toolClickListener;
                if (annotationMarker != null) {
                    ((CommonWritingViewImpl) annotationMarker).undoStroke();
                }
                break;
            case R.id.annotate_color_selection_side_view:
                if (this.firstOptionButton != null && this.firstOptionButton.isEnabled()) {
                    ((CommonWritingViewImpl) this.toolClickListener).showToolPopup(2131492947,
                            this.firstOptionButton);
                }
                break;
            case R.id.secon_drag_view_side_view:
                if (this.secondOptionView != null && this.secondOptionView.isEnabled()) {
                    secondPopupOption = this.secondOptionButton;
                    annotationMarker = this.toolClickListener;
                    ((CommonWritingViewImpl) annotationMarker).showToolPopup(2131492948,
                            secondPopupOption);
                }
            default:
        }

    }

    /**
     * Buttons are bound before refreshToolSelection, which reads them.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.findViewById(R.id.annotate_more_menu_attach).setOnClickListener(this);
        this.ballPointButton = this.findViewById(R.id.annotate_ball_point);
        this.ballPointButton.setOnClickListener(this);
        this.penButton = this.findViewById(R.id.annotate_pen);
        this.penButton.setOnClickListener(this);
        this.pencilButton = this.findViewById(R.id.annotate_pencil);
        this.pencilButton.setOnClickListener(this);
        this.markerButton = this.findViewById(R.id.annotate_marker);
        this.markerButton.setOnClickListener(this);
        this.highlighterButton = this.findViewById(R.id.annotate_hightlighter);
        this.highlighterButton.setOnClickListener(this);
        this.eraserButton = this.findViewById(R.id.annotate_eraser_attach);
        this.eraserButton.setOnClickListener(this);
        this.undoView = this.findViewById(R.id.annotate_undo);
        // Undo and redo start disabled until setUndoEnable or setRedoEnable is called.
        this.undoView.setEnabled(false);
        this.undoView.setOnClickListener(this);
        this.redoView = this.findViewById(R.id.annotate_redo);
        this.redoView.setEnabled(false);
        this.redoView.setOnClickListener(this);
        this.firstOptionButton = this.findViewById(R.id.annotate_color_selection_side_view);
        this.firstOptionButton.setOnClickListener(this);
        // The colour button only shows the swatch and has no click listener; taps go to the side
        // view.
        this.colorButton = this.findViewById(R.id.annotate_color_selection_attach);
        this.secondOptionButton = this.findViewById(R.id.secon_drag_view_side_view);
        this.secondOptionButton.setOnClickListener(this);
        this.secondOptionView = this.findViewById(R.id.second_drag_view);
        this.refreshToolSelection();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tints a fresh mutable copy of the swatch drawable. If the drawable is missing, it logs an
     * error and leaves the button as it was.
     */
    public void setColorSelectBackground(int color) {
        if (this.colorButton != null) {
            Drawable drawables = this.getContext().getDrawable(2131230827);
            if (drawables == null) {
                GlobalWriteLog.error("drawableColor is null");
            } else {
                Drawable drawable2 = drawables.mutate();
                drawable2.setTint(color);
                this.colorButton.setBackground(drawable2);
            }
        }
    }


    public void setGuideOpen(boolean guideOpen) {
        this.guideOpen = guideOpen;
    }

    /**
     * openView must not be null; it is dereferenced right away.
     */
    public void setOpenView(OpenLayout openView) {
        this.openLayout = openView;
        this.openLayout.setOnClickListener(new ClickDispatcher(2, this));
    }

    public void setRedoEnable(boolean isEnabled) {
        if (this.redoView != null) {
            this.redoView.setEnabled(isEnabled);
        }
    }

    public void setToolClickListener(ToolClickCallback toolClickListener) {
        this.toolClickListener = toolClickListener;
    }

    public void setUndoEnable(boolean isEnabled) {
        if (this.undoView != null) {
            this.undoView.setEnabled(isEnabled);
        }

    }
}
