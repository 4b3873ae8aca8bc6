package com.privonor.android.payments.caching;

import android.content.Context;

import androidx.annotation.NonNull;

/** One per application: what the pay station keeps between its openings. */
public final class PayStationCache {
    @NonNull
    public static final Companion Companion = new Companion();

    private static volatile PayStationCache instance;

    private PayStationCache() {
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public PayStationCache getInstance(@NonNull Context context) {
            if (instance == null) {
                synchronized (PayStationCache.class) {
                    if (instance == null) {
                        instance = new PayStationCache();
                    }
                }
            }
            return instance;
        }
    }
}
