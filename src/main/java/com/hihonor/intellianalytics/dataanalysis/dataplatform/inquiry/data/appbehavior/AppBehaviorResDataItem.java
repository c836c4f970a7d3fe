package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.appbehavior;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response data item of the app behavior inquiry task
 */
public class AppBehaviorResDataItem implements Parcelable {
    // App type.
    private int appType;

    // Package type.
    private int pkgType;

    // Data ingestion time.
    private long timestamp;

    // APP name.
    private String appName;

    // Installation state.
    private int installState;

    // Launch count.
    private int useCount;

    // Version name.
    private String versionName;

    // App classification.
    private int category;

    // Source.
    private int source;

    // APP ID.
    private String appId;

    // App version.
    private String appVersion;

    // First installation time.
    private long firstInstallTime;

    // Last update time.
    private long lastUpdateTime;

    // Uninstallation time.
    private long uninstallTime;

    // APP signature value.
    private String signature;

    /**
     * Set the data ingestion time.
     *
     * @param timestamp Data ingestion time
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Set the first installation time.
     *
     * @param firstInstallTime First installation time
     */
    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    /**
     * Set the last update time.
     *
     * @param lastUpdateTime Last update time
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Set the uninstallation time.
     *
     * @param uninstallTime Uninstallation time
     */
    public void setUninstallTime(long uninstallTime) {
        this.uninstallTime = uninstallTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fifteen values in exactly this sequence of int, long
        // and String calls. Any field added or moved here needs the matching change there, or
        // every later read picks up the wrong bytes.
        dest.writeInt(this.appType);
        dest.writeInt(this.pkgType);
        dest.writeLong(this.timestamp);
        dest.writeString(this.appName);
        dest.writeInt(this.installState);
        dest.writeInt(this.useCount);
        dest.writeString(this.versionName);
        dest.writeInt(this.category);
        dest.writeInt(this.source);
        dest.writeString(this.appId);
        dest.writeString(this.appVersion);
        dest.writeLong(this.firstInstallTime);
        dest.writeLong(this.lastUpdateTime);
        dest.writeLong(this.uninstallTime);
        dest.writeString(this.signature);
    }

    /**
     * Leaves every field at its default: 0 for numbers and null for strings. writeString accepts
     * null, so such an item still parcels.
     */
    public AppBehaviorResDataItem() {}

    /**
     * Mirror of writeToParcel, field for field and type for type.
     */
    protected AppBehaviorResDataItem(Parcel in) {
        this.appType = in.readInt();
        this.pkgType = in.readInt();
        this.timestamp = in.readLong();
        this.appName = in.readString();
        this.installState = in.readInt();
        this.useCount = in.readInt();
        this.versionName = in.readString();
        this.category = in.readInt();
        this.source = in.readInt();
        this.appId = in.readString();
        this.appVersion = in.readString();
        this.firstInstallTime = in.readLong();
        this.lastUpdateTime = in.readLong();
        this.uninstallTime = in.readLong();
        this.signature = in.readString();
    }

    /**
     * Rebuilds items written by writeToParcel, for example when they arrive inside a list or as a
     * Parcelable extra.
     */
    public static final Creator<AppBehaviorResDataItem> CREATOR = new Creator<AppBehaviorResDataItem>() {
        @Override
        public AppBehaviorResDataItem createFromParcel(Parcel source) {
            return new AppBehaviorResDataItem(source);
        }

        @Override
        public AppBehaviorResDataItem[] newArray(int size) {
            return new AppBehaviorResDataItem[size];
        }
    };
}
