/*
 * Two volatile fields link the watchdog thread and the main thread: pendingTicks holds
 * milliseconds waited on a posted tick that has not run, and reported blocks repeat reports for
 * one stall. The setters return this for chaining; the plain fields they set are read by the
 * running loop without synchronization, so they belong before start.
 */
package com.fenritro.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * A thread that posts a tick to the main thread every timeout and reports an ANR when a tick has
 * not run one timeout later. Once the main thread runs the late tick, the recovery listener is told.
 */
public class ANRWatchDog extends Thread {

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    public interface RecoveryListener {
        void onRecovered();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutMs;
    /**
     * By default the ANRError is thrown on the watchdog thread, which ends its loop.
     */
    private ANRListener anrListener = error -> { throw error; };
    private RecoveryListener recoveryListener;
    private boolean ignoreDebugger = false;
    private boolean reportAllThreads = false;
    private boolean logThreadsWithoutStackTrace = false;

    private volatile long pendingTicks = 0;
    private volatile boolean reported = false;

    /**
     * Runs on the main thread: clearing pendingTicks shows the main thread is alive, and a set
     * reported means a stall was reported, so its end goes to the recovery listener.
     */
    private final Runnable ticker = () -> {
        pendingTicks = 0;
        if (reported) {
            reported = false;
            RecoveryListener listener = recoveryListener;
            if (listener != null) {
                listener.onRecovered();
            }
        }
    };

    public ANRWatchDog(int timeoutMs) {
        super("|ANR-WatchDog|");
        this.timeoutMs = timeoutMs;
        // As a daemon, the watchdog never keeps the process alive on its own.
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        anrListener = listener;
        return this;
    }

    public ANRWatchDog setRecoveryListener(RecoveryListener listener) {
        recoveryListener = listener;
        return this;
    }

    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    public ANRWatchDog setReportAllThreads() {
        reportAllThreads = true;
        return this;
    }

    public ANRWatchDog setLogThreadsWithoutStackTrace(boolean log) {
        logThreadsWithoutStackTrace = log;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            // A tick is posted only when none is pending, so a stalled main thread gets one tick
            // rather than one per round, while pendingTicks keeps growing by timeoutMs.
            boolean needPost = pendingTicks == 0;
            pendingTicks += timeoutMs;
            if (needPost) {
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                // Interrupting the thread is how the loop stops.
                return;
            }
            // With 5000 ms, a tick still pending after one sleep gives pendingTicks 5000 and one
            // report; a longer stall raises it to 10000 and beyond, but reported holds back more
            // reports until the tick runs.
            if (pendingTicks != 0 && !reported) {
                if (ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    // reported stays false, so the check repeats after the next sleep.
                    continue;
                }
                reported = true;
                anrListener.onAppNotResponding(ANRError.create(pendingTicks, reportAllThreads, logThreadsWithoutStackTrace));
            }
        }
    }
}
