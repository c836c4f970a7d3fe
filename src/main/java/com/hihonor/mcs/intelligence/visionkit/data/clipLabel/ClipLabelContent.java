/*
 * Carries one label string and its float score as a Parcelable: writeToParcel writes the label and
 * then the score, and CREATOR rebuilds the object by reading them in that order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label of an image and its score from 0 to 1.
 */
public class ClipLabelContent implements Parcelable {
    public static final Creator<ClipLabelContent> CREATOR = new Creator<ClipLabelContent>() {
        @Override
        public ClipLabelContent createFromParcel(Parcel in) {
            // readString must come before readFloat to match writeToParcel; Parcel reads are
            // positional, so a mismatch would misread the bytes.
            return new ClipLabelContent(in.readString(), in.readFloat());
        }

        @Override
        public ClipLabelContent[] newArray(int size) {
            return new ClipLabelContent[size];
        }
    };

    private final String label;

    private final float score;

    public ClipLabelContent(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeFloat(score);
    }
}
