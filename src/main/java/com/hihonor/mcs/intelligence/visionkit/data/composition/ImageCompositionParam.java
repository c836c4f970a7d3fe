/*
 * Carries general composition parameters across a Parcel. writeToParcel and the CREATOR must keep
 * the same field order (int array, string, int, int), or every later field is read from the wrong
 * bytes.
 */
package com.hihonor.mcs.intelligence.visionkit.data.composition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a general composition: face rects (left, top, right, bottom per face), the target
 * screen size ("W H"), the image's direction and the desired one.
 */
public class ImageCompositionParam implements Parcelable {
    public static final Creator<ImageCompositionParam> CREATOR = new Creator<ImageCompositionParam>() {
        @Override
        public ImageCompositionParam createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes; createIntArray gives back null when
            // a null faceRect was written.
            return new ImageCompositionParam(in.createIntArray(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public ImageCompositionParam[] newArray(int size) {
            return new ImageCompositionParam[size];
        }
    };

    private final int[] faceRect;

    private final String screenSize;

    /**
     * direction and desiredDirection have no getters here and are only carried through the Parcel.
     */
    private final int direction;

    private final int desiredDirection;

    public ImageCompositionParam(int[] faceRect, String screenSize, int direction, int desiredDirection) {
        this.faceRect = faceRect;
        this.screenSize = screenSize;
        this.direction = direction;
        this.desiredDirection = desiredDirection;
    }

    public int[] getFaceRect() {
        return faceRect;
    }

    public String getScreenSize() {
        return screenSize;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(faceRect);
        dest.writeString(screenSize);
        dest.writeInt(direction);
        dest.writeInt(desiredDirection);
    }
}
