package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appplan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Request entry for the app plan inquiry task
 */
public class AppPlanRequest implements Parcelable {

    // Type of the scenario for receiving plan request
    private int planType;

    // User ID
    private String userId;

    // List of plan items
    private ArrayList<AppPlanReqDataItem> planItems;

    // ID of the request
    private String requestId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.planType);
        dest.writeString(this.userId);
        // Written as a typed list without class names, so the reader must use
        // AppPlanReqDataItem.CREATOR. A null list is written as a count of -1.
        dest.writeTypedList(this.planItems);
        dest.writeString(this.requestId);
    }

    public static final Creator<AppPlanRequest> CREATOR = new Creator<AppPlanRequest>() {
        @Override
        public AppPlanRequest createFromParcel(Parcel in) {
            return new AppPlanRequest(in);
        }

        @Override
        public AppPlanRequest[] newArray(int size) {
            return new AppPlanRequest[size];
        }
    };

    protected AppPlanRequest(Parcel in) {
        this.planType = in.readInt();
        this.userId = in.readString();
        // Returns null when the sender's list was null, so planItems can be null after
        // unparceling.
        this.planItems = in.createTypedArrayList(AppPlanReqDataItem.CREATOR);
        this.requestId = in.readString();
    }
}
