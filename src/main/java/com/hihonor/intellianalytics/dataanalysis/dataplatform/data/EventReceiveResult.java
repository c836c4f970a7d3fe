package com.hihonor.intellianalytics.dataanalysis.dataplatform.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a result code and message across a Parcel. Instances are only built from a Parcel here.
 */
public class EventReceiveResult implements Parcelable {
    public static final Parcelable.Creator<EventReceiveResult> CREATOR = new Parcelable.Creator<EventReceiveResult>() {
        @Override // android.os.Parcelable.Creator
        public final EventReceiveResult createFromParcel(Parcel parcel) {
            return new EventReceiveResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final EventReceiveResult[] newArray(int i) {
            return new EventReceiveResult[i];
        }
    };
    private int resultCode;
    private String resultMessage;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads in this same order, the int first and then the string.
        parcel.writeInt(this.resultCode);
        parcel.writeString(this.resultMessage);
    }

    protected EventReceiveResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        this.resultMessage = parcel.readString();
    }
}
