package com.fenritro.processexithandler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.fenritro.crashhandler.AppForegroundTracker;
import com.fenritro.crashhandler.CrashInfoFileWriter;
import com.fenritro.crashhandler.ExpectedSelfKillMarker;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * On Android 11 and later, reads the system's list of earlier process exits at startup. It writes
 * a record for each reportable exit not seen before and stores the handled exits as pid:timestamp
 * keys in the activity's preferences.
 */
public class ProcessExitInfoHandler {

    // CONSTANTS

    private static final String TAG = "ProcessExitInfoHandler";
    private static final String PROCESSED_EXIT_KEYS_KEY = "PROCESSED_EXIT_KEYS";

    // Legacy epoch watermark key. It is never written here; it is only read for migration and
    // removed whenever the processed keys are persisted.
    private static final String PREV_DETECT_TIME_KEY = "PREV_DETECT_TIME_KEY";

    // PUBLIC METHODS

    public static void install(String dirPath, String fileName) {
        // getHistoricalProcessExitReasons exists only from API 30 (R), so on older versions
        // install does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Activity activity = UnityPlayer.currentActivity;
                if (activity == null) {
                    Log.e(TAG, "Cannot install: UnityPlayer.currentActivity is null");
                    return;
                }

                ActivityManager activityManager = (ActivityManager)
                        activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    Log.e(TAG, "Cannot install: ActivityManager is null");
                    return;
                }

                // Consume the self-kill marker before any of the early returns below.
                ExpectedSelfKillMarker.Mark selfKillMark = ExpectedSelfKillMarker.consume(activity);

                AppForegroundTracker.install(activity);

                // Activity.getPreferences is scoped to the activity's class, so the stored keys
                // belong to whichever activity is current at install time.
                SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
                // A null package means this app's own package. pid 0 and maxNum 0 request exits of
                // all its processes, with no limit on count.
                List<ApplicationExitInfo> historicalExits =
                        activityManager.getHistoricalProcessExitReasons(null, 0, 0);

                // Null means neither a stored key set nor a usable legacy watermark exists.
                Set<String> processedKeys = loadProcessedKeys(preferences, historicalExits);
                if (processedKeys == null) {
                    // First run on this install: record the current history as processed
                    // without reporting it.
                    persistProcessedKeys(preferences, historicalExits, Collections.emptySet());
                    Log.i(TAG, "Seeded " + historicalExits.size()
                            + " historical exits as processed; skipping them");
                    return;
                }

                List<ApplicationExitInfo> newExits = new ArrayList<>();
                for (ApplicationExitInfo exitInfo : historicalExits) {
                    if (!processedKeys.contains(keyOf(exitInfo))) {
                        newExits.add(exitInfo);
                    }
                }

                if (newExits.isEmpty()) {
                    // Nothing new: rewrite the set from the current history so keys of exits
                    // that are no longer listed are dropped.
                    persistProcessedKeys(preferences, historicalExits, Collections.emptySet());
                    Log.i(TAG, "No new exits (history size " + historicalExits.size() + ")");
                    return;
                }

                // Report oldest first.
                Collections.sort(newExits, (a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));

                // successCount is only logged. failedKeys decides which new exits stay
                // unprocessed.
                int successCount = 0;
                Set<String> failedKeys = new HashSet<>();
                for (ApplicationExitInfo exitInfo : newExits) {
                    Log.i(TAG, String.format(
                            "Exit reason: %d (%s), pid: %d, status: %d, importance: %d, description: %s",
                            exitInfo.getReason(), CrashInfoFileWriter.reasonCodeToString(exitInfo.getReason()), exitInfo.getPid(), exitInfo.getStatus(),
                            exitInfo.getImportance(), exitInfo.getDescription()));
                    // A skipped exit is still persisted as processed below, so it is logged once
                    // and never reconsidered.
                    if (!isReportable(exitInfo, selfKillMark)) {
                        continue;
                    }
                    try {
                        JSONObject record = CrashInfoFileWriter.buildFromExitInfo(exitInfo);
                        Log.e(TAG, record.toString());
                        // Only an exit whose record was written is counted as processed.
                        CrashInfoFileWriter.appendRecord(dirPath, fileName, record);
                        successCount++;
                    } catch (Exception e) {
                        failedKeys.add(keyOf(exitInfo));
                        Log.e(TAG, "SaveToFile: ", e);
                    }
                }

                // Exits whose record could not be written are left out of the stored set, so
                // they are retried on the next launch.
                persistProcessedKeys(preferences, historicalExits, failedKeys);

                Log.i(TAG, "Processed " + newExits.size() + " new exits, written " + successCount
                        + ", failed " + failedKeys.size());
            } catch (Exception e) {
                Log.e(TAG, "Failed to install ProcessExitInfoHandler", e);
            }
        }
    }

    // Crashes, native crashes and ANRs are reported; a SIGNALED exit is reported unless it
    // matches the expected self-kill marker (pid and status).
    private static boolean isReportable(ApplicationExitInfo exitInfo,
            ExpectedSelfKillMarker.Mark selfKillMark) {
        // Every other reason, such as a user request or low memory, is not reported.
        switch (exitInfo.getReason()) {
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
            case ApplicationExitInfo.REASON_CRASH:
            case ApplicationExitInfo.REASON_ANR:
                return true;
            case ApplicationExitInfo.REASON_SIGNALED:
                if (selfKillMark.matches(exitInfo.getPid(), exitInfo.getStatus())) {
                    Log.i(TAG, "Skipping SIGNALED/SIGKILL from expected self-kill ("
                            + selfKillMark.reason + ")");
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * The pid alone can repeat across launches, so the exit timestamp is added. For example, pid
     * 1234 at 5678 gives "1234:5678".
     */
    private static String keyOf(ApplicationExitInfo exitInfo) {
        return exitInfo.getPid() + ":" + exitInfo.getTimestamp();
    }

    private static Set<String> loadProcessedKeys(SharedPreferences preferences,
            List<ApplicationExitInfo> historicalExits) {
        // The set returned by getStringSet must not be modified, so a copy is returned for callers
        // to use.
        Set<String> keys = preferences.getStringSet(PROCESSED_EXIT_KEYS_KEY, null);
        if (keys != null) {
            return new HashSet<>(keys);
        }

        // No stored set. A legacy watermark that is set and not in the future is migrated:
        // exits at or before it become processed keys.
        long legacyWatermarkMillis = preferences.getLong(PREV_DETECT_TIME_KEY, 0);
        // 0 is the default when the key is absent. A watermark later than now is treated as
        // absent, so the whole history is then seeded without reporting.
        if (legacyWatermarkMillis == 0 || legacyWatermarkMillis > System.currentTimeMillis()) {
            return null;  // first ever run on this install
        }
        Set<String> migrated = new HashSet<>();
        for (ApplicationExitInfo exitInfo : historicalExits) {
            if (exitInfo.getTimestamp() <= legacyWatermarkMillis) {
                migrated.add(keyOf(exitInfo));
            }
        }
        Log.i(TAG, "Migrated exit watermark " + legacyWatermarkMillis + " to "
                + migrated.size() + " processed keys");
        return migrated;
    }

    /**
     * Marks the coming exit as an expected self-kill, so its SIGNALED record is skipped on the
     * next launch. Any Throwable is caught so that quitting is never blocked by this.
     */
    public static void markExpectedQuit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ExpectedSelfKillMarker.mark(UnityPlayer.currentActivity, "app_quit");
            } catch (Throwable t) {
                Log.e(TAG, "Failed to mark expected quit", t);
            }
        }
    }

    /**
     * The stored set is rebuilt from the current history minus the excluded keys. Keys of exits
     * the system no longer lists are therefore forgotten. commit writes synchronously and reports
     * whether the write succeeded.
     */
    private static void persistProcessedKeys(SharedPreferences preferences,
            List<ApplicationExitInfo> allExits, Set<String> keysToExclude) {
        Set<String> keys = new HashSet<>();
        for (ApplicationExitInfo exitInfo : allExits) {
            String key = keyOf(exitInfo);
            if (!keysToExclude.contains(key)) {
                keys.add(key);
            }
        }
        // The legacy watermark is removed in the same commit that stores the keys.
        boolean committed = preferences.edit()
                .putStringSet(PROCESSED_EXIT_KEYS_KEY, keys)
                .remove(PREV_DETECT_TIME_KEY)
                .commit();
        if (!committed) {
            Log.e(TAG, "Failed to persist processed exit keys");
        }
    }
}
