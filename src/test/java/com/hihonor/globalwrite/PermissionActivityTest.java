/*
 * Walks the annotation entry through its gates under Robolectric. An EnterAnnotation intent to
 * EntranceService opens PermissionActivity, whose privacy dialog stores or refuses consent, and
 * consent is followed by a media permission request. With consent, permissions and seen guides in
 * place, entry starts AnnotationService. Each step reads the next started activity or service from
 * the application shadow, so the order of the checks must match the order of the launches.
 */
package com.hihonor.globalwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import app.accessibility.PreferenceStore;

import com.hihonor.globalwrite.annotation.EntranceManager;
import com.hihonor.globalwrite.annotation.GuideDialogActivity;
import com.hihonor.globalwrite.annotation.service.AnnotationService;
import com.hihonor.globalwrite.annotation.service.EntranceService;

import java.lang.reflect.Field;
import java.time.Duration;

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

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The application Robolectric creates for this test. The same one is put into EntranceManager
     * before the test runs.
     */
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
     * Builds, creates and starts EntranceService with the EnterAnnotation action, the way the
     * system would deliver that intent, with flags 0 and startId 1.
     */
    private ServiceController<EntranceService> enterAnnotation() {
        return Robolectric.buildService(EntranceService.class,
                new Intent("com.hihonor.globalwrite.action.EnterAnnotation")).create().startCommand(0, 1);
    }

    private ActivityController<PermissionActivity> answerPrivacy(Intent intent, int button) {
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, intent).create();
        // The activity shows its privacy dialog during create. Clicking a button of the latest
        // dialog answers it, and idling the main looper runs the work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void consentThenPermissionGateAnnotation() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ServiceController<EntranceService> refusedEntrance = enterAnnotation();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // Because the default is 0, a missing extra fails this check, so the intent must carry
        // service_type 1.
        assertEquals(1, permission.getIntExtra("service_type", 0));

        // Disagreeing stores nothing and stops the entrance service.
        answerPrivacy(permission, DialogInterface.BUTTON_NEGATIVE).destroy();
        assertFalse(PreferenceStore.getInstance().getBooleanPref("agree_annotation_service_key"));
        // The service checked is the one built for the refused entry, so the stop is tied to that
        // dialog answer.
        assertTrue(shadowOf(refusedEntrance.get()).isStoppedBySelf());

        // Agreeing stores consent and asks for the media permission; a grant opens the guide.
        enterAnnotation();
        PermissionActivity activity =
                answerPrivacy(shadowOf(app).getNextStartedActivity(), DialogInterface.BUTTON_POSITIVE).get();
        assertTrue(PreferenceStore.getInstance().getBooleanPref("agree_annotation_service_key"));
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, requested[0]);
        // Results are delivered by calling the callback directly, with request code 500 and the
        // same array the activity asked for.
        activity.onRequestPermissionsResult(500, requested, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(GuideDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A denial the system will not ask again leads to the app's settings page.
        activity = Robolectric.buildActivity(PermissionActivity.class, permission).create().get();
        activity.onRequestPermissionsResult(500, requested, new int[] {PackageManager.PERMISSION_DENIED});
        // Clicking the positive button of the dialog the denial opened, then idling, should leave
        // the settings intent as the next started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With consent, permission and seen guides, the next EnterAnnotation goes straight on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        PreferenceStore.getInstance().putIntPref(1, "annotation_guide_times");
        PreferenceStore.getInstance().putIntPref(1, "annotation_guide_page_zoom_times");
        enterAnnotation();
        // Idling for one second also runs delayed main-looper work, so a start posted with a delay
        // still reaches the started-service queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Services are read from their own queue, so the activity launches drained above do not
        // affect this check.
        assertEquals(AnnotationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
