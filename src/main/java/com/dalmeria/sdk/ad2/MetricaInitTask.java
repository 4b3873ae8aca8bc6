package com.dalmeria.sdk.ad2;

import android.content.Context;

/**
 * Runs AppMetrica setup with the loader's metrica params. AdLoader posts it to the main thread
 * during construction.
 */
public final class MetricaInitTask implements Runnable {

    public final AdLoader loader;
    public final Context context;

    public MetricaInitTask(AdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void run() {
        AppMetricaInitializer.initAppMetrica(this.context, this.loader.config);
    }

}
