package com.hihonor.globalwrite.annotation.activity;

import android.view.View;

import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import app.accessibility.GlobalWriteLog;

/**
 * BottomSheet状态变化监听。
 *
 */
final class BottomSheetStateListener implements HwBottomSheet.SheetSlideListener {
    final AnnotationMainFragment fragment;

    BottomSheetStateListener(AnnotationMainFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onSheetSlide(View view, float v) {
        // The slide offset is only logged, and no state changes on slide.
        GlobalWriteLog.infoTagged("AnnotationMainFragment", "onSheetSlide, offset " + v);
    }

    @Override
    public void onSheetStateChanged(View view, HwBottomSheet.SheetState oldState,
        HwBottomSheet.SheetState newState) {
        // Collapsed and hidden both close the screen. finish() only schedules the close, so
        // onPanelClosed still runs after it.
        if (newState == HwBottomSheet.SheetState.COLLAPSED
                || newState == HwBottomSheet.SheetState.HIDDEN) {
            // 收起时退出界面
            fragment.requireActivity().finish();
            AnnotationOperator.getInstance().onPanelClosed();
        }
    }
}
