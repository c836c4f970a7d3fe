package app.accessibility;

import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public final class TextSizeHelper {

    /**
     * Posting runs the step after the view's pending layout, so getLineCount reflects the previous
     * size. Sizes of 10sp or less are not posted, which sets the floor.
     */
    public static void adjustTextViewText(float textSize, HwTextView hwTextView) {
        if (hwTextView == null || textSize <= 10.0f) {
            return;
        }
        hwTextView.post(new TextSizeAdjuster(textSize, hwTextView, 0));
    }

    public static void adjustRadioButtonText(float textSize, HwRadioButton hwRadioButton) {
        if (hwRadioButton == null || textSize <= 10.0f) {
            return;
        }
        hwRadioButton.post(new TextSizeAdjuster(textSize, hwRadioButton, 1));
    }
}
