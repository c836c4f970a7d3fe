package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.accessibility.GlobalWriteLog;

/**
 * Service that receives notifications from the brain service.
 */
public abstract class AbstractReceiverService extends Service {
    private static final String TAG = "BrainReceiverService";

    @Override
    public final IBinder onBind(Intent intent) {
        GlobalWriteLog.infoTagged(TAG, "onBind");
        // The stub registers itself under the INotify descriptor, so a same-process
        // queryLocalInterface returns it directly. Every notify transaction ends in this service's
        // handleNotify.
        return new NotifyStub() {
            {
                attachInterface(this, "com.hihonor.brain.INotify");
            }

            @Override
            public void handleNotify() {
                AbstractReceiverService.this.handleNotify();
            }
        };
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        GlobalWriteLog.infoTagged(TAG, "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        GlobalWriteLog.infoTagged(TAG, "onDestroy");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public abstract void handleNotify();

}
