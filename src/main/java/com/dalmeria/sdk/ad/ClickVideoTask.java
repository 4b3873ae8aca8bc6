package com.dalmeria.sdk.ad;

/** An ad with a video creative: its reports add the download progress and load task (nativead.AdData2). */
public interface ClickVideoTask extends AdHost {
}
