package com.fenritro.crashhandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the started activities of the app: with none started, the app is in the background.
 * Until the first activity is started after install, the app counts as in the background.
 */
public final class AppForegroundTracker {
    private static boolean installed = false;
    private static int startedActivities = 0;

    private AppForegroundTracker() {}

    /** Registers once on the context's application; a null context does nothing. */
    public static synchronized void install(Context context) {
        if (installed || context == null) {
            return;
        }
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) { changeStarted(1); }
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) { changeStarted(-1); }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        installed = true;
        // The activity that installs the tracker is usually already started.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            startedActivities = 1;
        }
    }

    private static synchronized void changeStarted(int delta) {
        startedActivities = Math.max(0, startedActivities + delta);
    }

    public static synchronized boolean isInBackground() {
        return startedActivities == 0;
    }
}
