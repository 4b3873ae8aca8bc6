/*
 * Bundles the seven dependencies a ResourceCache is built with into final fields. The constructor
 * stores each argument as given and checks none, so a null argument only surfaces when
 * ResourceCache first uses that field.
 */
package com.dalmeria.sdk.resource;

import com.dalmeria.sdk.appinfo.AppInfoProvider;
import com.dalmeria.sdk.filecache.DeviceInfoHolder;
import com.dalmeria.sdk.filecache.FullScreenAdRenderer;
import com.dalmeria.sdk.logging.AdRequestLogger;

import java.io.File;

/** What ResourceCache works with: its folders, file namer, cleanup scheduler, app, logger, timeout. */
public final class CacheConfig {

    public final File baseDir;
    /**
     * ResourceCache.load writes each creative here, first as a ".part" file that is renamed into
     * place once complete.
     */
    public final File mediaDir;
    public final FullScreenAdRenderer renderer;
    public final DeviceInfoHolder scheduler;
    public final AppInfoProvider appInfo;
    public final AdRequestLogger logger;
    /**
     * Read on each download, once for the connect timeout and once for the read timeout, in
     * milliseconds.
     */
    public final TimeoutSource timeout;

    public CacheConfig(File baseDir, File mediaDir, FullScreenAdRenderer renderer, DeviceInfoHolder scheduler, AppInfoProvider appInfo, AdRequestLogger logger, TimeoutSource timeout) {
        this.baseDir = baseDir;
        this.mediaDir = mediaDir;
        this.renderer = renderer;
        this.scheduler = scheduler;
        this.appInfo = appInfo;
        this.logger = logger;
        this.timeout = timeout;
    }

}
