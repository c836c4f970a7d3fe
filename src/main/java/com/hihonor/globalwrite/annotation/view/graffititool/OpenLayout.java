package com.hihonor.globalwrite.annotation.view.graffititool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;

import com.hihonor.globalwrite.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.accessibility.AppUtils;
import app.accessibility.PreferenceStore;

public class OpenLayout extends FrameLayout {
    private HwImageView ballPointView;
    private HwImageView penView;
    private HwImageView pencilView;
    private HwImageView markerView;
    private HwImageView highlighterView;
    private HwImageView eraserView;

    public OpenLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Writes colorValue under preferenceKey and then paints toolView with it. A key that is not
     * listed changes nothing.
     */
    private void applyToolIcon(int colorValue, HwImageView toolView, String preferenceKey) {
        Drawable toolIcon = null;
        switch (preferenceKey) {
            case "ball_color":
                PreferenceStore.getInstance().putIntPref(colorValue, "ball_color");
                toolIcon = this.getContext().getDrawable(2131230807);
                break;
            case "pen_color":
                PreferenceStore.getInstance().putIntPref(colorValue, "pen_color");
                toolIcon = this.getContext().getDrawable(2131231801);
                break;
            case "pencil_color":
                PreferenceStore.getInstance().putIntPref(colorValue, "pencil_color");
                toolIcon = this.getContext().getDrawable(2131231808);
                break;
            case "marker_color":
                PreferenceStore.getInstance().putIntPref(colorValue, "marker_color");
                toolIcon = this.getContext().getDrawable(2131230881);
                break;
            // The eraser uses fixed backgrounds chosen by type instead of a tint, so it returns
            // before the tint step.
            case "eraserType":
                PreferenceStore.getInstance().putIntPref(colorValue, "eraserType");
                if (colorValue == 2) {
                    toolView.setBackground(this.getContext().getDrawable(2131230856));
                } else {
                    toolView.setBackground(this.getContext().getDrawable(2131230857));
                }
                return;
            default:
                toolIcon = null;
                break;
        }

        if (toolIcon != null) {
            // The drawable is mutated before tinting so the tint does not affect other users of
            // the same drawable resource.
            Drawable tintedIcon = toolIcon.mutate();
            tintedIcon.setTint(colorValue);
            toolView.setBackground(tintedIcon);
        }

    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.ballPointView = (HwImageView)this.findViewById(R.id.annotate_ball_point);
        this.penView = (HwImageView)this.findViewById(R.id.annotate_pen);
        this.pencilView = (HwImageView)this.findViewById(R.id.annotate_pencil);
        this.markerView = (HwImageView)this.findViewById(R.id.annotate_marker);
        this.highlighterView = (HwImageView)this.findViewById(R.id.annotate_hightlighter);
        this.eraserView = (HwImageView)this.findViewById(R.id.annotate_eraser_attach);
        // Runs after every view is found, because setOpenView dereferences all six fields.
        this.setOpenView(PreferenceStore.getInstance().getIntPref(1, "paintBrush"));
    }

    // Centres each tool icon horizontally; in RTL the offset is taken from the icon's own pivot instead.
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Worked example: a measured width of 300 gives centerX 150, so an icon with pivot 40 is
        // shifted 110 px.
        int centerX = this.getMeasuredWidth() / 2;
        boolean isRtl = AppUtils.isRtlLanguage();
        int iconSize = GlobalWriteUtils.dpToPx(28);
        this.ballPointView.setTranslationX(isRtl ? this.ballPointView.getPivotX() - (float)iconSize : (float)centerX - this.ballPointView.getPivotX());
        this.penView.setTranslationX(isRtl ? this.penView.getPivotX() - (float)iconSize : (float)centerX - this.penView.getPivotX());
        this.pencilView.setTranslationX(isRtl ? this.pencilView.getPivotX() - (float)iconSize : (float)centerX - this.pencilView.getPivotX());
        this.markerView.setTranslationX(isRtl ? this.markerView.getPivotX() - (float)iconSize : (float)centerX - this.markerView.getPivotX());
        this.highlighterView.setTranslationX(isRtl ? this.highlighterView.getPivotX() - (float)iconSize : (float)centerX - this.highlighterView.getPivotX());
        this.eraserView.setTranslationX(isRtl ? this.eraserView.getPivotX() - (float)iconSize : (float)centerX - this.eraserView.getPivotX());
    }

    /**
     * Hides every icon and then shows only the one for brushNumber. INVISIBLE keeps each icon's
     * layout space. Unknown numbers show the pen.
     */
    public void setOpenView(int brushNumber) {
        this.ballPointView.setVisibility(4);
        this.penView.setVisibility(4);
        this.pencilView.setVisibility(4);
        this.markerView.setVisibility(4);
        this.highlighterView.setVisibility(4);
        this.eraserView.setVisibility(4);
        switch (brushNumber) {
            case 0:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(2, "eraserType"), this.eraserView, "eraserType");
                this.eraserView.setVisibility(0);
                break;
            case 1:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "pen_color"), this.penView, "pen_color");
                this.penView.setVisibility(0);
                break;
            case 2:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "ball_color"), this.ballPointView, "ball_color");
                this.ballPointView.setVisibility(0);
                break;
            case 3:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "pencil_color"), this.pencilView, "pencil_color");
                this.pencilView.setVisibility(0);
                break;
            case 4:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(-16711936, "marker_color"), this.markerView, "marker_color");
                this.markerView.setVisibility(0);
                break;
            case 5:
                // The highlighter icon is shown as it is, with no tint and no preference write.
                this.highlighterView.setVisibility(0);
                break;
            default:
                this.applyToolIcon(PreferenceStore.getInstance().getIntPref(-16777216, "pen_color"), this.penView, "pen_color");
                this.penView.setVisibility(0);
        }

    }
}
