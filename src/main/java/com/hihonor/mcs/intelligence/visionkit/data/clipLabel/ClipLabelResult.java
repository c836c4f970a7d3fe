/*
 * Groups an image id with its list of ClipLabelContent as a Parcelable: writeToParcel writes the
 * id and then the list as a typed list, and CREATOR reads the id and rebuilds the list with
 * ClipLabelContent.CREATOR.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Labels of one image (by id), best first.
 */
public class ClipLabelResult implements Parcelable {
    public static final Creator<ClipLabelResult> CREATOR = new Creator<ClipLabelResult>() {
        @Override
        public ClipLabelResult createFromParcel(Parcel in) {
            // createTypedArrayList needs the element CREATOR to rebuild each entry, and it returns
            // a new ArrayList, so the receiver never gets the sender's list instance.
            return new ClipLabelResult(in.readString(), in.createTypedArrayList(ClipLabelContent.CREATOR));
        }

        @Override
        public ClipLabelResult[] newArray(int size) {
            return new ClipLabelResult[size];
        }
    };

    private final String id;

    private final List<ClipLabelContent> labels;

    public ClipLabelResult(String id, List<ClipLabelContent> labels) {
        this.id = id;
        this.labels = labels;
    }

    public String getId() {
        return id;
    }

    public List<ClipLabelContent> getLabels() {
        return labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(labels);
    }
}
