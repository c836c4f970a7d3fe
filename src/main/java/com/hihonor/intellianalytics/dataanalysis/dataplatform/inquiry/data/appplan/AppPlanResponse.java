package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appplan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response entry for the app plan inquiry task
 */
public class AppPlanResponse implements Parcelable {

    // List of plan items
    private ArrayList<AppPlanResDataItem> planItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed list: elements carry no class name, so the reader must pass
        // AppPlanResDataItem.CREATOR.
        dest.writeTypedList(this.planItems);
    }

    public static final Creator<AppPlanResponse> CREATOR = new Creator<AppPlanResponse>() {
        @Override
        public AppPlanResponse createFromParcel(Parcel source) {
            return new AppPlanResponse(source);
        }

        @Override
        public AppPlanResponse[] newArray(int size) {
            return new AppPlanResponse[size];
        }
    };

    protected AppPlanResponse(Parcel in) {
        // Null when the sender's list was null; an empty list comes back empty.
        this.planItems = in.createTypedArrayList(AppPlanResDataItem.CREATOR);
    }
}
