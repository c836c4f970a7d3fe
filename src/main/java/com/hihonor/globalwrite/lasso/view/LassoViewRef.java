package com.hihonor.globalwrite.lasso.view;

/**
 * Holds a fixed reference to one LassoView.
 */
public final class LassoViewRef {

    public final LassoView lassoView;
    
    public LassoViewRef(LassoView view) {
        this.lassoView = view;
    }
}
