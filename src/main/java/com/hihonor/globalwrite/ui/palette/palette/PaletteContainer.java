package com.hihonor.globalwrite.ui.palette.palette;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.utils.ClickDispatcher;

/**
 * Links the three palettes, the alpha slider and the alpha, component and hex text fields, so that
 * an edit in one view refreshes the views that show the same color.
 */
public class PaletteContainer extends LinearLayout {

    /**
     * The one listener shared by all three palettes. They cast it back to reach the alpha slider.
     */
    private BasePalette.PaletteColorListener colorListener = new ColorChangeHandler(this);

    private RGBPalette palette;
    AlphaSlider alphaSlider;
    private AlphaText alphaText;
    private RGBText firstComponentText;
    private RGBText secondComponentText;
    private RGBText thirdComponentText;
    private ColorText hexText;
    private TextView modeLabel;
    private Context context;
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PaletteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Focus clearing for the keyboard is installed only for an Activity context; otherwise the
        // listener and decorView stay null.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            decorView = activity.getWindow().getDecorView();
            // Clears focus once the visible area is back to full size (soft keyboard hidden).
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public final void onGlobalLayout() {
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.bottom - r.top;
                    // For example, a 2400 px decor with a 2200 px visible frame gives a difference
                    // of 200. If the status and navigation bars total 230, focus is cleared, but a
                    // 900 px keyboard would push the difference far past it.
                    int heightDiff = decorView.getHeight() - visibleHeight;
                    int statusAndNavHeight = 0;
                    if (activity != null) {
                        Resources resource = activity.getResources();
                        int statusBarHeightId = resource.getIdentifier("status_bar_height",
                                "dimen", "android");
                        int navBarHeightId = resource.getIdentifier("navigation_bar_height",
                                "dimen", "android");
                        statusAndNavHeight = resource.getDimensionPixelSize(statusBarHeightId)
                                + resource.getDimensionPixelSize(navBarHeightId);
                    }
                    if (heightDiff <= statusAndNavHeight) {
                        clearFocus();
                    }
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener != null && decorView != null) {
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(layoutListener);
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops the decor view's observer from holding this container after
        // detach; it is added again on attach.
        if (layoutListener != null && decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // The casts require the inflated layout to hold these ids with these view types. Only
        // palette2 is kept as a field.
        SquarePalette squarePalette = (SquarePalette) findViewById(R.id.palette);
        squarePalette.setOnColorChangedListener(colorListener);
        palette = (RGBPalette) findViewById(R.id.palette2);
        palette.setOnColorChangedListener(colorListener);
        RainbowPalette rainbowPalette = (RainbowPalette) findViewById(R.id.palette_rainbow);
        rainbowPalette.setOnColorChangedListener(colorListener);
        alphaSlider = (AlphaSlider) findViewById(R.id.alpha_slider);
        alphaText = (AlphaText) findViewById(R.id.alpha_text);
        firstComponentText = (RGBText) findViewById(R.id.primary_text);
        secondComponentText = (RGBText) findViewById(R.id.secondary_text);
        thirdComponentText = (RGBText) findViewById(R.id.tertiary_text);
        hexText = (ColorText) findViewById(R.id.hex_color_text);
        modeLabel = (TextView) findViewById(R.id.swap_mode_view);
        alphaSlider.setOnAlphaChange(new PaletteChangeListener(this, 0));
        alphaText.setOnValueChangeListener(new PaletteChangeListener(this, 1));
        firstComponentText.setOnValueChangeListener(new PaletteChangeListener(this, 2));
        secondComponentText.setOnValueChangeListener(new PaletteChangeListener(this, 3));
        thirdComponentText.setOnValueChangeListener(new PaletteChangeListener(this, 4));
        palette.setOnRGBChange(new PaletteChangeListener(this, 0));
        hexText.setOnValueChangeListener(new PaletteChangeListener(this, 0));
        // This runs after all listeners are set, so the labels and ranges start in the palette's
        // current mode.
        applyColorMode(palette.rgbMode);
        modeLabel.setOnClickListener(new ClickDispatcher(4, this));
    }

    /**
     * The field that raised the change is not refreshed, only the hex text, after the palette has
     * the new value.
     */
    public static void updateRed(PaletteContainer container, int color) {
        container.palette.setRed(color);
        container.hexText.refreshValue();
    }

    public static void updateGreen(PaletteContainer container, int color) {
        container.palette.setGreen(color);
        container.hexText.refreshValue();
    }

    public static void updateBlue(PaletteContainer container, int color) {
        container.palette.setBlue(color);
        container.hexText.refreshValue();
    }

    /**
     * A hex edit updates the palette and then all three component fields, but not the hex field
     * itself.
     */
    public static void updateColor(PaletteContainer container, int color) {
        container.palette.setColor(color);
        container.firstComponentText.refreshValue();
        container.secondComponentText.refreshValue();
        container.thirdComponentText.refreshValue();
    }

    /**
     * The slider sends a full color, and only its alpha goes to the palette. For example,
     * 0x80FF0000 gives 128.
     */
    public static void updateAlpha(PaletteContainer container, int color) {
        container.alphaText.refreshValue();
        container.palette.setColorAlpha(Color.alpha(color));
    }

    /**
     * Indexes 0, 1 and 2 select a component field, and any other index refreshes only the hex
     * text.
     */
    public static void focusTextAt(PaletteContainer container, int value) {
        switch (value) {
            case 0:
                container.firstComponentText.refreshValue();
                break;
            case 1:
                container.secondComponentText.refreshValue();
                break;
            case 2:
                container.thirdComponentText.refreshValue();
                break;
        }
        container.hexText.refreshValue();
    }

    /**
     * The label names the mode to switch to. RGB uses 0 to 255 for each field, and HSB uses 360
     * for hue and 100 each for saturation and brightness.
     */
    private void applyColorMode(boolean isRgb) {
        firstComponentText.setIsRGB(isRgb);
        secondComponentText.setIsRGB(isRgb);
        thirdComponentText.setIsRGB(isRgb);
        if (context != null && context.getResources() != null) {
            modeLabel.setText(context.getResources().getString(R.string.change_color_label, isRgb ? "HSB" : "RGB"));
        }
        if (isRgb) {
            firstComponentText.setMax(255);
            secondComponentText.setMax(255);
            thirdComponentText.setMax(255);
        } else {
            firstComponentText.setMax(360);
            secondComponentText.setMax(100);
            thirdComponentText.setMax(100);
        }
    }

    /**
     * Unlike updateAlpha, the value goes to the slider and the palette unchanged, without
     * Color.alpha.
     */
    public static void syncAlpha(PaletteContainer container, int colorWithAlpha) {
        container.alphaSlider.setColorAlpha(colorWithAlpha);
        container.palette.setColorAlpha(colorWithAlpha);
    }

    /**
     * The palette toggles first, so the labels and maxima match the new mode before the fields
     * refresh.
     */
    public static void refreshTexts(PaletteContainer container) {
        container.applyColorMode(container.palette.toggleRgbMode());
        container.firstComponentText.refreshValue();
        container.secondComponentText.refreshValue();
        container.thirdComponentText.refreshValue();
    }

    /**
     * Listener the palettes cast back to send their color to the container's alpha slider.
     */
    static final class ColorChangeHandler implements BasePalette.PaletteColorListener {
        final PaletteContainer container;

        ColorChangeHandler(PaletteContainer container) {
            this.container = container;
        }
    }
}
