/*
 * Tracks whether the app's main activity is paused, using the activity lifecycle callbacks that
 * the constructor registers with the Application. Each handled callback builds a new immutable
 * State and stores it in an AtomicReference. That State holds weak references to the main activity
 * and, while it is paused, to that same activity. isPaused() reads the reference from any thread
 * and reports paused when the main and paused entries resolve to the same activity.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

final class FocusMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Immutable snapshot; changes are made by building a new State, never by editing an existing
     * one.
     */
    private static final class State {

        /**
         * Weak references, so tracking an activity does not keep it alive after the system
         * destroys it.
         */
        @Nullable
        private final WeakReference<Activity> mainActivity, pausedActivity;

        private State(final @Nullable WeakReference<Activity> mainActivity,
                      final @Nullable WeakReference<Activity> pausedActivity) {
            this.mainActivity   = mainActivity;
            this.pausedActivity = pausedActivity;
        }

        @Nullable
        public WeakReference<Activity> getMainActivity() {
            return mainActivity;
        }

        @Nullable
        public WeakReference<Activity> getPausedActivity() {
            return pausedActivity;
        }

    }

    /**
     * Null until the first handled lifecycle event.
     */
    @NonNull
    private final AtomicReference<State> state = new AtomicReference<>();

    FocusMonitor(final @NonNull Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A null state means no event has arrived yet, and counts as not paused. Otherwise both
     * references are resolved and compared: with A paused the check is A == A, true; with A
     * resumed it is A against null, false. If the main activity has been collected and no paused
     * one is live, both sides are null and this also returns true.
     */
    private @AnyThread static boolean isPaused(final @Nullable State s) {
        if (s != null) {
            final WeakReference<Activity> mainReference   = s.getMainActivity();
            final WeakReference<Activity> pausedReference = s.getPausedActivity();
            final Activity mainActivity   = mainReference != null ? mainReference.get() : null;
            final Activity pausedActivity = pausedReference != null ? pausedReference.get() : null;
            return mainActivity == pausedActivity;
        }
        return false;
    }

    /**
     * The first activity seen while no live main activity is known becomes main, and after that
     * only events for that activity change the paused entry. A destroyed main activity stays main
     * until its weak reference clears, so no other activity can take over before then.
     */
    private void updatePausedState(final @NonNull Activity activity, final boolean isPaused) {
        final State pausedState            = state.get();
        final WeakReference<Activity> main = pausedState != null ? pausedState.getMainActivity() : null;
        final WeakReference<Activity> ps   = pausedState != null ? pausedState.getPausedActivity() : null;
        final WeakReference<Activity> newMain;
        final Activity mainActivity = main != null ? main.get() : null;
        if (main == null || mainActivity == null) {
            // No live main activity is known yet, so this one becomes the main activity.
            newMain = new WeakReference<>(activity);
            Logger.debug("[FocusMonitor] Updated the main activity to '" + activity.getLocalClassName() + "'");
        } else {
            newMain = main;
        }
        final Activity newMainActivity      = newMain.get();
        // For the main activity, isPaused sets or clears the paused entry; events from any other
        // activity keep the previous entry.
        final WeakReference<Activity> newPs = newMainActivity == activity ? (isPaused ? new WeakReference<>(activity) : null) : ps;
        final State newState                = new State(newMain, newPs);
        state.set(newState);

        // Both states are evaluated only when debug logging is on, and a line is logged only when
        // the paused result changed.
        if (Logger.isAllowed(LogLevel.DEBUG)) {
            final boolean s0 = isPaused(pausedState), s1 = isPaused(newState);
            if (s0 != s1)
                Logger.debug(String.format(Locale.getDefault(), "[FocusMonitor] Paused state changed '%s' -> '%s'", s0, s1));
        }
    }

    /** Thread-safe. */
    @AnyThread
    public boolean isPaused() {
        return isPaused(state.get());
    }

    /**
     * Creation alone does not change the paused state.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Do nothing.
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.debug(String.format(Locale.getDefault(),
            "[FocusMonitor] Activity destroyed (activity=%s)", activity.getLocalClassName()));
        // Destruction is treated as a pause, so a destroyed main activity reads as paused.
        updatePausedState(activity, true);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.debug(String.format(Locale.getDefault(),
            "[FocusMonitor] Activity paused (activity=%s)", activity.getLocalClassName()));
        updatePausedState(activity, true);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.debug(String.format(Locale.getDefault(),
            "[FocusMonitor] Activity resumed (activity=%s)", activity.getLocalClassName()));
        updatePausedState(activity, false);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Do nothing.
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.debug(String.format(Locale.getDefault(),
            "[FocusMonitor] Activity started (activity=%s)", activity.getLocalClassName()));
        // Starting is treated like resuming and clears the main activity's paused entry.
        updatePausedState(activity, false);
    }

    /**
     * Ignored, because in the Android lifecycle onActivityPaused runs before onActivityStopped and
     * has already recorded the pause.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Do nothing.
    }

}
