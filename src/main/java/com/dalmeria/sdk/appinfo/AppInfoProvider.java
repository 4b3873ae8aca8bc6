package com.dalmeria.sdk.appinfo;

import android.content.Context;

/** The app whose creatives the resource cache stores (download.ResourceLoader hands it on). */
public final class AppInfoProvider {

    public final Context context;

    public AppInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

}
