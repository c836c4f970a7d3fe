/*
 * Carries screen composition parameters across a Parcel in the order int array, byte array,
 * string, which the CREATOR reads back the same way. The face rects and scale are fixed at
 * construction; only the mask can be replaced afterwards.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a screen composition: face rects, the subject mask (one byte per pixel) and the
 * screen scale ("W H").
 */
public class ScreenCompositionParam implements Parcelable {
    public static final Creator<ScreenCompositionParam> CREATOR = new Creator<ScreenCompositionParam>() {
        @Override
        public ScreenCompositionParam createFromParcel(Parcel in) {
            // Argument order matches writeToParcel; createIntArray and createByteArray return null
            // for arrays written as null.
            return new ScreenCompositionParam(in.createIntArray(), in.createByteArray(), in.readString());
        }

        @Override
        public ScreenCompositionParam[] newArray(int size) {
            return new ScreenCompositionParam[size];
        }
    };

    private final int[] faceRect;

    private byte[] imageMask;

    private final String scale;

    public ScreenCompositionParam(int[] faceRect, byte[] imageMask, String scale) {
        this.faceRect = faceRect;
        this.imageMask = imageMask;
        this.scale = scale;
    }

    public int[] getFaceRect() {
        return faceRect;
    }

    public byte[] getImageMask() {
        return imageMask;
    }

    /**
     * Replaces the reference only; the array is not copied, so later changes by the caller show up
     * in what gets parcelled.
     */
    public void setImageMask(byte[] imageMask) {
        this.imageMask = imageMask;
    }

    public String getScale() {
        return scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(faceRect);
        dest.writeByteArray(imageMask);
        dest.writeString(scale);
    }
}
