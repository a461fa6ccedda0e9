/*
 * Checks which activity, if any, the app starts when a broadcast reaches the Robolectric
 * application. Boot-completed must start PandoraEntry with the new-task flag. Any other action,
 * such as battery-low, must start nothing.
 */
package com.cynotro.hudongya_autoboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.dcloud.PandoraEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    private Intent broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper, so the looper must be idled before the
        // receiver has run and any activity it started is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // This gives null when nothing was started, and the unhandled-action test relies on that.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheEntryActivityInANewTask() {
        Intent started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PandoraEntry.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anUnhandledActionStartsNothing() {
        assertNull(broadcast(new Intent(Intent.ACTION_BATTERY_LOW)));
    }
}
