package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import app.accessibility.GlobalWriteLog;

/**
 * Base view for palette surfaces. Touch actions are routed to onDown, onMove, onUp and onCancel,
 * and subclasses set handled to claim the gesture.
 */
public class BasePalette extends View {
    /**
     * palette's border around
     */
    protected float border;
    protected  boolean handled = false;
    protected PaletteColorListener colorListener;
    protected int paletteHeight;
    protected int paletteWidth;
    protected Paint fontPaint;

    public BasePalette(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.border = PaletteUtils.dpToPx(context, 24.0f);
        this.paletteWidth = (int) PaletteUtils.dpToPx(context, 312.0f);
        this.paletteHeight = (int) PaletteUtils.dpToPx(getContext(), 250.0f);
        this.fontPaint = new Paint(1);
        this.fontPaint.setStyle(Paint.Style.FILL);
        // Primary text color of the Magic theme, -1 when it cannot be resolved
        int textColor = -1;
        if (context == null) {
            GlobalWriteLog.errorTagged("AppUtils", "getSystemColorIdFromIdentifier() context is null.");
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                GlobalWriteLog.errorTagged("AppUtils", "getSystemColorIdFromIdentifier() resourses is null.");
            } else {
                // getIdentifier returns 0 when the theme is absent. If the attribute has no value,
                // getColor below yields 0, not -1.
                int magicThemeRes = resources.getIdentifier("androidhnext:style/Theme.Magic", null, null);
                Context magicContextTheme = new ContextThemeWrapper(context, magicThemeRes);
                TypedArray typedArray = magicContextTheme.getTheme()
                        .obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
                textColor = typedArray.getColor(0, 0);
                typedArray.recycle();
            }
        }
        this.fontPaint.setColor(textColor);
        this.fontPaint.setFakeBoldText(true);
        this.fontPaint.setTextSize(PaletteUtils.dpToPx(getContext(), 16.0f));
    }

    /**
     * Returns the baseline y that vertically centers text in fontRect (top is negative, bottom
     * positive). Example: top -20, bottom 5, centerY 100 gives 12.5 + 100 - 5 = 107.5.
     */
    public static float computeBaseline(final RectF fontRect, final Paint fontPaint) {
        Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
        return ((fontMetrics.bottom - fontMetrics.top) / 2.0f) + fontRect.centerY()
                - fontMetrics.bottom;
    }

    public void refresh() {
    }

    public void onColorCommitted() {
    }

    public int getColor() {
        return 0;
    }

    public void onCancel(final MotionEvent motionEvent) {
    }

    public void onDown(final MotionEvent motionEvent) {
    }

    public void onMove(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Action codes: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
        switch (motionEvent.getAction()) {
            case 0:
                onDown(motionEvent);
                break;
            case 1:
                onUp(motionEvent);
                break;
            case 2:
                onMove(motionEvent);
                break;
            case 3:
                onCancel(motionEvent);
                break;
            default:
                break;
        }
        // Runs after the subclass handler. A handled event updates the color view and redraws, and
        // only UP commits the color. colorListener must be a ColorChangeHandler.
        if (this.handled) {
            if (this.colorListener != null) {
                ((PaletteContainer.ColorChangeHandler) this.colorListener).container.alphaSlider
                        .setColor(getColor());
            }
            invalidate();
            if (motionEvent.getAction() == 1) {
                onColorCommitted();
            }
        }
        return this.handled;
    }

    public void onUp(final MotionEvent motionEvent) {
    }

    @Override
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    /**
     * set palette ColorListener
     */
    public void setOnColorChangedListener(final PaletteColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public interface PaletteColorListener {
    }
}
