package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.privonor.android.payments.ui.utils.BrowserUtils;

import java.util.Collections;
import java.util.Set;

public final class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * Fetches the embedded-browser provider blacklist from internal SDK entities and returns a copy of it.
     * Returns an empty set if it cannot be fetched.
     */
    @AnyThread
    @NonNull
    public static Set<String> getInternalProviderBlacklist() {
        try {
            // Callers get an unmodifiable set. Any exception, including one from the copy, is
            // logged and turns into an empty set, so callers never see a failure.
            return SetUtils.copyToUnmodifiableSet(BrowserUtils.getEmbeddedBlacklistedProviders());
        } catch (Exception e) {
            Logger.warnD("Failed to get the internal provider blacklist", e);
            return Collections.emptySet();
        }
    }

    /**
     * Fetches the TWA provider blacklist from internal SDK entities and returns a copy of it.
     * Returns an empty set if it cannot be fetched.
     */
    @AnyThread
    @NonNull
    public static Set<String> getInternalTWAProviderBlacklist() {
        try {
            // Same fallback as the embedded-browser blacklist: any exception yields an empty set.
            return SetUtils.copyToUnmodifiableSet(BrowserUtils.getEmbeddedBlacklistedTWAProviders());
        } catch (Exception e) {
            Logger.warnD("Failed to get the internal TWA provider blacklist", e);
            return Collections.emptySet();
        }
    }

}
