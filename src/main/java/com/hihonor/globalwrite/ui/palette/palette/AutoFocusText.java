package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.widget.EditText;

/**
 * Base class for the palette's edit fields. Subclasses supply onInit and updateText.
 */
public class AutoFocusText extends EditText {
    protected boolean updating = false;
    protected boolean rgbMode = true;
    protected int value;
    protected ValueChangeListener valueListener;

    public AutoFocusText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // This runs inside the superclass constructor, before subclass field initializers.
        // Overrides must not rely on their own fields at this point.
        onInit();
    }

    public void onInit() {
    }

    public void refreshValue() {
        this.value = PaletteState.getCurrentColor();
        updateText();
    }

    public void updateText() {
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction,
            final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus redisplays the canonical value and discards partial input.
        if (!focused) {
            updateText();
        }
    }

    public void setIsRGB(final boolean isRGB) {
        this.rgbMode = isRGB;
    }

    public void setOnValueChangeListener(final ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    public interface ValueChangeListener {
        void onChannelChanged(int value);
    }
}
