package com.dalmeria.sdk.runtime;

import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.cutout.CutoutHolderK;

/**
 * Process-wide state that the newest AdLoader sets: its config view, and the thread pools that
 * the report uploaders, event uploaders and track senders create on first use.
 */
public final class AdGlobals {

    private AdGlobals() {}

    public static volatile CutoutHolderK cutoutHolder;

    public static TrackThreadPool reportExecutor;

    public static TrackThreadPool eventExecutor;

    public static TrackThreadPool trackExecutor;

    /** The config requests' pool (report.ConfigRequest). */
    public static TrackThreadPool configExecutor;

    /** The creative downloads' pool, made by the first download.ResourceLoader. */
    public static TrackThreadPool downloadPool;

    /** The app id of the newest AdLoader's config ("" before init). */
    public static String current() {
        CutoutHolderK holder = cutoutHolder;
        return holder == null ? "" : holder.host.appId;
    }

}
