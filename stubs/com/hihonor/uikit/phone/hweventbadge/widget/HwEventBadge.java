// Stand-in for the device UI kit's HwEventBadge (not served by any registry): a TextView that
// shows an event count and hides itself when there is none.
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Badge showing a count.
 */
public class HwEventBadge extends TextView {
    public HwEventBadge(Context context) {
        this(context, null);
    }

    public HwEventBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the count as text. A count of 0 or less hides the badge.
     *
     * @param count number of events
     */
    public void setCount(int count) {
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(View.VISIBLE);
        } else {
            setText("");
            setVisibility(View.GONE);
        }
    }
}
