package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.globalwrite.R;

public class RGBContainer extends RelativeLayout {
    private RGBPalette palette;
    private RGBText firstText;
    private RGBText secondText;
    private RGBText thirdText;
    private ColorText hexText;

    public RGBContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        palette = findViewById(R.id.palette2);
        firstText = findViewById(R.id.primary_text);
        secondText = findViewById(R.id.secondary_text);
        thirdText = findViewById(R.id.tertiary_text);
        hexText = findViewById(R.id.hex_color_text);
    }

    /**
     * Any view may be absent from the layout, so each one is checked. The palette refreshes and
     * redraws before the text fields update.
     */
    public final void refreshViews() {
        if (palette != null) {
            palette.refresh();
            palette.invalidate();
        }
        if (firstText != null) firstText.refreshValue();
        if (secondText != null) secondText.refreshValue();
        if (thirdText != null) thirdText.refreshValue();
        if (hexText != null) hexText.refreshValue();
    }
}
