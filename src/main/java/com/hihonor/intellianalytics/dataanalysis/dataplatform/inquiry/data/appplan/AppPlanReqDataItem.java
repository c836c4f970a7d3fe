package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appplan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request data item of the app plan inquiry task
 */
public class AppPlanReqDataItem implements Parcelable {

    // Package name of the APP
    private String packageName;

    // AppPlan ID
    private String planId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // packageName is written before planId. Both are Strings, so reading them in the other
        // order would swap them without any error.
        dest.writeString(this.packageName);
        dest.writeString(this.planId);
    }

    public static final Creator<AppPlanReqDataItem> CREATOR = new Creator<AppPlanReqDataItem>() {
        @Override
        public AppPlanReqDataItem createFromParcel(Parcel source) {
            return new AppPlanReqDataItem(source);
        }

        @Override
        public AppPlanReqDataItem[] newArray(int size) {
            return new AppPlanReqDataItem[size];
        }
    };

    protected AppPlanReqDataItem(Parcel in) {
        this.packageName = in.readString();
        this.planId = in.readString();
    }
}
