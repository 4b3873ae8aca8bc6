package com.dalmeria.sdk.resource;

/** The creative cache that download.ResourceLoader builds for an AdLoader2. */
public final class ResourceCache {

    public final CacheConfig config;

    public ResourceCache(CacheConfig config) {
        this.config = config;
    }

}
