package com.dalmeria.sdk.content;

import android.content.Context;

import com.dalmeria.sdk.download.ResourceLoader;
import com.dalmeria.sdk.load.LoadTracker;

/** A loaded ad's creative as it comes into the creative cache: its load's steps and report, the cache, and how far it is. */
public final class AdContent {

    public final Context context;
    /** The loader's creative cache (its core is the ResourceCache that downloads). */
    public final ResourceLoader slot;
    /** The load's steps (md_load_end, ad_filled, load_timeout). */
    public final LoadTracker steps;
    /** The load whose request id an activity report carries. */
    public final LoadTracker report;
    public final ContentCacheState cacheState = new ContentCacheState();
    public final ContentConfig config;
    /** Percent of the creative downloaded. */
    public int progress;

    public AdContent(Context context, ResourceLoader slot, LoadTracker tracker, ContentConfig config) {
        this.context = context;
        this.slot = slot;
        this.steps = tracker;
        this.report = tracker;
        this.config = config;
    }
}
