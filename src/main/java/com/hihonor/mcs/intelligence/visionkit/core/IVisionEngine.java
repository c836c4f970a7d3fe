/*
 * Binder contract between a vision client and the engine service, with a Stub for the engine side
 * and a Proxy for the client side. Each transaction carries an interface token, then the base
 * bundle, then the input bundle. open and process add the callback binder, cancel returns an int
 * after the exception header, and close carries neither. Each Proxy call blocks until the engine's
 * onTransact returns, while the results of open and process arrive later through the callback. The
 * write order in Proxy and the read order in onTransact must stay in step.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the vision engine service. Every call carries the client's base bundle
 * (client_info, engine_name, options...) and the call's own input. open and process answer through
 * the callback; cancel and close answer directly.
 */
public interface IVisionEngine extends IInterface {

    void open(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException;

    void process(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException;

    int cancel(Bundle base, Bundle input) throws RemoteException;

    void close(Bundle base, Bundle input) throws RemoteException;

    abstract class Stub extends Binder implements IVisionEngine {
        public static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.visionkit.core.IVisionEngine";

        /**
         * The four codes are consecutive from FIRST_CALL_TRANSACTION; onTransact's range check and
         * its default branch for close depend on that.
         */
        static final int TRANSACTION_OPEN = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_PROCESS = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_CLOSE = IBinder.FIRST_CALL_TRANSACTION + 3;

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local engine when it lives in this process, a proxy otherwise.
         */
        public static IVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVisionEngine ? (IVisionEngine) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside open to close, such as the framework's own, go to Binder's default
            // handling before any bundle is read.
            if (code < TRANSACTION_OPEN || code > TRANSACTION_CLOSE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            ClassLoader loader = IVisionEngine.class.getClassLoader();
            // Both bundles are read before the switch because each of the four transactions starts
            // with them, base first.
            Bundle base = data.readBundle(loader);
            Bundle input = data.readBundle(loader);
            switch (code) {
                case TRANSACTION_OPEN:
                    // A null callback written by the Proxy reads back as a null binder, for which
                    // asInterface returns null.
                    open(base, input, IVisionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_PROCESS:
                    process(base, input, IVisionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_CANCEL:
                    int result = cancel(base, input);
                    reply.writeNoException();
                    // Written after the no-exception header to match Proxy.cancel, which calls
                    // readException before readInt.
                    reply.writeInt(result);
                    return true;
                // After the range check only TRANSACTION_CLOSE reaches here; no callback binder is
                // read, matching the Proxy.
                default:
                    close(base, input);
                    reply.writeNoException();
                    return true;
            }
        }

        static final class Proxy implements IVisionEngine {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void open(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                call(TRANSACTION_OPEN, base, input, callback);
            }

            @Override
            public void process(Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                call(TRANSACTION_PROCESS, base, input, callback);
            }

            @Override
            public int cancel(Bundle base, Bundle input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(base);
                    data.writeBundle(input);
                    // Flag 0 makes this a two-way call that waits for the engine's reply parcel.
                    remote.transact(TRANSACTION_CANCEL, data, reply, 0);
                    // Rethrows an exception the engine reported instead of reading a result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close(Bundle base, Bundle input) throws RemoteException {
                call(TRANSACTION_CLOSE, base, input, null);
            }

            private void call(int code, Bundle base, Bundle input, IVisionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(base);
                    data.writeBundle(input);
                    // Close writes no callback binder because the stub reads none for it.
                    if (code != TRANSACTION_CLOSE) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    // Returns when the engine's onTransact returns, not when its callback fires.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including a RemoteException
                    // from transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
