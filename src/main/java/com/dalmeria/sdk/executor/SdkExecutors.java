package com.dalmeria.sdk.executor;

import com.dalmeria.sdk.core.TrackThreadPool;

import java.util.concurrent.TimeUnit;

/** The pool that the ad requests (report.MntRequest) run on: made on first use, then shared. */
public final class SdkExecutors {

    private SdkExecutors() {}

    private static TrackThreadPool defaultPool;

    public static synchronized TrackThreadPool getDefault() {
        if (defaultPool == null) {
            defaultPool = new TrackThreadPool(0, 20, 10L, TimeUnit.SECONDS, "mnt");
        }
        return defaultPool;
    }

}
