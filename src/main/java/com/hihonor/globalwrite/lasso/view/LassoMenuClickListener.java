package com.hihonor.globalwrite.lasso.view;

import android.view.View;

import com.hihonor.globalwrite.lasso.LassoOperator;

public final class LassoMenuClickListener implements View.OnClickListener {
    public final int type;
    public final LassoMenuView.LassoMenuListener listener;

    public LassoMenuClickListener(LassoMenuView.LassoMenuListener listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Type 0 is cancel, 1 is rectangle and any other value is freeform. The listener must be a
        // LassoOperator or the cast throws.
        switch (type) {
            case 0:
                ((LassoOperator) listener).onCancelClick();
                return;
            case 1:
                ((LassoOperator) listener).onRectangleClick();
                return;
            default:
                ((LassoOperator) listener).onFreeformClick();
        }
    }
}
