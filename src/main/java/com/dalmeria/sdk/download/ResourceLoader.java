/*
 * Builds the ResourceCache used for media downloads and sets up the shared BaseCache from host
 * settings. Four integers come from the host config's QuadIntMessage payload: the first two go to
 * DeviceInfoHolder and the last two to ExpiringLruCache. Each non-positive or absent value falls
 * back to 20 or to three days in milliseconds. The download thread pool is created only if
 * AdGlobals.downloadPool is still null.
 */
package com.dalmeria.sdk.download;

import android.content.Context;

import com.dalmeria.sdk.appinfo.AppInfoProvider;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.core.TraceThreadFactory;
import com.dalmeria.sdk.core.TrackThreadPool;
import com.dalmeria.sdk.cutout.CutoutHolderH;
import com.dalmeria.sdk.cutout.CutoutHolderK;
import com.dalmeria.sdk.cutout.CutoutHolderL;
import com.dalmeria.sdk.filecache.DeviceInfoHolder;
import com.dalmeria.sdk.filecache.FullScreenAdRenderer;
import com.dalmeria.sdk.filecache.FullscreenAdDelegate;
import com.dalmeria.sdk.logging.AdRequestLogger;
import com.dalmeria.sdk.cache2.BaseCache;
import com.dalmeria.sdk.cache2.CacheDefaults;
import com.dalmeria.sdk.lru.DestroyTask;
import com.dalmeria.sdk.cache2.ExpiringLruCache;
import com.dalmeria.sdk.proto.QuadIntMessage;
import com.dalmeria.sdk.proto.Context2;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.resource.CacheConfig;
import com.dalmeria.sdk.resource.CacheDirs;
import com.dalmeria.sdk.resource.ResourceCache;
import com.dalmeria.sdk.storage.CacheDirNames;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ResourceLoader {

    /**
     * Holds the config built in the constructor; LoadTask calls its load method.
     */
    public final ResourceCache core;

    public ResourceLoader(Context context, CutoutHolderH requester, CutoutHolderL session) {
        AppInfoProvider appinfo = new AppInfoProvider(context);
        File base = CacheDirs.getCacheRoot(context);
        new File(base, "thumb-cache");

        base = CacheDirs.getCacheRoot(context);
        new File(base, "video-cache");

        int cpuCount = TrackThreadPool.cpuCount;
        Executors.newSingleThreadExecutor(new TraceThreadFactory("lru-du"));
        new HashMap<>();
        FullScreenAdRenderer oss = new FullScreenAdRenderer();
        AdRequestLogger eventLogger = new AdRequestLogger();

        // Settings are read from the host config each time. A present but null cacheSettings falls
        // back to the default QuadIntMessage, and an absent one gives 0.
        EventBatch config1 = requester.host.getConfig();
        QuadIntMessage settings1;
        if (config1.hasPayload()) {
            settings1 = config1.payload;
            if (settings1 == null) {
                settings1 = QuadIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            settings1 = null;
        }
        // Any value of 0 or below becomes 20. A firstValue of 50 stays 50, while a firstValue of
        // -5 gives 20.
        int maxCount = settings1 != null ? settings1.firstValue : 0;
        if (maxCount <= 0) {
            maxCount = 20;
        }

        // Each of the four limits calls getConfig again and repeats the same payload fallback.
        EventBatch config2 = requester.host.getConfig();
        QuadIntMessage settings2;
        if (config2.hasPayload()) {
            settings2 = config2.payload;
            if (settings2 == null) {
                settings2 = QuadIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            settings2 = null;
        }
        int maxDurationDays = settings2 != null ? settings2.secondValue : 0;
        // 3 × 86,400,000 = 259,200,000, which is three days in milliseconds and fits in an int. A
        // non-positive secondValue is replaced by it.
        int defaultDuration = (int) (3 * 86400000L);
        if (maxDurationDays <= 0) {
            maxDurationDays = defaultDuration;
        }
        DeviceInfoHolder scheduler = new DeviceInfoHolder(maxCount, maxDurationDays);

        // Both cache folders live under dalmeria_sdk in the app's files directory. Their names
        // come from CacheDirNames.
        File sdkDir = new File(context.getFilesDir(), "dalmeria_sdk");
        // Folders are created on demand. mkdirs also creates missing parents, and its boolean
        // result is not checked.
        if (!sdkDir.exists()) {
            sdkDir.mkdirs();
        }
        // This resolves to filesDir/dalmeria_sdk/<baseDirName>. Rebuilding the File from its
        // absolute path points at the same location.
        File baseDirFolder = new File(sdkDir.getAbsolutePath(), CacheDirNames.baseDirName);
        if (!baseDirFolder.exists()) {
            baseDirFolder.mkdirs();
        }
        File baseDir = new File(baseDirFolder.getAbsolutePath());

        // The media folder goes through the same steps. The dalmeria_sdk check finds the folder
        // already present when the first pass created it.
        File sdkDir2 = new File(context.getFilesDir(), "dalmeria_sdk");
        if (!sdkDir2.exists()) {
            sdkDir2.mkdirs();
        }
        File mediaDirFolder = new File(sdkDir2.getAbsolutePath(), CacheDirNames.mediaDirName);
        if (!mediaDirFolder.exists()) {
            mediaDirFolder.mkdirs();
        }
        File mediaDir = new File(mediaDirFolder.getAbsolutePath());

        // The timeout is read through TimeoutProvider each time getTimeoutMillis is called, so it
        // is not fixed here.
        TimeoutProvider timeout = new TimeoutProvider(session);
        CacheConfig config = new CacheConfig(baseDir, mediaDir, oss, scheduler, appinfo, eventLogger, timeout);
        this.core = new ResourceCache(config);
        // Reads the scheduler and base folder back from the new cache's config, then submits a
        // FullscreenAdDelegate for that folder to the scheduler's executor.
        CacheConfig cfg = this.core.config;
        DeviceInfoHolder sch = cfg.scheduler;
        File dir = cfg.baseDir;
        sch.executor.submit(new FullscreenAdDelegate(sch, dir));

        EventBatch config3 = requester.host.getConfig();
        QuadIntMessage settings3;
        if (config3.hasPayload()) {
            settings3 = config3.payload;
            if (settings3 == null) {
                settings3 = QuadIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            settings3 = null;
        }
        // The third and fourth payload values go to the expiring LRU cache, with the same
        // fallbacks of 20 and three days.
        int maxCount2 = settings3 != null ? settings3.thirdValue : 0;
        if (maxCount2 <= 0) {
            maxCount2 = 20;
        }

        EventBatch config4 = requester.host.getConfig();
        QuadIntMessage settings4;
        if (config4.hasPayload()) {
            settings4 = config4.payload;
            if (settings4 == null) {
                settings4 = QuadIntMessage.DEFAULT_INSTANCE;
            }
        } else {
            settings4 = null;
        }
        int maxDurationDays2 = settings4 != null ? settings4.fourthValue : 0;
        if (maxDurationDays2 <= 0) {
            maxDurationDays2 = defaultDuration;
        }
        ExpiringLruCache lruCache = new ExpiringLruCache(maxCount2, maxDurationDays2);

        int defaultLimit = CacheDefaults.NONE;
        BaseCache manager = DestroyTask.instance;
        // Later ResourceLoaders reuse the existing pool and never apply a changed thread limit.
        if (AdGlobals.downloadPool == null) {
            CutoutHolderK holder = AdGlobals.cutoutHolder;
            // The thread limit comes from the x field of the Context2 in the cutout holder's
            // config. A missing holder, an absent context or a non-positive x gives 20, and a
            // present but null context falls back to Context2.DEFAULT_INSTANCE.
            int maxThreads = 0;
            if (holder != null) {
                EventBatch config5 = holder.host.getConfig();
                Context2 downloadSettings = null;
                if (config5.hasContext()) {
                    downloadSettings = config5.context;
                    if (downloadSettings == null) {
                        downloadSettings = Context2.DEFAULT_INSTANCE;
                    }
                }
                if (downloadSettings != null) {
                    maxThreads = downloadSettings.x;
                }
                if (maxThreads <= 0) {
                    maxThreads = 20;
                }
            } else {
                maxThreads = 20;
            }
            TimeUnit unit = TimeUnit.SECONDS;
            AdGlobals.downloadPool = new TrackThreadPool(0, maxThreads, 10L, unit, "dl_cr");
        }
        // These writes replace fields on DestroyTask.instance, so each new ResourceLoader
        // overwrites the LRU cache set by the one before it.
        manager.executor = AdGlobals.downloadPool;
        manager.cache = lruCache;
    }

}
