package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.regex.Pattern;

/**
 * Edit field that shows the current RGB as "# RRGGBB" and reports complete hex input through
 * valueListener.
 */
public class ColorText extends AutoFocusText {
    public ColorText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onInit() {
        addTextChangedListener(new HexTextWatcher());
        // Uppercase is applied only for display; the text itself keeps what was typed.
        setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            protected final char[] getOriginal() {
                return new char[] { 'a', 'b', 'c', 'd', 'e', 'f' };
            }

            @Override
            protected final char[] getReplacement() {
                return new char[] { 'A', 'B', 'C', 'D', 'E', 'F' };
            }
        });
    }

    @Override
    public final void updateText() {
        StringBuffer hexText;
        this.updating = true;
        // Alpha is dropped; only RGB is shown.
        this.value = PaletteState.getOpaqueCurrentColor();

        SparseArray<Integer> hexValues = PaletteUtils.RECENT_COLORS;
        String colorR = Integer.toHexString(Color.red(this.value));
        String colorG = Integer.toHexString(Color.green(this.value));
        String colorB = Integer.toHexString(Color.blue(this.value));
        // Pads each channel to two digits. Example: 0x0A gives "a", which becomes "0a" and is
        // shown as "0A".
        if (colorR.length() == 1) {
            colorR = "0" + colorR;
        }
        if (colorG.length() == 1) {
            colorG = "0" + colorG;
        }
        if (colorB.length() == 1) {
            colorB = "0" + colorB;
        }
        // The watcher relies on exactly this "# " prefix, with the space.
        hexText = new StringBuffer("# ").append(colorR.toUpperCase()).append(colorG.toUpperCase())
                .append(colorB.toUpperCase());
        setText(hexText.toString());
        this.updating = false;
    }

    @Override
    protected final void onFocusChanged(final boolean focused, final int direction,
            final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            updateText();
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refreshValue();
        }
    }

    public final class HexTextWatcher implements TextWatcher {
        private Pattern invalidPattern = Pattern.compile("[^a-fA-F0-9]");

        @Override
        public final void afterTextChanged(final Editable editable) {
        }

        @Override
        public final void beforeTextChanged(final CharSequence charSequence, final int i1,
                final int i2, int i3) {
        }

        @Override
        public final void onTextChanged(final CharSequence charSequence, final int i1,
                final int i2, final int i3) {
            String hexText = charSequence.toString();
            // Each setText re-enters this method. Text shorter than 2 characters is reset to "# "
            // with the caret after it.
            if (hexText.length() < 2) {
                setText("# ");
                setSelection(2);
            } else {
                // Restores the prefix after removing any stray "#" or spaces.
                if (!hexText.startsWith("# ")) {
                    hexText = "# " + hexText.replace("#", "").replace(" ", "");
                    setText(hexText);
                    setSelection(length());
                }
                String hexValue = hexText.replace("# ", "");
                // Removes every non-hex character, so "# 1g2" becomes "# 12".
                String afterHexValue = invalidPattern.matcher(hexValue).replaceAll("").trim();
                if (!hexValue.equals(afterHexValue)) {
                    hexText = "# " + afterHexValue;
                    setText(hexText);
                    setSelection(hexText.length());
                }
                String colorValue = hexText.replace("# ", "");
                // Only 3 or 6 digits are parsed; other lengths wait for more input. Shorthand is
                // expanded, so "f0a" becomes "ff00aa". Six digits parse as an opaque color.
                if (colorValue.length() == 3 || colorValue.length() == 6) {
                    if (colorValue.length() == 3) {
                        char[] colorValueArray = colorValue.toCharArray();
                        colorValue = "" + colorValueArray[0] + colorValueArray[0] + colorValueArray[1] + colorValueArray[1] + colorValueArray[2] + colorValueArray[2];
                    }
                    ColorText.this.value = Color.parseColor("#" + colorValue);
                    if (ColorText.this.valueListener != null && !ColorText.this.updating) {
                        ((PaletteChangeListener) ColorText.this.valueListener)
                                .onChannelChanged(ColorText.this.value);
                    }
                }
            }
        }
    }
}
