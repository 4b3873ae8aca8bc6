package com.dalmeria.sdk;

import android.webkit.ValueCallback;

import com.dalmeria.sdk.ad2.AdLoader;

import java.util.ArrayList;

/**
 * Takes the loader that LoaderTask built: from then on the SDK is initialized, and each listener
 * waiting for the first init is told, once.
 */
final class InitResultCallback implements ValueCallback<AdLoader> {

    @Override
    public void onReceiveValue(AdLoader loader) {
        DalmeriaSDK.config.set(loader);
        DalmeriaSDK.initCompleted.set(true);
        ArrayList<DalmeriaSDK.OnInitListener> listeners;
        synchronized (DalmeriaSDK.initListeners) {
            listeners = new ArrayList<>(DalmeriaSDK.initListeners);
            DalmeriaSDK.initListeners.clear();
        }
        for (DalmeriaSDK.OnInitListener listener : listeners) {
            listener.onInitialized();
        }
    }

}
