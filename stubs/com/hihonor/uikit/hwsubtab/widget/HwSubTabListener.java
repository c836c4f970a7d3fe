// Stand-in for the device UI kit's HwSubTabListener (not served by any registry): the callbacks
// of an HwSubTabWidget tab.
package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

/**
 * Tab selection callbacks. The widget passes no transaction (null).
 */
public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction transaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction transaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction transaction);
}
