package com.hihonor.globalwrite.annotation.view.adapter;

public final class CommonWritingViewRunnable implements Runnable {
    public final int index;

    public final HnCommonWritingView writingView;

    public CommonWritingViewRunnable(HnCommonWritingView writingView, int index) {
        this.index = index;
        this.writingView = writingView;
    }

    @Override
    public final void run() {
        HnCommonWritingView.bindAndStartPresenter(writingView);
    }
}
