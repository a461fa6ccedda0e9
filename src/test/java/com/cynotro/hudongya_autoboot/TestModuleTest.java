/*
 * Tests TestModule's two sample JS methods and its two broadcast senders, with the module attached
 * to a PandoraEntry activity through mUniSDKInstance, as the host does it. Broadcasts are read
 * back from the application's recorded list in the order they were sent.
 */
package com.cynotro.hudongya_autoboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestModuleTest {
    private Activity activity;
    private TestModule module;

    @Before
    public void hostCreatesTheModule() {
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    private List<Intent> sent() {
        // The list is read again on each call, so every call sees all broadcasts sent so far.
        return shadowOf(activity.getApplication()).getBroadcastIntents();
    }

    @Test
    public void sampleMethodsAnswerSuccess() {
        List<Object> answers = new ArrayList<>();
        module.testAsyncFunc(new JSONObject(), answers::add);
        // A null callback must be tolerated and adds nothing, which is why exactly one answer is
        // recorded.
        module.testAsyncFunc(new JSONObject(), null);
        assertEquals(1, answers.size());
        assertEquals("success", ((JSONObject) answers.get(0)).getString("code"));
        assertEquals("success", module.testSyncFunc(new JSONObject()).getString("code"));
    }

    @Test
    public void sendBroadcastAsksForAReboot() {
        module.sendBroadcast();
        assertEquals(1, sent().size());
        assertEquals("android.intent.action.ACTION_TO_REBOOT", sent().get(0).getAction());
    }

    @Test
    public void sendBroadcastInitShowsTheBarsAndEnablesTheKeys() {
        module.sendBroadcastInit();
        // Despite their HIDE names, both bar broadcasts must carry hide=false. Each default below
        // is the opposite of the expected value, so a missing extra fails the check.
        String[] actions = {"com.xbh.action.HIDE_STATUS_BAR", "com.xbh.action.HIDE_NAV_BAR",
                "com.xbh.action.KEYCODE_HOME_EN", "com.xbh.action.KEYCODE_APP_SWITCH_EN"};
        assertEquals(actions.length, sent().size());
        for (int i = 0; i < actions.length; i++) {
            Intent intent = sent().get(i);
            assertEquals(actions[i], intent.getAction());
            // The first two actions carry a hide extra and the last two carry a flag extra.
            if (i < 2) {
                assertFalse(intent.getBooleanExtra("hide", true));
            } else {
                assertTrue(intent.getBooleanExtra("flag", false));
            }
        }
    }
}
