/*
 * Supplies the default cache for BaseCache by assigning an ExpiringLruCache to the inherited cache
 * field when constructed.
 */
package com.dalmeria.sdk.cache2;

import android.text.format.DateUtils;

public final class CacheDefaults extends BaseCache {
	public CacheDefaults() {

		// 20 entries, expiring after 3 days
		this.cache = new ExpiringLruCache(20, 3 * DateUtils.DAY_IN_MILLIS);
	}

	public static final int NONE = 0;
}
