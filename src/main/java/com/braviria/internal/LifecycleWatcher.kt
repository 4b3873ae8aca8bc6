/*
 * Process-wide holder of the activity lifecycle flows and the started-activity counter, which
 * ActivityLifecycleLogger updates. Only the companion object is used, and register attaches that
 * logger to the application at most once.
 */
package com.braviria.internal

import android.app.Application
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Suppress("ConstructorParameterNaming")
internal sealed class LifecycleWatcher {

    companion object {
        const val TAG = "LifecycleWatcher"

        /**
         * Carries the ActivityAdHost or CacheKeys objects from resume and pause. With replay 1, a
         * late collector still sees the latest one.
         */
        val stateEvents = MutableSharedFlow<Any>(
            replay = 1,
            extraBufferCapacity = 10,
        )
        /**
         * With replay 1, a collector that subscribes after the transition still gets the current
         * ACTIVE or NOT_ACTIVE state.
         */
        val lifecycleEvents = MutableSharedFlow<LifecycleState>(
            replay = 1,
            extraBufferCapacity = 10,
        )

        /**
         * Read-only view handed to consumers, so only the lifecycle callbacks emit.
         */
        val lifecycleEventsFlow: SharedFlow<LifecycleState> = lifecycleEvents.asSharedFlow()

        /**
         * Guards against registering the callbacks twice, which would double every emission and
         * count each start twice.
         */
        private val registered = AtomicBoolean(false)

        // Number of currently started activities
        val startedCount = AtomicInteger(0)

        /**
         * compareAndSet lets exactly one caller win even under concurrency. The first call returns
         * true, and every later call returns false and only logs.
         */
        fun register(application: Application): Boolean = if (registered.compareAndSet(false, true)) {
            Log.d(TAG, "Starting lifecycle watcher.")
            application.registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

            true
        } else {
            Log.d(TAG, "Skipped register, cause: is already registered.")
            false
        }
    }
}
