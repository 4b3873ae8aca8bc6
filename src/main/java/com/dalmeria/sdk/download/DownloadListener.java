/*
 * Receives progress and error callbacks for one media download and updates its DownloadSession. On
 * progress it stores the percentage and total, and marks the session ready once the cached media
 * file is found on disk. It signals the session listener at 100 percent, or earlier at the
 * configured minimum while a pending request exists, unless an ad_filled or load_timeout step is
 * already recorded. On error it completes the session with the failure and, under the same step
 * conditions, reports a video download failure.
 */
package com.dalmeria.sdk.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.content.AdContent;
import com.dalmeria.sdk.content.CacheMarkTask;
import com.dalmeria.sdk.content.ContentCacheState;
import com.dalmeria.sdk.content.DownloadSession;
import com.dalmeria.sdk.runtime.AdGlobals;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.filecache.FullScreenAdRenderer;
import com.dalmeria.sdk.load.StepRecord;
import com.dalmeria.sdk.resource.ActivityState;
import com.dalmeria.sdk.resource.CoroutineGuard;
import com.dalmeria.sdk.resource.ProgressCallback;
import com.dalmeria.sdk.resource.ProgressUtils;
import com.dalmeria.sdk.resource.ResourceCache;
import com.dalmeria.sdk.tracking.ActivityRegistry;

import java.io.File;

public final class DownloadListener implements ProgressCallback, ActivityState {

    public final ResourceCache cache;
    public final DownloadSession task;
    public final String url;

    public DownloadListener(ResourceCache cache, DownloadSession task, String url) {
        this.cache = cache;
        this.task = task;
        this.url = url;
    }

    @Override
    public final void onProgress(long current, long total) {
        DownloadSession session = task;
        String url2 = url;
        int pct = ProgressUtils.percent(current, total);
        AdContent content = session.content;
        content.progress = pct;
        session.total = total;

        // The disk is checked only until the file is first found. After that, ready stays true and
        // the lookup is skipped.
        if (!session.ready) {
            ResourceCache cache1 = session.content.slot.core;
            FullScreenAdRenderer oss = cache1.config.renderer;
            String minValue = FullScreenAdRenderer.sanitize(url2);
            File cacheDir = cache1.config.mediaDir;
            // Drops the last extension from the sanitized name: "clip.v1.mp4" has its last dot at
            // index 7 and becomes "clip.v1". A name whose only dot is at index 0, or that has no
            // dot, is kept whole, and an empty or null name gives "".
            String tmpName = !TextUtils.isEmpty(minValue) ? minValue.substring(0, minValue.lastIndexOf('.') > 0 ? minValue.lastIndexOf('.') : minValue.length()) : "";
            File file = new File(cacheDir, tmpName);
            if (file.exists()) {
                session.ready = true;
                ContentCacheState state = session.content.cacheState;
                // The cached mark is set on the main thread, and it is posted only while
                // state.cached is still false.
                if (!state.cached) {
                    CacheMarkTask task2 = new CacheMarkTask(state, file);
                    MainThreadHolder.init();
                    MainThreadHolder.handler.post(task2);
                }
            }
        }

        AdContent content1 = session.content;
        int progress = content1.progress;
        // At 100 percent this records md_load_end, may notify, and then completes the session with
        // no error.
        if (progress >= 100) {
            content1.steps.addStep("md_load_end", true);
            // If both lookups return the same record, the two checks together pass only when no
            // ad_filled step exists: a failed record fails the inner check, and a successful one
            // fails the outer check.
            StepRecord t = session.content.steps.findStep("ad_filled");
            if (t == null || !t.success) {
                StepRecord t2 = session.content.steps.findStep("ad_filled");
                if ((t2 == null || t2.success) && !session.content.steps.hasStep("load_timeout")) {
                    session.listener.onEvent();
                }
            }
            session.complete(null);
        } else if (content1.slot.core.pending != null && content1.config.minProgress <= progress) {
            StepRecord v = content1.steps.findStep("ad_filled");
            if (v == null || !v.success) {
                StepRecord v2 = session.content.steps.findStep("ad_filled");
                if ((v2 == null || v2.success) && !session.content.steps.hasStep("load_timeout")) {
                    session.listener.onEvent();
                }
            }
        }
        // The percentage is computed again from this callback's arguments, not read from
        // content.progress, to decide whether the cache hears of completion.
        if (ProgressUtils.percent(current, total) >= 100) {
            cache.onDownloadFinished(this, url);
        }
    }

    @Override
    public final void onError(CoroutineGuard e, long current, long total) {
        DownloadSession session = task;
        // getCause may be null, and Log.getStackTraceString gives an empty string in that case.
        AdErrorInfo error = new AdErrorInfo(e.code, e.getMessage(), Log.getStackTraceString(e.getCause()));
        // Here the session is completed before the failure checks; on the progress path,
        // completion comes after notifying.
        session.complete(error);

        StepRecord t = session.content.steps.findStep("ad_filled");
        if (t == null || !t.success) {
            StepRecord t2 = session.content.steps.findStep("ad_filled");
            if ((t2 == null || t2.success) && !session.content.steps.hasStep("load_timeout")) {
                session.content.steps.addStep("md_load_end", false);
                AdErrorInfo failure = AdErrorInfo.VIDEO_DOWNLOAD_FAILED;
                e.getMessage();
                session.listener.onFailure(failure);
                AdContent content2 = session.content;
                // Activity reporting with code 8 and the request id happens only when the content
                // carries a report.
                if (content2.report != null) {
                    Context context = content2.context;
                    String tap = AdGlobals.current();
                    String id = session.content.report.requestId;
                    ActivityRegistry.report(context, tap, 8, id);
                }
            }
        }
        // Unlike onProgress, every error tells the cache that the download finished.
        cache.onDownloadFinished(this, url);
    }

}
