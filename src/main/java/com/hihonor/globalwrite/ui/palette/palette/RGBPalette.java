package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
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

import app.accessibility.AppUtils;
import app.accessibility.PreferenceStore;

/**
 * RGB 调色板 RGB Palette component
 *
 * <p>包含R、G、B三个独立滑块RGB palette with separate R, G, B sliders
 */
public class RGBPalette extends BasePalette {
    private OnRgbChangeListener listener;
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private float hue = 0.0f;
    private float saturation = 0.0f;
    private float value = 0.0f;
    private int alpha = 255;
    public boolean rgbMode = true;
    // 滑块轨道矩形R slider track rectangle
    private RectF redTrack;
    private RectF greenTrack;
    private RectF blueTrack;
    // 滑块矩形R slider rectangle
    private RectF redThumb;
    private RectF greenThumb;
    private RectF blueThumb;
    // 轨道绘制的画笔R track drawing paint
    private Paint redPaint;
    private Paint greenPaint;
    private Paint bluePaint;
    // 滑块绘制的画笔Thumb drawing paint
    private Paint thumbPaint;
    // 阴影绘制画笔Shadow drawing paint
    private Paint shadowPaint;
    // 滑块描边宽度Thumb stroke width
    private float thumbStrokeWidth;
    // 轨道高度Track height
    private float trackHeight;
    /**
     * Thirteen evenly spaced stops, 30 degrees apart, with red at both ends so 0 and 360 look the
     * same.
     */
    private int[] hueColors = {
        Color.RED,
        0xFFFF8000,
        Color.YELLOW,
        0xFF80FF00,
        Color.GREEN,
        0xFF00FF80,
        Color.CYAN,
        0xFF0080FF,
        Color.BLUE,
        0xFF8000FF,
        Color.MAGENTA,
        0xFFFF0080,
        Color.RED
    };
    // 触摸状态Touch state
    private boolean redTouched;
    private boolean greenTouched;
    private boolean blueTouched;

    /**
     * @param context 上下文Context
     * @param attrs 属性Attribute set
     */
    public RGBPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stored 0 (or a missing pref, which reads as 0) selects RGB mode. Any other value
        // selects HSV.
        if (PreferenceStore.getInstance().getIntPref(0, "RGB_MODE") == 0) {
            rgbMode = true;
        } else {
            rgbMode = false;
        }
        // Must be set before init, which sizes every track from it.
        trackHeight = PaletteUtils.dpToPx(context, 18);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokeWidth = PaletteUtils.dpToPx(context, 1.5F);
        shadowPaint.setColor(0x32000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(
            new BlurMaskFilter(PaletteUtils.dpToPx(context, 2), BlurMaskFilter.Blur.OUTER));
        init(context);
    }

    public final boolean toggleRgbMode() {
        // Read before flipping rgbMode, because getColor builds the color from whichever channel
        // set is active.
        int currentColor = getColor();
        rgbMode = !rgbMode;
        // Stores 0 for RGB and 1 for HSV, the same encoding the constructor reads back.
        PreferenceStore.getInstance().putIntPref(!rgbMode ? 1 : 0, "RGB_MODE");
        if (rgbMode) {
            red = Color.red(currentColor);
            green = Color.green(currentColor);
            blue = Color.blue(currentColor);
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(currentColor, hsv);
            hue = PaletteState.getFloatPref(PaletteState.hueKey);
            // Gray or black colors come back from colorToHSV with hue 0, so the stored hue is kept
            // unless the color has real saturation and value and the stored hue is below 360.
            if (!(hsv[1] < 1.0E-9f) && !(hsv[2] < 1.0E-9f) && hue < 360.0f) {
                hue = hsv[0];
            }
            // At value 0 every saturation gives the same black, so the saturation saved while the
            // color was black is restored instead of the lost one.
            if (hsv[2] < 1.0E-9f) {
                saturation = PaletteState.getFloatPref(PaletteState.saturationKey);
            } else {
                saturation = hsv[1];
            }
            value = hsv[2];
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        invalidate();
        return rgbMode;
    }

    private void updateFromTouch(float touchX) {
        // Stays set only while one of the three tracks is being dragged. The final else clears it
        // when the touch hit none.
        handled = true;
        PaletteState.setTouchActive(true);
        OnRgbChangeListener l;
        // Red takes priority over green and blue if more than one flag is set.
        if (redTouched) {
            // The first slider spans 0..255 for red or 0..360 degrees for hue. With a 170-wide
            // track and a 14-wide thumb, a clamped edge 78 from the left gives 78 / 156 = 0.5, so
            // red 127 after truncation, or hue 180.
            int maxVal = rgbMode ? 255 : 360;
            if (AppUtils.isRtlLayoutDirection()) {
                if (rgbMode) {
                    red = (int) ((redTrack.right - clampThumbX(touchX))
                                       / (redTrack.width() - redThumb.width())
                                       * maxVal);
                } else {
                    hue = (redTrack.right - clampThumbX(touchX))
                              / (redTrack.width() - redThumb.width())
                          * maxVal;
                }
            } else if (rgbMode) {
                red = (int) ((clampThumbX(touchX) - redTrack.left)
                                   / (redTrack.width() - redThumb.width())
                                   * maxVal);
            } else {
                hue = (clampThumbX(touchX) - redTrack.left)
                          / (redTrack.width() - redThumb.width())
                      * maxVal;
            }
            if (!rgbMode) {
                PaletteState.putFloatPref(PaletteState.hueKey, hue);
            }
            greenPaint.setShader(getGreenShader());
            bluePaint.setShader(getBlueShader());
            l = this.listener;
            if (l != null) {
                ((PaletteChangeListener) l).onAlphaChanged(0);
            }
        } else {
            if (greenTouched) {
                if (AppUtils.isRtlLayoutDirection()) {
                    if (rgbMode) {
                        // The divisor uses redThumb because init gives all three thumbs the same
                        // width.
                        green = (int) ((greenTrack.right - clampThumbX(touchX))
                                             / (greenTrack.width() - redThumb.width())
                                             * 255.0f);
                    } else {
                        saturation = (greenTrack.right - clampThumbX(touchX))
                                         / (greenTrack.width() - redThumb.width());
                    }
                } else if (rgbMode) {
                    green = (int) ((clampThumbX(touchX) - greenTrack.left)
                                         / (greenTrack.width() - redThumb.width())
                                         * 255.0f);
                } else {
                    saturation = (clampThumbX(touchX) - greenTrack.left)
                                     / (greenTrack.width() - redThumb.width());
                }
                // A zero saturation erases hue from the color, so the hue is saved to be restored
                // later.
                if (!rgbMode && saturation < 1.0E-9f) {
                    PaletteState.putFloatPref(PaletteState.hueKey, hue);
                }
                // A zero value erases saturation, so saturation is saved for the same reason.
                if (!rgbMode && value < 1.0E-9f) {
                    PaletteState.putFloatPref(PaletteState.saturationKey, saturation);
                }
                redPaint.setShader(getRedShader());
                bluePaint.setShader(getBlueShader());
                l = this.listener;
                if (l != null) {
                    ((PaletteChangeListener) l).onAlphaChanged(1);
                }
            } else if (blueTouched) {
                if (AppUtils.isRtlLayoutDirection()) {
                    if (rgbMode) {
                        blue = (int) ((blueTrack.right - clampThumbX(touchX))
                                            / (blueTrack.width() - redThumb.width())
                                            * 255.0f);
                    } else {
                        value = (blueTrack.right - clampThumbX(touchX))
                                    / (blueTrack.width() - redThumb.width());
                    }
                } else if (rgbMode) {
                    blue = (int) ((clampThumbX(touchX) - blueTrack.left)
                                        / (blueTrack.width() - redThumb.width())
                                        * 255.0f);
                } else {
                    value = (clampThumbX(touchX) - blueTrack.left)
                                / (blueTrack.width() - redThumb.width());
                }
                // Black hides both hue and saturation, so both are saved.
                if (!rgbMode && value < 1.0E-9f) {
                    PaletteState.putFloatPref(PaletteState.hueKey, hue);
                    PaletteState.putFloatPref(PaletteState.saturationKey, saturation);
                }
                redPaint.setShader(getRedShader());
                greenPaint.setShader(getGreenShader());
                l = this.listener;
                if (l != null) {
                    ((PaletteChangeListener) l).onAlphaChanged(2);
                }
            } else {
                handled = false;
                PaletteState.setTouchActive(false);
                return;
            }
        }
    }

    /**
     * Returns the thumb's left edge in LTR, clamped to [left, right - thumbWidth]. In RTL it
     * returns the right edge, clamped to [left + thumbWidth, right]. With a thumb of 14 on track
     * 10..180 in LTR, touch 5 gives 10 and touch 200 gives 166. Bounds come from redTrack because
     * all tracks share left and right.
     */
    private float clampThumbX(float touchX) {
        float thumbWidth = redThumb.width();
        float x = touchX - thumbWidth / 2.0f;
        if (AppUtils.isRtlLayoutDirection()) {
            // 右到左布局时返回滑块右边缘In RTL the thumb's right edge is returned
            x += thumbWidth;
            if (x > redTrack.right) {
                x = redTrack.right;
            }
            if (x - thumbWidth < redTrack.left) {
                return thumbWidth + redTrack.left;
            }
        } else {
            if (x < redTrack.left) {
                x = redTrack.left;
            }
            if (thumbWidth + x > redTrack.right) {
                return redTrack.right - thumbWidth;
            }
        }
        return x;
    }

    /**
     * Keeps the width and sets left to 4dp.
     */
    private void alignThumbLeft(RectF r) {
        float width = r.width();
        r.left = PaletteUtils.dpToPx(getContext(), 4.0f);
        r.right = r.left + width;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        boolean isRtl = AppUtils.isRtlLayoutDirection();
        Paint p = fontPaint;
        float width = canvas.getWidth() - border;
        float desiredWidth = p.measureText("R");
        float f = border;
        float x = isRtl ? width - desiredWidth : f;
        if (rgbMode) {
            canvas.drawText("R", x, computeBaseline(redTrack, p), p);
        } else {
            canvas.drawText("H", x, computeBaseline(redTrack, p), p);
            // The picker is flagged as showing only while hue is above zero.
            if (hue - 0.0f < 1.0E-9f) {
                PaletteState.setShowingPicker(false);
            } else {
                PaletteState.setShowingPicker(true);
            }
        }
        // Moves each track so its left edge is at 4dp. Repeated draws give the same result.
        if (isRtl) {
            alignThumbLeft(redTrack);
            alignThumbLeft(greenTrack);
            alignThumbLeft(blueTrack);
        }
        canvas.drawRoundRect(redTrack, redTrack.height() / 2.0f,
            redTrack.height() / 2.0f, redPaint);
        if (rgbMode) {
            canvas.drawText("G", x, computeBaseline(greenTrack, p), p);
        } else {
            canvas.drawText("S", x, computeBaseline(greenTrack, p), p);
        }
        canvas.drawRoundRect(greenTrack, greenTrack.height() / 2.0f,
            greenTrack.height() / 2.0f, greenPaint);
        canvas.drawText("B", x, computeBaseline(blueTrack, p), p);
        canvas.drawRoundRect(blueTrack, blueTrack.height() / 2.0f,
            blueTrack.height() / 2.0f, bluePaint);
        thumbPaint.setColor(getColor());
        drawThumb(canvas, redThumb, rgbMode ? red : hue, rgbMode ? 255 : 360);
        drawThumb(canvas, greenThumb, rgbMode ? green : saturation, rgbMode ? 255 : 1);
        drawThumb(canvas, blueThumb, rgbMode ? blue : value, rgbMode ? 255 : 1);
        super.onDraw(canvas);
    }

    private void drawThumb(Canvas canvas, RectF thumb, float value, int maxValue) {
        float centerX;
        if (AppUtils.isRtlLayoutDirection()) {
            centerX = redTrack.right
                - (redTrack.width() - thumb.width() / 2.0f) * value
                    / maxValue;
        } else {
            // Value 0 puts the center on the track's left edge and is clamped to it. Full value
            // puts the center at left + W - T/2, so the thumb ends exactly at the track's right
            // edge.
            centerX = ((redTrack.width() - thumb.width() / 2.0f) * value
                           / maxValue)
                      + redTrack.left;
        }
        float thumbWidth = redThumb.width();
        float left = centerX - thumbWidth / 2.0f;
        thumb.left = left;
        thumb.right = left + thumbWidth;
        if (left < redTrack.left) {
            thumb.left = redTrack.left;
            thumb.right = redTrack.left + thumbWidth;
        }
        if (thumb.right > redTrack.right) {
            thumb.right = redTrack.right;
            thumb.left = redTrack.right - thumbWidth;
        }
        float r = thumb.width() / 2.0f;
        // Drawn as shadow, then a white disc, then the current color inset by thumbStrokeWidth,
        // which leaves a white ring.
        canvas.drawRoundRect(thumb, r, r, shadowPaint);
        // -1 is opaque white.
        thumbPaint.setColor(-1);
        canvas.drawRoundRect(thumb, r, r, thumbPaint);
        thumbPaint.setColor(getColor());
        RectF inner = new RectF(thumb.left + thumbStrokeWidth, thumb.top + thumbStrokeWidth,
            thumb.right - thumbStrokeWidth, thumb.bottom - thumbStrokeWidth);
        float innerR = inner.width() / 2.0f;
        canvas.drawRoundRect(inner, innerR, innerR, thumbPaint);
    }

    @Override
    public void onDown(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        RectF redTouchArea =
            new RectF(redTrack.left, redThumb.top, redTrack.right, redThumb.bottom);
        RectF greenTouchArea =
            new RectF(greenTrack.left, greenThumb.top, greenTrack.right, greenThumb.bottom);
        RectF blueTouchArea =
            new RectF(blueTrack.left, blueThumb.top, blueTrack.right, blueThumb.bottom);
        // Each touch area spans the full track width and the thumb's taller height, so a touch
        // slightly above or below the track still counts.
        redTouched = redTouchArea.contains(touchX, touchY);
        greenTouched = greenTouchArea.contains(touchX, touchY);
        blueTouched = blueTouchArea.contains(touchX, touchY);
        updateFromTouch(touchX);
    }

    @Override
    public void onMove(MotionEvent event) {
        updateFromTouch(event.getX());
    }

    @Override
    public void onUp(MotionEvent event) {
        // Both up and cancel clear the touch flags, so a later move with no new down is ignored.
        onColorCommitted();
    }

    @Override
    public void onCancel(MotionEvent event) {
        onColorCommitted();
    }

    @Override
    public final void onColorCommitted() {
        redTouched = false;
        greenTouched = false;
        blueTouched = false;
        handled = false;
        PaletteState.setTouchActive(false);
    }

    private void init(Context context) {
        // This local margin is the thumb's overhang above and below its track. Horizontal
        // placement uses the inherited border field.
        float margin = PaletteUtils.dpToPx(context, 5.0f);
        float thumbWidth = PaletteUtils.dpToPx(context, 14.0f);
        float trackWidth = PaletteUtils.dpToPx(context, 170.0f);
        float spacing = PaletteUtils.dpToPx(context, 32.0f);
        float trackTop = PaletteUtils.dpToPx(context, 30.0f);
        redTrack = new RectF(
            this.border * 2.0f, trackTop, this.border * 2.0f + trackWidth, trackTop + trackHeight);
        redThumb = new RectF(redTrack.left, redTrack.top - margin,
            redTrack.left + thumbWidth, redTrack.bottom + margin);
        // Set only after redThumb exists, because the hue gradient reads the thumb width.
        redPaint.setShader(getRedShader());
        // Each track starts at the previous thumb's bottom plus spacing plus overhang. In dp the
        // red track is 30..48 and its thumb ends at 53, so green starts at 53 + 32 + 5 = 90.
        greenTrack =
            new RectF(this.border * 2.0f, redThumb.bottom + spacing + margin,
                this.border * 2.0f + trackWidth,
                redThumb.bottom + spacing + margin + trackHeight);
        greenThumb =
            new RectF(greenTrack.left, greenTrack.top - margin,
                greenTrack.left + thumbWidth, greenTrack.bottom + margin);
        greenPaint.setShader(getGreenShader());
        blueTrack =
            new RectF(this.border * 2.0f, greenThumb.bottom + spacing + margin,
                this.border * 2.0f + trackWidth,
                greenThumb.bottom + spacing + margin + trackHeight);
        blueThumb =
            new RectF(blueTrack.left, blueTrack.top - margin,
                blueTrack.left + thumbWidth, blueTrack.bottom + margin);
        bluePaint.setShader(getBlueShader());
    }

    @Override
    public final void refresh() {
        // Alpha is updated first because syncFromColor notifies listeners, and getColor uses
        // alpha.
        alpha = PaletteState.getCurrentColorAlpha();
        syncFromColor(PaletteState.getCurrentColor());
    }

    @Override
    public int getColor() {
        if (rgbMode) {
            int color = Color.argb(alpha, red, green, blue);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // As a side effect, hue and saturation are saved only when both are meaningful. This
            // lets a later switch to HSV restore them for gray or black colors.
            if (hsv[1] > 0.0f && hsv[2] > 0.0f) {
                PaletteState.putFloatPref(PaletteState.hueKey, hsv[0]);
                PaletteState.putFloatPref(PaletteState.saturationKey, hsv[1]);
            }
            return color;
        }
        // HSVToColor returns an opaque color, so its channels are rebuilt with the palette's
        // alpha.
        int hsvColor = Color.HSVToColor(new float[]{hue, saturation, value});
        return Color.argb(
            alpha, Color.red(hsvColor), Color.green(hsvColor), Color.blue(hsvColor));
    }

    /**
     * @param alpha 透明度Alpha value
     */
    public void setColorAlpha(int alpha) {
        this.alpha = alpha;
        // Hidden palettes skip the redraw. The new alpha still applies at the next draw.
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    public void setOnRGBChange(OnRgbChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param red 红色值Red value
     */
    public void setRed(int red) {
        if (rgbMode) {
            this.red = red;
        } else {
            // In HSV mode this argument is taken as hue in degrees, not a 0..255 channel.
            hue = red;
            // Hue cannot be recovered from a gray or black color, so it is saved here.
            if (saturation < 1.0E-9f || value < 1.0E-9f) {
                PaletteState.putFloatPref(PaletteState.hueKey, hue);
            }
        }
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        BasePalette.PaletteColorListener l = colorListener;
        if (l != null) {
            int color = getColor();
            ((PaletteContainer.ColorChangeHandler) l).container.alphaSlider.setColor(color);
        }
        invalidate();
    }

    /**
     * @param green 绿色值Green value
     */
    public void setGreen(int green) {
        if (rgbMode) {
            this.green = green;
        } else {
            // In HSV mode the argument is a percentage, so 40 gives saturation 0.4.
            saturation = green / 100.0f;
            if (saturation < 1.0E-9f) {
                PaletteState.putFloatPref(PaletteState.hueKey, hue);
            }
            if (value < 1.0E-9f) {
                PaletteState.putFloatPref(PaletteState.saturationKey, saturation);
            }
        }
        redPaint.setShader(getRedShader());
        bluePaint.setShader(getBlueShader());
        BasePalette.PaletteColorListener l = colorListener;
        if (l != null) {
            int color = getColor();
            ((PaletteContainer.ColorChangeHandler) l).container.alphaSlider.setColor(color);
        }
        invalidate();
    }

    /**
     * @param blue 蓝色值Blue value
     */
    public void setBlue(int blue) {
        if (rgbMode) {
            this.blue = blue;
        } else {
            // In HSV mode the argument is a percentage, so 75 gives value 0.75.
            value = blue / 100.0f;
            if (value < 1.0E-9f) {
                PaletteState.putFloatPref(PaletteState.hueKey, hue);
                PaletteState.putFloatPref(PaletteState.saturationKey, saturation);
            }
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        BasePalette.PaletteColorListener l = colorListener;
        if (l != null) {
            int color = getColor();
            ((PaletteContainer.ColorChangeHandler) l).container.alphaSlider.setColor(color);
        }
        invalidate();
    }

    public void setColor(int color) {
        syncFromColor(color);
        BasePalette.PaletteColorListener l = colorListener;
        if (l != null) {
            int currentColor = getColor();
            ((PaletteContainer.ColorChangeHandler) l).container.alphaSlider.setColor(currentColor);
        }
        invalidate();
    }

    private void syncFromColor(int color) {
        if (rgbMode) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        } else {
            float[] colorHsv = new float[3];
            Color.colorToHSV(color, colorHsv);
            hue =
                PaletteState.getFloatPref(PaletteState.hueKey);
            // This mirrors toggleRgbMode: keep the stored hue for gray or black, and take the
            // stored saturation when value is 0.
            if (colorHsv[1] < 1.0E-9f || colorHsv[2] < 1.0E-9f) {
                if (colorHsv[2] < 1.0E-9f) {
                    colorHsv[1] =
                        PaletteState.getFloatPref(
                            PaletteState.saturationKey);
                }
            } else if (hue < 360.0f) {
                hue = colorHsv[0];
            }
            saturation = colorHsv[1];
            value = colorHsv[2];
        }
        redPaint.setShader(getRedShader());
        greenPaint.setShader(getGreenShader());
        bluePaint.setShader(getBlueShader());
        // All three channel indexes are reported because every channel may have changed.
        OnRgbChangeListener l = listener;
        if (l != null) {
            ((PaletteChangeListener) l).onAlphaChanged(0);
            ((PaletteChangeListener) l).onAlphaChanged(1);
            ((PaletteChangeListener) l).onAlphaChanged(2);
        }
    }

    private LinearGradient getRedShader() {
        if (rgbMode) {
            if (AppUtils.isRtlLayoutDirection()) {
                return new LinearGradient(
                    redTrack.right, redTrack.top, redTrack.left, redTrack.top,
                    getRedStart(), getRedEnd(), Shader.TileMode.CLAMP);
            }
            return new LinearGradient(
                redTrack.left, redTrack.top, redTrack.right, redTrack.top,
                getRedStart(), getRedEnd(), Shader.TileMode.CLAMP);
        }
        if (AppUtils.isRtlLayoutDirection()) {
            // The hue gradient spans only the range of thumb centers, inset half a thumb at each
            // end. With no positions given, the stops are spread evenly.
            return new LinearGradient(
                (redTrack.right - redThumb.width() / 2.0f), redTrack.top,
                (redTrack.left + redThumb.width() / 2.0f), redTrack.top, hueColors,
                null, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(
            (redTrack.left + redThumb.width() / 2.0f), redTrack.top,
            (redTrack.right - redThumb.width() / 2.0f), redTrack.top, hueColors,
            null, Shader.TileMode.CLAMP);
    }

    /**
     * The red track's gradient keeps the current green and blue so it previews the reachable
     * colors.
     */
    private int getRedStart() {
        return Color.argb(255, 0, green, blue);
    }

    private int getRedEnd() {
        return Color.argb(255, 255, green, blue);
    }

    private LinearGradient getGreenShader() {
        if (AppUtils.isRtlLayoutDirection()) {
            return new LinearGradient(
                greenTrack.right, greenTrack.top, greenTrack.left, greenTrack.top,
                getGreenStart(), getGreenEnd(), Shader.TileMode.CLAMP);
        }
        return new LinearGradient(
            greenTrack.left, greenTrack.top, greenTrack.right, greenTrack.top,
            getGreenStart(), getGreenEnd(), Shader.TileMode.CLAMP);
    }

    private int getGreenStart() {
        if (rgbMode) {
            return Color.argb(255, red, 0, blue);
        }
        // The saturation track runs from white to the full hue at value 1.
        return Color.HSVToColor(new float[]{hue, 0.0f, 1.0f});
    }

    private int getGreenEnd() {
        if (rgbMode) {
            return Color.argb(255, red, 255, blue);
        }
        return Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
    }

    private LinearGradient getBlueShader() {
        if (AppUtils.isRtlLayoutDirection()) {
            return new LinearGradient(
                blueTrack.right, blueTrack.top, blueTrack.left, blueTrack.top,
                getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
        }
        return new LinearGradient(
            blueTrack.left, blueTrack.top, blueTrack.right, blueTrack.top,
            getBlueStart(), getBlueEnd(), Shader.TileMode.CLAMP);
    }

    private int getBlueStart() {
        if (rgbMode) {
            return Color.argb(255, red, green, 0);
        }
        // The value track runs from black to the full hue at saturation 1, whatever the current
        // saturation is.
        return Color.HSVToColor(new float[]{hue, 1.0f, 0.0f});
    }

    private int getBlueEnd() {
        if (rgbMode) {
            return Color.argb(255, red, green, 255);
        }
        return Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
    }

    /**
     * 通道变化监听器Channel change listener
     */
    public interface OnRgbChangeListener {
        void onAlphaChanged(int channel);
    }
}
