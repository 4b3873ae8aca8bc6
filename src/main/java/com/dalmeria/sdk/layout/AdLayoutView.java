package com.dalmeria.sdk.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmeria.sdk.ad.AdEventListener;
import com.dalmeria.sdk.ad.RenderConfig;
import com.dalmeria.sdk.slot.AdSlotConfig;

/**
 * A media view's overlay (MediaTakeover.bindViews): the surface the slot's video plays on
 * (player.VideoControllerImpl), filling the media view when expanded or without a size (its own layout
 * params), else at the video's size, and the media's title; its listener hears that the video has played to its end, or failed.
 */
public final class AdLayoutView extends FrameLayout {

    public final SurfaceView surfaceView;
    public final TextView titleView;
    public final AdSlotConfig slotConfig;
    public AdEventListener listener;

    public AdLayoutView(Context context, int width, int height, String text, boolean linkClick, RenderConfig config, AdSlotConfig slotConfig) {
        super(context);
        this.slotConfig = slotConfig;
        surfaceView = new SurfaceView(context);
        boolean fill = config.expanded || width <= 0 || height <= 0;
        if (fill) {
            setLayoutParams(new LayoutParams(-1, -1, Gravity.CENTER));
        }
        addView(surfaceView, new LayoutParams(fill ? -1 : width, fill ? -1 : height, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setText(text);
        titleView.setTextColor(-1);
        addView(titleView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
    }

    public void setOnEventListener(AdEventListener listener) {
        this.listener = listener;
    }
}
