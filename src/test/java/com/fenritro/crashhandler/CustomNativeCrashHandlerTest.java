/*
 * Installs the crash handler twice over a recording default handler, raises one uncaught exception
 * with a 200,000-character message, and checks both the forwarding and the record file. The crash
 * must reach the earlier handler exactly once. crash.log must hold marker-wrapped fields, the
 * activity log and a stack trace cut to 131,071 characters with a closing note.
 */
package com.fenritro.crashhandler;

import android.app.Activity;

import com.fenritro.crashHandler.CustomNativeCrashHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomNativeCrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenOnceThenForwarded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        File dir = activity.getFilesDir();
        List<Throwable> forwarded = new ArrayList<>();
        // Set before install, so this is the handler the crash handler forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));

        CustomNativeCrashHandler.install(dir.getPath(), "crash.log", true);
        // The second install must not add a second layer: forwarded still ends with only one
        // entry.
        CustomNativeCrashHandler.install(dir.getPath(), "crash.log", true);
        // An activity built after install gives the activity log a resumed entry.
        Robolectric.buildActivity(Activity.class).setup();

        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 200_000; i++) big.append('x');
        RuntimeException crash = new RuntimeException(big.toString());
        // Calls the installed handler directly on this thread instead of throwing, so the test can
        // go on to read the file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, forwarded.size());
        String record = new String(Files.readAllBytes(new File(dir, "crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(record.startsWith("type:begin_marker;crashend_marker;"));
        assertTrue(record.contains("\n background:begin_marker;falseend_marker;"));
        assertTrue(record.contains("activityLog= begin_marker;"));
        assertTrue(record.contains(" resumed\n"));
        // Measures the trace between its begin marker and the next end marker. The message alone
        // is longer than 131,071 characters, so the trace is cut at that length and ends with the
        // note.
        int traceStart = record.indexOf(" stack_trace:begin_marker;") + " stack_trace:begin_marker;".length();
        int traceEnd = record.indexOf("end_marker;", traceStart);
        assertEquals(131071, traceEnd - traceStart);
        assertTrue(record.substring(traceStart, traceEnd).endsWith(" [stack trace too large]"));
    }
}
