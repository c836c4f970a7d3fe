package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable holder for a single event data map. A null map is written and read back as null.
 */
public class SpecificEventItem implements Parcelable {
    public static final Parcelable.Creator<SpecificEventItem> CREATOR = new Parcelable.Creator<SpecificEventItem>() {
        @Override // android.os.Parcelable.Creator
        public final SpecificEventItem createFromParcel(Parcel parcel) {
            return new SpecificEventItem(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final SpecificEventItem[] newArray(int i) {
            return new SpecificEventItem[i];
        }
    };
    private HashMap eventData;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(this.eventData);
    }

    protected SpecificEventItem(Parcel parcel) {
        // Values are read with Map's class loader, so they must be types that loader can resolve.
        this.eventData = parcel.readHashMap(Map.class.getClassLoader());
    }

    public SpecificEventItem() {
    }
}
