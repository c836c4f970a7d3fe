package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.accessibility.GlobalWriteLog;

/**
 * Binder that receives notify and request calls from the brain service.
 */
public abstract class NotifyStub extends Binder implements IInterface {
    private static final String TAG = "BrainReceiverService";

    private static final String BRAIN_NOTIFY = "com.hihonor.brain.INotify";

    private static final int TRANSACTION_BRAIN_NOTIFY_NOTIFY_ID = 1;

    private static final int TRANSACTION_BRAIN_NOTIFY_NOTE_ID = 2;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public abstract void handleNotify();

    /**
     * Both codes check the INotify descriptor first, so a mismatched token throws
     * SecurityException. Code 1 discards its map argument and calls handleNotify. Code 2 discards
     * its string and replies with an empty string.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case Binder.INTERFACE_TRANSACTION:
                reply.writeString(BRAIN_NOTIFY);
                return true;
            case TRANSACTION_BRAIN_NOTIFY_NOTIFY_ID:
                data.enforceInterface(BRAIN_NOTIFY);
                data.readHashMap(this.getClass().getClassLoader());
                handleNotify();
                reply.writeNoException();
                return true;
            case TRANSACTION_BRAIN_NOTIFY_NOTE_ID:
                data.enforceInterface(BRAIN_NOTIFY);
                data.readString();
                GlobalWriteLog.infoTagged(TAG, "request");
                reply.writeNoException();
                // The no-exception marker must come before the result string, because the caller
                // reads the exception status first.
                reply.writeString("");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
