package com.dalmeria.sdk.logging;

/** The resource cache's logger (download.ResourceLoader hands one to CacheConfig). */
public final class AdRequestLogger {
}
