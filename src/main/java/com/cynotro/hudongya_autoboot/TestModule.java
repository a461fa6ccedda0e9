/*
 * Module of test and device-control calls for uni-app JavaScript. Two echo methods return {code:
 * "success"}, one asynchronously through the callback and one as a direct return value. Two more
 * broadcast intents from the hosting activity. sendBroadcastInit sends four broadcasts asking for
 * the status and navigation bars to be shown and the home and recent-tasks keys enabled; whether
 * anything acts on them depends on receivers on the device.
 */
package com.cynotro.hudongya_autoboot;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TestModule extends UniModule {
        String TAG = "TestModule";

        @UniJSMethod(uiThread = true)
        public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
            // The options are only logged, at error level; the reply never depends on them.
            Log.e(TAG, "testAsyncFunc--" + options);
            if (callback != null) {
                JSONObject data =  new JSONObject();
                data.put("code", "success");
                callback.invoke(data);
            }
        }

        @UniJSMethod(uiThread = false)
        public JSONObject testSyncFunc(JSONObject options) {
        JSONObject data =  new JSONObject();
        data.put("code", "success");
        return data;
        }

    @UniJSMethod(uiThread = false)
    public void sendBroadcast() {
        // A bare broadcast of this action with no extras, sent through the context cast to
        // Activity.
        Intent intent = new Intent("android.intent.action.ACTION_TO_REBOOT");
        ((Activity) mUniSDKInstance.getContext()).sendBroadcast(intent);
    }

    @UniJSMethod(uiThread = false)
    public void sendBroadcastInit() {

        //显示状态栏
            Intent intent = new Intent("com.xbh.action.HIDE_STATUS_BAR");
            // The bar intents use "hide" set to false to show the bars, while the key intents
            // below use "flag" set to true to enable them.
            intent.putExtra("hide", false);
            ((Activity) mUniSDKInstance.getContext()).sendBroadcast(intent);
        //显示导航栏
            Intent intentNav = new Intent("com.xbh.action.HIDE_NAV_BAR");
            intentNav.putExtra("hide", false);
            ((Activity) mUniSDKInstance.getContext()).sendBroadcast(intentNav);
            // 启用home键
            Intent intentHome = new Intent("com.xbh.action.KEYCODE_HOME_EN");
            intentHome.putExtra("flag", true);
            ((Activity) mUniSDKInstance.getContext()).sendBroadcast(intentHome);

            // 启用最近任务键
            Intent intentTask = new Intent("com.xbh.action.KEYCODE_APP_SWITCH_EN");
            intentTask.putExtra("flag", true);
            ((Activity) mUniSDKInstance.getContext()).sendBroadcast(intentTask);
    }

}
