package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Statistics entry for the app behavior inquiry task
 */
public class AppBehaviorStatistic implements Parcelable {
    // Statistics entry for the package names of App data/Summary data
    private ArrayList<AppPkgStatistic> pkgStatistics = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written with its class name, so the reading side needs AppPkgStatistic's
        // class loader to find its CREATOR.
        dest.writeList(pkgStatistics);
    }

    public static final Creator<AppBehaviorStatistic> CREATOR = new Creator<AppBehaviorStatistic>() {
        @Override
        public AppBehaviorStatistic createFromParcel(Parcel source) {
            return new AppBehaviorStatistic(source);
        }

        @Override
        public AppBehaviorStatistic[] newArray(int size) {
            return new AppBehaviorStatistic[size];
        }
    };

    protected AppBehaviorStatistic(Parcel in) {
        // Entries are appended to the list created at field initialization, so pkgStatistics is
        // never null after reading.
        in.readList(this.pkgStatistics,AppPkgStatistic.class.getClassLoader());
    }
}
