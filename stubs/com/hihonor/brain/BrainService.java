// Stand-in for the brain service app (com.hihonor.brain/.BrainService, another app, not served by any
// registry): a bound service whose binder answers IBrain.execute (transaction 1 under the IBrain
// descriptor) and keeps every parameter map it was sent.
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrainService extends Service {
    private static final List<Map<Object, Object>> RECEIVED = new ArrayList<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(IBrain.Stub.IBRAIN_INTERFACE_NAME);
            HashMap<Object, Object> params = data.readHashMap(BrainService.class.getClassLoader());
            data.readStrongBinder();
            synchronized (RECEIVED) {
                RECEIVED.add(params);
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Host side: the parameter maps of every execute call so far, oldest first. */
    public static List<Map<Object, Object>> getReceived() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }
}
