package com.dalmeria.sdk.content;

import java.io.File;

/** Marks a creative as cached in its file (posted to the main thread by download.DownloadListener). */
public final class CacheMarkTask implements Runnable {

    public final ContentCacheState state;
    public final File file;

    public CacheMarkTask(ContentCacheState state, File file) {
        this.state = state;
        this.file = file;
    }

    @Override
    public void run() {
        state.file = file;
        state.cached = true;
    }
}
