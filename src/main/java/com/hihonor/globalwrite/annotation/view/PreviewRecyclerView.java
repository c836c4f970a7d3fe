package com.hihonor.globalwrite.annotation.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.globalwrite.annotation.activity.AnnotationMainFragment;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.accessibility.GlobalWriteLog;

/**
 * 预览界面的recyclerview
 *
 */

public class PreviewRecyclerView extends HwRecyclerView {
    /**
     * Holds item tags, the creation timestamps, in selection order. The order gives each item's
     * displayed number. Both add paths check contains first, so entries stay unique.
     */
    private final ArrayList selectedTags = new ArrayList();
    private SelectedUuidListener selectionListener;

    private boolean allSelected = false;

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * allSelected is true only when the selection count equals the adapter's item count. With zero
     * items and an empty selection, that is also true.
     */
    private void updateAllSelected() {
        if (getAdapter() == null) {
            GlobalWriteLog.errorTagged("PreviewRecyclerView", "getAdapter() is null");
            return;
        }
        allSelected = selectedTags.size() == getAdapter().getItemCount();
    }

    /**
     * Clear selection
     */
    public final void clearSelection() {
        selectedTags.clear();
        allSelected = false;
    }

    /**
     * Returns the 1-based place of the tag in the selection, or -1 when it is absent or null.
     * Example: selection [a, b, c] gives 2 for b.
     */
    public final int getSelectionIndex(String itemUuid) {
        int selectionIndex = -1;
        if (itemUuid == null) {
            GlobalWriteLog.errorTagged("PreviewRecyclerView", "itemUuid is null");
            return -1;
        }
        for (int i = 0; i < selectedTags.size(); i++) {
            if (itemUuid.equals(selectedTags.get(i))) {
                selectionIndex = i + 1;
            }
        }
        return selectionIndex;
    }

    /**
     * Toggle select all
     */
    public final void toggleSelectAll() {
        // Acts on the cached flag, not a recount. If all are selected the selection empties.
        // Otherwise every missing timestamp is appended after the existing ones, which keep their
        // numbers.
        if (allSelected) {
            allSelected = false;
            selectedTags.clear();
        } else {
            allSelected = true;
            if (getAdapter() != null && getAdapter() instanceof AnnotationAdapter) {
                List<GlobalAnnotation> notes
                        = ((AnnotationAdapter) getAdapter()).getAnnotations();
                for (GlobalAnnotation note : notes) {
                    if (!selectedTags.contains(note.getCreateTimeStamp())) {
                        selectedTags.add(note.getCreateTimeStamp());
                    }
                }
            }
        }
        if (selectionListener != null) {
            ((AnnotationMainFragment) selectionListener).onSelectedChange(selectedTags.size());
        }
        if (getAdapter() != null) {
            // Full rebind so every item redraws its checkbox and number.
            getAdapter().notifyDataSetChanged();
        }
    }

    public void addSelectedItemView(AnnotationItemView view) {
        if (view == null) {
            GlobalWriteLog.errorTagged("PreviewRecyclerView", "view is null");
            return;
        }
        Object object = view.getTag();
        // Only String tags count. AnnotationAdapter sets each item's tag to its creation
        // timestamp.
        if (object instanceof String) {
            if (selectedTags.contains(object)) {
                return;
            }
            selectedTags.add(object);

            if (selectionListener != null) {
                ((AnnotationMainFragment) selectionListener).onSelectedChange(selectedTags.size());
            }
            updateAllSelected();
        }
    }

    /**
     * Returns the live list, so caller changes alter the selection directly without updating
     * allSelected.
     */
    public List<String> getSelectedItemTagList() {
        return selectedTags;
    }

    public int getSelectedSize() {
        return selectedTags.size();
    }

    public void removeSelectedItemView(AnnotationItemView view) {
        if (view == null) {
            GlobalWriteLog.errorTagged("PreviewRecyclerView", "view is null");
            return;
        }
        Object object = view.getTag();
        if (object instanceof String) {
            // Removing a tag shifts later entries down by one, so their displayed numbers change.
            // Items are not rebound here.
            selectedTags.remove(object);

            if (selectionListener != null) {
                ((AnnotationMainFragment) selectionListener).onSelectedChange(selectedTags.size());
            }
            updateAllSelected();
        }
    }

    /**
     * 处理选择多少个项目的监听器
     */
    public interface SelectedUuidListener {
    }

    /**
     * 处理所选 UUID 列表更改的侦听器
     */
    public void setSelectedUuidListChangedCallback(SelectedUuidListener listener) {
        selectionListener = listener;
    }
}
