package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.accessibility.GlobalWriteLog;

/**
 * Edit field that shows the current alpha as a percentage such as "50%". Edits go to valueListener
 * as 0..255.
 */
public class AlphaText extends AutoFocusText {
    private int maxAlpha = 255;
    private int maxPercent = 100;
    private int prefixLength = "%".length();
    private int twoDigitLength = ("0" + "%").length();
    private int threeDigitLength = ("00" + "%").length();
    private int fourDigitLength = 4;
    private int percent;

    public AlphaText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Converts percent to 0..255, rounding up, then clamps. Example: 50% gives 127.5, which
     * becomes 128.
     */
    private int getRealAlpha() {
        float division = (float) this.percent * this.maxAlpha / this.maxPercent;
        int constructBitmap = (int) division;
        if (division > constructBitmap) {
            constructBitmap++;
        }
        if (constructBitmap < 0) {
            constructBitmap = 0;
        }
        if (constructBitmap <= this.maxAlpha) {
            return constructBitmap;
        }
        return this.maxAlpha;
    }

    @Override
    public final void onInit() {
        addTextChangedListener(new AlphaTextWatcher());
    }

    @Override
    public final void refreshValue() {
        // Integer division truncates. Example: alpha 128 gives 12800 / 255 = 50, and 50% maps back
        // to 128.
        this.percent = (this.maxPercent * PaletteState.getCurrentColorAlpha()) / this.maxAlpha;
        super.refreshValue();
    }

    @Override
    public final void updateText() {
        // While updating is true, the watcher does not report to the listener, so text set by code
        // does not echo back as a user edit.
        this.updating = true;
        setText(this.percent + "%");
        this.updating = false;
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refreshValue();
        }
    }

    public final class AlphaTextWatcher implements TextWatcher {

        @Override
        public final void afterTextChanged(final Editable editable) {
        }

        @Override
        public final void beforeTextChanged(final CharSequence charSequence, final int i,
                final int i1, final int i2) {
        }

        /**
         * Every setText here re-enters this method; the text is kept as digits followed by a
         * single trailing "%". Parsing relies on the part before "%" being digits only. Lengths 2,
         * 3 and 4+ mean 1, 2 and 3 or more digits; leading zeros are dropped.
         */
        @Override
        public final void onTextChanged(final CharSequence charSequence, final int i,
                final int i1, final int i2) {
            int alpha;
            String currentText = charSequence.toString().trim();
            if (!currentText.endsWith("%")) {
                if (currentText.contains("%")) {
                    setText(currentText.replace("%", "") + "%");
                    return;
                }
                currentText = currentText + "%";
                setText(currentText);
                if (currentText.equals("%")) {
                    setSelection(0);
                } else if (currentText.endsWith("%")) {
                    setSelection(currentText.indexOf("%"));
                }
            }
            // A leading "%" followed by more text is dropped, so "%5" becomes "5".
            if (currentText.startsWith("%") && currentText.length() > 1) {
                setText(currentText.substring(prefixLength));
                currentText = getText().toString();
                setSelection(currentText.length() - 1);
            }
            String alphaText;
            // A lone "%" carries no value; -1 keeps it from reaching the listener.
            if (currentText.length() == 1) {
                setSelection(0);
                alpha = -1;
            } else if (currentText.length() == twoDigitLength) {
                alpha = Integer.valueOf(currentText.substring(0, 1));
                setSelection(prefixLength);
            } else if (currentText.length() == threeDigitLength) {
                alphaText = currentText.substring(0, prefixLength);
                String afterText = currentText.substring(prefixLength, twoDigitLength);
                // A leading zero is removed, so "05%" becomes "5%".
                if (Integer.valueOf(alphaText) == 0) {
                    setText(afterText + "%");
                    setSelection(prefixLength);
                } else {
                    setSelection(twoDigitLength);
                }
                alpha = Integer.valueOf(currentText.substring(0, twoDigitLength));
            } else if (currentText.length() >= fourDigitLength) {
                String str1 = currentText.substring(0, currentText.length() - 1);
                // Values above 100 are replaced, so "150%" becomes "100%" and yields 100.
                if (Integer.valueOf(str1) > maxPercent) {
                    currentText = "100%";
                    setText("100%");
                } else if (!currentText.equals(Integer.valueOf(str1) + "%")) {
                    currentText = Integer.valueOf(str1) + "%";
                    setText(currentText);
                }
                setSelection(currentText.length() - 1);
                alpha = Integer.valueOf(currentText.substring(0, currentText.length() - 1));
            } else {
                GlobalWriteLog.infoTagged("AlphaText", "content length is error");
                alpha = -1;
            }
            // Only parsed values from user edits (not updating) are reported, converted to 0..255
            // by getRealAlpha.
            if (alpha >= 0) {
                if (valueListener != null && !updating) {
                    percent = alpha;
                    ((PaletteChangeListener) valueListener).onChannelChanged(getRealAlpha());
                }
            }

        }
    }
}
