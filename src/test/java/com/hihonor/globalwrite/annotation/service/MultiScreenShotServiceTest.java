/*
 * Runs MultiScreenShotService under Robolectric and checks what it produces and leaves behind. The
 * long-screenshot test builds a colour-coded list activity and reports it as the top task. It
 * routes the BrainService bind to a real BrainService and connects ViewAnalysisService to the
 * activity's accessibility tree. It then pumps the main looper until the service stops itself.
 * ObservedOperator records the bitmap and scroll type handed to AnnotationOperator, so the
 * stitched image can be decoded row by row. Other tests cover compat settings not carrying over
 * between activities, the settings key emptied on destroy, and refusal while a device policy bans
 * capture.
 */
package com.hihonor.globalwrite.annotation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hihonor.brain.BrainService;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.CompatBoxManager;
import com.hihonor.globalwrite.annotation.ScreenShotConfig;
import com.hihonor.globalwrite.annotation.ScreenShotRegion;

import host.CapturePolicy;
import host.DispatchingInputManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DispatchingInputManager.class, MultiScreenShotServiceTest.ObservedOperator.class,
        CapturePolicy.class})
public class MultiScreenShotServiceTest {
    // 60 rows of 37 px give a 2220 px list. rowColor counts in base 4 per channel, so ROWS has to
    // stay at most 64: at row 64 blue would be 4 * 80 = 320, past 255.
    private static final int ROWS = 60;
    // Each stitched stripe must come out exactly this tall, so any overlap left in twice or cut
    // too much while stitching shows up as a wrong height.
    private static final int ROW_HEIGHT = 37;

    /** Passes every call on to the operator and keeps what the long screenshot handed it last. */
    @Implements(AnnotationOperator.class)
    public static class ObservedOperator {
        /**
         * Static so the test can read them after the run without holding the shadow instance; each
         * keeps the value of the latest call.
         */
        static Bitmap scrollBitmap;
        static AnnotationOperator.ScrollType scrollType;

        @RealObject
        AnnotationOperator operator;

        @Implementation
        public void updateScrollBitmap(Bitmap bitmap, int shotCount, boolean withChunk) {
            scrollBitmap = bitmap;
            // Going through the reflector runs the real method; calling
            // operator.updateScrollBitmap directly would route back into this shadow and recurse.
            reflector(Calls.class, operator).updateScrollBitmap(bitmap, shotCount, withChunk);
        }

        @Implementation
        public void setScrollType(AnnotationOperator.ScrollType type) {
            scrollType = type;
            reflector(Calls.class, operator).setScrollType(type);
        }

        @ForType(AnnotationOperator.class)
        interface Calls {
            @Direct
            void updateScrollBitmap(Bitmap bitmap, int shotCount, boolean withChunk);

            @Direct
            void setScrollType(AnnotationOperator.ScrollType type);
        }
    }

    /** A list of numbered rows, several screens long; row i is painted in rowColor(i). */
    public static class RowsActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ListView list = new ListView(this);
            // No divider, so consecutive rows meet edge to edge and each stripe in the capture
            // holds one row's colour.
            list.setDivider(null);
            list.setVerticalScrollBarEnabled(false);
            // No overscroll glow at the list ends, which would tint the first or last rows so that
            // rowOf rejects them.
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            list.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return ROWS;
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = convertView != null ? convertView : new View(parent.getContext());
                    row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
                    row.setBackgroundColor(rowColor(position));
                    return row;
                }
            });
            setContentView(list);
        }
    }

    /** Any two rows differ by 80 in at least one colour channel. */
    private static int rowColor(int row) {
        // Red is row mod 4, green the next base-4 digit, blue row / 16, each digit times 80. Row
        // 21 has digits 1, 1, 1 and gives rgb(80, 80, 80).
        return Color.rgb(row % 4 * 80, row / 4 % 4 * 80, row / 16 * 80);
    }

    /** The row painted in this colour, or -1. */
    private static int rowOf(int color) {
        // Inverts rowColor digit by digit: rgb(80, 80, 80) gives 1 + 4 + 16 = 21. The equality
        // check rejects blended pixels whose channels are not exact multiples of 80, and row <
        // ROWS rejects digits naming rows past the list.
        int row = Color.red(color) / 80 + Color.green(color) / 80 * 4 + Color.blue(color) / 80 * 16;
        return row < ROWS && color == rowColor(row) ? row : -1;
    }

    @Test
    public void scrollingShotStitchesTheWholeListInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RowsActivity activity = Robolectric.buildActivity(RowsActivity.class).setup().get();
        // A running task topped by RowsActivity, so anything asking the ActivityManager for its
        // tasks finds this activity in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 1;
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // The BrainService bind intent is answered with a real BrainService's binder, so what the
        // service reports is recorded and read back through getReceived at the end.
        ComponentName brain = new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService");
        Intent bind = new Intent("com.hihonor.brain.action.BIND_BRAIN_SERVICE").setPackage(brain.getPackageName())
                .setComponent(brain);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, brain,
                Robolectric.buildService(BrainService.class).create().get().onBind(bind));

        MultiScreenShotService service = Robolectric.buildService(MultiScreenShotService.class, new Intent())
                .create().startCommand(0, 1).get();
        // The system connects the accessibility service the settings now name.
        ViewAnalysisService analysis = Robolectric.buildService(ViewAnalysisService.class).create().get();
        analysis.onServiceConnected();
        View decor = activity.getWindow().getDecorView();
        // The decor's node becomes the analysis service's active-window root;
        // setQueryFromAppProcessEnabled lets its children be queried from inside this process.
        AccessibilityNodeInfo root = decor.createAccessibilityNodeInfo();
        root.setQueryFromAppProcessEnabled(decor, true);
        shadowOf(analysis).setRootInActiveWindow(root);
        // Advances the looper clock by 800 ms so delayed posts queued at start-up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Real time, unlike the looper clock above: it keeps running main-thread work, sleeping 2
        // ms so other threads can post theirs, until the service stops itself or two minutes pass.
        long deadline = System.currentTimeMillis() + 120_000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }

        Bitmap shot = ObservedOperator.scrollBitmap;
        assertTrue(shot.getHeight() > decor.getHeight());
        List<Integer> stripes = new ArrayList<>();
        List<Integer> heights = new ArrayList<>();
        // Walks column 5 top to bottom and run-length encodes rows: pixels 0..36 of row 0 give
        // stripes [0] and heights [37], the next 37 append 1 and 37. Pixels rowOf cannot place are
        // skipped without ending the current stripe.
        for (int y = 0; y < shot.getHeight(); y++) {
            int row = rowOf(shot.getPixel(5, y));
            if (row < 0) {
                continue;
            }
            if (stripes.isEmpty() || stripes.get(stripes.size() - 1) != row) {
                stripes.add(row);
                heights.add(0);
            }
            heights.set(heights.size() - 1, heights.get(heights.size() - 1) + 1);
        }
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < ROWS; i++) {
            expected.add(i);
        }
        assertEquals(expected, stripes);
        assertEquals(Collections.nCopies(ROWS, ROW_HEIGHT), heights);
        assertEquals(AnnotationOperator.ScrollType.SCROLL_AT_END, ObservedOperator.scrollType);
        Map<Object, Object> report = BrainService.getReceived().get(0);
        assertEquals("com.hihonor.HnMultiScreenShot.SEND_INFO", report.get("category"));
        assertEquals("MultiScreenShot", report.get("eventItem"));
    }

    @Test
    public void compatSwitchesOfOneActivityAreOffForTheNext() {
        ScreenShotConfig.initialize(Robolectric.buildService(MultiScreenShotService.class).get());
        CompatBoxManager box = new CompatBoxManager();
        box.initCompatContext(RuntimeEnvironment.getApplication());
        box.updateCompatState("com.example.rows", "com.example.rows.RowsActivity");
        ScreenShotRegion.resetDefaultRect();
        Rect plain = ScreenShotRegion.getScrollRect();

        // Switching to another package and back must give the same rect and no full-screen mode,
        // so settings chosen for the clock activity must not stay on for the rows activity.
        box.updateCompatState("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity");
        box.updateCompatState("com.example.rows", "com.example.rows.RowsActivity");
        ScreenShotRegion.resetDefaultRect();

        assertEquals(plain, ScreenShotRegion.getScrollRect());
        assertFalse(ScreenShotRegion.isFullScreenMode());
    }

    @Test
    public void endingTakesTheAnalysisServiceOffTheListItWasWrittenTo() {
        Application app = RuntimeEnvironment.getApplication();
        String analysis = new ComponentName(app, ViewAnalysisService.class).flattenToString();
        // Outside China the service names the analysis service under this key.
        Settings.Secure.putString(app.getContentResolver(), "accessibility_multiscreenshot_enabled", analysis);

        // Create then destroy, with no start command between, is enough for the key to be cleared.
        Robolectric.buildService(MultiScreenShotService.class).create().destroy();

        // The key is expected to hold an empty string, not to be removed.
        assertEquals("", Settings.Secure.getString(app.getContentResolver(), "accessibility_multiscreenshot_enabled"));
    }

    @Test
    public void refusesWhileScreenCaptureIsBanned() {
        Application app = RuntimeEnvironment.getApplication();
        // Bans screen capture through DevicePolicyManager for an admin component named Admin
        // before the service is created.
        app.getSystemService(DevicePolicyManager.class).setScreenCaptureDisabled(new ComponentName(app, "Admin"), true);

        MultiScreenShotService service = Robolectric.buildService(MultiScreenShotService.class).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        Intent notify = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.systemui.action.SCREEN_SHOT_NOTIFY", notify.getAction());
        assertEquals(5, notify.getIntExtra("result", 0));
        // accessibility_enabled must stay unset, so the refused start does not write accessibility
        // settings.
        assertNull(Settings.Secure.getString(app.getContentResolver(), "accessibility_enabled"));
    }
}
