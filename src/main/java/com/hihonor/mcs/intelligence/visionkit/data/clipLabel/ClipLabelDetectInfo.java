/*
 * Pairs an image id with its feature vector so they can be sent as a Parcelable: writeToParcel
 * writes the id and then the float array, and CREATOR reads them back in that order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image to label, by id and its image feature vector.
 */
public class ClipLabelDetectInfo implements Parcelable {
    public static final Creator<ClipLabelDetectInfo> CREATOR = new Creator<ClipLabelDetectInfo>() {
        @Override
        public ClipLabelDetectInfo createFromParcel(Parcel in) {
            // createFloatArray allocates a new array from the parcel, so the receiver gets its own
            // copy of the vector; a null array written by writeFloatArray comes back as null.
            return new ClipLabelDetectInfo(in.readString(), in.createFloatArray());
        }

        @Override
        public ClipLabelDetectInfo[] newArray(int size) {
            return new ClipLabelDetectInfo[size];
        }
    };

    private final String id;

    private final float[] imageVector;

    public ClipLabelDetectInfo(String id, float[] imageVector) {
        this.id = id;
        this.imageVector = imageVector;
    }

    public String getId() {
        return id;
    }

    public float[] getImageVector() {
        return imageVector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloatArray(imageVector);
    }
}
