package com.hihonor.globalwrite.annotation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 批注列表项布局
 *
 */

public class AnnotationItemView extends LinearLayout {
    private final Context context;
    private HwTextView iconView;
    private HwTextView indexView;

    private boolean selected;

    public AnnotationItemView(Context context) {
        super(context);
        this.context = context;
    }

    public AnnotationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AnnotationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * index is the 1-based place in the selection shown on the checkbox. When not selected, the
     * number is cleared and index is ignored.
     */
    public final void updateSelection(int index, boolean selected) {
        this.selected = selected;
        if (selected) {
            setSelectIcon(context.getDrawable(R.drawable.annotation_delete_selected_bg));
            setSelectIndex(String.valueOf(index));
        } else {
            setSelectIcon(context.getDrawable(R.drawable.annotation_delete_unselect_bg));
            setSelectIndex("");
        }
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    /**
     * 设置勾选框背景
     *
     * @param drawable 勾选框背景
     */
    public void setSelectIcon(Drawable drawable) {
        // Child views are looked up on first use because the constructors inflate nothing. The
        // layout must already hold these ids when the first update runs.
        if (iconView == null) {
            iconView = findViewById(R.id.annotation_item_checkbox);
        }
        iconView.setBackground(drawable);
    }

    /**
     * 删除模式下设置选中状态
     *
     * @param index 选中序号
     */
    public void setSelectIndex(String index) {
        if (indexView == null) {
            indexView = findViewById(R.id.annotation_item_index);
        }
        indexView.setText(index);
    }
}
