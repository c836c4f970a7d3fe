package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.ArrayMap;

/**
 * Binder interface of the brain service; execute is sent as transaction code 1 under the IBrain
 * descriptor.
 */
public interface IBrain extends IInterface {

    void execute(ArrayMap paramMap, IBrainCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBrain {
        public static final int DEFAULT_CODE = 0;

        static final String IBRAIN_INTERFACE_NAME = "com.hihonor.brain.IBrain";

        static final class Proxy implements IBrain {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void execute(ArrayMap paramMap, IBrainCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(IBRAIN_INTERFACE_NAME);
                    data.writeMap(paramMap);
                    // Any non-null callback must be an IBrainCallback.Stub or this cast throws;
                    // null sends a null binder.
                    data.writeStrongBinder(callback != null ? (IBrainCallback.Stub) callback : null);
                    // A flag of 0 makes this a blocking call. A false return is ignored, and
                    // readException rethrows anything the service reported.
                    if (!this.remote.transact(1, data, reply, DEFAULT_CODE)) {
                        int tmp = DEFAULT_CODE;
                    }

                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }

    }
}
