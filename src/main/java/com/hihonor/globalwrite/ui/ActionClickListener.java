package com.hihonor.globalwrite.ui;

import android.view.View;

import app.accessibility.TipsType;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final InputMenuViewHolder owner;
    public final TipsType item;

    public ActionClickListener(InputMenuViewHolder owner, TipsType item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Both branches handle the same tips item. Kind 0 takes the action path and any other
        // value the default path.
        switch (kind) {
            case 0:
                InputMenuViewHolder.onGuideTipsClick(owner, item);
                break;
            default:
                InputMenuViewHolder.onPopTipsClick(owner, item);
                break;
        }
    }
}
