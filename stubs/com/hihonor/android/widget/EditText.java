// Stand-in for the device framework's EditText (not served by any registry): the platform
// EditText.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
