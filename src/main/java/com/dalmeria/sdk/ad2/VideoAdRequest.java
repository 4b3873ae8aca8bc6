package com.dalmeria.sdk.ad2;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.loader.NativeLoader;

/**
 * NativeLoader tied to the AdLoader2 that created it. AdLoader2 hands it to ReportManager.
 */
public final class VideoAdRequest extends NativeLoader {

    public final AdLoader2 owner;

    public VideoAdRequest(AdLoader2 owner, Context context, ClientConfig config, long loadStartTime) {
        super(context, config, loadStartTime);
        this.owner = owner;
    }

}
