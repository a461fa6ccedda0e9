/*
 * Runs each job of the plug-in once, in a fixed order, and prints the outcome instead of asserting
 * it. First it sends the boot broadcast, then it builds an activity that both modules reach
 * through their mUniSDKInstance. After that it drives the permission check with a granted result,
 * confirms and then exits the dialog, opens the autostart page, and finally calls TestModule's
 * methods. The printout ends with every broadcast the application recorded.
 */
package com.cynotro.hudongya_autoboot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: plays the uni-app host's part once and prints what each job does. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("boot started: " + shadowOf(app).getNextStartedActivity());

        Activity activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        UniJSCallback print = data -> System.out.println("  JS got: " + data);
        PermissionsSetUtil permissions = new PermissionsSetUtil();
        // Every module method reaches the activity through this field, so it must be set before
        // any call.
        permissions.mUniSDKInstance = new UniSDKInstance(activity);

        System.out.println("checkPermission:");
        permissions.checkPermission(print);
        // Reads back the request that checkPermission made, so the simulated user answer below
        // carries the same request code and permission names.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("  requested with code " + request.requestCode + "; the user grants it");
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        System.out.println("alertDialogBuilder, 确认 then 退出:");
        permissions.alertDialogBuilder(print);
        // Confirm opens a settings page and sends no answer, while exit answers the callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        permissions.alertDialogBuilder(print);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the button clicks before the started page is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  page opened: " + shadowOf(activity).getNextStartedActivity());

        permissions.goPageForAutobootSetActivity();
        System.out.println("goPageForAutobootSetActivity opened: " + shadowOf(activity).getNextStartedActivity());

        TestModule test = new TestModule();
        test.mUniSDKInstance = new UniSDKInstance(activity);
        System.out.println("testAsyncFunc:");
        test.testAsyncFunc(new JSONObject(), print);
        System.out.println("testSyncFunc returned: " + test.testSyncFunc(new JSONObject()));
        test.sendBroadcast();
        test.sendBroadcastInit();
        // The recorded list covers everything sent to the application so far, so the
        // boot-completed broadcast from the start appears ahead of TestModule's broadcasts.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast sent: " + sent + " " + sent.getExtras());
        }
    }
}
