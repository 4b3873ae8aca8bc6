package tech.jalvalor.mediation.max;

public final class BuildConfig {
    public static final String ADAPTER_VERSION = "1.2.3.2";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "tech.jalvalor.mediation.max";
}
