package com.hihonor.globalwrite.annotation.view.adapter;

import android.view.View;

final class PopupDismissClickListener implements View.OnClickListener {

    final AnnotationMenuView menuView;

    PopupDismissClickListener(AnnotationMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View v) {
        AnnotationMenuView menu = menuView;
        menu.continuteTipPop.dismiss();
        menu.initTimerShowSaveTips();
    }
}
