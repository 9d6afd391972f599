package com.valderia.core.func.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * PermissionFactory.create(activity, beans).askPermission(activity, cb), as
 * MopubUnityPlugin.requestPermission calls it, with the system's permission screen played by the
 * test (the request intent is answered with a result, as the permission controller does).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFactoryTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private ActivityController<Activity> controller;
    private Activity activity;
    private final Answer answer = new Answer();

    private final PermissionPurposeBean[] two = {
            new PermissionPurposeBean("identify the device", PHONE),
            new PermissionPurposeBean("recommend nearby content", LOCATION)};

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @Test
    public void twoPermissionsGrantedAnswerFinished() {
        PermissionFactory.create(activity, two).askPermission(activity, answer);
        idle();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the system permission screen was asked for", request);
        assertEquals(Arrays.asList(PHONE, LOCATION),
                Arrays.asList(request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        shadowOf(activity.getApplication()).grantPermissions(PHONE, LOCATION);
        answerRequest(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertEquals(1, answer.finished);
        assertEquals(0, answer.cancelled);
        assertNull("no settings dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertNull("the headless fragment is removed",
                activity.getFragmentManager().findFragmentByTag("delegateFragment"));
    }

    @Test
    public void deniedThenSettingsDialogCancelledAnswersCancel() {
        PermissionFactory.create(activity, two).askPermission(activity, answer);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        answerRequest(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the settings dialog shows on denial", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, answer.finished + answer.cancelled);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, answer.cancelled);
        assertEquals(0, answer.finished);
    }

    @Test
    public void deniedThenGrantedInSettingsAnswersFinishedOnReturn() {
        PermissionFactory.create(activity, two).askPermission(activity, answer);
        idle();
        answerRequest(shadowOf(activity).getNextStartedActivityForResult(),
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue("the dialog stays until the user comes back", dialog.isShowing());

        // The user grants both in the system settings and returns to the game.
        shadowOf(activity.getApplication()).grantPermissions(PHONE, LOCATION);
        controller.pause().resume();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, answer.finished);
        assertEquals(0, answer.cancelled);
    }

    @Test
    public void workerThreadCallerIsAnsweredOnTheMainThread() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PHONE, LOCATION);
        Thread worker = new Thread(() -> PermissionFactory.create(activity, two).askPermission(activity, answer));
        worker.start();
        worker.join();
        assertEquals("not answered on the worker thread", 0, answer.finished);

        idle();

        assertEquals(1, answer.finished);
        assertEquals(Looper.getMainLooper().getThread(), answer.thread);
        assertNull("nothing to ask when all is granted", shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Answers the permission request intent as the system's permission screen does. */
    private void answerRequest(ShadowActivity.IntentForResult request, int... results) {
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PHONE, LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Answer implements IPermRequestCallBackExt {
        int finished;
        int cancelled;
        Thread thread;

        @Override
        public void onFinishPermissionAsk() {
            finished++;
            thread = Thread.currentThread();
        }

        @Override
        public void onCancel() {
            cancelled++;
        }
    }
}
