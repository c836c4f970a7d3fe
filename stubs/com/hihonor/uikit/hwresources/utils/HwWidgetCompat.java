// Stand-in for the device UI kit's HwWidgetCompat (not served by any registry): the one helper the
// app references, from a function that is never instantiated.
package com.hihonor.uikit.hwresources.utils;

/**
 * Widget compatibility helpers.
 */
public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /**
     * Boxed-value mapping step; the value passes through unchanged.
     *
     * @param value value
     * @return the same value
     */
    public static Object b(Integer value) {
        return value;
    }
}
