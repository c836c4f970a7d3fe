package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Round preview that shows the last color in the bottom half and the sampled color in the top
 * half, then clears a circle of radius 32dp in the middle and draws the tinted icon on top.
 */
public class ShaderView extends HwImageView {
    private RectF bounds = new RectF();
    private int color = 0xFF000000;
    private float offsetX = 0;
    private float offsetY = 0;
    private boolean clampedX = false;
    private boolean clampedY = false;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint;
    private float radius;
    private int measuredSize;
    private Drawable icon;

    public ShaderView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAlpha(0);
        // With alpha 0 and DST_IN, the circle drawn in onDraw scales the pixels under it by zero
        // alpha, which clears that area.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        icon = aContext.getDrawable(com.hihonor.globalwrite.ui.R.drawable.color_x_selected);
        radius = PaletteUtils.dpToPx(aContext, 32);
    }

    private void tintIconForColor(int color) {
        // Rec. 601 luma weights give a gray level from 0 to 255. Light colors above 192 get a gray
        // icon so it stays visible, for example yellow gives 0.299*255 + 0.587*255 = 225.9.
        float gray = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        if (gray > 192) {
            icon.setTint(0xFF999999);
        } else {
            icon.setTint(0xFFFFFFFF);
        }
        setImageDrawable(icon);
    }

    public final void setColor(int aColor) {
        // A color set directly is drawn centered, with no finger offset.
        clampedX = false;
        clampedY = false;
        color = aColor;
        tintIconForColor(aColor);
        invalidate();
    }

    public final void updateColorAt(int clientX, int clientY) {
        int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        // Offset of the touch from the view center, limited to plus or minus half the width on
        // both axes because bounds is square.
        offsetX = clientX - loc[0] - bounds.centerX();
        offsetY = clientY - loc[1] - bounds.centerY();
        float axisClamp = bounds.centerX();
        if (Math.abs(offsetX) > axisClamp) {
            offsetX = offsetX < 0 ? -axisClamp : axisClamp;
        }
        if (Math.abs(offsetY) > axisClamp) {
            offsetY = offsetY < 0 ? -axisClamp : axisClamp;
        }
        Rect visibleFrame = PaletteState.visibleFrame;
        // Position inside the visible frame, clamped to 0..width-1 and 0..height-1 before
        // sampling.
        int x = clientX - visibleFrame.left;
        int y = clientY - visibleFrame.top;
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        x = x >= visibleFrame.width() ? visibleFrame.width() - 1 : x;
        y = y >= visibleFrame.height() ? visibleFrame.height() - 1 : y;
        color = PaletteState.sampleColorAt(getContext(), x, y);
        // Near the screen edges the magnifier follows the finger instead of staying centered
        clampedX = (x < bounds.centerX()) || (x > visibleFrame.width() - bounds.centerX());
        clampedY = (y > visibleFrame.height() - bounds.centerY()) || (y < bounds.centerY());
        tintIconForColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds are taken once from the first nonzero measured width, so later size changes do
        // not move them.
        if (measuredSize > 0) {
            return;
        }
        measuredSize = getMeasuredWidth();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = 0 + measuredSize;
        bounds.bottom = 0 + measuredSize;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Shift only along the axes flagged as clamped, so the preview follows the finger only
        // near edges.
        if (clampedX && clampedY) {
            canvas.translate(offsetX, offsetY);
        } else if (clampedX && !clampedY) {
            canvas.translate(offsetX, 0);
        } else if (!clampedX && clampedY) {
            canvas.translate(0, offsetY);
        } else {
            canvas.translate(0, 0);
        }
        fillPaint.setColor(PaletteState.getLastColor());
        canvas.drawArc(bounds, 0, 180, true, fillPaint);
        fillPaint.setColor(color);
        canvas.drawArc(bounds, 180, 180, true, fillPaint);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, maskPaint);
        super.onDraw(canvas);
    }
}
