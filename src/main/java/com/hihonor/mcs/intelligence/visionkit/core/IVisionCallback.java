/*
 * Carries an engine reply back to a waiting client over Binder. The client passes a Stub subclass
 * along with open or process. The engine side reaches that Stub through asInterface, which gives
 * it a Proxy that parcels the bundle. The Stub's onTransact then unparcels the bundle and calls
 * onResult on a binder thread of the client process.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the engine answers an open or process request; onResult is sent
 * one-way as transaction code 1 under the IVisionCallback descriptor.
 */
public interface IVisionCallback extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IVisionCallback {
        static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.visionkit.core.IVisionCallback";

        static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;

        protected Stub() {
            // attachInterface lets queryLocalInterface find this object, so a caller in the same
            // process gets it directly and no parceling happens.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the callback lives in this process, a proxy otherwise.
         */
        public static IVisionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVisionCallback ? (IVisionCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query, so the binder can be identified by
                    // interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_RESULT:
                    // Rejects a parcel whose leading token is not this descriptor, which Proxy
                    // writes first for this check. Nothing is written to reply, since a one-way
                    // call has no reply parcel.
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readBundle(IVisionCallback.class.getClassLoader()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IVisionCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(result);
                    // One-way: the engine never waits for the client to handle the result.
                    remote.transact(TRANSACTION_ON_RESULT, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder lets callers compare or pass on the proxy as if it
                // were the original object.
                return remote;
            }
        }
    }
}
