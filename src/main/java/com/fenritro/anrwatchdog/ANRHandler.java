/*
 * Installs, at most once per process, a watchdog that detects a stalled main thread, appends a
 * JSON record of each detection to a file and deletes that file when the watchdog reports
 * recovery. All file work runs on one background thread, so appends and deletions happen in
 * submission order. When relaunch is requested and the app is in the foreground, a detection
 * schedules a ProcessPhoenix restart, limited by a one-minute cooldown per boot kept in
 * SharedPreferences, and then kills the process once the record is written and the callback has
 * run.
 */
package com.fenritro.anrwatchdog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.fenritro.crashhandler.AppForegroundTracker;
import com.fenritro.crashhandler.CrashInfoFileWriter;
import com.fenritro.crashhandler.ExpectedSelfKillMarker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ANRHandler {
  private static final String TAG = "ANRWatchDog";
  /**
   * Set before setup and cleared again if setup throws, so a failed install can be retried.
   */
  private static boolean installed = false;

  private static final String PREFS_NAME = "anr_watchdog";
  private static final String PREF_LAST_RESTART_MS = "anr_last_restart_ms";
  private static final String PREF_LAST_RESTART_ELAPSED_MS = "anr_last_restart_elapsed_ms";
  private static final String PREF_LAST_RESTART_BOOT_COUNT = "anr_last_restart_boot_count";
  /**
   * A restart within this many milliseconds of the previous one, on the same boot, is skipped.
   */
  private static final long RESTART_COOLDOWN_MS = 60 * 1000L;
  /**
   * How long the process waits before killing itself once a restart has been scheduled; without
   * one it is killed at once.
   */
  private static final long FALLBACK_KILL_DELAY_MS = 1000L;
  /**
   * Marks a boot count that could not be read; when either side is unknown, the cooldown falls
   * back to the elapsed-time check alone.
   */
  private static final int UNKNOWN_BOOT_COUNT = -1;

  // Single thread executor for file IO
  private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ANR-file-io"));

  public static void install(String dirPath, String fileName, int timeoutMs) {
    install(dirPath, fileName, timeoutMs, null, false);
  }

  public static void install(String dirPath, String fileName, int timeoutMs, AnrCallback callback) {
    install(dirPath, fileName, timeoutMs, callback, false);
  }

  /**
   * Synchronized so two concurrent callers cannot both pass the installed check; the foreground
   * tracker receives the current activity, which may be null.
   */
  public static synchronized void install(String dirPath, String fileName, int timeoutMs, AnrCallback callback, boolean relaunchOnAnr) {
    if (installed) {
      Log.w(TAG, "ANRHandler was already installed, doing nothing");
      return;
    }
    installed = true;

    try {
      ANRWatchDog watchDog = new ANRWatchDog(timeoutMs)
          .setIgnoreDebugger(true)
          .setReportAllThreads()
          .setLogThreadsWithoutStackTrace(false)
          .setANRListener((error) -> saveException(error, dirPath, fileName, callback, relaunchOnAnr))
          .setRecoveryListener(() -> clearSavedAnr(dirPath, fileName));

      AppForegroundTracker.install(resolveContext());
      watchDog.start();

      Log.i(TAG, "ANRHandler installed: timeout_ms=" + timeoutMs
          + ", relaunch_on_detect=" + relaunchOnAnr);
    } catch (Throwable t) {
      installed = false;
      Log.e(TAG, "Failed to install ANRHandler", t);
    }
  }

  private static void clearSavedAnr(String dirPath, String fileName) {
    // Queued on the same executor as appends, so a deletion never overtakes a write submitted
    // before it.
    fileExecutor.execute(() -> {
      try {
        // dirPath is the parent directory and fileName the child, matching appendRecord's
        // arguments.
        File logFile = new File(dirPath, fileName);
        boolean deleted = logFile.delete();
        if (deleted) {
          Log.i(TAG, "ANR recovered without crash; cleared saved ANR record: " + fileName);
        }
      } catch (Throwable t) {
        Log.e(TAG, "Failed to clear saved ANR record", t);
      }
    });
  }

  /**
   * Returns the current Unity activity, or null when there is none or reading it throws.
   */
  private static Context resolveContext() {
    try {
      Activity act = UnityPlayer.currentActivity;
      if (act != null) {
        return act;
      }
    } catch (Throwable t) {
      Log.e(TAG, "Failed to get UnityPlayer.currentActivity", t);
    }
    return null;
  }

  /**
   * Scheduling runs before saving so the record can state whether the restart happened and why
   * not, and saving runs before the kill so the record reaches the file.
   */
  private static void saveException(ANRError e, String dirPath, String fileName, AnrCallback callback, boolean relaunchOnAnr) {
    boolean inBackground = AppForegroundTracker.isInBackground();
    boolean shouldKillForRelaunch = relaunchOnAnr && !inBackground;

    // The marker is set only when this call will go on to kill the process.
    if (shouldKillForRelaunch) {
      ExpectedSelfKillMarker.mark(resolveContext(), "anr_relaunch");
    }

    RestartScheduleResult restartResult = relaunchOnAnr
        ? scheduleRestartIfAllowed(inBackground)
        : RestartScheduleResult.notRequested();
    saveRecord(e, dirPath, fileName, callback, relaunchOnAnr, inBackground, restartResult);

    if (shouldKillForRelaunch) {
      killForRelaunch(restartResult);
    }
  }

  private static void saveRecord(ANRError e,
      String dirPath,
      String fileName,
      AnrCallback callback,
      boolean relaunchOnAnrRequested,
      boolean inBackground,
      RestartScheduleResult restartResult) {
    JSONObject body;
    // If building the record fails, nothing is written and the callback is not called.
    try {
      body = CrashInfoFileWriter.buildFromAnrError(e, inBackground);
      CrashInfoFileWriter.putRelaunchInfo(
          body,
          relaunchOnAnrRequested,
          RestartScheduleResult.isPerformed(restartResult),
          RestartScheduleResult.getSkippedReason(restartResult)
      );
    } catch (Throwable t) {
      Log.e(TAG, "Failed to build ANR record", t);
      return;
    }
    try {
      // get() blocks this thread until the append finishes, so a kill that follows cannot cut the
      // write short; a failed append is logged and the callback still runs.
      fileExecutor.submit(() -> {
        CrashInfoFileWriter.appendRecord(dirPath, fileName, body);
      }).get();
      Log.i(TAG, "ANR Detected & saved to file: " + fileName, e);
    } catch (Throwable t) {
      Log.e(TAG, "Failed to save ANR error to file", t);
    }

    // The callback gets the same JSON that was appended, and its exceptions are caught so the kill
    // still happens.
    if (callback != null) {
      try {
        callback.onAnrDetected(body.toString());
      } catch (Throwable t) {
        Log.e(TAG, "Failed to notify ANR callback", t);
      }
    }
  }

  private static void killForRelaunch(RestartScheduleResult restartResult) {
    // Without a scheduled restart there is nothing to wait for, so the process is killed at once;
    // System.exit only runs if killProcess has not already ended it.
    if (!RestartScheduleResult.isPerformed(restartResult)) {
      Process.killProcess(Process.myPid());
      System.exit(10);
      return;
    }

    try {
      Thread.sleep(FALLBACK_KILL_DELAY_MS);
    } catch (InterruptedException ignored) {
    }

    Process.killProcess(Process.myPid());
    System.exit(10);
  }

  /**
   * Returns performed, or skipped with one of background, no_context, cooldown or start_failed.
   */
  private static RestartScheduleResult scheduleRestartIfAllowed(boolean inBackground) {
    if (inBackground) {
      return RestartScheduleResult.skipped("background");
    }

    Context context = resolveContext();
    if (context == null) {
      Log.e(TAG, "Cannot schedule restart: no Context");
      return RestartScheduleResult.skipped("no_context");
    }

    Context appContext = context.getApplicationContext();
    SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Elapsed realtime restarts at each boot, so the boot count is stored alongside it to tell
    // boots apart.
    long now = SystemClock.elapsedRealtime();
    int bootCount = getBootCount(appContext);
    if (isInRestartCooldown(prefs, now, bootCount)) {
      Log.w(TAG, "Skipping ANR restart due to cooldown");
      return RestartScheduleResult.skipped("cooldown");
    }

    // commit writes synchronously, so the cooldown is on disk before the restart;
    // PREF_LAST_RESTART_MS is dropped and nothing here reads it.
    try {
      // Set cooldown before process restart.
      prefs.edit()
          .putLong(PREF_LAST_RESTART_ELAPSED_MS, now)
          .putInt(PREF_LAST_RESTART_BOOT_COUNT, bootCount)
          .remove(PREF_LAST_RESTART_MS)
          .commit();
      // If this throws, the cooldown is already recorded, so another attempt within a minute is
      // still skipped.
      ProcessPhoenix.triggerRebirth(appContext);
      Log.i(TAG, "Triggered ProcessPhoenix for process restart");
      return RestartScheduleResult.performed();
    } catch (Throwable t) {
      Log.e(TAG, "Failed to trigger ProcessPhoenix", t);
      return RestartScheduleResult.skipped("start_failed");
    }
  }

  private static int getBootCount(Context context) {
    try {
      return Settings.Global.getInt(context.getContentResolver(),
          Settings.Global.BOOT_COUNT,
          UNKNOWN_BOOT_COUNT);
    } catch (Throwable t) {
      Log.w(TAG, "Failed to read boot count", t);
      return UNKNOWN_BOOT_COUNT;
    }
  }

  /**
   * Example: last 100000 and now 130000 on the same boot give 30000 < 60000, so the cooldown
   * holds; known but different boot counts, or last later than now, end it.
   */
  private static boolean isInRestartCooldown(SharedPreferences prefs, long now, int bootCount) {
    if (!prefs.contains(PREF_LAST_RESTART_ELAPSED_MS)) {
      return false;
    }

    int lastBootCount = prefs.getInt(PREF_LAST_RESTART_BOOT_COUNT, UNKNOWN_BOOT_COUNT);
    if (bootCount != UNKNOWN_BOOT_COUNT
        && lastBootCount != UNKNOWN_BOOT_COUNT
        && bootCount != lastBootCount) {
      return false;
    }

    long last = prefs.getLong(PREF_LAST_RESTART_ELAPSED_MS, 0L);
    return last <= now && now - last < RESTART_COOLDOWN_MS;
  }

  private static final class RestartScheduleResult {
    private final boolean performed;
    private final String skippedReason;

    private RestartScheduleResult(boolean performed, String skippedReason) {
      this.performed = performed;
      this.skippedReason = skippedReason;
    }

    static boolean isPerformed(RestartScheduleResult result) {
      return result.performed;
    }

    static String getSkippedReason(RestartScheduleResult result) {
      return result.skippedReason;
    }

    static RestartScheduleResult notRequested() {
      return new RestartScheduleResult(false, null);
    }

    static RestartScheduleResult performed() {
      return new RestartScheduleResult(true, null);
    }

    static RestartScheduleResult skipped(String reason) {
      return new RestartScheduleResult(false, reason);
    }
  }
}
