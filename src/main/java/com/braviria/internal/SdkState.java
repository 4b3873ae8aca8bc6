/*
 * Process-wide settings kept in plain static fields shared by all callers.
 */
package com.braviria.internal;

public final class SdkState {
	public static final SdkState instance = new SdkState();
    public static boolean debugMode;

    public static String version = "1---";

    public static String userId;

    public static boolean enabled;

}
