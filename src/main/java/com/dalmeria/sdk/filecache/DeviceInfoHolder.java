package com.dalmeria.sdk.filecache;

import com.dalmeria.sdk.core.TraceThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The creative cache's cleanup limits (file count, age in ms) and the thread that applies them. */
public final class DeviceInfoHolder {

    public final int maxCount;
    public final long maxAgeMillis;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new TraceThreadFactory("cache-clean"));

    public DeviceInfoHolder(int maxCount, long maxAgeMillis) {
        this.maxCount = maxCount;
        this.maxAgeMillis = maxAgeMillis;
    }

}
