package com.hihonor.globalwrite.annotation;

import android.view.View;

/**
 * Click listener of an AnnotationOperatorPanel: primary or secondary action
 *
 */
public final class AnnotationPanelClickListener implements View.OnClickListener {
    public final int code;
    public final AnnotationOperator.AnnotationOperatorPanel operator;

    public AnnotationPanelClickListener(AnnotationOperator.AnnotationOperatorPanel operator, int code) {
        this.code = code;
        this.operator = operator;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 2 both run the primary action; code 1 and any other value run the secondary
        // action.
        switch (code) {
            case 0:
                operator.outer.onActionPrimary();
                break;
            case 1:
                operator.outer.onActionSecondary();
                break;
            case 2:
                operator.outer.onActionPrimary();
                break;
            default:
                operator.outer.onActionSecondary();
                break;
        }
    }
}
