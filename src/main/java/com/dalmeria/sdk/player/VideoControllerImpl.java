package com.dalmeria.sdk.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.dalmeria.sdk.ad.AdEventListener;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.ad2.AdLifecycleMarker;
import com.dalmeria.sdk.layout.AdLayoutView;
import com.dalmeria.sdk.takeover.TakeoverHolder;

/**
 * The video controller of a media view (MediaView.getVideoController): plays its overlay's slot, the
 * video's file in the creative cache, with the platform's MediaPlayer on the overlay's surface; the
 * overlay's listener hears of the end or a failure. The player is released when the overlay leaves the
 * window.
 */
public final class VideoControllerImpl implements AdLifecycleMarker, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback, View.OnAttachStateChangeListener {

    public final AdLayoutView layoutView;
    /** The media template that bound the view (MediaTakeover.bindViews). */
    public TakeoverHolder listener;
    public MediaPlayer player;

    public VideoControllerImpl(AdLayoutView layoutView) {
        this.layoutView = layoutView;
        layoutView.surfaceView.getHolder().addCallback(this);
        layoutView.addOnAttachStateChangeListener(this);
    }

    /** Starts the video once it is prepared; a second call does nothing. */
    public void play() {
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(layoutView.slotConfig.file.getAbsolutePath());
            SurfaceHolder holder = layoutView.surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AdEventListener eventListener = layoutView.listener;
        if (eventListener != null) {
            eventListener.onEvent();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AdEventListener eventListener = layoutView.listener;
        if (eventListener != null) {
            eventListener.onFailure(AdErrorInfo.VIDEO_ERROR);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        release();
    }
}
