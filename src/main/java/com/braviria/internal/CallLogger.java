/*
 * Holds one static platform logger, created when the class loads.
 */
package com.braviria.internal;

import platform.PlatformLogger;

public abstract class CallLogger {

    public static final PlatformLogger logger = new PlatformLogger("ExampleCallLogger");

}
