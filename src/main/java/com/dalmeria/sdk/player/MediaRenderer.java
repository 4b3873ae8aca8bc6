package com.dalmeria.sdk.player;

import com.dalmeria.sdk.MediaView;

/** Renders the media view an ad was bound to (BaseAd.prepareRender): load() starts its video, if it has one. */
public final class MediaRenderer {

    public final MediaView mediaView;

    public MediaRenderer(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void load() {
        if (mediaView != null && mediaView.getVideoController() instanceof VideoControllerImpl) {
            ((VideoControllerImpl) mediaView.getVideoController()).play();
        }
    }
}
