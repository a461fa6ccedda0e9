/*
 * Tests PermissionsSetUtil the way the host uses it. Each test builds a PandoraEntry activity,
 * attaches it through mUniSDKInstance, and collects every JSONArray the module passes to a
 * callback in answers, in arrival order. answer() reduces one reply to its codes plus the first
 * message, so a single string checks a whole reply. The tests cover the permission check and its
 * result handling, the settings dialog, and which autostart page opens for each manufacturer and
 * set of installed activities.
 */
package com.cynotro.hudongya_autoboot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PermissionsSetUtilTest {
    private static final String BOOT = Manifest.permission.RECEIVE_BOOT_COMPLETED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private final List<JSONArray> answers = new ArrayList<>();
    /**
     * The cast fails if the module ever answers with something other than a JSONArray, and the
     * index into answers is the order of arrival.
     */
    private final UniJSCallback callback = data -> answers.add((JSONArray) data);
    private Activity activity;
    private PermissionsSetUtil module;

    @Before
    public void hostCreatesTheModule() {
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        module = new PermissionsSetUtil();
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    /** The codes of one answer, in order, and the message of its first entry. */
    private String answer(int index) {
        JSONArray entries = answers.get(index);
        // For example, a reply whose codes are 101, 201 and 202 and whose first message is 权限已通过允许
        // gives "[101, 201, 202] 权限已通过允许", because List.toString adds the brackets and commas.
        return entries.stream().map(entry -> ((JSONObject) entry).getString("code")).collect(Collectors.toList())
                + " " + entries.getJSONObject(0).getString("message");
    }

    @Test
    public void grantedPermissionAnswers101AndANullCallbackAnswersTheEarlierOne() {
        shadowOf(activity.getApplication()).grantPermissions(BOOT);
        module.checkPermission(callback);
        // A null callback must not crash. The count of two shows that the module still answers
        // through the callback given on the earlier call.
        module.checkPermission(null);
        assertEquals(2, answers.size());
        assertEquals("[101] 权限已通过允许", answer(1));
        assertEquals("success", answers.get(0).getJSONObject(0).getString("type"));
    }

    @Test
    public void missingPermissionIsRequestedAndEachResultIsAnsweredInOrder() {
        module.checkPermission(callback);
        // The permission is not granted here, so no answer comes yet; the reply waits for
        // onRequestPermissionsResult.
        assertTrue(answers.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(121, request.requestCode);
        assertArrayEquals(new String[] {BOOT}, request.requestedPermissions);

        // Only CAMERA is marked as showing a rationale, which is what separates the two denied
        // entries below: READ_CONTACTS gives 201 and CAMERA gives 202.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        String[] asked = {BOOT, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        module.onRequestPermissionsResult(121, asked, new int[] {GRANTED, DENIED, DENIED});
        // A request code other than 121 is ignored, so this all-denied result adds no answer.
        module.onRequestPermissionsResult(7, asked, new int[] {DENIED, DENIED, DENIED});
        // An empty permission list under code 121 gives the second answer, 301, with the message
        // that the list is empty.
        module.onRequestPermissionsResult(121, new String[0], new int[0]);
        assertEquals(2, answers.size());
        assertEquals("[101, 201, 202] 权限已通过允许", answer(0));
        assertEquals("[301] 权限列表为空！", answer(1));
    }

    @Test
    public void withoutAContextCheckAndDialogAnswer301() {
        // A null context makes both methods answer 301 at once, without requesting a permission or
        // showing a dialog.
        module.mUniSDKInstance = new UniSDKInstance(null);
        module.checkPermission(callback);
        module.alertDialogBuilder(callback);
        assertEquals("[301] 系统异常，mUniSDKInstance.getContext未找到", answer(0));
        assertEquals(answer(0), answer(1));
    }

    @Test
    public void dialogStaysUntilConfirmOpensTheDetailsPageOrExitAnswers401() {
        module.alertDialogBuilder(callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled by back or an outside touch, so only its buttons end it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + activity.getPackageName(), page.getDataString());
        // Confirming opens the app's details page addressed by a package URI and sends no answer.
        assertTrue(answers.isEmpty());

        // The callback is null again, yet the 401 from exit still lands in answers, so the
        // callback from the first call is the one answered.
        module.alertDialogBuilder(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[401] 取消", answer(0));
    }

    @Test
    public void autostartPageFallsBackToTheOtherPageThenToTheDetailsPage() {
        ShadowBuild.setManufacturer("Huawei");
        // With checkActivities on, starting an activity that nothing installed resolves throws.
        // The module's fallback from page to page depends on that.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Details");
        // This registers a settings activity that handles the details-settings intent for package
        // URIs, so the last fallback always resolves.
        packages.addActivityIfNotPresent(settings);
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("package");
        packages.addIntentFilterForActivity(settings, details);
        ComponentName main = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        ComponentName other = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");

        // Neither Huawei page is installed yet, so the details page opens.
        module.goPageForAutobootSetActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With only the second Huawei page installed, that page is chosen.
        packages.addActivityIfNotPresent(other);
        module.goPageForAutobootSetActivity();
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
        // Once the first Huawei page exists, it wins over the second.
        packages.addActivityIfNotPresent(main);
        module.goPageForAutobootSetActivity();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void autostartIntentFollowsTheVendor() {
        // The boolean picks between two pages of the same vendor. For Xiaomi, false gives the
        // background-applications page and true gives the autostart manager.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("com.android.settings.BackgroundApplicationsManager",
                module.getAutostartSettingIntent(activity, false).getComponent().getClassName());
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                module.getAutostartSettingIntent(activity, true).getComponent().getClassName());

        // For letv the intent carries only an action and no component.
        ShadowBuild.setManufacturer("letv");
        Intent letv = module.getAutostartSettingIntent(activity, false);
        assertEquals("com.letv.android.permissionautoboot", letv.getAction());
        assertNull(letv.getComponent());

        // An unlisted manufacturer falls back to the app's details page, addressed by a package
        // URI and with no component.
        ShadowBuild.setManufacturer("Unlisted");
        Intent unlisted = module.getAutostartSettingIntent(activity, false);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, unlisted.getAction());
        assertEquals("package:" + activity.getPackageName(), unlisted.getDataString());
        assertNull(unlisted.getComponent());
    }
}
