/*
 * Drives ProcessExitInfoHandler through the exit records that the shadow ActivityManager reports.
 * The handler is installed repeatedly on the same files directory, and the test reads back the
 * JSON lines it appends to exits.log. Each install compares the records against what earlier
 * installs saw, so the order of adding exits and installing is what the test checks. The first
 * install only takes in history, later ones write new crashes and kills, and markExpectedQuit
 * excuses a single later exit of the current pid.
 */
package com.fenritro.processexithandler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Process;
import android.system.OsConstants;

import com.fenritro.crashhandler.TombstoneFormatterTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProcessExitInfoHandlerTest {

    private ShadowActivityManager am;

    /**
     * Builds one ApplicationExitInfo for the shadow. The description carries the pid, and a trace
     * stream is attached only when bytes are given, as for the native crash.
     */
    private void exit(int pid, long time, int reason, int status, byte[] trace) {
        ShadowActivityManager.ApplicationExitInfoBuilder b = ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setPid(pid).setTimestamp(time).setReason(reason).setStatus(status).setDescription("exit " + pid);
        if (trace != null) {
            b.setTraceInputStream(new ByteArrayInputStream(trace));
        }
        am.addApplicationExitInfo(b.build());
    }

    private List<String> lines(File file) throws Exception {
        // A log that was never created reads as empty, so the count is 0 before the first write.
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : List.of();
    }

    @Test
    public void newReportableExitsAreRecordedOnceAndAnExpectedQuitIsNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        File dir = activity.getFilesDir();
        File log = new File(dir, "exits.log");

        // The history found at the first install is taken as seen.
        exit(100, 1000, ApplicationExitInfo.REASON_CRASH, 0, null);
        // Pid 100's crash predates the first install, so it is taken as already seen and not
        // written.
        ProcessExitInfoHandler.install(dir.getPath(), "exits.log");
        assertEquals(0, lines(log).size());

        // Of these three exits the user-requested one is left out. The native crash and the signal
        // kill are written in that order: first line pid 102, second line pid 103.
        exit(101, 2000, ApplicationExitInfo.REASON_USER_REQUESTED, 0, null);
        exit(102, 3000, ApplicationExitInfo.REASON_CRASH_NATIVE, OsConstants.SIGSEGV, TombstoneFormatterTest.tombstone());
        exit(103, 4000, ApplicationExitInfo.REASON_SIGNALED, OsConstants.SIGKILL, null);
        ProcessExitInfoHandler.install(dir.getPath(), "exits.log");
        List<String> written = lines(log);
        assertEquals(2, written.size());
        JSONObject nativeCrash = new JSONObject(written.get(0));
        assertEquals("crash_native", nativeCrash.getString("type"));
        assertEquals(102, nativeCrash.getInt("pid"));
        // The tombstone bytes attached to pid 102 come back as readable text in the trace field.
        assertTrue(nativeCrash.getString("trace").contains("signal 11 (SIGSEGV)"));
        assertEquals("signaled", new JSONObject(written.get(1)).getString("type"));

        // Seen exits are not written again; this process's own quit is not a failure.
        ProcessExitInfoHandler.markExpectedQuit();
        exit(Process.myPid(), 5000, ApplicationExitInfo.REASON_SIGNALED, OsConstants.SIGKILL, null);
        ProcessExitInfoHandler.install(dir.getPath(), "exits.log");
        assertEquals(2, lines(log).size());

        // The marker serves one launch: the same kind of exit later is reported.
        exit(Process.myPid(), 6000, ApplicationExitInfo.REASON_SIGNALED, OsConstants.SIGKILL, null);
        // The marker was used up by the previous install, so this second kill of the same pid is
        // written, making 3 lines. The new line is not a rewrite of pid 103's record.
        ProcessExitInfoHandler.install(dir.getPath(), "exits.log");
        assertEquals(3, lines(log).size());
        assertFalse(lines(log).get(2).contains("\"pid\":103"));
    }
}
