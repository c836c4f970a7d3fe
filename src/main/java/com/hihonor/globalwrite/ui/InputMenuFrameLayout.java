package com.hihonor.globalwrite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.globalwrite.R;

/**
 * Holds the seven menu buttons of either the dark or the light variant and maps screen points onto
 * them.
 */
public class InputMenuFrameLayout extends FrameLayout {
    private View[] items;

    private boolean useDarkLayout;

    public InputMenuFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputMenuFrameLayout);

        // Attribute 0 of the styleable. When it is absent, the dark variant is used.
        useDarkLayout = a.getBoolean(0, true);

        a.recycle();
    }

    public final boolean isItemEnabled(int index) {
        if (items == null) {
            // Index 7 lies past the last item (0–6), so it always counts as enabled without a
            // lookup. Other out-of-range indexes count as disabled.
            return index == 7;
        }

        if ((index < 0) || (index >= items.length)) {
            return index == 7;
        }

        return items[index].isEnabled();
    }

    /**
     * x and y are screen coordinates, matching getLocationOnScreen. Returns -1 when no item is
     * hit. A hit on a disabled item is still returned but not pressed. Callers undo the press with
     * releaseItem.
     */
    public final int findItemAt(float x, float y, boolean includeSettingsButton) {
        if (includeSettingsButton) {
            return 7;
        }

        if ((items != null) && (items.length > 0)) {
            for (int i = 0, n = items.length; i < n; ++i) {
                View item = items[i];

                int[] location = new int[]{0, 0};
                item.getLocationOnScreen(location);

                float startX = location[0];
                float startY = location[1];
                float endX = startX + item.getWidth();
                float endY = startY + item.getHeight();

                RectF rect = new RectF(startX, startY, endX, endY);

                if (rect.contains(x, y)) {
                    if (item.isEnabled()) {
                        item.setPressed(true);
                    }

                    return i;
                }
            }
        }

        return -1;
    }

    public final void releaseItem(int index) {
        if ((items != null) && (index >= 0) && (index < items.length)) {
            items[index].setPressed(false);
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        View menu;
        View symbol;
        View shortcut;
        View expression;
        View undo;
        View redo;
        View settings;
        if (useDarkLayout) {
            menu = findViewById(R.id.menu_button_dark);
            symbol = findViewById(R.id.symbol_button_dark);
            shortcut = findViewById(R.id.shortcut_button_dark);
            expression = findViewById(R.id.expression_button_dark);
            undo = findViewById(R.id.undo_button_dark);
            redo = findViewById(R.id.redo_button_dark);
            settings = findViewById(R.id.settings_button_dark);
        } else {
            menu = findViewById(R.id.menu_button_light);
            symbol = findViewById(R.id.symbol_button_light);
            shortcut = findViewById(R.id.shortcut_button_light);
            expression = findViewById(R.id.expression_button_light);
            undo = findViewById(R.id.undo_button_light);
            redo = findViewById(R.id.redo_button_light);
            settings = findViewById(R.id.settings_button_light);
        }

        // This order fixes the indexes: symbol 0, shortcut 1, expression 2, undo 3, redo 4,
        // settings 5, menu 6.
        items = new View[]{symbol, shortcut, expression, undo, redo, settings, menu};
    }
}
