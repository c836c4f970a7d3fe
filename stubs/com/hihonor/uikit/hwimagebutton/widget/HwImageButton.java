// Stand-in for the device UI kit's HwImageButton (not served by any registry): a plain ImageButton;
// callers use only the ImageButton API.
package com.hihonor.uikit.hwimagebutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A plain ImageButton; callers use only the ImageButton API.
 */
public class HwImageButton extends ImageButton {
    public HwImageButton(Context context) {
        super(context);
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
