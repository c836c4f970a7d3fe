package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Item-id statistics entry for the app behavior inquiry task
 */
public class AppItemIdStatistic implements Parcelable {
    // Item ID
    private int itemId;

    // Statistics entry for the content-id of App data
    private ArrayList<AppBidStatistic> bidStatistics;

    // Total launch times
    private int totalCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        // The list sits between the two ints, so the constructor must read it before totalCount.
        dest.writeList(this.bidStatistics);
        dest.writeInt(this.totalCount);
    }

    public static final Creator<AppItemIdStatistic> CREATOR = new Creator<AppItemIdStatistic>() {
        @Override
        public AppItemIdStatistic createFromParcel(Parcel source) {
            return new AppItemIdStatistic(source);
        }

        @Override
        public AppItemIdStatistic[] newArray(int size) {
            return new AppItemIdStatistic[size];
        }
    };

    protected AppItemIdStatistic(Parcel in) {
        this.itemId = in.readInt();
        // A fresh list is needed because readList only appends. A null list written by the sender
        // arrives here as an empty one, not as null.
        this.bidStatistics = new ArrayList<>();
        in.readList(this.bidStatistics,AppBidStatistic.class.getClassLoader());
        this.totalCount = in.readInt();
    }
}
