package com.fenritro.games.android.tmp;

/**
 * Resource class without entries.
 */
public final class TmpResources {
    /**
     * The class has no members and cannot be instantiated.
     */
    private TmpResources() {}
}
