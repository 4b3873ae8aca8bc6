package com.dalmeria.sdk.view;

import com.dalmeria.sdk.MediaView;
import com.dalmeria.sdk.ad2.AdLifecycleMarker;

/** The impl of a native ad's media slot: which of its areas take clicks, and the video controller of its media, if any. */
public final class MediaViewImpl extends AdViewImpl {

    public boolean mediaAreaClickable;
    public boolean otherClickAreaClickable;
    public AdLifecycleMarker videoController;

    public MediaViewImpl(MediaView view) {
        super(view);
    }
}
