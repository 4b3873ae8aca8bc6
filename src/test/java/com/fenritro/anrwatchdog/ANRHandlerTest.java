/*
 * Installs the ANR watchdog while the main looper is left idle, so the watchdog sees the main
 * thread as hung. The record it reports through the callback must match what it wrote to anr.log.
 * Once the looper is run, the test polls for the log's removal, which marks the recovery.
 */
package com.fenritro.anrwatchdog;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ANRHandlerTest {

    @Test
    public void aBlockedMainThreadIsRecordedAndTheRecordClearedOnRecovery() throws Exception {
        // Clears any activity left over from other tests, so no foreground activity is present.
        UnityPlayer.currentActivity = null;
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Completed with the record text by the callback passed to install.
        CompletableFuture<String> told = new CompletableFuture<>();

        // The main looper is not run by this test until later: to the watchdog it hangs.
        ANRHandler.install(dir.getPath(), "anr.log", 100, told::complete, true);
        // Waits up to 10 seconds for the report; a timeout fails the test.
        JSONObject record = new JSONObject(told.get(10, TimeUnit.SECONDS));

        assertEquals("anr", record.getString("type"));
        assertTrue(record.getString("stack_trace").startsWith("com.fenritro.anrwatchdog.ANRError: Application Not Responding"));
        // No activity is started: a background ANR is recorded, and no relaunch is tried.
        assertTrue(record.getBoolean("background"));
        assertTrue(record.getBoolean("relaunch_requested"));
        assertFalse(record.getBoolean("relaunch_performed"));
        assertEquals("background", record.getString("relaunch_skipped_reason"));
        File log = new File(dir, "anr.log");
        // The log holds exactly one line: the same record, followed by a newline.
        assertEquals(record.toString() + "\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        // Running the queued main-looper work is what ends the hang as the watchdog sees it.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 100 times at 20 ms intervals, about two seconds, for the watchdog to delete
        // the record.
        for (int i = 0; i < 100 && log.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse("the record of an ANR that recovered is removed", log.exists());
    }
}
