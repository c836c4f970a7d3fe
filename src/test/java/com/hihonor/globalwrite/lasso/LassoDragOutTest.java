/*
 * Runs the Host test class in this process with its arguments passed through system properties,
 * captures all it prints, and checks from that log that a freeform lasso's cut-out was written as
 * a PNG, dropped onto the screen's text field and accepted, and that the service was then
 * destroyed.
 */
package com.hihonor.globalwrite.lasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;

import org.junit.Test;
import org.junit.runner.JUnitCore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 10's drag-out through the start command's host: the cut-out dragged onto the screen's text field. */
public class LassoDragOutTest {
    @Test
    public void cutOutDroppedOnTextFieldEndsTheLasso() throws Exception {
        // Prefix naming the preferences file each --pref entry writes into.
        String p = "global_write_preferences:";
        // host.args holds one argument per line; the first touch traces a closed loop around (160,
        // 380), ending 5 px from where it began.
        System.setProperty("host.args", String.join("\n", "--qualifiers", "w400dp-h700dp",
                "--pref", p + "agree_lasso_service_key:bool=true", "--pref", p + "global_lasso_guide_times:int=1",
                "--grant", "android.permission.READ_MEDIA_IMAGES,android.permission.MANAGE_EXTERNAL_STORAGE",
                "--app", "lens,visionengine", "--screen", "text:Kite Sketch 2024+shape+field",
                "service", ".lasso.EntranceLassoService", "action=com.hihonor.globalwrite.action.EnterLasso",
                "click=lasso_menu_freeform", "touch=160,280;260,380;160,480;60,380;160,285",
                "touch=160,380+600", "drop=200,550"));
        System.setProperty("host.out", Files.createTempDirectory("host-out").toString());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // An auto-flushing stream, so the log is complete when read; finally restores the console
        // even if the run throws.
        System.setOut(new PrintStream(log, true));
        try {
            assertTrue(new JUnitCore().run(Host.class).wasSuccessful());
        } finally {
            System.setOut(out);
        }
        String said = log.toString();
        // The text field read the dropped image, the cut-out's PNG that the long press wrote.
        Matcher dropped = Pattern.compile("text field took the dropped content://com\\.hihonor\\.globalwrite\\."
                + "fileprovider/cache/lasso/(lasso_\\d+\\.png), image (\\d+x\\d+)").matcher(said);
        assertTrue(said, dropped.find());
        Matcher written = Pattern.compile("cache/lasso/(lasso_\\d+\\.png) \\(\\d+ bytes\\), image (\\d+x\\d+)")
                .matcher(said);
        assertTrue(said, written.find());
        // File name and image size must both match, so the field received the very PNG the lasso
        // wrote.
        assertEquals(written.group(1) + written.group(2), dropped.group(1) + dropped.group(2));
        // The drop was taken, so the lasso ended with its service.
        assertTrue(said, said.contains(": taken") && said.contains("system destroyed service EntranceLassoService"));
    }
}
