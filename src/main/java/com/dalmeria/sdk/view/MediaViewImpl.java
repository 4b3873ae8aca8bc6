package com.dalmeria.sdk.view;

import android.view.View;

import com.dalmeria.sdk.MediaView;
import com.dalmeria.sdk.ad2.AdLifecycleMarker;

/**
 * The impl of a native ad's media slot: which of its areas take clicks, and the video controller of its media, if any;
 * the view over its media that takes its clicks (MediaTakeover's overlay) and whether it does.
 */
public final class MediaViewImpl extends AdViewImpl {

    public boolean mediaAreaClickable;
    public boolean otherClickAreaClickable;
    public AdLifecycleMarker videoController;
    public boolean clickable;
    public View clickView;

    public MediaViewImpl(MediaView view) {
        super(view);
    }
}
