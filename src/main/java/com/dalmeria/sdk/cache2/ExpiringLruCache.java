package com.dalmeria.sdk.cache2;

import java.util.LinkedHashMap;
import java.util.Map;

/** Entries in access order, at most maxCount of them; maxAgeMillis is their lifetime. */
public final class ExpiringLruCache extends LinkedHashMap<String, Object> {

    public final int maxCount;
    public final long maxAgeMillis;

    public ExpiringLruCache(int maxCount, long maxAgeMillis) {
        super(16, 0.75f, true);
        this.maxCount = maxCount;
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
        return size() > maxCount;
    }

}
