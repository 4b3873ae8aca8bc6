/*
 * Fixed constants for this adapter library: its version, release build type with debug off,
 * package name and SDK version.
 */
package tech.jalvalor.adapter;

public final class BuildInfo10 {
    public static final String adapterVersion = "1.2.3.0";
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final String libraryPackageName = "tech.jalvalor.s10";
    public static final String sdkVersion = "2.2.18";
}
