/*
 * Carries one face's rect and quality score across a Parcel. writeToParcel writes the Rect and
 * then the float, and the CREATOR reads them back in that order, so both sides must change
 * together.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quality of one face: its rect and a score from 0 (poor) to 1 (sharp and well exposed).
 */
public class FaceEvaluationResult implements Parcelable {
    public static final Creator<FaceEvaluationResult> CREATOR = new Creator<FaceEvaluationResult>() {
        @Override
        public FaceEvaluationResult createFromParcel(Parcel in) {
            // readTypedObject pairs with writeTypedObject, which writes a marker before the Rect,
            // so a null faceRect comes back as null.
            return new FaceEvaluationResult(in.readTypedObject(Rect.CREATOR), in.readFloat());
        }

        @Override
        public FaceEvaluationResult[] newArray(int size) {
            return new FaceEvaluationResult[size];
        }
    };

    private final Rect faceRect;

    /**
     * The score is kept as given; no range check is made here.
     */
    private final float qualityScore;

    public FaceEvaluationResult(Rect faceRect, float qualityScore) {
        this.faceRect = faceRect;
        this.qualityScore = qualityScore;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(faceRect, flags);
        dest.writeFloat(qualityScore);
    }
}
