package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

/**
 * Runs initViews from the layout's queue, after inflation has added the children.
 */
class CollapseInitTask implements Runnable {
    final CapsuleCollapseLayout layout;

    CollapseInitTask(CapsuleCollapseLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.initViews();
    }
}
