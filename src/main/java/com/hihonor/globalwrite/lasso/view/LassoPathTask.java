package com.hihonor.globalwrite.lasso.view;

import android.graphics.Path;

public final class LassoPathTask implements Runnable {
    public final int type;
    public final LassoView lassoView;
    public final Path path;

    public LassoPathTask(LassoView view, Path path, int type) {
        this.type = type;
        this.lassoView = view;
        this.path = path;
    }

    @Override
    public final void run() {
        // Type 0 selects the held path; any other value draws it.
        switch (type) {
            case 0:
                LassoView.onSelectPath(lassoView, path);
                break;
            default:
                LassoView.onDrawPath(lassoView, path);
                break;
        }
    }
}
