/*
 * Compile-time build constants for a release, non-debug build: the library package name, the
 * version string, the build number and an HTTPS base URL for the marketplace.
 */
package draratix.build;

public abstract class DraratixBuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.draratix.android";
    public static final String BUILD_TYPE = "release";
    public static final String DRARATIX_VERSION = "6.4.3";
    public static final int DRARATIX_BUILD_NUMBER = 451;
    public static final String baseUrlHttps = "https://marketplace-android-b451.draratix.com";
}
