package com.hihonor.globalwrite.lasso.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import com.hihonor.android.widget.ImageView;

import java.util.LinkedHashMap;

import app.accessibility.GlobalWriteLog;
import app.accessibility.LassoReporter;

/**
 * Drag listener for the lasso container. It hides the container while an image drag is running,
 * then exits or restores the lasso when the drag ends.
 */
public class DragDropView extends ImageView implements View.OnDragListener {
    private static final String TAG = "Lasso-DragDropView";

    public DragDropView(Context context) {
        super(context);
    }

    public DragDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        GlobalWriteLog.infoTagged(TAG, "onDrag event:" + event);
        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                String mimeType = (event.getClipDescription() != null) ?
                        event.getClipDescription().getMimeType(0) : "";
                if ("image/*".equals(mimeType)) {
                    if (view instanceof LassoViewContainer) {
                        view.setVisibility(View.GONE);
                        GlobalWriteLog.infoTagged(TAG, "onDrag set view GONE status.");
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (view instanceof LassoViewContainer) {
                    LassoViewContainer viewContainer = (LassoViewContainer) view;
                    LassoView lassoView = viewContainer.getLassoView();
                    if (lassoView != null) {
                        // An accepted drop ends the lasso. A drop that failed shows the container
                        // and lasso again and resumes it.
                        if (event.getResult()) {
                            lassoView.exitLasso();
                        } else {
                            view.setVisibility(View.VISIBLE);
                            lassoView.setVisibility(View.VISIBLE);
                            lassoView.resumeLasso();
                            GlobalWriteLog.infoTagged(TAG,
                                    "onDrag set view VISIBLE status.");
                        }
                    } else {
                        GlobalWriteLog.errorTagged(TAG, "onDrag ACTION_DRAG_ENDED lasso view is null.");
                    }
                }

                // Reported on every drag end: result 0 means the drop was accepted, 1 means it was
                // not.
                LinkedHashMap<String, Object> infos = new LinkedHashMap<>();
                infos.put("type", 0);
                infos.put("result", (event.getResult() ? 0 : 1));
                LassoReporter.reportOnceEventWithMap(getContext(), 6, infos);
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this listener receiving the
        // remaining events of the drag.
        return true;
    }
}
