/*
 * Walks the guide dialogs the way a user does and checks each page's preference counter and what
 * the last button starts. clickPositive presses the positive button of the newest alert dialog and
 * idles the looper so the next page, activity or service follows; nextStartedService and count
 * read what that press left behind. The lasso part runs the CN entrance through its consent
 * activity and its guide until the lasso operator is no longer idle.
 */
package com.hihonor.globalwrite.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.accessibility.PreferenceStore;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.PermissionActivity;
import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.service.AnnotationService;
import com.hihonor.globalwrite.lasso.EntranceLassoService;
import com.hihonor.globalwrite.lasso.LassoOperator;
import com.hihonor.globalwrite.lasso.view.GuideLassoDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EntranceManager keeps the application context of the process; under Robolectric every test
     * has a new application, so the singleton is pointed at this one.
     */
    @Before
    public void useThisApplication() throws ReflectiveOperationException {
        Field appContext = EntranceManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(EntranceManager.getInstance(), app);
    }

    /**
     * The label is read before the click, since the click can dismiss the dialog or replace it
     * with the next page.
     */
    private static String clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String label = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper second lets the next page, activity or service start before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return label;
    }

    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private static int count(String key) {
        // Counters default to 0, so a value of 1 means the page was shown exactly once.
        return PreferenceStore.getInstance().getIntPref(0, key);
    }

    @Test
    public void guidesCountTheirPagesAndStartTheFeature() {
        // Annotation guide entered by finger: enter, page zoom and finger swipe pages, then the service.
        GlobalWriteApplication.setFingerSwipeEnabled(true);
        // create() alone shows the first page and counts it.
        ActivityController<GuideDialogActivity> guide = Robolectric.buildActivity(GuideDialogActivity.class).create();
        assertEquals(1, count("annotation_guide_times"));
        assertEquals(app.getString(R.string.annotation_next), clickPositive());
        assertEquals(1, count("annotation_guide_page_zoom_times"));
        assertEquals(app.getString(R.string.annotation_next), clickPositive());
        assertEquals(1, count("annotation_guide_finger_swipe_times"));
        assertEquals(app.getString(R.string.annotation_guide_done), clickPositive());
        // Done starts the annotation service and finishes the guide.
        assertEquals(AnnotationService.class.getName(), nextStartedService());
        assertTrue(guide.get().isFinishing());

        // Scrolling screenshot guide: its "next" reaches EntranceManager, which starts the service.
        Robolectric.buildActivity(GuideScrollDialogActivity.class).create();
        // Creating the activity shows and counts the scroll page; one press of its button ends it.
        assertEquals(1, count("annotation_guide_scroll_times"));
        clickPositive();
        assertEquals(AnnotationService.class.getName(), nextStartedService());

        // In China, a first EnterLasso with permission asks for its own consent, then opens the
        // lasso guide, whose button starts the lasso.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ServiceController<EntranceLassoService> lasso = Robolectric.buildService(EntranceLassoService.class,
                new Intent("com.hihonor.globalwrite.action.EnterLasso")).create().startCommand(0, 1);
        Intent permission = shadowOf(app).getNextStartedActivity();
        // The consent activity is started with service_type 2 and is then run with that same
        // intent.
        assertEquals(2, permission.getIntExtra("service_type", 0));
        Robolectric.buildActivity(PermissionActivity.class, permission).create();
        clickPositive();
        // Agreeing stores the lasso consent and starts the lasso guide.
        assertTrue(PreferenceStore.getInstance().getBooleanPref("agree_lasso_service_key"));
        Intent lassoGuide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideLassoDialogActivity.class.getName(), lassoGuide.getComponent().getClassName());
        ActivityController<GuideLassoDialogActivity> lassoGuideActivity =
                Robolectric.buildActivity(GuideLassoDialogActivity.class, lassoGuide).create();
        assertEquals(1, count("global_lasso_guide_times"));
        // The operator stays idle until the guide's button is pressed.
        assertTrue(LassoOperator.getInstance().isIdle());
        clickPositive();
        assertFalse(LassoOperator.getInstance().isIdle());
        // Closing the guide leaves the entrance lasso service running.
        lassoGuideActivity.destroy();
        assertFalse(shadowOf(lasso.get()).isStoppedBySelf());
    }
}
