/*
 * Holds one static Koin application reference, volatile so every thread sees the latest
 * assignment.
 */
package com.braviria.internal;

import org.koin.core.KoinApplication;

public final class AdsServiceHolder {
	public static final AdsServiceHolder instance = new AdsServiceHolder();
    public static volatile KoinApplication configProvider;
}
