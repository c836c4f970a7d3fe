package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appplan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response data item of the app plan inquiry task
 */
public class AppPlanResDataItem implements Parcelable {

    // Type of the scenario for receiving plan request
    private int planType;

    // Package name of the APP
    private String packageName;

    // Start time of the plan
    private long startTime;

    // End time of the plan
    private long endTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is planType, packageName, startTime, endTime, and the constructor reads the same
        // sequence. Both times are longs, so swapping them would not fail but would exchange start
        // and end.
        dest.writeInt(this.planType);
        dest.writeString(this.packageName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public static final Creator<AppPlanResDataItem> CREATOR = new Creator<AppPlanResDataItem>() {
        @Override
        public AppPlanResDataItem createFromParcel(Parcel source) {
            return new AppPlanResDataItem(source);
        }

        @Override
        public AppPlanResDataItem[] newArray(int size) {
            return new AppPlanResDataItem[size];
        }
    };

    protected AppPlanResDataItem(Parcel in) {
        this.planType = in.readInt();
        this.packageName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }
}
