package com.fenritro.anrwatchdog;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main thread did not respond for {@link #duration} ms. Its own stack trace is the main
 * thread's; each other reported thread is a cause further down the chain, named after the thread.
 */
public class ANRError extends Error {
    public final long duration;

    private ANRError(String message, Throwable cause, long duration) {
        super(message, cause);
        this.duration = duration;
    }

    private static final class ThreadTrace extends Throwable {
        ThreadTrace(String name, StackTraceElement[] trace, Throwable cause) {
            super(name, cause);
            setStackTrace(trace);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }

    /**
     * allThreads adds every live thread after the main one; logThreadsWithoutStackTrace keeps
     * threads whose stack is empty.
     */
    static ANRError create(long duration, boolean allThreads, boolean logThreadsWithoutStackTrace) {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] mainTrace = mainThread.getStackTrace();
        Throwable chain = null;
        if (allThreads) {
            List<Map.Entry<Thread, StackTraceElement[]>> others = new ArrayList<>();
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey() != mainThread
                        && (logThreadsWithoutStackTrace || entry.getValue().length > 0)) {
                    others.add(entry);
                }
            }
            for (int i = others.size() - 1; i >= 0; i--) {
                Thread thread = others.get(i).getKey();
                chain = new ThreadTrace(thread.getName() + " (state = " + thread.getState() + ")",
                        others.get(i).getValue(), chain);
            }
        }
        ANRError error = new ANRError("Application Not Responding for at least " + duration + " ms", chain, duration);
        error.setStackTrace(mainTrace);
        return error;
    }
}
