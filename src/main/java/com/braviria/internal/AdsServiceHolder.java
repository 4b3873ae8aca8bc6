package com.braviria.internal;

import container.KoinApp;

public final class AdsServiceHolder {
	public static final AdsServiceHolder instance = new AdsServiceHolder();
    /**
     * Volatile, so a container set on one thread is seen by the others.
     */
    public static volatile KoinApp configProvider;
}
