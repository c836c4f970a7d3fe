package com.hihonor.globalwrite.annotation.view.adapter;

import android.view.View;

import com.hihonor.globalwrite.annotation.AnnotationOperator;

/**
 * Routes a click to one of four menu handlers picked by menuAction. The operator must be an
 * AnnotationOperator, or the cast throws ClassCastException.
 */
public final class AnnotationOperatorClickListener implements View.OnClickListener {
    public final int menuAction;

    public final AnnotationMenuView.AnnotationMenuListener operator;

    public AnnotationOperatorClickListener(AnnotationMenuView.AnnotationMenuListener operator, int menuAction) {
        this.menuAction = menuAction;
        this.operator = operator;
    }

    @Override
    public final void onClick(View v) {
        switch (menuAction) {
            case 0:
                ((AnnotationOperator) operator).onFirstMenuItemClick();
                return;
            case 1:
                ((AnnotationOperator) operator).onSecondMenuItemClick();
                return;
            case 2:
                ((AnnotationOperator) operator).onThirdMenuItemClick();
                return;
            // Any value other than 0, 1 or 2, negatives included, goes to the fourth item.
            default:
                ((AnnotationOperator) operator).onFourthMenuItemClick();
                return;
        }
    }
}
