package com.hihonor.globalwrite.annotation.view.graffititool;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.accessibility.GlobalWriteLog;
import app.accessibility.PreferenceStore;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.annotation.utils.ClickDispatcher;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Phone toolbar with pen and eraser, size, color, more, undo and redo buttons, plus an optional
 * OpenLayout panel. The "paintBrush" preference holds 0 for the eraser; any other value selects
 * the pen button.
 */
public class PhoneAttachLayout extends FrameLayout implements View.OnClickListener {
    private boolean guideOpen = true;
    private View menuButton;
    private ImageView penButton;
    private ImageView eraserButton;
    private View sizeButton;
    private View undoButton;
    private View redoButton;
    private ImageView colorButton;
    private OpenLayout openLayout;
    private ToolClickCallback toolClickListener;
    private ImageView selectedButton;
    private View moreButton;
    private int brushType;

    public PhoneAttachLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the panel at once, then runs a 96dp, 400ms animation in mode 2. Throws if layout is
     * null.
     */
    public static void collapseMenu(PhoneAttachLayout layout) {
        if (layout.openLayout != null) {
            layout.openLayout.setVisibility(View.GONE);
        }
        layout.guideOpen = true;
        int distance = com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils
                .dpToPx(layout.getContext(), 96.0F);
        ValueAnimator first = ValueAnimator.ofFloat(0f, distance);
        first.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        first.setDuration(400);
        first.addUpdateListener(new com.hihonor.globalwrite.annotation.view.graffititool.AttachAnimationListener(
                layout, distance, 2));
        AnimatorSet set = new AnimatorSet();
        set.play(first);
        set.start();
        // The menu preferences are written when the animation starts, not when it ends.
        PreferenceStore.getInstance().putIntPref(4, "annotation_menu_location");
        PreferenceStore.getInstance().putIntPref(0, "annotation_menu_direction");
        PreferenceStore.getInstance().putBooleanPref("annotation_menu_status", false);
    }

    /**
     * Shows the panel on its first frame, then slides it from offset down to 0. Example: offset
     * 96, fraction 0.25 gives a translation of 72.
     */
    public static void updateOpenLayoutTranslation(PhoneAttachLayout layout, int offset,
                                                   ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        if (layout.openLayout != null && layout.openLayout.getVisibility() == View.GONE) {
            layout.openLayout.setVisibility(View.VISIBLE);
        }
        if (layout.openLayout != null) {
            layout.openLayout.setTranslationY(offset * (1f - fraction));
        }
    }

    /**
     * The preference and brushType are updated before the null check, so they change even when no
     * slide runs. fromType 0 slides back from the eraser; any other value slides back from the
     * pen.
     */
    private void selectBrush(int fromType, int toType, ImageView target) {
        PreferenceStore.getInstance().putIntPref(toType, "paintBrush");
        brushType = toType;
        ImageView source = fromType != 0 ? penButton : eraserButton;
        if (target == null || source == null) {
            return;
        }
        int dx = com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils
                .dpToPx(getContext(), 26.0F);
        // Only the fraction is read by the listener, so the 0 to 26 range sets nothing but timing.
        // The real distance is dx in pixels.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 26f);
        anim.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        anim.setDuration(200);
        anim.addUpdateListener(new DualTranslateListener(target, dx, source, 1));
        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.start();
        // The target is recorded only when the slide actually ran.
        selectedButton = target;
    }

    /**
     * brushType 0 styles the eraser and stores the value as "eraserType". brushType 1 stores and
     * tints the pen color. Any other non-zero type returns without changing anything.
     */
    private void updateToolBackground(int color, int brushType) {
        ImageView target = brushType != 0 ? penButton : eraserButton;
        if (brushType != 0) {
            Drawable drawable = null;
            if (brushType == 1) {
                PreferenceStore.getInstance().putIntPref(color, "pen_color");
                drawable = getContext().getDrawable(2131231801);
            }
            if (drawable != null) {
                // Mutating first keeps the tint off other users of the same drawable.
                Drawable colored = drawable.mutate();
                colored.setTint(color);
                if (target != null) {
                    target.setBackground(colored);
                }
            }
            return;
        }
        // For the eraser, the value is the eraser type rather than a color.
        PreferenceStore.getInstance().putIntPref(color, "eraserType");
        if (color == 2) {
            target.setBackground(getContext().getDrawable(2131230856));
        } else {
            target.setBackground(getContext().getDrawable(2131230857));
        }
    }

    public final boolean isGuideOpen() {
        return guideOpen;
    }

    /**
     * Opens the panel on the current brush, then runs two animations together. The second starts
     * 150ms late and lasts 250ms, so both end at 400ms.
     */
    public final void expandMenu() {
        guideOpen = false;
        if (openLayout != null) {
            openLayout.setOpenView(brushType);
        }
        int distance = com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils
                .dpToPx(getContext(), 96.0F);
        ValueAnimator first = ValueAnimator.ofFloat(0f, distance);
        first.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        first.setDuration(400);
        first.addUpdateListener(new com.hihonor.globalwrite.annotation.view.graffititool.AttachAnimationListener(
                this, distance, 0));
        int secondDistance = com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils
                .dpToPx(getContext(), 48.0F);
        ValueAnimator second = ValueAnimator.ofFloat(0f, secondDistance);
        second.setInterpolator(new HwCubicBezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f));
        second.setDuration(250);
        second.setStartDelay(150);
        second.addUpdateListener(new com.hihonor.globalwrite.annotation.view.graffititool.AttachAnimationListener(
                this, secondDistance, 1));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(first, second);
        set.start();
        PreferenceStore.getInstance().putIntPref(7, "annotation_menu_location");
        PreferenceStore.getInstance().putIntPref(0, "annotation_menu_direction");
        PreferenceStore.getInstance().putBooleanPref("annotation_menu_status", true);
    }

    /**
     * 0 clicks the eraser and 1 clicks the pen. Clicking the tool that is already active opens its
     * popup instead of sliding. Other ids only update the panel.
     */
    public final void selectTool(int id) {
        if (id == 0) {
            eraserButton.callOnClick();
        } else if (id == 1) {
            penButton.callOnClick();
        }
        if (openLayout != null) {
            openLayout.setOpenView(id);
        }
    }

    public final void applyToolStyle(int colorId, int toolId) {
        updateToolBackground(colorId, toolId);
        setColorSelectBackground(colorId);
    }

    /**
     * These view ids match the ones looked up in onFinishInflate.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Eraser button. The size button is disabled and dimmed while the eraser is active.
        if (id == 2131296463) {
            ToolClickCallback listener = toolClickListener;
            ImageView source = eraserButton;
            // When nothing is stored, the default 1 makes the pen count as the current brush.
            int stored = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
            if (sizeButton != null) {
                sizeButton.setEnabled(false);
                sizeButton.setAlpha(0.38f);
            }
            if (stored == 0) {
                if (listener != null) {
                    ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                            listener).showToolPopup(2131492918, eraserButton);
                }
            } else {
                // The listener is given the brush being left (the stored value), not 0.
                if (listener != null) {
                    ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                            listener).setPaintBrushType(stored);
                }
                selectBrush(stored, 0, source);
            }
            // Written on both branches, so a popup-only tap still leaves the brush at 0.
            PreferenceStore.getInstance().putIntPref(0, "paintBrush");
            return;
        }
        if (id == 2131296497) {
            expandMenu();
            return;
        }
        if (id == 2131296646) {
            // The size popup opens only while the size button is enabled, which is only after a
            // pen tap.
            if (toolClickListener != null && sizeButton != null && sizeButton.isEnabled()) {
                ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                        toolClickListener).showToolPopup(2131492947, sizeButton);
            }
            return;
        }
        if (id == 2131296649) {
            if (toolClickListener != null) {
                ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                        toolClickListener).showToolPopup(2131492948, moreButton);
            }
            return;
        }
        // Pen button. This re-enables the size button, then applies and shows the stored pen color
        // before sliding.
        if (id == 2131296697) {
            ToolClickCallback listener = toolClickListener;
            ImageView source = penButton;
            int stored = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
            if (sizeButton != null) {
                sizeButton.setEnabled(true);
                sizeButton.setAlpha(1f);
            }
            if (stored == 1) {
                if (listener != null) {
                    ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                            listener).showToolPopup(2131493002, penButton);
                }
            } else {
                if (listener != null) {
                    int colorId = ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                            listener).applyBrushColor(1, "penStroke");
                    setColorSelectBackground(colorId);
                }
                selectBrush(stored, 1, source);
            }
            PreferenceStore.getInstance().putIntPref(1, "paintBrush");
            return;
        }
        if (id == 2131296714) {
            if (toolClickListener != null) {
                ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                        toolClickListener).redoStroke();
            }
            return;
        }
        if (id == 2131296889 && toolClickListener != null) {
            ((com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl)
                    toolClickListener).undoStroke();
        }
    }

    /**
     * The layout must contain every looked-up id, because each result is dereferenced. Undo and
     * redo start disabled until setUndoEnable and setRedoEnable turn them on.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        menuButton = findViewById(2131296497);
        ImageView pen = (ImageView) findViewById(2131296697);
        penButton = pen;
        eraserButton = (ImageView) findViewById(2131296463);
        sizeButton = findViewById(2131296646);
        undoButton = findViewById(2131296889);
        undoButton.setEnabled(false);
        redoButton = findViewById(2131296714);
        redoButton.setEnabled(false);
        colorButton = (ImageView) findViewById(2131296410);
        moreButton = findViewById(2131296649);
        brushType = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        // Clears the offset left on a previously raised button before another one is raised.
        if (selectedButton != null) {
            selectedButton.setTranslationX(0f);
            selectedButton.setTranslationY(0f);
        }
        ImageView active = brushType != 0 ? penButton : eraserButton;
        selectedButton = active;
        // Raised by the same 26dp as selectBrush uses, so the restored state matches the end of a
        // slide.
        active.setTranslationY(
                -com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils.dpToPx(getContext(), 26.0F));
        int colorId = PreferenceStore.getInstance().getIntPref(-16777216, "pen_color");
        // Both tools are styled from the stored values, whichever one is active. The pen defaults
        // to black and the eraser to 2.
        updateToolBackground(colorId, 1);
        setColorSelectBackground(colorId);
        int eraserColor = PreferenceStore.getInstance().getIntPref(2, "eraserType");
        updateToolBackground(eraserColor, 0);
        // Listeners are attached last, so no click is handled before the buttons are styled.
        menuButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
    }

    /**
     * Does nothing before inflation. Logs and returns if the drawable is missing.
     */
    public void setColorSelectBackground(int colorId) {
        if (colorButton != null) {
            Drawable drawable = getContext().getDrawable(2131230827);
            if (drawable == null) {
                GlobalWriteLog.error("drawableColor is null");
                return;
            }
            Drawable colored = drawable.mutate();
            colored.setTint(colorId);
            colorButton.setBackground(colored);
        }
    }

    public void setGuideOpen(boolean open) {
        guideOpen = open;
    }

    /**
     * layout must not be null. Its clicks are routed through ClickDispatcher with this layout.
     */
    public void setOpenView(OpenLayout layout) {
        openLayout = layout;
        layout.setOnClickListener(new ClickDispatcher(3, this));
    }

    /**
     * Ignored until onFinishInflate has found the button.
     */
    public void setRedoEnable(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    public void setToolClickListener(ToolClickCallback listener) {
        toolClickListener = listener;
    }

    /**
     * Ignored until onFinishInflate has found the button.
     */
    public void setUndoEnable(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }
}
