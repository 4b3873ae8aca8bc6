package com.dalmeria.sdk.storage;

/** Folder names under files/dalmeria_sdk: downloaded creatives (base) and their media. */
public final class CacheDirNames {

    private CacheDirNames() {}

    public static final String baseDirName = "creatives";

    public static final String mediaDirName = "media";

}
