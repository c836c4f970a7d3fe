// Stand-in for the device UI kit's phone HwBottomSheet (not served by any registry): the phone
// variant of the bottom sheet, a subclass of the base one.
package com.hihonor.uikit.phone.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone variant of the bottom sheet.
 */
public class HwBottomSheet extends com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
