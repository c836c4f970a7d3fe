/*
 * Holds an image id and its float feature vector and moves them three ways: as a Parcelable, as a
 * request Bundle built by convertToBundle, and back from a reply Bundle read by
 * convertToVisionResult. On success, convertToVisionResult overwrites this object's fields and
 * returns the object itself as the payload. The parcel order is id and then vector on both sides.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feature vector of an image (unit length), with the id of the image it belongs to.
 */
public class ImageFeatureVector implements Parcelable {
    public static final Creator<ImageFeatureVector> CREATOR = new Creator<ImageFeatureVector>() {
        @Override
        public ImageFeatureVector createFromParcel(Parcel in) {
            return new ImageFeatureVector(in.readString(), in.createFloatArray());
        }

        @Override
        public ImageFeatureVector[] newArray(int size) {
            return new ImageFeatureVector[size];
        }
    };

    private String id;

    private float[] vector;

    public ImageFeatureVector() {
    }

    public ImageFeatureVector(String id, float[] vector) {
        this.id = id;
        this.vector = vector;
    }

    public String getId() {
        return id;
    }

    public float[] getVector() {
        return vector;
    }

    /**
     * image_feature_id and image_feature_vector
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("image_feature_id", id);
        bundle.putFloatArray("image_feature_vector", vector);
        return bundle;
    }

    /**
     * Reads resultCode, image_feature_id and image_feature_vector; 101 for no reply or no vector.
     */
    public VisionResult<ImageFeatureVector> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        // Both fields are overwritten before the code is checked, so on failure this object keeps
        // whatever the reply held, possibly null.
        id = bundle.getString("image_feature_id");
        vector = bundle.getFloatArray("image_feature_vector");
        if (code != 0 || vector == null) {
            // A nonzero code is passed through unchanged, while code 0 with no vector becomes 101,
            // so a success result always has a vector.
            return new VisionResult<>(code != 0 ? code : 101, null);
        }
        return new VisionResult<>(0, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloatArray(vector);
    }
}
