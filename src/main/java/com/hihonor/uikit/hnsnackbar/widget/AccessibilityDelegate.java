/*
 * Adds a dismiss action to the bar's accessibility node and, when a service performs that action,
 * calls the bar's own dismiss; every other action falls back to the default handling.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Offers accessibility services a dismiss action on the bar.
 */
class AccessibilityDelegate extends AccessibilityDelegateCompat {
    final BaseTransientBottomBar bar;

    AccessibilityDelegate(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The default node fields are filled first, then both the action and the dismissable flag
        // are added on every call.
        info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
        info.setDismissable(true);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
            bar.dismiss();
            // Returning true reports the action as handled, so the default handling is skipped.
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
