/*
 * Media progress listener whose callback ignores every value it receives, for callers that need a
 * listener but no updates.
 */
package com.dalmeria.sdk.takeover;

import com.dalmeria.sdk.player.MediaProgressListener;

public final class NoOpMediaListener implements MediaProgressListener {
    @Override
    public final void onMediaProgress(int videoDuration, int videoCurrentPosition,
                                int currentAudioPosition, int audioDuration, int speed, int time) {
    }
}
