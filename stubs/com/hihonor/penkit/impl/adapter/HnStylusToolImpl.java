// Stand-in for the stylus runtime's pen tool state (not served by any registry): pen type, width,
// colour and alpha of the drawing view; HnEngineFactory probes its setPenType(int) by reflection.
package com.hihonor.penkit.impl.adapter;

import android.graphics.Color;

import com.hihonor.featurelayer.sharedfeature.stylus.view.IPenColor;

/**
 * Pen settings as HnStylusView receives them.
 *
 * <p>setPenColor takes either an ARGB colour or, when its alpha byte is 0, a preset index; an index
 * is turned into a colour by the view's IPenColor when it has one, and is otherwise ignored.
 * setPenColorByWheel holds any ARGB colour, used instead while the colour wheel is enabled. The
 * alpha set last (by setPenAlpha or by a colour's own alpha) replaces the colour's alpha.
 */
public class HnStylusToolImpl {
    private int penType = 1;

    private float penWidth = 3f;

    private int penColor = Color.BLACK;

    private int wheelColor;

    private boolean hasWheelColor;

    private boolean colorWheelEnabled;

    private int penAlpha = 0xff;

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenColor(int color, IPenColor palette) {
        if (Color.alpha(color) == 0) {
            if (palette != null) {
                penColor = palette.getPenColor(color);
                penAlpha = Color.alpha(penColor);
            }
            return;
        }
        penColor = color;
        penAlpha = Color.alpha(color);
    }

    public void setPenColorByWheel(int color) {
        wheelColor = color;
        hasWheelColor = true;
        penAlpha = Color.alpha(color);
    }

    public void enableColorWheel(boolean enabled) {
        colorWheelEnabled = enabled;
    }

    public void setPenAlpha(int alpha) {
        penAlpha = Math.max(0, Math.min(0xff, alpha));
    }

    /** The ARGB colour new strokes are drawn in. */
    public int getDrawColor() {
        int base = colorWheelEnabled && hasWheelColor ? wheelColor : penColor;
        return (base & 0x00ffffff) | (penAlpha << 24);
    }
}
