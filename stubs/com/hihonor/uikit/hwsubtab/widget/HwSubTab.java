// Stand-in for the device UI kit's HwSubTab (not served by any registry): one tab of an
// HwSubTabWidget.
package com.hihonor.uikit.hwsubtab.widget;

import android.widget.TextView;

/**
 * A tab: its title view, its listener, its tag and its position in the widget.
 */
public class HwSubTab {
    final TextView view;

    final HwSubTabListener listener;

    final Object tag;

    int position = -1;

    HwSubTab(TextView view, HwSubTabListener listener, Object tag) {
        this.view = view;
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Position in the widget, or -1 before the tab is added.
     *
     * @return position
     */
    public int getPosition() {
        return position;
    }
}
