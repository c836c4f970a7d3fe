package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.view.adapter.CommonWritingViewImpl;

import app.accessibility.AppUtils;

/**
 * Slider that picks the alpha of the current palette color. The circle at the track's outer end
 * shows the previous color (fallbackColor) in one half and the current color, with the chosen
 * alpha, in the other. The track is a gradient from fully transparent to the opaque base color.
 */
public class AlphaSlider extends View {
    private int alpha = 255;
    private int baseColor = 0;
    private Bitmap checkerBitmap;
    private ColorChangedListener colorListener;
    private boolean dragging;
    private int fallbackColor = Color.GREEN;
    private boolean rtl;
    private AlphaChangedListener alphaListener;
    private RectF trackRect;
    private float thumbWidth;
    private float thumbInset;

    private RectF arcRect;
    private Paint checkerPaint;
    private Paint colorPaint;
    private Paint alphaPaint;
    private RectF thumbRect;
    private Paint thumbPaint;
    private Paint shadowPaint;
    private Paint borderPaint;

    public AlphaSlider(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * The gradient runs from color 0 (transparent) at the track start to the opaque base color at
     * the track end. In RTL the start is the right edge, so the transparent end sits on the right.
     */
    private LinearGradient getAlphaShader() {
        int construction =
                Color.argb(255, Color.red(this.baseColor), Color.green(this.baseColor),
                        Color.blue(this.baseColor));
        LinearGradient linearGradient;
        if (this.rtl) {
            linearGradient =
                    new LinearGradient(this.trackRect.right, 0.0f, this.trackRect.left, 0.0f, 0,
                            construction, Shader.TileMode.CLAMP);
        } else {
            linearGradient =
                    new LinearGradient(this.trackRect.left, 0.0f, this.trackRect.right, 0.0f, 0,
                            construction, Shader.TileMode.CLAMP);
        }
        return linearGradient;
    }

    /**
     * Only the RGB channels of baseColor are used, so any alpha in baseColor is replaced by the
     * slider's alpha.
     */
    private int getColor() {
        return Color.argb(this.alpha, Color.red(this.baseColor), Color.green(this.baseColor),
                Color.blue(this.baseColor));
    }

    /**
     * This is called from the constructor, when rtl is still false, so the LTR geometry is built
     * here. onDraw rebuilds arcRect and trackRect with the current direction on every frame.
     */
    private void init(final Context context) {
        this.checkerBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.duplicate_alpha);
        this.checkerPaint = new Paint(1);
        this.checkerPaint.setShader(
                new BitmapShader(this.checkerBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.colorPaint = new Paint(1);
        this.alphaPaint = new Paint(1);
        this.thumbPaint = new Paint(1);
        this.shadowPaint = new Paint(1);
        this.thumbInset = PaletteUtils.dpToPx(context, 1.5f);
        // 838860800 is 0x32000000: black with alpha 50 of 255, used as the thumb's shadow tint.
        this.shadowPaint.setColor(838860800);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        // OUTER blurs only outside the shape, so the shadow shows as a halo around the thumb and
        // not under it.
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(6.0f, BlurMaskFilter.Blur.OUTER));
        float seekBarWidth = PaletteUtils.dpToPx(context, 150.0f);
        float outView_Width = PaletteUtils.dpToPx(context, 194.0f);
        float viewHeight = PaletteUtils.dpToPx(context, 44.0f);
        this.thumbWidth = PaletteUtils.dpToPx(context, 14.0f);
        float rectInset = PaletteUtils.dpToPx(context, 4.0f);
        float alphaDiameter = PaletteUtils.dpToPx(context, 28.0f);
        float seekBarStart = PaletteUtils.dpToPx(context, 40.0f);
        if (this.rtl) {
            this.arcRect = new RectF(outView_Width - alphaDiameter, rectInset * 2.0f,
                    outView_Width, (rectInset * 2.0f) + alphaDiameter);
        } else {
            this.arcRect = new RectF(0.0f, rectInset * 2.0f, alphaDiameter,
                    (rectInset * 2.0f) + alphaDiameter);
        }
        // The track starts 40dp in and is 150dp long. It is inset 8dp top and bottom in a 44dp
        // view, which makes it 28dp tall, the same as the circle's diameter.
        this.trackRect = new RectF(seekBarStart, rectInset * 2.0f, seekBarWidth + seekBarStart,
                viewHeight - (rectInset * 2.0f));
        RectF rectF = this.trackRect;
        // The thumb sticks out 4dp above and below the track and starts at the track's right end
        // (alpha 255).
        this.thumbRect =
                new RectF(this.trackRect.right - this.thumbWidth, rectF.top - rectInset, rectF.right,
                        rectF.bottom + rectInset);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(PaletteUtils.dpToPx(getContext(), 0.5f));
        this.borderPaint.setColor(getResources().getColor(R.color.measure_border_color));
    }

    public final void loadColors() {
        this.baseColor = PaletteState.getOpaqueCurrentColor();
        setColorAlpha(PaletteState.getCurrentColorAlpha());
    }

    /**
     * Centers a thumb of constant thumbWidth on alphaThumbPos, then clamps it inside the track.
     * Example: track.left 40, thumbWidth 14, pos 42 gives left 35, which is clamped to 40..54.
     */
    public final void positionThumb(RectF thumbRect, float alphaThumbPos) {
        thumbRect.left = alphaThumbPos - (this.thumbWidth / 2.0f);
        thumbRect.right = thumbRect.left + this.thumbWidth;
        if (thumbRect.left < this.trackRect.left) {
            thumbRect.left = this.trackRect.left;
            thumbRect.right = thumbRect.left + this.thumbWidth;
        }
        if (thumbRect.right > this.trackRect.right) {
            thumbRect.right = this.trackRect.right;
            thumbRect.left = thumbRect.right - this.thumbWidth;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The direction is read on each draw, so the mirrored layout follows the current system
        // direction.
        this.rtl = AppUtils.isRtlLayoutDirection();

        float f;
        float alphaDiameter;
        Context context = getContext();
        f = PaletteUtils.dpToPx(context, 150.0f);
        float alphaDiameter2 = PaletteUtils.dpToPx(context, 194.0f);
        alphaDiameter = PaletteUtils.dpToPx(context, 44.0f);
        this.thumbWidth = PaletteUtils.dpToPx(context, 14.0f);
        float alphaThumbGap = PaletteUtils.dpToPx(context, 4.0f);
        float alphaDiameter1 = PaletteUtils.dpToPx(context, 28.0f);
        float hueDiameter = PaletteUtils.dpToPx(context, 40.0f);

        if (this.rtl) {
            this.arcRect = new RectF((alphaDiameter2) - alphaDiameter1, alphaThumbGap * 2.0f,
                    alphaDiameter2, (alphaThumbGap * 2.0f) + alphaDiameter1);
            // Mirrored layout: the circle spans 166..194dp and the track ends 40dp before the
            // right edge, spanning 4..154dp.
            this.trackRect = new RectF((alphaDiameter2 - hueDiameter) - f, alphaThumbGap * 2.0f,
                    alphaDiameter2 - hueDiameter, alphaDiameter - (alphaThumbGap * 2.0f));
        } else {
            this.arcRect =
                    new RectF(0.0f, alphaThumbGap * 2.0f, alphaDiameter1,
                            (alphaThumbGap * 2.0f) + alphaDiameter1);
            this.trackRect = new RectF(hueDiameter, alphaThumbGap * 2.0f, hueDiameter + f,
                    alphaDiameter - (alphaThumbGap * 2.0f));
        }

        float thumbRadius = this.arcRect.height() / 2.0f;
        // The checkerboard under the circle shows through the translucent half. The radius is
        // reduced by 1px so it stays inside the border ring.
        canvas.drawCircle(this.arcRect.centerX(), this.arcRect.centerY(), thumbRadius - 1.0f,
                this.checkerPaint);
        // drawArc angles start at 3 o'clock and run clockwise, so 90..270 is the left half. In
        // both directions the current-color half faces the track.
        if (this.rtl) {
            this.colorPaint.setColor(getColor());
            canvas.drawArc(this.arcRect, 90.0f, 180.0f, true, this.colorPaint);
            this.colorPaint.setColor(this.fallbackColor);
            canvas.drawArc(this.arcRect, 270.0f, 180.0f, true, this.colorPaint);
        } else {
            this.colorPaint.setColor(this.fallbackColor);
            canvas.drawArc(this.arcRect, 90.0f, 180.0f, true, this.colorPaint);
            this.colorPaint.setColor(getColor());
            canvas.drawArc(this.arcRect, 270.0f, 180.0f, true, this.colorPaint);
        }
        canvas.drawCircle(this.arcRect.centerX(), this.arcRect.centerY(),
                (this.arcRect.width() / 2.0f) - PaletteUtils.dpToPx(getContext(), 0.25f),
                this.borderPaint);
        this.alphaPaint.setShader(getAlphaShader());
        // The checkerboard is drawn 1px inside the track so it does not show past the gradient's
        // anti-aliased edge.
        RectF buildInTrackRect = new RectF(this.trackRect);
        buildInTrackRect.left = buildInTrackRect.left + 1.0f;
        buildInTrackRect.top = buildInTrackRect.top + 1.0f;
        buildInTrackRect.right = buildInTrackRect.right - 1.0f;
        buildInTrackRect.bottom = buildInTrackRect.bottom - 1.0f;
        float trackCornerRadius = this.trackRect.height() / 2.0f;
        canvas.drawRoundRect(buildInTrackRect, trackCornerRadius, trackCornerRadius,
                this.checkerPaint);
        canvas.drawRoundRect(this.trackRect, trackCornerRadius, trackCornerRadius, this.alphaPaint);
        float alphaThumbPos;
        // Alpha 0 puts the thumb center at the track start, where positionThumb clamps it. Alpha
        // 255 puts the center at width - thumbWidth/2. Example: width 150, thumb 14 gives a center
        // at 143, so the thumb's right edge meets the track end.
        if (this.rtl) {
            alphaThumbPos = this.trackRect.right - (
                    ((this.trackRect.width() - (this.thumbWidth / 2.0f)) * this.alpha) / 255.0f);
        } else {
            alphaThumbPos = this.trackRect.left + (
                    ((this.trackRect.width() - (this.thumbWidth / 2.0f)) * this.alpha) / 255.0f);
        }
        positionThumb(this.thumbRect, alphaThumbPos);
        // Half the width as the corner radius makes the thumb a pill.
        float thumbCornerRadius = this.thumbRect.width() / 2.0f;
        canvas.drawRoundRect(this.thumbRect, thumbCornerRadius, thumbCornerRadius,
                this.shadowPaint);
        // A white pill with the current color inset by thumbInset (1.5dp) inside it, so the thumb
        // reads as a white ring.
        this.thumbPaint.setColor(-1);
        canvas.drawRoundRect(this.thumbRect, thumbCornerRadius, thumbCornerRadius, this.thumbPaint);
        this.thumbPaint.setColor(getColor());
        RectF buildInThumbRect =
                new RectF(this.thumbRect.left + this.thumbInset, this.thumbRect.top + this.thumbInset,
                        this.thumbRect.right - this.thumbInset,
                        this.thumbRect.bottom - this.thumbInset);
        canvas.drawRoundRect(buildInThumbRect, buildInThumbRect.width() / 2.0f,
                buildInThumbRect.width() / 2.0f, this.thumbPaint);
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Action codes: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL. Only a DOWN inside trackRect starts a
        // drag, and UP or CANCEL ends it. Other actions leave dragging true. The return value is
        // dragging, so a DOWN outside the track is not consumed.
        this.dragging = true;
        switch (event.getAction()) {
            case 0:
                this.dragging = this.trackRect.contains(event.getX(), event.getY());
                if (this.dragging) {
                    PaletteState.setTouchActive(true);
                    positionThumb(this.thumbRect, event.getX());
                    if (AppUtils.isRtlLayoutDirection()) {
                        // Alpha is the thumb's share of its travel (width - thumbWidth) times 255,
                        // truncated. Example: width 150, thumb 14, travel 136; a thumb 68 in gives
                        // 0.5 * 255 = 127.5, which becomes 127.
                        this.alpha = ((int) (((this.trackRect.right - this.thumbRect.right) / (
                                this.trackRect.width() - this.thumbWidth)) * 255.0f));
                    } else {
                        this.alpha = ((int) (
                                ((this.thumbRect.left - this.trackRect.left) / (this.trackRect.width()
                                        - this.thumbWidth)) * 255.0f));
                    }
                    // alphaListener must be a PaletteChangeListener; any other implementation
                    // throws ClassCastException here.
                    if (this.alphaListener != null) {
                        PaletteContainer.updateAlpha(
                                ((PaletteChangeListener) this.alphaListener).container, getColor());
                        break;
                    }
                }
                break;
            case 1:
                PaletteState.setTouchActive(false);
                this.dragging = false;
                break;
            case 2:
                if (this.dragging) {
                    positionThumb(this.thumbRect, event.getX());
                    if (AppUtils.isRtlLayoutDirection()) {
                        this.alpha = ((int) (((this.trackRect.right - this.thumbRect.right) / (
                                this.trackRect.width() - this.thumbWidth)) * 255.0f));
                    } else {
                        this.alpha = ((int) (
                                ((this.thumbRect.left - this.trackRect.left) / (this.trackRect.width()
                                        - this.thumbWidth)) * 255.0f));
                    }
                    if (this.alphaListener != null) {
                        PaletteContainer.updateAlpha(
                                ((PaletteChangeListener) this.alphaListener).container, getColor());
                        break;
                    }
                }
                break;
            case 3:
                PaletteState.setTouchActive(false);
                this.dragging = false;
                break;
            default:
                break;
        }
        // Each event during a drag pushes the color to the writing view and redraws.
        if (this.dragging) {
            // colorListener must be the adapter PaletteChangeListener for this cast to succeed.
            if (this.colorListener != null) {
                CommonWritingViewImpl.applySliderColor(
                        ((com.hihonor.globalwrite.annotation.view.adapter.PaletteChangeListener) this.colorListener)
                                .popupController, getColor());
            }
            invalidate();
        }
        return this.dragging;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Reloads the previous color, the opaque current color and the alpha whenever the
            // window becomes visible.
            this.fallbackColor = PaletteState.getLastColor();
            this.baseColor = PaletteState.getOpaqueCurrentColor();
            this.alpha = PaletteState.getCurrentColorAlpha();
        }
    }

    /**
     * Only the RGB of color is kept; the slider's own alpha is applied in getColor.
     */
    public void setColor(int color) {
        this.baseColor = color;
        invalidate();
        if (this.colorListener != null) {
            CommonWritingViewImpl.applySliderColor(
                    ((com.hihonor.globalwrite.annotation.view.adapter.PaletteChangeListener) this.colorListener)
                            .popupController, getColor());
        }
    }

    public void setColorAlpha(int alpha) {
        this.alpha = alpha;
        if (this.colorListener != null) {
            CommonWritingViewImpl.applySliderColor(
                    ((com.hihonor.globalwrite.annotation.view.adapter.PaletteChangeListener) this.colorListener)
                            .popupController, getColor());
        }
        invalidate();
    }

    public void setOnAlphaChange(AlphaChangedListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public void setOnColorChangedListener(ColorChangedListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Marker interfaces: callers cast the stored listeners to concrete classes.
     */
    public interface AlphaChangedListener {
    }

    public interface ColorChangedListener {
    }
}
