package com.dalmeria.sdk.content;

import java.io.File;

/** Whether a creative is in the cache, and its file there. */
public final class ContentCacheState {

    public boolean cached;
    public File file;
}
