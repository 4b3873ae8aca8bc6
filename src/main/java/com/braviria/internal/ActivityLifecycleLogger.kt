/*
 * Logs each activity lifecycle callback and turns callbacks into events on the shared flows of
 * LifecycleWatcher, which registers one instance per process. Start and stop move the shared
 * startedCount, so ACTIVE and NOT_ACTIVE fire only when the app as a whole gains or loses its
 * started activities. Resume and pause push the activity, wrapped in different types, onto
 * stateEvents. The results of tryEmit are ignored, so an emission that does not fit the flow's
 * buffer is dropped.
 */
package com.braviria.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

internal class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(LifecycleWatcher.TAG, "onActivityCreated with activity: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d(LifecycleWatcher.TAG, "onActivityStarted with activity: $activity")
        // getAndIncrement returns the old count, so only the first started activity (0 to 1) emits
        // ACTIVE.
        if (LifecycleWatcher.startedCount.getAndIncrement() == 0) {
            LifecycleWatcher.lifecycleEvents.tryEmit(LifecycleState.ACTIVE)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(LifecycleWatcher.TAG, "onActivityResumed with activity: $activity")
        // The resumed activity goes out wrapped as ActivityAdHost, and the paused one as
        // CacheKeys. Both use the same flow of Any, so collectors tell them apart by type.
        LifecycleWatcher.stateEvents.tryEmit(ActivityAdHost(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(LifecycleWatcher.TAG, "onActivityPaused with activity: $activity")
        LifecycleWatcher.stateEvents.tryEmit(CacheKeys(activity))
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d(LifecycleWatcher.TAG, "onActivityStopped with activity: $activity")
        // Only the last stop (1 to 0) emits NOT_ACTIVE, so switching between activities never drops
        // the count to zero.
        if (LifecycleWatcher.startedCount.decrementAndGet() == 0) {
            LifecycleWatcher.lifecycleEvents.tryEmit(LifecycleState.NOT_ACTIVE)
        }
    }

    /**
     * State saving is neither logged nor forwarded.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        Log.d(LifecycleWatcher.TAG, "onActivityDestroyed with activity: $activity")
    }
}
