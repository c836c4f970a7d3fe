package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

public interface IBrainCallback extends IInterface {
    abstract class Stub extends Binder implements IBrainCallback {
        static final String IBRAIN_CALLBACK_NAME = "com.hihonor.brain.IBrainCallback";

        private static final int TRANSACTION_BRAIN_CALLBACK_ONRESULT_ID = 1;

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(IBRAIN_CALLBACK_NAME);
                    return true;
                case TRANSACTION_BRAIN_CALLBACK_ONRESULT_ID:
                    data.enforceInterface(IBRAIN_CALLBACK_NAME);
                    HashMap resultData =
                            data.readHashMap(this.getClass().getClassLoader());
                    ((BrainCallback) this).onResult(resultData);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }
    }
}
