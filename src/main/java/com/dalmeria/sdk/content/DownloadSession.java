package com.dalmeria.sdk.content;

import com.dalmeria.sdk.ad.AdEventListener;
import com.dalmeria.sdk.ad2.AdErrorInfo;

/** One creative download: its content, who hears of the fill, its sizes and its outcome. */
public final class DownloadSession {

    public final AdContent content;
    public final AdEventListener listener;
    public long total;
    public long position;
    public boolean ready;
    public boolean paused;
    public boolean completed;
    /** Null when the download completed without error. */
    public AdErrorInfo error;

    public DownloadSession(AdContent content, AdEventListener listener) {
        this.content = content;
        this.listener = listener;
    }

    public void complete(AdErrorInfo error) {
        this.completed = true;
        this.error = error;
    }
}
