package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content-id statistics entry for the app behavior inquiry task
 */
public class AppBidStatistic implements Parcelable {
    // Content ID
    private int bidId;

    // Total launch times
    private int bidCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id then count. The constructor reads the two ints in the same order, and
        // swapping either side silently exchanges the values.
        dest.writeInt(this.bidId);
        dest.writeInt(this.bidCount);
    }

    public static final Creator<AppBidStatistic> CREATOR = new Creator<AppBidStatistic>() {
        @Override
        public AppBidStatistic createFromParcel(Parcel source) {
            return new AppBidStatistic(source);
        }

        @Override
        public AppBidStatistic[] newArray(int size) {
            return new AppBidStatistic[size];
        }
    };

    protected AppBidStatistic(Parcel in) {
        this.bidId = in.readInt();
        this.bidCount = in.readInt();
    }
}
