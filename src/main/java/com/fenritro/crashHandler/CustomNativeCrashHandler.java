/*
 * Records uncaught Java exceptions from a Unity Android app to a log file and then passes each one
 * on to the handler that was installed before. Installing requires UnityPlayer.currentActivity to
 * be set, because the application context comes from it. Activity lifecycle callbacks feed shared
 * static state: a bounded, timestamped activity log and a background flag. When a crash occurs,
 * that state is combined with the thread details and stack trace into one marker-delimited record.
 * The record is appended to the file named by the path and file name given to install.
 */
package com.fenritro.crashHandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;

/**
 * Adds a custom uncaught exception handler that saves crash information to a file
 * and then forwards the crash to the previously installed handler.
 */
public final class CustomNativeCrashHandler {
    private static final String TAG = "CustomCrashHandler";
    private static final String CUSTOM_HANDLER_PACKAGE_NAME = "com.fenritro.crashHandler";

    /**
     * Cap on the stack trace text, in characters; longer traces are cut so that the text plus its
     * suffix is exactly this long.
     */
    private static final int MAX_STACK_TRACE_SIZE = 131071;
    /**
     * The most entries the activity log keeps; the oldest entry is dropped when a new one would
     * exceed it.
     */
    private static final int MAX_ACTIVITIES_IN_LOG = 50;

    /**
     * Shared between the lifecycle callbacks, which append to it, and the crash path, which drains
     * it; entries are kept oldest first.
     */
    private static final Deque<String> activityLog = new ArrayDeque<>(MAX_ACTIVITIES_IN_LOG);
    /**
     * A weak reference, so holding the most recently created activity here does not keep it from
     * being garbage collected.
     */
    private static WeakReference<Activity> lastActivityCreated = new WeakReference<Activity>(null);
    /**
     * Starts as true, so a crash before any activity has started is recorded as background; after
     * that it is rewritten on every activity start and stop.
     */
    private static boolean isInBackground = true;

    /**
     * The log path and file name are captured by the handler and used only when a crash occurs;
     * with saveCrash false, crashes are only forwarded to the previous handler.
     */
    public static void install(final String logPath, final String logFileName, final boolean saveCrash) {
        try {
            // If currentActivity is null, the next line throws, and the catch below logs it
            // instead of letting install fail the caller.
            Activity unityActivity = UnityPlayer.currentActivity;
            Context context = unityActivity.getApplicationContext();
            if (context == null) {
                Log.e(TAG, "Install failed: context is null!");
                return;
            }

            final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
            // A default handler whose class name begins with this package counts as already
            // installed, so calling install again does not wrap the handler a second time.
            if (originalHandler != null && originalHandler.getClass().getName().startsWith(CUSTOM_HANDLER_PACKAGE_NAME)) {
                Log.e(TAG, "CustomCrashHandler was already installed, doing nothing!");
            } else {
                final Application app = (Application) context.getApplicationContext();

                // Saving happens before forwarding, so the file is written before the previous
                // handler gets control; if there was no previous handler, only the save runs.
                Thread.UncaughtExceptionHandler ueh = (thread, throwableRaw) -> {
                    if (saveCrash) {
                        Log.e(TAG, "App has crashed, executing CustomCrashHandler's UncaughtExceptionHandler [Background: " + isInBackground + "]", throwableRaw);
                        saveCrashInfoToFile(logPath, logFileName, thread, throwableRaw);
                    }

                    if (originalHandler != null) {
                        originalHandler.uncaughtException(thread, throwableRaw);
                    }
                };

                Thread.setDefaultUncaughtExceptionHandler(ueh);

                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Net count of started minus stopped activities, e.g. one activity started
                    // gives 1 (foreground), and stopping it gives 0 (background).
                    int currentlyStartedActivities = 0;
                    // One formatter belongs to this callbacks object, and all timestamp entries
                    // are formatted through it.
                    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    @Override
                    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                        CustomNativeCrashHandler.setLastActivityCreated(new WeakReference<Activity>(activity));
                        CustomNativeCrashHandler.addToActivityLog(dateFormat.format(new Date()) + ": " + activity.getClass().getSimpleName() + " created\n");
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                        currentlyStartedActivities++;
                        CustomNativeCrashHandler.setInBackground(currentlyStartedActivities == 0);
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        CustomNativeCrashHandler.addToActivityLog(dateFormat.format(new Date()) + ": " + activity.getClass().getSimpleName() + " resumed\n");
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        CustomNativeCrashHandler.addToActivityLog(dateFormat.format(new Date()) + ": " + activity.getClass().getSimpleName() + " paused\n");
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                        currentlyStartedActivities--;
                        CustomNativeCrashHandler.setInBackground(currentlyStartedActivities == 0);
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        CustomNativeCrashHandler.addToActivityLog(dateFormat.format(new Date()) + ": " + activity.getClass().getSimpleName() + " destroyed\n");
                    }
                });
            }
            Log.i(TAG, "CustomCrashHandler has been installed.");
        } catch (Throwable tr) {
            Log.e(TAG, "An unknown error occurred while installing CustomCrashHandler, it may not have been properly initialized. Please report this as a bug if needed.", tr);
        }
    }


    /**
     * Wraps a value as "begin_marker;" + value + "end_marker;". For example, 42 becomes
     * "begin_marker;42end_marker;", and a null message becomes "begin_marker;nullend_marker;"
     * through string concatenation.
     */
    private static String AddMarkers(Object toWrite) {
        String beginMarker = "begin_marker";
        String endMarker = "end_marker";

        return beginMarker + ";" + toWrite + endMarker + ";";
    }

    private static void SaveToFile(String content, String logPath, String logFileName) {
        File file = new File(logPath, logFileName);
        try {
            // Opens the file in append mode, so each crash adds a record followed by a line break.
            // Closing the resources flushes the buffered writer.
            try (FileOutputStream outputStream = new FileOutputStream(file, true);
                 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                 BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
                writer.write(content);
                writer.newLine();
            }
        } catch (IOException e) {
            // Write failures are logged and swallowed, so the crash still goes on to the previous
            // handler.
            Log.e(TAG, "Failed to save crash info to file", e);
        }
    }


    private static void saveCrashInfoToFile(final String logPath, final String logFileName, Thread thread, Throwable throwableRaw) {

        // stack trace
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwableRaw.printStackTrace(pw);
        String stackTraceString = sw.toString();

        if (stackTraceString.length() > MAX_STACK_TRACE_SIZE) {
            String disClaimer = " [stack trace too large]";
            // With the 24-character suffix, the first 131047 characters are kept, which gives
            // 131071 in total.
            stackTraceString = stackTraceString.substring(0, MAX_STACK_TRACE_SIZE - disClaimer.length()) + disClaimer;
        }

        //Activity log
        StringBuilder activityLogBuilder = new StringBuilder();
        // Polling empties the shared log, so its entries appear in only one crash record. Each
        // entry already ends in a newline, so they join into one line per event.
        while (!activityLog.isEmpty()) {
            activityLogBuilder.append(activityLog.poll());
        }

        final String crashTypeKey = "crash";
        StringBuilder outputBuilder = new StringBuilder();
        outputBuilder.append("type:").append(AddMarkers(crashTypeKey));
        // Stored as epoch milliseconds, while the activity log entries carry formatted yyyy-MM-dd
        // HH:mm:ss local times.
        outputBuilder.append("\n date:").append(AddMarkers(System.currentTimeMillis()));
        outputBuilder.append("\n message:").append(AddMarkers(throwableRaw.getMessage()));
        outputBuilder.append("\n thread_id:").append(AddMarkers(thread.getId()));
        outputBuilder.append("\n thread_name:").append(AddMarkers(thread.getName()));
        outputBuilder.append("\n background:").append(AddMarkers(isInBackground));
        outputBuilder.append("\n stack_trace:").append(AddMarkers(stackTraceString));

        // The activity log field is left out entirely when no entries were recorded, rather than
        // written empty.
        if (activityLogBuilder.length() > 0) {
            outputBuilder.append("\n activityLog= ").append(AddMarkers(activityLogBuilder));
        }

        SaveToFile(outputBuilder.toString(), logPath, logFileName);
    }

    /**
     * Returns the live deque itself, so any change made through it also changes what the next
     * crash record contains.
     */
    static Deque getActivityLog() {
        return activityLog;
    }

    private static void addToActivityLog(String entry) {
        if (activityLog.size() >= MAX_ACTIVITIES_IN_LOG) {
            activityLog.poll();
        }
        activityLog.add(entry);
    }

    static void setInBackground(boolean inBackground) {
        isInBackground = inBackground;
    }

    static void setLastActivityCreated(WeakReference<Activity> newLastActivityCreated) {
        lastActivityCreated = newLastActivityCreated;
    }
}
