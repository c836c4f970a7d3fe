package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A face found in an image: its rect in image coordinates.
 */
public class FaceData implements Parcelable {
    public static final Creator<FaceData> CREATOR = new Creator<FaceData>() {
        @Override
        public FaceData createFromParcel(Parcel in) {
            return new FaceData(in.readTypedObject(Rect.CREATOR));
        }

        @Override
        public FaceData[] newArray(int size) {
            return new FaceData[size];
        }
    };

    private final Rect faceRect;

    public FaceData(Rect faceRect) {
        this.faceRect = faceRect;
    }

    /**
     * A parcelable of a reply's face list as the FaceData it is.
     */
    public static FaceData fromParcelable(Parcelable parcelable) {
        return (FaceData) parcelable;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(faceRect, flags);
    }
}
