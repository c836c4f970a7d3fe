package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hihonor.globalwrite.R;

/**
 * Edit field for one color channel. mode (0, 1 or 2) picks the channel, and the base class's
 * rgbMode picks red/green/blue or hue/saturation/value.
 */
public class RGBText extends AutoFocusText {
    private int maxValue = 255;
    private int mode;

    public RGBText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RGBText);
        // Index 0 of the RGBText styleable sets the channel; it defaults to 1 when the attribute
        // is absent.
        mode = a.getInt(0, 1);
        a.recycle();
    }

    /**
     * Writes num into the selected channel of rgbText.value and keeps the others. In RGB mode
     * alpha is kept too. In HSV mode hue is taken in degrees, while saturation and value are
     * percentages (50 becomes 0.5). Any other mode leaves the value unchanged.
     */
    static void applyComponent(RGBText rgbText, int num) {
        if (rgbText.rgbMode) {
        switch (rgbText.mode) {
            case 0:
                rgbText.value = Color.argb(Color.alpha(rgbText.value), num,
                    Color.green(rgbText.value), Color.blue(rgbText.value));
                break;
            case 1:
                rgbText.value = Color.argb(Color.alpha(rgbText.value), Color.red(rgbText.value),
                    num, Color.blue(rgbText.value));
                break;
            case 2:
                rgbText.value = Color.argb(Color.alpha(rgbText.value), Color.red(rgbText.value),
                    Color.green(rgbText.value), num);
                break;
            default:
                break;
        }
       } else {
            // HSVToColor with a three-element array returns an opaque color, so this branch yields
            // alpha 0xFF.
            float[] hsv = new float[3];
            Color.colorToHSV(rgbText.value, hsv);
            if ((hsv[1] < 1.0e-9f) || (hsv[2] < 1.0e-9f)) {
                hsv[0] = PaletteState.getFloatPref(PaletteState.hueKey);
                if (hsv[2] < 1.0e-9f) {
                    hsv[1] = PaletteState.getFloatPref(PaletteState.saturationKey);
                }
            }
            switch (rgbText.mode) {
                case 0:
                    hsv[0] = num;
                    break;
                case 1:
                    hsv[1] = num/100.0f;
                    break;
                case 2:
                    hsv[2] = num/100.0f;
                    break;
                default:
                    break;
            }
            rgbText.value = Color.HSVToColor(hsv);
       }
    }

    @Override
    public final void onInit() {
        addTextChangedListener(new ValueWatcher());
    }

    @Override
    public final void updateText() {
        // updating stays true while setText runs, so ValueWatcher does not apply the shown text
        // back to value or notify the listener.
        updating = true;
        if (rgbMode) {
        switch (mode) {
            case 0:
                setText(String.valueOf(Color.red(value)));
                break;
            case 1:
                setText(String.valueOf(Color.green(value)));
                break;
            case 2:
                setText(String.valueOf(Color.blue(value)));
                break;
            default:
                break;
        }
      } else {
            float[] hsv = new float[3];
            Color.colorToHSV(value, hsv);
            // While the picker is showing, a hue of 0 is displayed as 360; both mean red.
            if (PaletteState.isShowingPicker() && (hsv[0] == 0f)) {
                hsv[0] = 360f;
            }
            // Gray, white and black have no hue in HSV, and black has no saturation either, so the
            // values saved in preferences are shown. Example: black converts to {0, 0, 0}, and the
            // hue field shows the saved hue rather than 0.
            if ((hsv[1] < 1.0e-9f) || (hsv[2] < 1.0e-9f)) {
                getContext();
                hsv[0] = PaletteState.getFloatPref(PaletteState.hueKey);
                if (hsv[2] < 1.0e-9f) {
                    getContext();
                    hsv[1] = PaletteState.getFloatPref(PaletteState.saturationKey);
                }
            }
            switch (mode) {
                case 0:
                    setText(String.valueOf((int)hsv[0]));
                    break;
                case 1:
                    // Percentages are truncated, not rounded: 0.999 shows as 99.
                    setText(String.valueOf((int)(hsv[1] * 100)));
                    break;
                case 2:
                    setText(String.valueOf((int)(hsv[2] * 100)));
                    break;
                default:
                    break;
            }
      }
        updating = false;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            refreshValue();
        }
    }

    /**
     * Bound used to clamp entries of three or more digits; defaults to 255.
     */
    public void setMax(int max) {
        this.maxValue = max;
    }

    public final class ValueWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // data stays -1 for empty input, so nothing is applied. The cursor is kept at the end
            // of the text.
            String content = s.toString().trim();
            int data = -1;
                if (content.length() == 0) {
                    setSelection(0);
                } else if (content.length() == 1) {
                    setSelection(1);
                    data = Integer.valueOf(content);
                } else if (content.length() == 2) {
                    String firstChar = content.substring(0, 1);
                    String secondChar = content.substring(1, 2);
                    int fristNum = Integer.valueOf(firstChar);
                    // A leading zero is dropped, so "07" is rewritten as "7". The setText call
                    // re-enters this watcher with the one-digit text.
                    if (fristNum == 0) {
                        setText(secondChar);
                        data = Integer.valueOf(secondChar);
                        setSelection(1);
                    } else {
                        data = Integer.valueOf(content);
                        setSelection(2);
                    }
                } else if (content.length() >= 3) {
                    int num = Integer.valueOf(content);
                    if (num > maxValue) {
                        content = String.valueOf(maxValue);
                        setText(content);
                    }
                    setSelection(3);
                    data = Integer.valueOf(content);
                } else {
                    Log.i("RGBText", "content length is error");
                }
                // Applies only user edits: not while updateText is writing, not when nothing was
                // parsed, and not without a listener. The value is updated before the listener is
                // told.
                if (data >= 0 && valueListener != null && !updating) {
                    applyComponent(RGBText.this, data);
                    ((PaletteChangeListener) valueListener).onChannelChanged(data);
                }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }
}
