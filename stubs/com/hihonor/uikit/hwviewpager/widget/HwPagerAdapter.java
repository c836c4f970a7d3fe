// Stand-in for the device UI kit's HwPagerAdapter (not served by any registry): the androidx
// PagerAdapter, whose four abstract/overridable methods the app's adapter implements.
package com.hihonor.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter for {@link HwViewPager}.
 */
public abstract class HwPagerAdapter extends PagerAdapter {
}
