/*
 * Exposes three things to uni-app JavaScript: a runtime check for RECEIVE_BOOT_COMPLETED, a dialog
 * leading to the app's system settings page, and a jump to a maker-specific auto-start settings
 * screen. The check and the dialog report through the single stored checkPermissionCallback as a
 * JSON array of {code, type, message} objects. This includes the later reply from
 * onRequestPermissionsResult after checkPermission asks the system. Codes in use are 101 granted,
 * 201 denied without further prompting, 202 denied, 301 error and 401 dialog cancelled.
 */
package com.cynotro.hudongya_autoboot;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class PermissionsSetUtil extends UniModule {
    /**
     * Ties the request made in checkPermission to its answer in onRequestPermissionsResult.
     * Results carrying any other code produce no callback here.
     */
    final int PERMISSIONS_RESULT_CODE = 121;
    /**
     * The request list built from this array, and so the reply array, holds at most this one
     * entry.
     */
    private static String[] permissions = {Manifest.permission.RECEIVE_BOOT_COMPLETED};
    /**
     * Shared by every reporting method. A null callback argument keeps the previous one, so a
     * reply can reach an earlier caller.
     */
    public UniJSCallback checkPermissionCallback;
    @UniJSMethod(uiThread = true)
    // 检查APP所需权限是否都已获得
    public void checkPermission(UniJSCallback back) {
        if (back != null) {
            checkPermissionCallback = back;
        }
        // Below API 23 permissions are granted at install time, so no runtime request is made and
        // 301 is reported instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低于6.0版本
            checkPermissionCallbackFun("301", "error", "当前Android版本为：" + Build.VERSION.SDK_INT + "，小于23版本，配置权限即可。");
            return;
        }
            if (mUniSDKInstance.getContext() != null) {
             // 查询哪些权限还没获得。
            List<String> list = new ArrayList<String>();
            for (String permission : permissions) {
                // The context is cast to Activity, and only permissions not yet granted go into
                // the list. When the list is empty, success is reported at once.
                if (ContextCompat.checkSelfPermission((Activity) mUniSDKInstance.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                } else {
                    Log.i("已被授权：", permission);
                }
            }
                // When a request is made, no callback is sent here; the result arrives later
                // through onRequestPermissionsResult with PERMISSIONS_RESULT_CODE.
                if (list.size() > 0) {
                    //开始授权
                    PermissionControler.requestPermissions((Activity) mUniSDKInstance.getContext(), list.toArray(new String[0]), PERMISSIONS_RESULT_CODE);
                } else {
                    // 权限检测通过, 权限已通过允许
                    checkPermissionCallbackFun("101", "success", "权限已通过允许");
                }
            }
            else {checkPermissionCallbackFun("301", "error", "系统异常，mUniSDKInstance.getContext未找到");}
    }

    /**
     * Wraps one object in an array so single replies share the shape of the per-permission reply.
     * Does nothing when no callback is stored.
     */
    public void checkPermissionCallbackFun(String code, String type, String message) {
        if (checkPermissionCallback != null) {
            JSONArray result = new JSONArray();
            JSONObject data = setJSONObject(code, type, message);
            result.add(data);
            checkPermissionCallback.invoke(result);
        }
    }

    public void checkPermissionCallbackFun(JSONArray result) {
        if (checkPermissionCallback != null) {
            checkPermissionCallback.invoke(result);
        }
    }

    /**
     * Builds the {code, type, message} object used by every reply in this module.
     */
    private JSONObject setJSONObject(String code, String type, String message) {
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("type", type);
        data.put("message", message);
        return data;
    }

    // 请求权限的回调。
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, is reported as one 301 object
        // rather than an empty array.
        if (requestCode == PERMISSIONS_RESULT_CODE && grantResults.length > 0) {
            JSONArray result = new JSONArray();
            for (int i = 0; i < grantResults.length; i++) {
                JSONObject applyJson;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // user chose not to be asked again, giving 201; true means an ordinary denial,
                    // giving 202. For example, grantResults {DENIED} with rationale false yields
                    // [{code:"201", type:"error", ...}].
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mUniSDKInstance.getContext(), permissions[i])) {
                        // 已经禁止提示了
                        Log.i("201", permissions[i] + " 未授权且不再询问");
                        applyJson = setJSONObject("201", "error", "权限已被拒绝且不再询问");
                    } else {
                        Log.i("202", permissions[i] + " 未授权");
                        applyJson = setJSONObject("202", "error", "权限已被拒绝");
                    }
                } else {
                    Log.i("101", permissions[i] + " 已授权");
                    applyJson = setJSONObject("101", "success", "权限已通过允许");
                }
                result.add(applyJson);
            }
            checkPermissionCallbackFun(result);
        } else if (requestCode == PERMISSIONS_RESULT_CODE) {
            checkPermissionCallbackFun("301", "error", "权限列表为空！");
        }
        // Runs for every request code, so the base module still sees results this class does not
        // handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //系统构建弹窗
    @UniJSMethod(uiThread = true)
    public void alertDialogBuilder(UniJSCallback back) {
        if (back != null) {
            checkPermissionCallback = back;
        }
        if (mUniSDKInstance.getContext() == null) {
            checkPermissionCallbackFun("301", "error", "系统异常，mUniSDKInstance.getContext未找到");
            return;
        }
        // A non-null context is assumed to be an Activity, since the dialog needs one to attach
        // to.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("有必须权限未被授权，这将影响APP的使用，请手动授权！");
        // 设置确定按钮及点击事件。
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Opens this package's system details page, using a "package:<name>" URI.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        // 设置取消按钮及点击事件。
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The cancel button only reports 401; confirming sends no callback, so the caller
                // must check again to learn the outcome.
                checkPermissionCallbackFun("401", "error", "取消");
            }
        });
        // 禁用点击空白处和返回键关闭对话框事件。
        AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog ends only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }



    //自启动页面
    @UniJSMethod(uiThread = false)
    public void goPageForAutobootSetActivity() {
        // Tries the maker's primary screen, then its alternative, then the app details page.
        // startActivity throws when a named component is absent on the device, which moves control
        // to the next step.
        try {
            Intent intent = getAutostartSettingIntent(mUniSDKInstance.getContext(), false);
            ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = getAutostartSettingIntent(mUniSDKInstance.getContext(), true);
                ((Activity) mUniSDKInstance.getContext()).startActivity(intent);
            } catch (Exception e2) {
                goPageApplicationDetailsSettings();
            }
        }
    }

    // 跳转应用详情页面。
    private void goPageApplicationDetailsSettings() {
        Activity activity = (Activity) mUniSDKInstance.getContext();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 返回一些常见的厂商的自启动 设置页面
     *
     * @param context             用于获取包名
     * @param goOtherSetting，如果true，那么使用该厂商的备选设置页面
     */
    public Intent getAutostartSettingIntent(Context context, Boolean goOtherSetting) {
        // Chooses by lowercased Build.MANUFACTURER. For example, on xiaomi with goOtherSetting
        // false the intent targets the settings BackgroundApplicationsManager; with true it
        // targets the security center's AutoStartManagementActivity.
        String manufacturer = Build.MANUFACTURER;
        Intent otherIntent = new Intent();
        otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName componentName = null;
        // The default case sits mid-switch but runs only when no label matches. For letv and
        // default, componentName stays null.
        switch (manufacturer.toLowerCase()) {
            case "letv":
                otherIntent.setAction("com.letv.android.permissionautoboot");
                break;
            default:
                otherIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uri.fromParts yields the same "package:<name>" form used by the details page
                // elsewhere in this class.
                otherIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                break;
            // Samsung, yulong/360, oneplus and meizu ignore goOtherSetting, so the second attempt
            // in goPageForAutobootSetActivity opens the same screen again.
            case "samsung":
                componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                break;
            case "huawei":
                if (goOtherSetting) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                }

                break;
            case "xiaomi":
                if (goOtherSetting) {
                    componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                } else {
                    componentName = new ComponentName("com.android.settings", "com.android.settings.BackgroundApplicationsManager");
                }
                break;
            case "vivo":
                if (goOtherSetting) {
                    componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.safaguard.PurviewTabActivity");
                } else {
                    componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                }
                break;
            case "oppo":
                if (goOtherSetting) {
                    componentName = new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                } else {
                    componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                }
                break;
            case "yulong":
            // Devices reporting 360 share the yulong screen through fall-through.
            case "360":
                componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                break;
            case "oneplus":
                componentName = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                break;
            case "meizu":
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
        }
        // A null component keeps the intent implicit, resolved by its action and data. A non-null
        // one makes it explicit, so a missing activity throws at startActivity.
        otherIntent.setComponent(componentName);
        return otherIntent;
    }
}
