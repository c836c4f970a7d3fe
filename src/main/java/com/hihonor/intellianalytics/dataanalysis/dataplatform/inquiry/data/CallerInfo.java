package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerInfo implements Parcelable {
    public static final Parcelable.Creator<CallerInfo> CREATOR = new Parcelable.Creator<CallerInfo>() {
        @Override // android.os.Parcelable.Creator
        public final CallerInfo createFromParcel(Parcel parcel) {
            return new CallerInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final CallerInfo[] newArray(int i) {
            return new CallerInfo[i];
        }
    };
    @Deprecated
    private BusinessEnum businessType;
    private String callerTag;
    private String callerToken;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        BusinessEnum businessEnum = this.businessType;
        // -1 stands for null. Any other value is the ordinal, so both sides of the Parcel must
        // share the same BusinessEnum order.
        parcel.writeInt(businessEnum == null ? -1 : businessEnum.ordinal());
        // The Parcel constructor reads in this order: type, then tag, then token.
        parcel.writeString(this.callerTag);
        parcel.writeString(this.callerToken);
    }

    @Deprecated
    public CallerInfo(BusinessEnum businessEnum) {
        this.businessType = businessEnum;
    }

    protected CallerInfo(Parcel parcel) {
        int readInt = parcel.readInt();
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
        this.businessType = readInt == -1 ? null : BusinessEnum.values()[readInt];
        this.callerTag = parcel.readString();
        this.callerToken = parcel.readString();
    }
}
