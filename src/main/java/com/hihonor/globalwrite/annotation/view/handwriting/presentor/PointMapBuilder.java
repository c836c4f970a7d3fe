package com.hihonor.globalwrite.annotation.view.handwriting.presentor;

import android.util.Log;

/**
 * 构造点集合索引
 *
 */

final class PointMapBuilder implements Runnable {
    final GraffitiPresentor presenter;

    /**
     * construct
     *
     * @param presenter graffiti presenter
     */
    PointMapBuilder(GraffitiPresentor presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        Log.i("GraffitiPresentor", "start to construct point map");
        GraffitiPresentor presenter = this.presenter;
        // The count is read once, so strokes added during the pass are left to addStroke;
        // re-adding a stroke is harmless because the sets keep one copy.
        int length = presenter.strokes.size();
        for (int i = 0; i < length; i++) {
            presenter.addStrokeToPointMap(presenter.strokes.get(i));
        }
    }
}
