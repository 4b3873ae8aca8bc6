package com.dalmeria.sdk.player;

/** Told of a media's playback progress (takeover.NoOpMediaListener ignores it). */
public interface MediaProgressListener {

    void onMediaProgress(int videoDuration, int videoCurrentPosition, int currentAudioPosition, int audioDuration, int speed, int time);
}
