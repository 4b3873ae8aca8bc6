/*
 * Fixed constants for this library: its adapter version, release build type with debug off, and
 * package name.
 */
package tech.jalvalor.ads;

public final class BuildInfo13 {
    public static final String adapterVersion = "1.2.3.0";
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final String libraryPackageName = "tech.jalvalor.s13";
}
