package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Hue ring around a saturation/brightness square. A touch on the ring sets the hue. A touch inside
 * the ring's inner edge moves the square's thumb.
 */
public class RainbowPalette extends BasePalette {
    private boolean draggingHue;
    private boolean draggingSaturation;
    private PointF hueThumb;
    private float hueRadius;
    private Paint huePaint;
    private Paint shadowPaint;
    private Paint whitePaint;
    private Paint colorPaint;
    private RectF rectBounds;
    private Paint saturationPaint;
    private Paint brightnessPaint;
    private Paint maskPaint;
    private PointF rectThumb;
    private Paint hueThumbPaint;
    private Paint rectThumbPaint;
    private float ringThickness;
    private float rectThumbRadius;
    private float strokeWidth;
    private float centerX;
    private float centerY;
    private float cornerRadius;
    private int currentColor;

    public RainbowPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thirteen stops 30 degrees apart, with red at both ends, so the sweep gradient closes
        // without a seam at 0/360 degrees.
        int[] colors = {0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF80FF00, 0xFF00FF00, 0xFF00FF80,
            0xFF00FFFF, 0xFF0080FF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFFFF0080, 0xFFFF0000};
        strokeWidth = -1.0f;
        hueRadius = -1.0f;
        hueThumb = new PointF();
        rectThumb = new PointF();
        // width and height are read once here; all geometry is fixed at construction.
        final int center = paletteWidth / 2;
        centerX = center;
        centerY = paletteHeight / 2;

        ringThickness = PaletteUtils.dpToPx(context, 28.0f);
        // The ring's centerline sits half its thickness plus 4dp inside the half height, so its
        // outer edge stays 4dp clear of the top and bottom.
        final float ringRadius = centerY - ringThickness / 2 - PaletteUtils.dpToPx(context, 4.0f);
        hueRadius = ringRadius;

        // The square's corners lie on a circle 22dp inside the ring's centerline, at -135 and 45
        // degrees, so its side is rectRadius * sqrt(2). Example: rectRadius 100px gives a centered
        // square about 141px wide.
        final float rectRadius = (float) (ringRadius - PaletteUtils.dpToPx(context, 22.0f));
        rectThumbRadius = PaletteUtils.dpToPx(context, 8);
        strokeWidth = PaletteUtils.dpToPx(context, 1.5f);
        cornerRadius = PaletteUtils.dpToPx(context, 2.0f);

        hueThumbPaint = new Paint(1);
        hueThumbPaint.setStyle(Paint.Style.FILL);
        hueThumbPaint.setColor(colors[0]);
        rectThumbPaint = new Paint(1);
        rectThumbPaint.setStyle(Paint.Style.FILL);
        rectThumbPaint.setColor(colors[0]);

        whitePaint = new Paint(1);
        whitePaint.setColor(Color.WHITE);
        colorPaint = new Paint(1);
        colorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        colorPaint.setColor(colors[0]);

        huePaint = new Paint(1);
        huePaint.setStrokeWidth(ringThickness);
        huePaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint(1);
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteUtils.dpToPx(getContext(),2),
            BlurMaskFilter.Blur.OUTER));
        maskPaint = new Paint(1);
        maskPaint.setAlpha(0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(2);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        huePaint.setShader(new SweepGradient(centerX, centerY, colors, null));

        hueThumb.set(ringRadius + centerX, centerY);
        rectBounds = new RectF((float) (centerX + (Math.cos(Math.toRadians(-135.0)) * rectRadius)),
            (float) (centerY + (Math.sin(Math.toRadians(-135.0)) * rectRadius)),
            (float) (centerX + (Math.cos(Math.toRadians(45.0)) * rectRadius)),
            (float) (centerY + (Math.sin(Math.toRadians(45.0)) * rectRadius)));
        saturationPaint = new Paint(1);
        // -1 is opaque white. onDraw replaces this shader with a white-to-current-hue gradient.
        saturationPaint.setShader(new LinearGradient(this.rectBounds.left, this.rectBounds.top,
            this.rectBounds.right, this.rectBounds.top, -1, 0, Shader.TileMode.CLAMP));
        brightnessPaint = new Paint(1);
        // Transparent at the top to black at the bottom, so brightness falls going down.
        brightnessPaint.setShader(new LinearGradient(this.rectBounds.left, this.rectBounds.top,
            this.rectBounds.left, this.rectBounds.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));

        // sin(135) is 0.707 and cos(135) is -0.707, which places the thumb at the top-right
        // corner: full saturation and brightness, matching the initial red.
        rectThumb.set((float) (centerX + (Math.sin(Math.toRadians(135.0)) * rectRadius)),
            (float) (centerY + (Math.cos(Math.toRadians(135.0)) * rectRadius)));
        currentColor = colors[0];
        colorPaint.setColor(currentColor);
    }

    private void drawHandle(Canvas canvas, PointF pointF, float radius, Paint paint) {
        canvas.drawCircle(pointF.x, pointF.y, radius, shadowPaint);
        canvas.drawCircle(pointF.x, pointF.y, radius, whitePaint);
        canvas.drawCircle(pointF.x, pointF.y, radius - strokeWidth, paint);
    }

    /**
     * Clamps the hue to 0..360 and saves it in preferences before returning the fully saturated,
     * full-brightness color. Every hue change from touch or refresh is persisted here.
     */
    private int hueToColor(float hue) {
        if (hue < 0) {
            hue = 0.0f;
        }
        if (hue > 360) {
            hue = 360;
        }
        getContext();
        PaletteState.putFloatPref(PaletteState.hueKey, hue);
        int color = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
        return color;
    }

    /**
     * Saturation comes from x (0 at left, 1 at right) and value from y (0 at bottom, 1 at top);
     * hue comes from colorPaint. Example: a thumb at the top center gives s 0.5, v 1.
     */
    private int getRectColor() {
        float x = rectThumb.x - rectBounds.left;
        float width = x / rectBounds.width();
        float y = rectBounds.bottom - rectThumb.y;
        float height = y / rectBounds.height();
        int color = colorPaint.getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = width;
        hsv[2] = height;
        currentColor = Color.HSVToColor(hsv);
        return currentColor;
    }

    @Override
    public final void refresh() {
        // For gray or black the saved hue is kept, and for black the saved saturation too. A saved
        // hue of 360 is also kept for saturated colors, since colorToHSV never returns 360.
        currentColor = PaletteState.getOpaqueCurrentColor();
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);
        getContext();
        float hue = PaletteState.getFloatPref(PaletteState.hueKey);
        if ((hsv[1] < 1.0e-9f) || (hsv[2] < 1.0e-9f)) {
            if (hsv[2] < 1.0e-9f) {
                getContext();
                hsv[1] = PaletteState.getFloatPref(PaletteState.saturationKey);
            }
        } else {
            if (hue < 360) {
                hue = hsv[0];
            }
        }

        // Angles run clockwise from three o'clock because screen y grows downward. This matches
        // the SweepGradient's start and direction.
        float x = (float) (centerX + (Math.cos(Math.toRadians(hue)) * hueRadius));
        float y = (float) (centerY + (Math.sin(Math.toRadians(hue)) * hueRadius));
        hueThumb.set(x, y);
        int hueColor = hueToColor(hue);
        colorPaint.setColor(hueColor);
        hueThumbPaint.setColor(hueColor);

        float width = hsv[1] * rectBounds.width();
        float height = hsv[2] * rectBounds.height();
        rectThumb.set(rectBounds.left + width, rectBounds.bottom - height);
        rectThumbPaint.setColor(getRectColor());
    }

    @Override
    public final void onColorCommitted() {
        draggingHue = false;
        draggingSaturation = false;
        handled = false;
        PaletteState.setTouchActive(false);
    }

    @Override
    public int getColor() {
        return currentColor;
    }

    @Override
    public void onCancel(MotionEvent event) {
        onColorCommitted();
    }

    @Override
    public void onDown(MotionEvent event) {
        float x = event.getX();
        float dx = x - centerX;
        float y = event.getY();
        float dy = y - centerY;
        float distance = ringThickness / 2 + hueRadius;
        float distance2 = hueRadius - ringThickness / 2;
        // Compares squared distances; the PI factors cancel. Anything inside the ring's inner edge
        // counts as the square, even outside it, and is clamped onto its edges.
        draggingHue = Math.PI * (dx * dx + dy * dy) < Math.PI * distance * distance
            && Math.PI * (dx * dx + dy * dy) > Math.PI * distance2 * distance2;
        draggingSaturation = Math.PI * (dx * dx + dy * dy) < Math.PI * distance2 * distance2;
        handled = true;
        PaletteState.setTouchActive(true);
        if (draggingHue) {
            // atan2 returns -PI..PI, so theta is -0.5..0.5 turns, and negatives wrap by +1.
            // Example: straight up, atan2 is -PI/2, theta is -0.25, hue is 0.75, which is 270
            // degrees.
            float theta = (float) ((float) Math.atan2(dy, dx) / (2 * Math.PI));
            float angle = theta * 360.0f;
            x = (float) (centerX + (hueRadius * Math.cos(Math.toRadians(angle))));
            y = (float) (centerY + (hueRadius * Math.sin(Math.toRadians(angle))));
            hueThumb.set(x, y);
            float hue = theta;
            if (hue < 0) {
                hue += 1.0f;
            }
            int hueColor = hueToColor(hue * 360.f);
            colorPaint.setColor(hueColor);
            hueThumbPaint.setColor(hueColor);
            rectThumbPaint.setColor(getRectColor());
        } else if (draggingSaturation) {
            float x1 = event.getX();
            float y1 = event.getY();
            if (x1 < rectBounds.left) {
                x1 = rectBounds.left;
            }
            if (x1 > rectBounds.right) {
                x1 = rectBounds.right;
            }
            if (y1 < rectBounds.top) {
                y1 = rectBounds.top;
            }
            if (y1 > rectBounds.bottom) {
                y1 = rectBounds.bottom;
            }
            rectThumb.set(x1, y1);
            rectThumbPaint.setColor(getRectColor());
        } else {
            // A touch outside both areas is not treated as a drag.
            PaletteState.setTouchActive(false);
            handled = false;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Rebuilt every frame so the square's right edge shows the current hue.
        saturationPaint.setShader(new LinearGradient(rectBounds.left, rectBounds.top,
            rectBounds.right, rectBounds.top, -1, colorPaint.getColor(), Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectBounds, cornerRadius, cornerRadius, saturationPaint);
        canvas.drawRoundRect(rectBounds, cornerRadius, cornerRadius, brightnessPaint);
        canvas.drawCircle(centerX, centerY, hueRadius, huePaint);
        drawHandle(canvas, hueThumb, ringThickness / 2, hueThumbPaint);
        PointF pointF = rectThumb;
        Paint paint = rectThumbPaint;
        drawHandle(canvas, pointF, rectThumbRadius, paint);
        // onDown, onMove and refresh keep the thumb at or above rectBounds.bottom, so this stores
        // the thumb's saturation on every draw. refresh and RGBText read it back for black.
        float width = pointF.y - rectBounds.bottom;
        if (width < 1e-9f) {
            getContext();
            float saturation = (pointF.x - rectBounds.left) / rectBounds.width();
            PaletteState.putFloatPref(PaletteState.saturationKey, saturation);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMove(MotionEvent event) {
        float x = event.getX();
        float dx = x - centerX;
        float y = event.getY();
        float dy = y - centerY;
        handled = true;
        if (draggingHue) {
            float theta = (float) ((float) Math.atan2(dy, dx) / (2 * Math.PI));
            float hue = theta;
            // Uses the unwrapped theta; cos and sin give the same point either way.
            x = (float) (centerX + (hueRadius * Math.cos(Math.toRadians(hue * 360.0f))));
            y = (float) (centerY + (hueRadius * Math.sin(Math.toRadians(hue * 360.0f))));
            hueThumb.set(x, y);
            if (hue < 0) {
                hue += 1.0f;
            }
            int hueColor = hueToColor(hue * 360.0f);
            colorPaint.setColor(hueColor);
            hueThumbPaint.setColor(hueColor);
            rectThumbPaint.setColor(getRectColor());
        } else if (draggingSaturation) {
            float rectXPos = event.getX();
            float rectYPos = event.getY();
            if (rectXPos < rectBounds.left) {
                rectXPos = rectBounds.left;
            }
            if (rectXPos > rectBounds.right) {
                rectXPos = rectBounds.right;
            }
            if (rectYPos < rectBounds.top) {
                rectYPos = rectBounds.top;
            }
            if (rectYPos > rectBounds.bottom) {
                rectYPos = rectBounds.bottom;
            }
            rectThumb.set(rectXPos, rectYPos);
            rectThumbPaint.setColor(getRectColor());
        } else {
            handled = false;
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        onColorCommitted();
    }
}
