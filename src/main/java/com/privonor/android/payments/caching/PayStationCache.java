package com.privonor.android.payments.caching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.ui.utils.CustomTabsHelper;

/**
 * One per application: what the pay station keeps between its openings, a Custom Tabs session
 * with the device's browser once it is bound.
 */
public final class PayStationCache {
    @NonNull
    public static final Companion Companion = new Companion();

    private static volatile PayStationCache instance;

    @Nullable
    private volatile CustomTabsHelper.CustomTabsSessionHolder cachedSession;

    private PayStationCache(@NonNull Context context) {
        CustomTabsHelper.bindSession(context, session -> cachedSession = session);
    }

    /** The browser's session, or null while none is bound. */
    @Nullable
    public CustomTabsHelper.CustomTabsSessionHolder getCachedSession() {
        return cachedSession;
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public PayStationCache getInstance(@NonNull Context context) {
            if (instance == null) {
                synchronized (PayStationCache.class) {
                    if (instance == null) {
                        instance = new PayStationCache(context);
                    }
                }
            }
            return instance;
        }
    }
}
