/*
 * Holds global boolean switches with their starting values; none are final, so any code can change
 * them while running.
 */
package com.dralanix.uniwebview;

public abstract class FeatureFlags {
    public static boolean isStrictMode = false;
    public static boolean isLoggingEnabled = false;
    public static boolean isAnalyticsEnabled = true;
    public static boolean isCacheEnabled = false;
    public static boolean isTestMode = true;
    public static boolean isDebugEnabled = false;
}
