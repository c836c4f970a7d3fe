package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Package statistics entry for the app behavior inquiry task
 */
public class AppPkgStatistic implements Parcelable {
    // Package name
    private String packageName;

    // Statistics entry for the item-id of App data
    private ArrayList<AppItemIdStatistic> itemIdStatistics;

    // Total launch times
    private int launchCount;

    // Total usage hours
    private int usageTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order: name, item-id list, launch count, usage time.
        dest.writeString(this.packageName);
        dest.writeList(this.itemIdStatistics);
        dest.writeInt(this.launchCount);
        dest.writeInt(this.usageTime);
    }

    public static final Creator<AppPkgStatistic> CREATOR = new Creator<AppPkgStatistic>() {
        @Override
        public AppPkgStatistic createFromParcel(Parcel source) {
            return new AppPkgStatistic(source);
        }

        @Override
        public AppPkgStatistic[] newArray(int size) {
            return new AppPkgStatistic[size];
        }
    };

    protected AppPkgStatistic(Parcel in) {
        this.packageName = in.readString();
        // readList appends into an existing list, so one is created first. A null list on the
        // sending side comes back empty, not null.
        this.itemIdStatistics = new ArrayList<>();
        in.readList(this.itemIdStatistics, AppItemIdStatistic.class.getClassLoader());
        this.launchCount = in.readInt();
        this.usageTime = in.readInt();
    }

}
