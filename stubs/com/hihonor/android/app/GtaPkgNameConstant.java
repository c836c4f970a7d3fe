// Stand-in for the device framework's package name constants (not served by any registry):
// the vendor part of the maker's package names, taken from the device's manufacturer.
package com.hihonor.android.app;

import android.os.Build;

import java.util.Locale;

public final class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);

    private GtaPkgNameConstant() {
    }
}
