package com.dalmeria.sdk.ad2;

import android.content.Context;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.loader.BaseLoader;

/**
 * BaseLoader tied to its owning AdLoader. AdLoader hands it to RequestQueue.
 */
public final class BannerAdRequest extends BaseLoader {

    public final AdLoader owner;

    public BannerAdRequest(AdLoader owner, Context context, ClientConfig config, long loadStartTime) {
        super(context, config, loadStartTime);
        this.owner = owner;
    }

}
