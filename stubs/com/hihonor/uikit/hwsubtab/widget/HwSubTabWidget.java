// Stand-in for the device UI kit's HwSubTabWidget (not served by any registry): a horizontal row
// of tab titles; tapping one selects it and calls the tab listeners.
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of sub tabs with a single selection.
 */
public class HwSubTabWidget extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final List<HwSubTab> subTabs = new ArrayList<>();

    private HwSubTab selectedTab;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Creates a tab; it shows only after {@link #addSubTab(HwSubTab, int, boolean)}.
     *
     * @param title    tab title
     * @param listener callbacks of the tab
     * @param tag      caller data
     * @return the new tab
     */
    public HwSubTab newSubTab(String title, HwSubTabListener listener, Object tag) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setAlpha(UNSELECTED_ALPHA);
        HwSubTab subTab = new HwSubTab(view, listener, tag);
        view.setOnClickListener(v -> selectSubTab(subTab));
        return subTab;
    }

    /**
     * Inserts a tab at the position (clamped to the current count).
     *
     * @param subTab   tab from {@link #newSubTab}
     * @param position insert position
     * @param selected whether to select it
     */
    public void addSubTab(HwSubTab subTab, int position, boolean selected) {
        int index = Math.max(0, Math.min(position, subTabs.size()));
        subTabs.add(index, subTab);
        addView(subTab.view, index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        for (int i = 0; i < subTabs.size(); i++) {
            subTabs.get(i).position = i;
        }
        if (selected) {
            selectSubTab(subTab);
        }
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    /**
     * View of the tab at the position; clicking it selects the tab.
     *
     * @param position tab position
     * @return the tab view, or null when there is no such tab
     */
    public View getSubTabViewAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position).view : null;
    }

    /**
     * Position of the selected tab, or -1 when none is selected.
     *
     * @return position
     */
    public int getSelectedSubTabPostion() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    /**
     * Selects the tab at the position; out-of-range positions are ignored.
     *
     * @param position tab position
     */
    public void setSubTabSelected(int position) {
        if (position >= 0 && position < subTabs.size()) {
            selectSubTab(subTabs.get(position));
        }
    }

    private void selectSubTab(HwSubTab subTab) {
        HwSubTab oldTab = selectedTab;
        if (oldTab == subTab) {
            if (subTab.listener != null) {
                subTab.listener.onSubTabReselected(subTab, null);
            }
            return;
        }
        // The selection is updated before the listeners run, so they read the new position.
        selectedTab = subTab;
        for (HwSubTab tab : subTabs) {
            tab.view.setSelected(tab == subTab);
            tab.view.setAlpha(tab == subTab ? 1f : UNSELECTED_ALPHA);
        }
        if (oldTab != null && oldTab.listener != null) {
            oldTab.listener.onSubTabUnselected(oldTab, null);
        }
        if (subTab.listener != null) {
            subTab.listener.onSubTabSelected(subTab, null);
        }
    }
}
