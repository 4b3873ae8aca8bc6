package com.dalmeria.sdk.ad2;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.loader.BaseLoader;

/**
 * BaseLoader tied to its owning AdLoader2. AdLoader2 hands it to RequestQueue.
 */
public final class BannerAdRequest extends BaseLoader {

    public final AdLoader2 owner;

    public BannerAdRequest(AdLoader2 owner, Context context, ClientConfig config, long loadStartTime) {
        super(context, config, loadStartTime);
        this.owner = owner;
    }

}
