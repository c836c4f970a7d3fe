package com.hihonor.globalwrite.lasso.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Frame that owns a single full-size LassoView, created in the constructor and linked back to this
 * container.
 */
public class LassoViewContainer extends FrameLayout {
    private LassoView lassoView;

    public LassoViewContainer(Context context) {
        this(context, null,0);
    }

    public LassoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        if (lassoView == null) {
            lassoView = new LassoView(context);
            addView(lassoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            lassoView.setParentView(this);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The back key ends the lasso and is consumed for both down and up, so it never reaches
        // super while a LassoView exists.
        if(event.getKeyCode() == 4) {
            if(lassoView != null) {
                lassoView.exitLasso();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public LassoView getLassoView() {
        return lassoView;
    }
}
