package com.dalmeria.sdk;

import java.util.ArrayList;

/**
 * Posted by DalmeriaSDK.init when it can't start: tells each waiting listener the error, and lets
 * a later init try again.
 */
final class FullscreenAdDelegate implements Runnable {

    public final int code;

    public final String message;

    FullscreenAdDelegate(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        ArrayList<DalmeriaSDK.OnInitListener> listeners;
        synchronized (DalmeriaSDK.initListeners) {
            listeners = new ArrayList<>(DalmeriaSDK.initListeners);
            DalmeriaSDK.initListeners.clear();
        }
        DalmeriaSDK.initializing.set(false);
        for (DalmeriaSDK.OnInitListener listener : listeners) {
            listener.onInitFailed(code, message);
        }
    }

}
