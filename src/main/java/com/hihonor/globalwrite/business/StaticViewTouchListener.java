package com.hihonor.globalwrite.business;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.globalwrite.ui.InputStaticView;

import app.accessibility.GlobalWriteLog;
import app.accessibility.InputEventInjector;

/**
 * static view touch listener.
 *
 */
final class StaticViewTouchListener implements InputStaticView.TouchEventListener {
    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture. When the down was re-injected,
     * later events of that gesture skip the ink view holder.
     */
    boolean eventConsumed;
    final InputStaticView staticView;
    final InputInkImpl inkImpl;

    /**
     * Injects a copied event, so the original can be recycled by the framework.
     */
    static final class InjectEventRunnable implements Runnable {
        final MotionEvent event;

        InjectEventRunnable(MotionEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                InputEventInjector.invokeInjectInputEvent(event);
            } finally {
                event.recycle();
            }
        }
    }

    StaticViewTouchListener(InputInkImpl inkImpl, InputStaticView staticView) {
        this.inkImpl = inkImpl;
        this.staticView = staticView;
        this.eventConsumed = false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // A stopped view declines the event and leaves eventConsumed unchanged.
        if (!staticView.isWorking()) {
            GlobalWriteLog.warnTagged("InputInkImpl",
                "getStaticView handleEvent not working, action:" + event.getAction());
            return false;
        }
        int eventAction = event.getAction();

        // on touch down while the ink view has no content, switch the ink layer to this static view
        if (eventAction == MotionEvent.ACTION_DOWN && inkImpl.viewHolder != null && !inkImpl.viewHolder.hasContent()) {
            // check event for water mark
            if (GlobalDataManager.getInstance().isInWaterRect(event.getRawX(), event.getRawY())) {
                MotionEvent tempEvent = MotionEvent.obtain(event);
                // The difference between raw and local coordinates moves the copy to screen space.
                // For example, rawX 300 and x 20 give an offset of 280, so the copy's x becomes
                // 300.
                float offsetX = event.getRawX() - event.getX();
                float offsetY = event.getRawY() - event.getY();
                tempEvent.offsetLocation(offsetX, offsetY);
                InjectEventRunnable injectEventRunnable = new InjectEventRunnable(tempEvent);
                // The injection is posted 20 ms later, after this down has returned.
                inkImpl.handler.postDelayed(injectEventRunnable, 20);
                eventConsumed = true; // don't need input ink view process it
                return false;
            }
            // This is posted to the handler, so the other views are hidden after this event
            // finishes.
            inkImpl.hideOtherStaticViews(staticView.getId());
            if (inkImpl.inkView != null) {
                inkImpl.inkView.setVisibility(View.VISIBLE);
                if (inkImpl.viewHolder != null) {
                    inkImpl.viewHolder.onPause();
                }
            } else {
                GlobalWriteLog.errorTagged("InputInkImpl", "mView is null");
            }
            if (inkImpl.viewHolder != null) {
                inkImpl.viewHolder.finishStroke();
            }
            if (staticView.getTagBean() == null) {
                GlobalWriteLog.warnTagged("InputInkImpl", "getStaticView inputStaticView.getTagBean is null");
                // eventConsumed keeps its previous value on this path.
                return false;
            }
            inkImpl.currentStaticView = staticView;
            inkImpl.currentTagBean = staticView.getTagBean();
            eventConsumed = false; // event can be processed by view

            GlobalWriteLog.infoTagged(
                "InputInkImpl",
                "click staticView:"
                    + staticView
                    + " className:"
                    + inkImpl.currentTagBean.getNodeInfo().getPackageName()
                    + "/"
                    + inkImpl.currentTagBean.getNodeInfo().getClassName()
                    + " resourceName:"
                    + inkImpl.currentTagBean.getNodeInfo().getViewIdResourceName());
        }

        if (!eventConsumed && inkImpl.viewHolder != null) {
            return inkImpl.viewHolder.dispatchTouch(event);
        }

        return false;
    }
}
