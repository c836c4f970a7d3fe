package com.hihonor.globalwrite.service;

import android.os.Bundle;
import android.os.Parcel;

import com.hihonor.mcs.intelligence.visionkit.data.clipLabel.ClipLabelContent;

/**
 * Util for clip label content.
 */
public final class ClipLabelUtil {
    /**
     * get clip label contents.
     * @param srcBundle clip label contents.
     * @return parcelable array.
     */
    public static Object[] getClipLabelContents(Bundle srcBundle) {
        // Typed overload that needs API level 33. srcBundle must not be null, and a missing key
        // returns null.
        return srcBundle.getParcelableArray("bundle_key_clip_label_contents", ClipLabelContent.class);
    }

    /**
     * read clip label contents.
     * @param in parcel
     * @param loader classloader.
     * @return parcelable array.
     */
    public static Object[] readClipLabelContents(Parcel in, ClassLoader loader) {
        // Typed overload that needs API level 33; the loader is used to resolve ClipLabelContent.
        return in.readParcelableArray(loader, ClipLabelContent.class);
    }
}
