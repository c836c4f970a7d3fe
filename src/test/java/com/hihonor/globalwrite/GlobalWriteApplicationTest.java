/*
 * Checks that the application reloads the write black list from a file in its files directory when
 * a configuration-update broadcast of type "GLOBALWRITE" arrives. A broadcast of any other type
 * must leave the list alone.
 */
package com.hihonor.globalwrite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.globalwrite.business.WriteBlackListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GlobalWriteApplicationTest {
    private static boolean blocked(String pkg) {
        // Builds a component whose class name is the package plus ".Main", while the list file
        // names packages only.
        return WriteBlackListManager.checkPackage(new ComponentName(pkg, pkg + ".Main"));
    }

    private static void sendConfigUpdate(GlobalWriteApplication app, String type) throws Exception {
        app.sendBroadcast(new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED").putExtra("type", type));
        // Runs the pending main-looper tasks so the broadcast reaches the application's receiver
        // before the wait below.
        shadowOf(Looper.getMainLooper()).idle();
        // The list loads on the manager's own thread.
        for (int i = 0; i < 50 && !blocked("com.example.notes") && "GLOBALWRITE".equals(type); i++) {
            // Polls every 100 ms, for at most 50 rounds (5 seconds), until the package shows as
            // blocked. The poll runs only for the "GLOBALWRITE" type.
            Thread.sleep(100);
        }
    }

    @Test
    public void updatedBlackListIsLoadedOnConfigUpdate() throws Exception {
        GlobalWriteApplication app = (GlobalWriteApplication) RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "configuration_write_black.xml").toPath(), ("<writeBlackListMap>"
                + "<NodeInfoBean packageName=\"com.example.notes\" isTrustApp=\"false\"/>"
                + "<NodeInfoBean packageName=\"com.example.chat\" isTrustApp=\"false\"/>"
                + "</writeBlackListMap>").getBytes(StandardCharsets.UTF_8));

        sendConfigUpdate(app, "OTHER");
        // No poll runs for "OTHER", so this fixed wait gives a stray reload time to happen before
        // checking that nothing changed.
        Thread.sleep(300);
        assertFalse(blocked("com.example.notes"));

        sendConfigUpdate(app, "GLOBALWRITE");
        assertTrue(blocked("com.example.notes"));
        assertTrue(blocked("com.example.chat"));
        assertFalse(blocked("com.example.mail"));
    }
}
