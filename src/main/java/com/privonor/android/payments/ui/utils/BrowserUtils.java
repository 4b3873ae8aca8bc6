/*
 * Decides whether the pay station can use a browser tab or must fall back to the web view.
 * deduceActivityType merges the blacklists that the setters stored with the embedded ones. It then
 * walks the browsers that handle https links and returns the preferred type at the first one that
 * is not blacklisted, not weighted to zero, and offers a Custom Tabs service. Each setter replaces
 * a volatile static, so a change applies to the next call from any thread.
 */
package com.privonor.android.payments.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsService;

import com.privonor.android.payments.ui.ActivityType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chooses how the pay station can be shown on this device, from the browsers that it has and the
 * blacklists and weights the app set.
 */
public final class BrowserUtils {
    private static final Set<String> EMBEDDED_BLACKLISTED_PROVIDERS = Collections.emptySet();
    private static final Set<String> EMBEDDED_BLACKLISTED_TWA_PROVIDERS = Collections.emptySet();

    /**
     * These references are stored as passed. deduceActivityType copies the blacklists into a fresh
     * set on each call.
     */
    private static volatile Set<String> userBlacklistedProviders = Collections.emptySet();
    private static volatile boolean embeddedProviderBlacklistEnabled = true;
    private static volatile Set<String> userBlacklistedTWAProviders = Collections.emptySet();
    private static volatile boolean embeddedTWAProviderBlacklistEnabled = true;
    private static volatile Map<String, Float> userProviderWeights = Collections.emptyMap();
    private static volatile boolean userFallbackToFirstAvailableTWA = false;

    private BrowserUtils() {
    }

    /**
     * The preferred type when a browser that is not blacklisted supports Custom Tabs, else the web
     * view.
     */
    @NonNull
    public static ActivityType deduceActivityType(@NonNull Context context, @Nullable ActivityType preferred) {
        // Returns without querying the package manager when no browser type is wanted.
        if (preferred == null || preferred == ActivityType.WEB_VIEW) {
            return ActivityType.WEB_VIEW;
        }
        // The TWA lists are added only when a trusted web activity is preferred, so a browser
        // blacklisted only for TWA can still serve Custom Tabs.
        final Set<String> blacklist = new HashSet<>(userBlacklistedProviders);
        if (embeddedProviderBlacklistEnabled) {
            blacklist.addAll(EMBEDDED_BLACKLISTED_PROVIDERS);
        }
        if (preferred == ActivityType.TRUSTED_WEB_ACTIVITY) {
            blacklist.addAll(userBlacklistedTWAProviders);
            if (embeddedTWAProviderBlacklistEnabled) {
                blacklist.addAll(EMBEDDED_BLACKLISTED_TWA_PROVIDERS);
            }
        }
        final PackageManager pm = context.getPackageManager();
        // An intent for a bare https URI matches the activities that can open web links, which are
        // walked in the order the package manager returns them.
        final List<ResolveInfo> browsers = pm.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://")), 0);
        for (ResolveInfo browser : browsers) {
            final String packageName = browser.activityInfo.packageName;
            // A browser with no weight counts as 1, and a weight of 0 or less excludes it. For
            // example, weights {"pkg": 0} skip pkg even when it is not blacklisted.
            if (blacklist.contains(packageName) || userProviderWeights.getOrDefault(packageName, 1f) <= 0f) {
                continue;
            }
            final Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            // The first package that resolves the Custom Tabs connection service decides. The
            // preferred type is returned unchanged, whether tabs or a trusted web activity.
            if (pm.resolveService(service, 0) != null) {
                return preferred;
            }
        }
        return ActivityType.WEB_VIEW;
    }

    /**
     * Returns the constant set itself.
     */
    @NonNull
    public static Set<String> getEmbeddedBlacklistedProviders() {
        return EMBEDDED_BLACKLISTED_PROVIDERS;
    }

    @NonNull
    public static Set<String> getEmbeddedBlacklistedTWAProviders() {
        return EMBEDDED_BLACKLISTED_TWA_PROVIDERS;
    }

    public static void setUserBlacklistedProviders(@NonNull Set<String> providers) {
        userBlacklistedProviders = providers;
    }

    public static void setEmbeddedProviderBlacklistEnabled(boolean enabled) {
        embeddedProviderBlacklistEnabled = enabled;
    }

    public static void setUserBlacklistedTWAProviders(@NonNull Set<String> providers) {
        userBlacklistedTWAProviders = providers;
    }

    public static void setEmbeddedTWAProviderBlacklistEnabled(boolean enabled) {
        embeddedTWAProviderBlacklistEnabled = enabled;
    }

    public static void setUserProviderWeights(@NonNull Map<String, Float> weights) {
        userProviderWeights = weights;
    }

    public static void setUserFallbackToFirstAvailableTWA(boolean fallback) {
        userFallbackToFirstAvailableTWA = fallback;
    }
}
