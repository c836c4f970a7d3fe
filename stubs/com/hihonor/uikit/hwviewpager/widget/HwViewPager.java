// Stand-in for the device UI kit's HwViewPager (not served by any registry): the androidx
// ViewPager with the kit's listener type and adapter type.
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager that pages through the views of an {@link HwPagerAdapter}.
 */
public class HwViewPager extends ViewPager {
    /**
     * Page change callbacks, same as the androidx ones.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Sets the adapter that supplies the pages.
     *
     * @param adapter page adapter
     */
    public void setAdapter(HwPagerAdapter adapter) {
        super.setAdapter(adapter);
    }
}
