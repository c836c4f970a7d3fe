package app.accessibility;

import android.util.TypedValue;
import android.widget.TextView;

import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * One shrink step for a wrapped label. Type 0 casts the view to HwTextView and any other type to
 * HwRadioButton, so the type must match the view or the cast throws.
 */
public final class TextSizeAdjuster implements Runnable {
    public final TextView view;
    public final float textSize;
    public final int type;

    public TextSizeAdjuster(float textSize, TextView view, int type) {
        this.type = type;
        this.textSize = textSize;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0 :
                HwTextView hwTextView = (HwTextView) this.view;
                // Each step lowers the size by 1sp and hands it to TextSizeHelper, which posts the
                // next step only above 10sp. A label that keeps wrapping from 14sp goes to 13, 12,
                // 11 and 10, then stops.
                float newTextSize = this.textSize - 1.0f;
                if (hwTextView == null || newTextSize < 10.0f) {
                    return;
                }
                // A label that fits on one line ends the loop at its current size.
                if (hwTextView.getLineCount() > 1) {
                    hwTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
                    TextSizeHelper.adjustTextViewText(newTextSize, hwTextView);
                    return;
                }
                return;
            default :
                HwRadioButton hwRadioButton = (HwRadioButton) this.view;
                float newTextSize2 = this.textSize - 1.0f;
                if (hwRadioButton == null || newTextSize2 < 10.0f) {
                    return;
                }
                if (hwRadioButton.getLineCount() > 1) {
                    hwRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize2);
                    TextSizeHelper.adjustRadioButtonText(newTextSize2, hwRadioButton);
                    return;
                }
                return;
        }
    }
}
