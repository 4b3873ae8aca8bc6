package com.dalmeria.sdk.lru;

import com.dalmeria.sdk.cache2.BaseCache;
import com.dalmeria.sdk.cache2.CacheDefaults;

/** Holds the process-wide creative cache that each new ResourceLoader re-points. */
public final class DestroyTask {

    private DestroyTask() {}

    public static final BaseCache instance = new CacheDefaults();

}
