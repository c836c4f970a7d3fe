package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable holder for two maps, event data and extras. A null map round-trips as null.
 */
public class BusinessEventItem implements Parcelable {
    public static final Parcelable.Creator<BusinessEventItem> CREATOR = new Parcelable.Creator<BusinessEventItem>() {
        @Override // android.os.Parcelable.Creator
        public final BusinessEventItem createFromParcel(Parcel parcel) {
            return new BusinessEventItem(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final BusinessEventItem[] newArray(int i) {
            return new BusinessEventItem[i];
        }
    };
    private HashMap eventData;
    private HashMap eventExtras;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read in this same order, eventData first and then
        // eventExtras.
        parcel.writeMap(this.eventData);
        parcel.writeMap(this.eventExtras);
    }

    protected BusinessEventItem(Parcel parcel) {
        // Values are read with Map's class loader, so they must be types that loader can resolve.
        this.eventData = parcel.readHashMap(Map.class.getClassLoader());
        this.eventExtras = parcel.readHashMap(Map.class.getClassLoader());
    }

    public BusinessEventItem() {
    }
}
