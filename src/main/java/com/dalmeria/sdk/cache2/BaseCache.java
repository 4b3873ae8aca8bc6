package com.dalmeria.sdk.cache2;

import java.util.concurrent.Executor;

/** A creative cache: its entries and the pool that downloads into it (set by ResourceLoader). */
public abstract class BaseCache {

    public ExpiringLruCache cache;

    public Executor executor;

}
