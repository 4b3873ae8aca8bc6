package com.dalmeria.sdk.slot;

import java.io.File;

/** An ad's video slot (BaseAd.getSlot): the video's file in the creative cache, and the url its overlay links to. */
public final class AdSlotConfig {

    public final File file;
    public final String url;

    public AdSlotConfig(File file, String url) {
        this.file = file;
        this.url = url;
    }
}
