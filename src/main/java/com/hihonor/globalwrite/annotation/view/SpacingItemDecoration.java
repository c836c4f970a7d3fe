package com.hihonor.globalwrite.annotation.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ITEM间距
 *
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpacing;
    private final int horizontalSpacing;

    /**
     * 构造方法.
     *
     * @param verticalSpacing   上下边距
     * @param horizontalSpacing 左右边距
     */
    public SpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Every item gets the same inset on all sides, so neighbours are twice the spacing apart. E.g.
     * 8 px vertical gives 16 px between rows and 8 px at the edges.
     */
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        int left;
        int right;
        int top;
        int bottom;
        right = horizontalSpacing;
        left = horizontalSpacing;
        rect.right = right;
        rect.left = left;

        bottom = verticalSpacing;
        top = verticalSpacing;
        rect.bottom = bottom;
        rect.top = top;
    }
}
