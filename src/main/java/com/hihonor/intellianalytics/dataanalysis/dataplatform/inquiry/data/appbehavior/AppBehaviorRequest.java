package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Request entry for the app behavior inquiry task
 */
public class AppBehaviorRequest implements Parcelable {
    // App data types
    private ArrayList<Integer> types = new ArrayList<>();

    // Package name
    private String packageName;

    // Time when data statistics start
    private long beginTime;

    // Time when data statistics end
    private long endTime;

    /**
     * Set the time when data statistics start.
     *
     * @param beginTime Time when data statistics start
     */
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Set the time when data statistics end.
     *
     * @param endTime Time when data statistics end.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Fields are written in this order, and the Parcel constructor must read them back in the
        // same order. Reordering or adding a field on one side only shifts every later value.
        dest.writeList(types);
        dest.writeString(packageName);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    public static final Creator<AppBehaviorRequest> CREATOR = new Creator<AppBehaviorRequest>() {
        @Override
        public AppBehaviorRequest createFromParcel(Parcel in) {
            return new AppBehaviorRequest(in);
        }

        @Override
        public AppBehaviorRequest[] newArray(int size) {
            return new AppBehaviorRequest[size];
        }
    };

    protected AppBehaviorRequest(Parcel in) {
        // Entries are appended to the list created at field initialization, so types is never null
        // after reading. The class loader lets each Integer entry be resolved.
        in.readList(this.types, Integer.class.getClassLoader());
        this.packageName = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
    }
}
