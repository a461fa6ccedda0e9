/*
 * Starts the app's PandoraEntry activity when the system reports boot completed, storage mounted
 * or unmounted, or power connected or disconnected. All five actions take the same path into
 * broadcastStartActivity. That method sets isStarted before launching, so later broadcasts handled
 * by the same receiver instance do nothing.
 */
package com.cynotro.hudongya_autoboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.dcloud.PandoraEntry;

public class BootBroadcastReceiver extends BroadcastReceiver {

    static final String action_boot = "android.intent.action.BOOT_COMPLETED";

    /**
     * Guards against a second launch. It belongs to this object, so it only stops repeats
     * delivered to the same receiver instance.
     */
    private Boolean isStarted=false;

    @Override
    public void onReceive(Context context, Intent intent) {
//       开机自启
        if  (intent.getAction().equals(action_boot) && !isStarted) {
            broadcastStartActivity(context);
        }
//        usb插入
        else if(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED") && !isStarted){
            broadcastStartActivity(context);
        }
//        usb拔出
        else if(intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED") && !isStarted){
            broadcastStartActivity(context);
        }
//        电源插入
        else if(intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED") && !isStarted){
            broadcastStartActivity(context);
        }
//        电源拔出
        else if(intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED") && !isStarted){
            broadcastStartActivity(context);
        }
        }

    /**
     * 启动app
     */
    private void broadcastStartActivity(Context context) {
        if (isStarted) {
            return;
        }
        // Set before startActivity, so any later call returns at the check above even if this
        // launch throws.
        isStarted = true;
        //需要跳转的页面
        Intent openMainActivity = new Intent(context, PandoraEntry.class);
        // A receiver's context is not an activity, and Android requires NEW_TASK to start an
        // activity from such a context.
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openMainActivity);
    }
}
