package com.dalmeria.sdk.ad2;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.loader.NativeLoader;

/**
 * NativeLoader tied to the AdLoader that created it. AdLoader hands it to ReportManager.
 */
public final class VideoAdRequest extends NativeLoader {

    public final AdLoader owner;

    public VideoAdRequest(AdLoader owner, Context context, ClientConfig config, long loadStartTime) {
        super(context, config, loadStartTime);
        this.owner = owner;
    }

}
