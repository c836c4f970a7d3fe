package com.hihonor.globalwrite.annotation.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

/**
 * 引导页ViewPager适配器
 */

public final class GuidePagerAdapter extends HwPagerAdapter {
    private final List<View> views;

    /**
     * The pages are these same view objects, reused across instantiate and destroy rather than
     * created per position.
     */
    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public final int getCount() {
        if (views == null) {
            return 0;
        }
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent throws when added, so destroyItem must have removed it
        // before its position is instantiated again.
        View childView = views.get(position);
        childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(childView);
        return childView;
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }
}
