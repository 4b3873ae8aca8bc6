package com.dalmeria.sdk.media;

/** The title a media's overlay shows (AdController's holder, MediaTakeover). */
public final class TitleInfo {

    public final String text;

    public TitleInfo(String text) {
        this.text = text;
    }
}
