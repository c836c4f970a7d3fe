/*
 * Checks the binder of an AbstractReceiverService subclass under Robolectric. Transaction 1,
 * carrying a map, reaches handleNotify once. Transaction 2, carrying a string, replies with an
 * empty string and does not notify again.
 */
package com.hihonor.brain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractReceiverServiceTest {
    /**
     * Static so the test can count calls made on the service instance that Robolectric builds. It
     * is reset to 0 when the test starts.
     */
    private static int notified;

    public static class Receiver extends AbstractReceiverService {
        @Override
        public void handleNotify() {
            notified++;
        }
    }

    @Test
    public void notifyEndsInHandleNotifyAndRequestAnswersEmpty() throws Exception {
        notified = 0;
        IBinder binder = Robolectric.buildService(Receiver.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.hihonor.brain.INotify");
        data.writeMap(Collections.singletonMap("event", "note"));
        binder.transact(1, data, reply, 0);
        // readException throws if the service wrote an exception into the reply, so a failed call
        // fails the test at this point.
        reply.readException();
        assertEquals(1, notified);

        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken("com.hihonor.brain.INotify");
        data.writeString("note");
        binder.transact(2, data, reply, 0);
        reply.readException();
        assertEquals("", reply.readString());
        assertEquals(1, notified);
    }
}
