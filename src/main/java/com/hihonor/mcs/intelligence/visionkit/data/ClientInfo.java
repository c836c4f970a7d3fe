/*
 * Carries a client id and package name across a process boundary as a Parcelable: writeToParcel
 * writes the two strings, and CREATOR reads them back in the same order through the constructor.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identity of one client instance, sent in every request so the engine can keep its session.
 */
public class ClientInfo implements Parcelable {
    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            // Reads clientId and then packageName, matching the order writeToParcel writes them;
            // swapping either side would exchange the two fields.
            return new ClientInfo(in.readString(), in.readString());
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    private final String clientId;

    private final String packageName;

    public ClientInfo(String clientId, String packageName) {
        this.clientId = clientId;
        this.packageName = packageName;
    }

    public String getClientId() {
        return clientId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(packageName);
    }
}
